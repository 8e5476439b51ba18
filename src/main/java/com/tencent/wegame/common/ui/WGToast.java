/*
 * Shows a styled toast near the top of the screen with a message and an optional icon. Every
 * public entry point ends in showToastWithIcon, which keeps one Toast in a static field. The first
 * call inflates its custom view, and later calls rewrite that view's text, icon, duration and
 * position before showing it again. Calls are ignored unless they come from the main thread with a
 * non-null context.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.wegame.common.R;
import com.tencent.wegame.common.utils.DeviceUtils;

public class WGToast {
    public static final String TAG = WGToast.class.getSimpleName();

    /**
     * Built from the application context, so holding it statically does not keep the caller's
     * context. It is only touched on the main thread because of the check in showToastWithIcon.
     */
    private static Toast mToast;

    public static void showToast(Context ctx, CharSequence msg) {
        showToast(ctx, msg, false);
    }

    public static void showNetworkErrorToast(Context ctx) {
        showToast(ctx, ctx.getResources().getString(R.string.common_network_error_string));
    }

    public static void showToast(Context ctx, CharSequence msg, boolean longShow) {
        showToastWithIcon(ctx, 0, msg, longShow);
    }

    /**
     * msgpid is a string resource id, resolved here to text.
     */
    public static void showToast(Context ctx, int msgpid, boolean longShow) {
        showToast(ctx, ctx.getResources().getString(msgpid), longShow);
    }

    public static void showToastWithIcon(Context ctx, int iconpid, CharSequence msg,
                                         boolean longShow) {
        // Only show toasts from the main thread
        if (null == ctx
                || Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            return;
        }
        // Vertical offset of 208dp below the top edge, converted to pixels for this device's
        // density.
        int realY = (int) DeviceUtils.dp2px(ctx, 208);
        if (null == mToast || null == mToast.getView()) {
            mToast = null;
            mToast = new Toast(ctx.getApplicationContext());
            LayoutInflater inflater = (LayoutInflater) ctx.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.toast_container, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_toast_msg);
            tv.setText(msg);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_toast_icon);
            if (null != iv) {
                // An iconpid of 0 means no icon, so the icon view is hidden; any other value is
                // shown as a drawable resource.
                if (0 != iconpid) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(iconpid);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
            mToast.setView(view);

            mToast.setGravity(Gravity.TOP, 0, realY);
            mToast.setDuration(longShow ? Toast.LENGTH_LONG
                    : Toast.LENGTH_SHORT);
            mToast.show();
        } else if (null != mToast && null != mToast.getView()) {
            // The existing view is reused, with text and icon overwritten in place; the null
            // checks skip either one if the view lacks it.
            TextView tv = (TextView) mToast.getView().findViewById(R.id.tv_toast_msg);
            if (null != tv) {
                tv.setText(msg);
            }
            ImageView iv = (ImageView) mToast.getView().findViewById(R.id.iv_toast_icon);
            if (null != iv) {
                if (0 != iconpid) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(iconpid);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
            mToast.setDuration(longShow ? Toast.LENGTH_LONG
                    : Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.TOP, 0, realY);
            mToast.show();
        }
    }

}
