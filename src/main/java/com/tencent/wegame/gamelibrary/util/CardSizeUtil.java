/*
 * Computes game library card sizes in pixels. The width is the screen width minus the horizontal
 * margin on both sides, and the height is that width divided by an aspect ratio.
 */
package com.tencent.wegame.gamelibrary.util;

import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.gamelibrary.R;

import java.util.Arrays;

public class CardSizeUtil {

    /**
     * Returns {width, height}, with the height taken at a 16:9 ratio from the margin-reduced
     * width.
     */
    public static int[] getCardSize(Context context) {//按照16:9比例
        int horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.game_library_horizontal_margin);
        int[] size = new int[2];
        size[0] = DeviceUtils.getScreenWidth(context) - horizontalMargin - horizontalMargin;//屏幕宽度减去左右margin
        size[1] = computeCardHeight(size[0], 16.0f / 9);
        TLog.d("CardSizeUtil","getGameLibraryCardSize size:" + Arrays.toString(size));
        return size;
    }

    /**
     * Gives the same width as getCardSize, without computing a height.
     */
    public static int getRealWidth(Context context) {
        int horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.game_library_horizontal_margin);
        int realWith = DeviceUtils.getScreenWidth(context) - horizontalMargin - horizontalMargin;//屏幕宽度减去左右margin
        TLog.d("CardSizeUtil","getGameLibraryCardSize realWith:" + realWith);
        return realWith;
    }


    /**
     * The cast truncates toward zero: a width of 1000 at ratio 16/9 gives 562.5, returned as 562.
     */
    public static int computeCardHeight(int cardWidth, float ratio) {
        return (int) (cardWidth / ratio);
    }
}
