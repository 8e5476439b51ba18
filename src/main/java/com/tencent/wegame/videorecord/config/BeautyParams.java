/*
 * Mutable bag of public fields carrying beauty, filter and face-shaping settings between callers.
 * Beauty, whiten and ruddy levels start at 5, 3 and 2, and filter index at 0; every field without
 * an initializer starts at zero or null.
 */
package com.tencent.wegame.videorecord.config;

import android.graphics.Bitmap;

public class BeautyParams {
    public String filterName;
    public String filterPath;
    public Bitmap filterBitmap;
    public int beautyLevel = 5;
    public int whitenLevel = 3;
    public int ruddyLevel = 2;
    public int filterIndex = 0;
    public int beautyStyle;
    public int faceScaleLevel;
    public int eyeScaleLevel;
    public int faceShortLevel;
    public int faceVLevel;
    public int chinLevel;
    public int noseSlimLevel;
    public String greenFile;
    public String motionTmplPath;

    public int param1;
    public int param2;
    public int param3;
    public int param4;
    public int param5;
    public int param6;
}
