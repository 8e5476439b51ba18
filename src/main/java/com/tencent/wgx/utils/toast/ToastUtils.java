/*
 * Shows a centered custom toast with a message, an optional icon and a short or long duration.
 * Every overload ends in showWidthToast, which does nothing off the main thread and keeps one
 * Toast in a static field. Once that toast is built, later calls rewrite its text, icon and
 * duration and show it again instead of creating a new toast.
 */
package com.tencent.wgx.utils.toast;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.tencent.wgx.utils.R;
import com.tencent.wgx.utils.ResourceUtils;

/**
 * 显示Toast信息工具类
 */
public class ToastUtils {
    public static final String TAG = ToastUtils.class.getSimpleName();

    /**
     * Shared toast reused across calls; because of the thread check in showWidthToast, it is only
     * read and written on the main thread.
     */
    private static Toast mToast;


    public static void showToast(CharSequence text) {
        // An icon id of 0 means no icon is shown.
        showToast(0, text, false);
    }

    public static void showToast(int resId) {
        showToast(0, ResourceUtils.getResourceString(resId), false);
    }

    public static void showNetworkErrorToast() {
        showToast(0, ResourceUtils.getResourceString(R.string.common_network_error_string), false);
    }


    public static void showToast(CharSequence text, boolean isLong) {
        showToast(0, text, isLong);
    }


    /**
     * 弹toast消息
     *
     * @param resId   resId
     * @param isLong  true:LENGTH_LONG, false:LENGTH_SHORT
     */
    public static void showToast(int resId, boolean isLong) {
        showToast(ResourceUtils.getResourceString(resId), isLong);
    }


    /**
     * 弹toast消息
     *
     * @param drawRes     图标id
     * @param msg    消息体
     * @param isLong 是否显示时长
     */
    public static void showToast(int drawRes, CharSequence msg, boolean isLong) {
        showWidthToast(drawRes, msg, 0, isLong);
    }


    /**
     * 弹toast消息
     *
     * @param drawRes     图标id
     * @param msg    消息体
     * @param fixWidth toast宽度
     * @param isLong 是否显示时长
     */
    public static void showWidthToast(int drawRes, CharSequence msg, int fixWidth, boolean isLong) {
        // Calls from any other thread return silently, so nothing is shown and the shared toast is
        // never touched off the main thread.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            return;
        }

        //复用mToast,避免消息堆积
        if (mToast != null && mToast.getView() != null) {
            ((TextView) mToast.getView().findViewById(R.id.tv_toast_msg)).setText(msg);
            // Reuse path: the icon is hidden when drawRes is 0 and shown otherwise. fixWidth is
            // not applied here, only when the view is first inflated.
            ImageView iconView = ((ImageView) mToast.getView().findViewById(R.id.iv_toast_icon));
            if(drawRes != 0){
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(drawRes);
            }else{
                iconView.setVisibility(View.GONE);
            }
            mToast.setDuration((isLong) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
            return;
        }

        // Reached when there is no toast yet or its view is null; a new toast is then built from
        // the application context.
        mToast = null;
        Toast toast = new Toast(Utils.getApp());
        View custom_view = ((LayoutInflater) Utils.getApp().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_container, null);
        TextView errorTxt = (TextView) custom_view.findViewById(R.id.tv_toast_msg);
        // A width of 0 or less keeps the width set by the layout.
        if (fixWidth > 0) {
            ViewGroup.LayoutParams layoutParams = errorTxt.getLayoutParams();
            layoutParams.width = fixWidth;
            errorTxt.setLayoutParams(layoutParams);
        }
        errorTxt.setText(msg);
        ImageView iconView = (ImageView) custom_view.findViewById(R.id.iv_toast_icon);
        if(drawRes != 0){
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(drawRes);
        }else{
            iconView.setVisibility(View.GONE);
        }
        toast.setView(custom_view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration((isLong) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Stored before showing so that the next call takes the reuse path.
        mToast = toast;

        mToast.show();
    }
}
