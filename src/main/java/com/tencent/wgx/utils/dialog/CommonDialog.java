/*
 * Dialog whose setters write text into views looked up by id: the title, the dialog_content
 * message, and positive and negative actions that setAction makes visible and wires to a listener.
 * Gravity and width are only stored by their setters and are copied into the window attributes in
 * onCreate, so they must be set before the dialog is created.
 */
package com.tencent.wgx.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.wgx.utils.R;

/**
 * Dialog of the utils dialogs: its content view holds the title, the message (dialog_content) and
 * the positive and negative actions; gravity and width are applied to the window when it is
 * created.
 */
public class CommonDialog extends Dialog {

    /**
     * Window gravity applied in onCreate; centered unless setGravity ran earlier.
     */
    private int mWindowGravity = Gravity.CENTER;
    /**
     * Window width applied in onCreate; a pixel size or a LayoutParams constant such as
     * MATCH_PARENT.
     */
    private int mWindowWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    public CommonDialog(Context context) {
        // Uses the common_dialog style when no theme is given.
        this(context, R.style.common_dialog);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Overrides Dialog.setTitle to write into the R.id.title view rather than the window title,
     * and unlike setMessage returns nothing.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    /**
     * Returns this so that calls can be chained.
     */
    public CommonDialog setMessage(CharSequence message) {
        ((TextView) findViewById(R.id.dialog_content)).setText(message);
        return this;
    }

    public CommonDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // The listener receives BUTTON_POSITIVE as which; the negative action passes
        // BUTTON_NEGATIVE.
        return setAction(R.id.action_positive, R.id.tv_positive, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public CommonDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setAction(R.id.action_negative, R.id.tv_negative, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * The dialog is dismissed before the listener runs; a null listener only dismisses.
     */
    private CommonDialog setAction(int actionId, int textId, CharSequence text,
                                   final DialogInterface.OnClickListener listener, final int which) {
        // The container is forced to VISIBLE, so an action appears once its setter has been
        // called.
        View action = findViewById(actionId);
        action.setVisibility(View.VISIBLE);
        ((TextView) findViewById(textId)).setText(text);
        // Calling the same setter again replaces the previous click listener.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(CommonDialog.this, which);
                }
            }
        });
        return this;
    }

    /**
     * Has an effect only when called before onCreate, which reads the stored value once.
     */
    public void setGravity(int gravity) {
        mWindowGravity = gravity;
    }

    public void setWidth(int width) {
        mWindowWidth = width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Both values are written into the window's existing attributes and set back, leaving the
        // other attributes unchanged.
        params.gravity = mWindowGravity;
        params.width = mWindowWidth;
        window.setAttributes(params);
    }
}
