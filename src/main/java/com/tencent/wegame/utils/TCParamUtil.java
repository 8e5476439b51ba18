/*
 * Converts between four screen-orientation codes and rotation degrees. The two mappings are not
 * inverses of each other: RIGHT gives 90 degrees, but 90 degrees maps back to LEFT. Any value not
 * listed falls to 0, which is DOWN or 0 degrees.
 */
package com.tencent.wegame.utils;

/**
 * Video 工具类
 */
public class TCParamUtil {
    public final static int SCREEN_ORIENTATION_DOWN  = 0;
    public final static int SCREEN_ORIENTATION_RIGHT = 1;
    public final static int SCREEN_ORIENTATION_LEFT  = 2;
    public final static int SCREEN_ORIENTATION_UP    = 3;

    public static int getRenderRotationByScreenOrientation(int screenOrientation){

        int degree = 0;

        // Example: RIGHT (1) returns 90, LEFT (2) returns 270, and an unknown code such as 7
        // returns 0.
        if (screenOrientation == SCREEN_ORIENTATION_RIGHT){
            degree = 90;
        }else if (screenOrientation == SCREEN_ORIENTATION_LEFT){
            degree = 270;
        }else if (screenOrientation == SCREEN_ORIENTATION_UP){
            degree = 180;
        }

        return degree;
    }

    public static int getScreenOrientationByDegree(int degree){
        int screenOrientation = 0;

        // Example: 270 returns RIGHT (1), 90 returns LEFT (2), and any other degree, such as 45,
        // returns DOWN (0).
        if (degree == 270){
            screenOrientation = TCParamUtil.SCREEN_ORIENTATION_RIGHT;
        }else if (degree == 90){
            screenOrientation = TCParamUtil.SCREEN_ORIENTATION_LEFT;
        }else if (degree == 180){
            screenOrientation = TCParamUtil.SCREEN_ORIENTATION_UP;
        }

        return screenOrientation;
    }

}
