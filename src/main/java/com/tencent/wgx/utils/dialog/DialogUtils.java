/*
 * Convenience entry points that fill in default button labels and delegate to AlertDialogUtils or
 * ActionDialogUtils, returning their CommonDialog unchanged.
 */
package com.tencent.wgx.utils.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;

public class DialogUtils {
    public static CommonDialog showAlertDialog(Context context, CharSequence title, CharSequence message) {
        // Shows a single confirm button with no listener; the negative text is passed as null.
        return AlertDialogUtils.showDialog(context, title, message, null, "确认", null);
    }

    public static CommonDialog showAlertDialog(Context context, CharSequence title, CharSequence message,
                                               DialogInterface.OnClickListener clickListener) {
        // Adds a fixed cancel label beside confirm, and the same listener is given to both
        // buttons.
        return AlertDialogUtils.showDialog(context, title, message, "取消", "确认", clickListener);
    }

    public static CommonDialog showAlertDialog(Context context, CharSequence title, CharSequence message,
                                               CharSequence negativeActionText, CharSequence positiveActionText,
                                               DialogInterface.OnClickListener clickListener) {
        return AlertDialogUtils.showDialog(context, title, message, negativeActionText, positiveActionText, clickListener);
    }

    public static CommonDialog showAlertDialog(Context context, CharSequence title, CharSequence message,
                                               CharSequence  actionText, DialogInterface.OnClickListener clickListener) {
        // Shows a single button with caller-chosen text; only the positive slot is filled.
        return AlertDialogUtils.showDialog(context, title, message, null, actionText, clickListener);
    }

    public static CommonDialog showActionDialog(Context context, CharSequence title, CharSequence[] actions,
                                                AdapterView.OnItemClickListener listener) {
        return ActionDialogUtils.showDialog(context, title, actions, listener);
    }

    public static CommonDialog showActionDialog(Context context, ActionDialogUtils.ActionDialogMode mode,
                                                CharSequence title, CharSequence[] actions,
                                                AdapterView.OnItemClickListener listener) {
        return ActionDialogUtils.showDialog(context, mode, title, actions, listener);
    }

    /**
     * Lets a caller implement only onCallBack. The default onClick forwards both arguments to it,
     * so the object can be passed wherever a DialogInterface.OnClickListener is expected.
     */
    public interface DialogCallBack extends DialogInterface.OnClickListener {
        void onCallBack(DialogInterface dialog, int which);

        default void onClick(DialogInterface dialog, int which) { onCallBack(dialog, which); }
    }
}
