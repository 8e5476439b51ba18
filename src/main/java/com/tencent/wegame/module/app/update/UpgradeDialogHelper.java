/*
 * Builds and shows a prompt dialog from a fixed layout and returns the shown dialog. It fills in
 * or hides the title, the message and up to two action buttons, depending on which arguments are
 * null.
 */
package com.tencent.wegame.module.app.update;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.tencent.wgx.utils.dialog.CommonDialog;

public class UpgradeDialogHelper {
    public static CommonDialog showDialog(Context context, String title, CharSequence message, CharSequence posiText, CharSequence negText, final DialogInterface.OnClickListener listener) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setContentView(R.layout.dialog_update);
        // Touching outside closes the dialog without calling listener, because listener is only
        // invoked from the button handlers.
        dialog.setCanceledOnTouchOutside(true);

        // A null title or message hides its whole container instead of leaving an empty text view.
        if (title != null) {
            TextView tv = (TextView) dialog.findViewById(R.id.title);
            tv.setText(title);
        } else {
            View v = dialog.findViewById(R.id.title_container);
            v.setVisibility(View.GONE);
        }

        if (message != null) {
            TextView tv = (TextView) dialog.findViewById(R.id.message);
            tv.setText(message);
        } else {
            View v = dialog.findViewById(R.id.message_container);
            v.setVisibility(View.GONE);
        }

        // With neither button text, the action row and the divider above it are both hidden.
        // Otherwise the divider is shown and each button is set up or hidden on its own.
        if (posiText == null && negText == null) {
            View v = dialog.findViewById(R.id.dialog_action_container);
            v.setVisibility(View.GONE);
            View cv = dialog.findViewById(R.id.bottom_divider);
            cv.setVisibility(View.GONE);

        } else {

            View cv = dialog.findViewById(R.id.bottom_divider);
            cv.setVisibility(View.VISIBLE);

            if (posiText != null) {
                TextView tv_posi = (TextView) dialog.findViewById(R.id.positive_text);
                tv_posi.setText(posiText);
                View vw = dialog.findViewById(R.id.action_positive);
                vw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the listener is told, with
                        // BUTTON_POSITIVE or BUTTON_NEGATIVE as the which value; with a null
                        // listener the click only closes the dialog.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });

            } else {
                View vw_posi = dialog.findViewById(R.id.action_positive);
                vw_posi.setVisibility(View.GONE);
            }
            if (negText != null) {
                TextView tv_neg = (TextView) dialog.findViewById(R.id.negative_text);
                tv_neg.setText(negText);
                View vw = dialog.findViewById(R.id.action_negative);
                vw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                View vw_neg = dialog.findViewById(R.id.action_negative);
                vw_neg.setVisibility(View.GONE);
            }
        }

        dialog.show();

        // Returned so callers can dismiss or inspect it; the upgrade manager ignores the return
        // value.
        return dialog;
    }
}
