/*
 * Shows a two-button alert in the wegame_dialog style that a tap outside cannot cancel. It hands
 * the title, message, both button texts and one shared click listener to CommonDialog. The dialog
 * is shown only for an Activity context that is not finishing, and is returned either way.
 */
package com.tencent.wgx.utils.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.tencent.wgx.utils.R;

public class AlertDialogUtils {
    public static CommonDialog showDialog(Context context, CharSequence title, CharSequence message,
                                          CharSequence negativeActionText, CharSequence positiveActionText,
                                          DialogInterface.OnClickListener clickListener) {
        final CommonDialog dialog = new CommonDialog(context, R.style.wegame_dialog);
        dialog.setContentView(R.layout.layout_dialog_alert);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(positiveActionText, clickListener);
        dialog.setNegativeButton(negativeActionText, clickListener);

        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
