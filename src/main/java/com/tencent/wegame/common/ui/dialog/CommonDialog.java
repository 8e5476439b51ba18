/*
 * A Dialog subclass that puts a text message and two optional buttons into whatever content view
 * the caller sets, and that keeps its own window settings: position, size, dim amount, focus and
 * touch behaviour. The setters only store values in fields. onCreate copies them into the window's
 * LayoutParams in one pass, so they must be set before the dialog is first created. Button and
 * text setters look up the standard android.R.id views, so they need a content view that contains
 * them.
 */
package com.tencent.wegame.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.wegame.common.R;

public class CommonDialog extends Dialog{

    /**
     * These fields reach the window only in setupWindowAttributes, called from onCreate; Dialog
     * runs onCreate on the first show() or create(), so changes made after that point are not
     * applied.
     */
    private float mWindowDimAmount = 0.5f;
    private int mWindowGravity = Gravity.CENTER;
    private int mWindowX;
    private int mWindowY;

    private boolean mWindowTouchable = true  ;
    private boolean mWindowFocusable = true  ;
    private boolean mWindowTouchableOutside = false;

    private int mWindowWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mWindowHeight  = ViewGroup.LayoutParams.WRAP_CONTENT;

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CommonDialog(Context context) {
        this(context, R.style.common_dialog);
    }

    //这里重写title方法，直接设置布局中android.R.id.title的文字
    @Override
    public   void setTitle(CharSequence title) {
        ((TextView) findViewById(android.R.id.title)).setText(title);
    }

    /**
     * Needs a TextView with android.R.id.message in the content view, so call after
     * setContentView; returns this so calls can be chained.
     */
    public  CommonDialog setMessage(CharSequence message) {
        ((TextView) findViewById(android.R.id.message)).setText(message);
        return this;
    }

    public  CommonDialog setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        // Uses a fixed default text color; the three-argument form lets the caller choose one.
        return setPositiveButton(text, 0xff333333,listener) ;
    }

    public  CommonDialog setPositiveButton(CharSequence text, int textColor,final DialogInterface.OnClickListener listener) {
        // Makes the android.R.id.button1 view visible in case the layout hides it, and replaces
        // any click listener set on it earlier.
        Button button = ((Button) findViewById(android.R.id.button1));
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setTextColor(textColor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, and a null listener makes the
                // button simply close the dialog.
                dismiss();
                if (listener != null) {
                    listener.onClick(CommonDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        return this;
    }

    public  CommonDialog setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        return setNegativeButton(text, 0xff333333,listener) ;
    }

    public  CommonDialog setNegativeButton(CharSequence text, int textColor ,final DialogInterface.OnClickListener listener) {
        Button button = ((Button) findViewById(android.R.id.button2));
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setTextColor(textColor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the positive button: close first, then report BUTTON_NEGATIVE if a
                // listener was given.
                dismiss();
                if (listener != null) {
                    listener.onClick(CommonDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        return this;
    }

    /**************** window settings  ************************/

    //设置dialog 位置
    public void setGravity(int gravity){
        mWindowGravity = gravity;
    }

    /**
     * Stored into params.x and params.y, which the window manager treats as offsets relative to
     * the chosen gravity.
     */
    public void setPosition(int x , int y){
        this.mWindowX = x;
        this.mWindowY = y;
    }

    /**
     * Takes a pixel size or a LayoutParams constant such as MATCH_PARENT; the default is
     * WRAP_CONTENT.
     */
    public void setWidth(int  width){
        this.mWindowWidth = width;
    }

    public void  setHeight(int height){
        this.mWindowHeight = height;
    }

    /**
     * Stored into params.dimAmount, where 0 leaves the screen behind undimmed and 1 darkens it
     * fully; the default is 0.5.
     */
    public void setDimAcount(float dimAount){
        mWindowDimAmount = dimAount ;
    }

    public void setFocusable(boolean focuseable){
        this.mWindowFocusable = focuseable;
    }

    public void setTouchable(boolean touchable){
        this.mWindowTouchable = touchable;
    }

    public void setTouchableOutside(boolean touchableOutside){
        this.mWindowTouchableOutside = touchableOutside;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that the window exists and its current attributes can be
        // read and overwritten.
        setupWindowAttributes();
    }

    private void setupWindowAttributes() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = mWindowGravity;
        params.x = mWindowX;
        params.y = mWindowY;
        params.width = mWindowWidth;
        params.height = mWindowHeight;
        params.dimAmount = mWindowDimAmount;

        // Each flag is written in both directions from the stored booleans, so a flag that the
        // theme set is cleared when the field asks for it. Touchable outside sets
        // FLAG_NOT_TOUCH_MODAL, which lets touches outside the dialog reach the windows behind it.
        params.flags = setBit(params.flags, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  , ! mWindowFocusable);
        params.flags = setBit(params.flags, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE  , ! mWindowTouchable);
        params.flags = setBit(params.flags, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, mWindowTouchableOutside);
        // The edited params take effect only once they are passed back to the window.
        window.setAttributes(params);

    }

    /**
     * Sets or clears the mask bits. Example: bitmap 0b0110 with bit 0b0100 and isSetBit false
     * gives 0b0010; with true the result stays 0b0110.
     */
    private int setBit(int bitmap, int bit, boolean isSetBit) {
        return isSetBit ? (bitmap | bit) : (bitmap & (~bit));
    }
}
