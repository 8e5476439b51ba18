/*
 * Small helpers for code that must behave differently across Android API levels. The alpha helper
 * sets the view property directly on Honeycomb and later, and otherwise falls back to a
 * zero-length animation.
 */
package com.tencent.wegame.common.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;

public class AndroidNewApi {

    /**
     * Returns true when the device API level is equal to or higher than sdkLevel, so passing 11 on
     * an API 11 device gives true.
     */
    public static boolean isSDKLevelAbove(int sdkLevel){

        return Build.VERSION.SDK_INT >= sdkLevel;
    }


    public static void setViewAlpha(View view,float alphaValue){
        if(isSDKLevelAbove(Build.VERSION_CODES.HONEYCOMB)){
            setAlphaAbove11(view,alphaValue);
        }else {
            // Before API 11 there is no alpha property, so an animation from alphaValue to the
            // same value fades nothing but applies the opacity.
            AlphaAnimation animation = new AlphaAnimation(alphaValue, alphaValue);//透明度
            animation.setDuration(0);//时间
            // Without fillAfter the zero-length animation would end at once and the view would
            // snap back to full opacity.
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }

    }

    @TargetApi(11)
    private static void setAlphaAbove11(View view,float alphaValue){
        view.setAlpha(alphaValue);
    }

    public static void removeOnGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observer.removeOnGlobalLayoutListener(listener);
    }
}
