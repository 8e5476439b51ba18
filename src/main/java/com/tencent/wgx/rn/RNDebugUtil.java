/*
 * Adds a floating "developer options" button to an Activity that the user can drag anywhere and
 * tap to open the React Native dev options dialog. It is placed in a full-screen FrameLayout that
 * is stacked over the Activity's content, at the bottom right. Its touch listener moves it with
 * the finger and keeps a drag from counting as a tap.
 */
package com.tencent.wgx.rn;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.react.ReactInstanceManager;

public class RNDebugUtil {
    /**
     * 显示debug section menu的浮动btn
     */
    public static void addShowOptionMenuBtn(Activity context, ReactInstanceManager rnInstanceManager){

        // Full-size overlay container; addContentView adds it on top of the existing content
        // instead of replacing it.
        FrameLayout fl = new FrameLayout(context);
        final Button devBtn= new Button(context);
        devBtn.setText("开发者选项");
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setGradientType(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadius(10);
        // ARGB value: alpha 0x99 gives a semi-transparent white background.
        shapeDrawable.setColor(0x99ffffff);
        devBtn.setBackground(shapeDrawable);
        devBtn.setOnTouchListener(new View.OnTouchListener() {
            float dx;
            float dy;
            float downX;
            float downY;
            boolean dragged;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Offset between the view position and the finger in screen coordinates.
                        // Example: view x 800, finger x 900 gives dx −100; when the finger reaches
                        // 700 the view moves to x 600.
                        dx = v.getX() - event.getRawX();
                        dy = v.getY() - event.getRawY();
                        downX = event.getRawX();
                        downY = event.getRawY();
                        dragged = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Counts as a drag only once the finger has moved past the system touch
                        // slop, so small jitter during a tap still clicks.
                        if (!dragged && Math.hypot(event.getRawX() - downX, event.getRawY() - downY)
                                > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                            dragged = true;
                        }
                        // A zero duration applies the new position at once, so the view tracks the
                        // finger.
                        v.animate()
                                .x(event.getRawX() + dx)
                                .y(event.getRawY() + dy)
                                .setDuration(0)
                                .start();
                        return true;
                    default:
                        if (event.getAction() == MotionEvent.ACTION_UP && dragged) {
                            // Clears the pressed look that DOWN left on the button, because a
                            // drag's UP is consumed and the button never releases it itself.
                            v.setPressed(false);
                            return true;
                        }
                        return false;
                }
                // MOVE is consumed, and so is UP after a drag. DOWN and UP after a tap still reach
                // the button's own handling, so a click can fire.
                return false;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM|Gravity.RIGHT;
        fl.addView(devBtn,params);
        context.addContentView(fl,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fires only for taps, because UP after a drag is consumed above.
        devBtn.setOnClickListener(view -> {
            rnInstanceManager.showDevOptionsDialog();
        });
    }
}
