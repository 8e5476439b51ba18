/*
 * Shows a titleless loading dialog on a transparent window, with its layout and animation drawable
 * taken from static defaults. The message and the animation can be set before or after the dialog
 * is created. setMessage and setAnimationDrawableRes store the value and apply it when the views
 * exist, and onCreate applies both once the layout is inflated. show starts the image's drawable
 * when it is animatable.
 */
package com.tencent.wegamex.components.smartprogress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wegamex.components.R;

/**
 * A small modal loading dialog: an animated image and a message. The app sets its layout and
 * animation once at start; the layout holds R.id.progress_image and R.id.progress_message.
 */
public class ProgressDialog extends Dialog {

    private static int sContentLayout = R.layout.progress_dialog;
    /**
     * 0 means no animation, and applyAnimation then leaves the layout's own image in place.
     */
    private static int sAnimationResId = 0;

    private CharSequence message;
    /**
     * Copied from the static default when the dialog is built, so changing the default later
     * affects only dialogs made afterwards.
     */
    private int animationResId = sAnimationResId;

    public static void setContentLayout(int layoutId) {
        sContentLayout = layoutId;
    }

    public static void setAnimationResId(int drawableResId) {
        sAnimationResId = drawableResId;
    }

    public static ProgressDialog generate(Context context, CharSequence message, boolean cancelable,
                                          DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Touching outside never cancels, even when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(sContentLayout);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background, so only the layout's own shape shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        // Both calls come after setContentView because findViewById finds nothing before it, and
        // the apply methods would then skip.
        applyAnimation();
        applyMessage();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        applyMessage();
    }

    public void setAnimationDrawableRes(int drawableResId) {
        this.animationResId = drawableResId;
        applyAnimation();
    }

    @Override
    public void show() {
        super.show();
        // The drawable is started only after super.show, once the views are in place; a layout
        // without progress_image simply shows no animation.
        ImageView imageView = findViewById(R.id.progress_image);
        Drawable drawable = imageView == null ? null : imageView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    private void applyMessage() {
        TextView textView = findViewById(R.id.progress_message);
        if (textView != null) {
            textView.setText(message);
            // An empty or null message hides the text view entirely rather than leaving a blank
            // line.
            textView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    private void applyAnimation() {
        ImageView imageView = findViewById(R.id.progress_image);
        if (imageView != null && animationResId != 0) {
            imageView.setImageResource(animationResId);
        }
    }
}
