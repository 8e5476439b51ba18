/*
 * Shows a React Native page in a translucent activity. It hides the status bar and keeps the RN
 * root view invisible until content arrives. On each layout change it then makes the root, its
 * children and their children transparent, and reveals the root.
 */
package com.tencent.wegame.rn.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.framework.app.annotations.NavigationBar;

@NavigationBar(needBack = false)
public class RNLauncherTranslucentActivity extends RNLauncherActivity {

    /**
     * Counts the layout passes that repaint backgrounds, and is read by the listener below.
     */
    int setCount = 0;

    @Override
    public void onCreate() {
        // The status bar is hidden before super.onCreate builds the page.
        DeviceUtils.setStatuBarShow(getWindow(), false);

        super.onCreate();

        if (getMWgxRNDelegate() != null) {
            getMWgxRNDelegate().getRootView().setVisibility(View.INVISIBLE);
            getMWgxRNDelegate().getRootView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    ViewGroup viewGroup = (ViewGroup) getMWgxRNDelegate().getRootView();
                    if (viewGroup.getChildCount() > 0) {
                        // setCount grows only when the root has children, and only passes 0
                        // through 49 recolor. After 50 such passes the listener no longer touches
                        // the views.
                        if (setCount++ < 50) {
                            viewGroup.setBackgroundColor(Color.TRANSPARENT);
                            // Only two levels below the root are cleared, so deeper views keep
                            // their backgrounds.
                            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                                View childAt = viewGroup.getChildAt(i);
                                childAt.setBackgroundColor(Color.TRANSPARENT);
                                //遍历一级子view
                                if (childAt instanceof ViewGroup) {
                                    for (int j = 0; j < ((ViewGroup) childAt).getChildCount(); ++j) {
                                        View childAt1 = ((ViewGroup) childAt).getChildAt(j);
                                        childAt1.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                }
                            }

                            viewGroup.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }
}
