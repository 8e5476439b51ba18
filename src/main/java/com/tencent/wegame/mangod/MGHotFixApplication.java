/*
 * Declares an Application subclass that adds nothing to its base.
 */
package com.tencent.wegame.mangod;

import android.app.Application;

public class MGHotFixApplication extends Application {
}
