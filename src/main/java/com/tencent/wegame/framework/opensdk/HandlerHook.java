/*
 * Intercepts an open-code dispatch; the hook decides whether and when the handler runs.
 */
package com.tencent.wegame.framework.opensdk;

import com.tencent.wegame.framework.app.activity.WGActivity;

public interface HandlerHook {
    void onHook(WGActivity activity, String code, Runnable nextHandlerRunnable);
}
