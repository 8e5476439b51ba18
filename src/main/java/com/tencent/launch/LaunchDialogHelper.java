/*
 * Builds and shows a CommonDialog with an optional title, message, security icon and up to two
 * buttons, and reports the user's choice through one DialogInterface.OnClickListener. The short
 * overload supplies the default launch layout and delegates to the full one. The full overload
 * fills or hides each section and wires both buttons, dismiss and cancel to that listener. A tag
 * on the title container is shared by all four callbacks so the listener fires at most once per
 * dialog. Without a live Activity no dialog is shown, the listener gets BUTTON_NEGATIVE with a
 * null dialog, and null is returned.
 */
package com.tencent.launch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.tencent.wgx.utils.dialog.CommonDialog;

public class LaunchDialogHelper {


    public static CommonDialog showDialog(final Context context, String title, CharSequence message, CharSequence acceptText,
                                         CharSequence cancelText, final DialogInterface.OnClickListener listener, boolean needShowSecurityIcon) {
        return showDialog(context, title, message, acceptText, cancelText, listener, needShowSecurityIcon, R.layout.dialog_launch);
    }

    /**
     * The layout must provide every view id looked up below; title_container is captured first
     * because its tag is the once-only guard read by every callback.
     */
    public static CommonDialog showDialog(final Context context, String title, CharSequence message, CharSequence acceptText,
                                         CharSequence cancelText, final DialogInterface.OnClickListener listener, boolean needShowSecurityIcon,
                                         int layoutId) {
        // A dialog cannot be shown from a non-Activity context or a finishing Activity, so the
        // caller is told the choice was negative instead.
        if (!(context instanceof Activity) || (((Activity) context).isFinishing())) {
            if (listener != null) {
                listener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
            }
            return null;
        }

        final CommonDialog dialog = new CommonDialog(context);

        dialog.setContentView(layoutId);


        final View titleContainer = dialog.findViewById(R.id.title_container);

        if (title != null) {
            TextView textView = (TextView) dialog.findViewById(R.id.title);
            textView.setText(title);
        } else {
            dialog.findViewById(R.id.title_container).setVisibility(View.GONE);
        }

        if (message != null) {

            TextView msgText = (TextView) dialog.findViewById(R.id.message);
            msgText.setText(message);
            // Makes ClickableSpan ranges in the message respond to taps; without it spanned links
            // would render but do nothing.
            msgText.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            dialog.findViewById(R.id.message_container).setVisibility(View.GONE);
        }

        if (needShowSecurityIcon) {
            dialog.findViewById(R.id.security_info_icon).setVisibility(View.VISIBLE);
        }

        // The divider appears when at least one button has text; each button whose text is null is
        // hidden on its own.
        if (acceptText != null || cancelText != null) {
            dialog.findViewById(R.id.bottom_divider).setVisibility(View.VISIBLE);

            if (acceptText != null) {
                TextView textView = (TextView) dialog.findViewById(R.id.positive_text);
                textView.setText(acceptText);
                dialog.findViewById(R.id.action_positive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping positive sets the tag and reports BUTTON_POSITIVE; the following
                        // dismiss() fires onDismiss, which sees the tag and skips, so no extra
                        // BUTTON_NEGATIVE follows.
                        if (listener != null && titleContainer.getTag() == null) {
                            titleContainer.setTag("1");
                            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                dialog.findViewById(R.id.action_positive).setVisibility(View.GONE);
            }

            if (cancelText != null) {
                TextView textView = (TextView) dialog.findViewById(R.id.negative_text);
                textView.setText(cancelText);
                dialog.findViewById(R.id.action_negative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && titleContainer.getTag() == null) {
                            titleContainer.setTag("1");
                            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                dialog.findViewById(R.id.action_negative).setVisibility(View.GONE);
            }
        } else {
            // With no buttons, only dismissal or cancellation can reach the listener, and both
            // report BUTTON_NEGATIVE.
            dialog.findViewById(R.id.dialog_action_container).setVisibility(View.GONE);
            dialog.findViewById(R.id.bottom_divider).setVisibility(View.GONE);
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null && titleContainer.getTag() == null) {
                    titleContainer.setTag("1");
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null && titleContainer.getTag() == null) {
                    titleContainer.setTag("1");
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        // The Activity is checked again just before show(), giving the same negative callback and
        // null return if it began finishing during setup.
        if ((context instanceof Activity) && (((Activity) context).isFinishing())) {
            if (listener != null) {
                listener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
            }
            return null;
        } else {
            dialog.show();
            return dialog;
        }
    }
}
