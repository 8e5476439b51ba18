/*
 * An open handler that acts on a code given only the Activity.
 */
package com.tencent.wegame.framework.opensdk;

import android.app.Activity;

public interface NormalOpenHandler extends OpenHandler {

    void handle(Activity activity, String code);

}
