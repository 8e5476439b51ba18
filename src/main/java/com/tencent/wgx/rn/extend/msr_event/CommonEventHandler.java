/*
 * Default handler for events sent from RN JS: "Finish", "Pop" and "goBack" close the Activity
 * hosting the view, and "Toast" shows the "msg" string from the params as a short toast. It
 * returns true for these four names and false for an empty or any other name, so the caller can
 * tell the event went unhandled. Events that carry a callback are never handled here.
 */
package com.tencent.wgx.rn.extend.msr_event;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.facebook.react.bridge.ReadableMap;

import net.mischneider.MSREventBridgeReceiverCallback;

/**
 * RN事件统一处理
 */
public class CommonEventHandler implements RNEventHandler {

    // 结束
    public static final String RN_EVENT_FINISH = "Finish";
    private static final String RN_EVENT_POP = "Pop";
    private static final String OPEN_BUTTON = "OpenButton";
    private static final String SET_WINDOW_SOFT_INPUT_MODE = "SetWindowSoftInputMode";
    private static final String RN_EVENT_TOAST = "Toast";
    private static final String RN_EVENT_GO_BACK = "goBack";

    @Override
    public boolean onHandleEvent(View view, String eventName, ReadableMap params) {
        if (!TextUtils.isEmpty(eventName)) {
            // ret stays true for known names even when nothing visible happens, e.g. a view whose
            // context is not an Activity, or a Toast with no "msg".
            boolean ret = true;
            Context context = view.getContext();
            Activity activity = null;
            // The view context may be a wrapper rather than the Activity itself; then activity
            // stays null and the close events do nothing.
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            // 关闭当前页面
            switch (eventName) {
                case RN_EVENT_FINISH: // 关闭当前Activity
                    finisActivity(activity);
                    break;
                case RN_EVENT_POP: // 关闭当前Activity
                    finisActivity(activity);
                    break;
                case RN_EVENT_GO_BACK: // 关闭当前Activity
                    finisActivity(activity);
                    break;
                case RN_EVENT_TOAST:
                    if (params != null) {
                        String msg = params.getString("msg");
                        if(!TextUtils.isEmpty(msg)){
                            ToastUtils.showShort(msg);
                        }
                    }
                    break;
                default:
                    ret = false;
                    break;
            }
            return ret;
        }
        return false;
    }


    private void finisActivity(Activity activity){
        if (activity != null){
            activity.finish();
        }
    }

    /**
     * Always false: no callback event is taken, and the callback is never invoked.
     */
    @Override
    public boolean onHandleEventCallback(View view, String eventName, ReadableMap params, MSREventBridgeReceiverCallback callback) {
        return false;
    }
}
