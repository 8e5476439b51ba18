/*
 * Maps a numeric level to a matching color or drawable resource for display. Levels 1 to 5 each
 * have their own resource, and any other value falls back to the level 1 resource.
 */
package com.tencent.wegame.publish.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.wegame.publish.R;

public class CodeColorUtils {

    /**
     * Resolves the color through the given context's resources. For example, level 3 gives the
     * value of R.color.CC3, while 0, 6 or a negative level gives CC1.
     */
    public static int getLevelColor(@NonNull Context context, int level) {

        int color;

        switch (level) {
            case 1:
                color = context.getResources().getColor(R.color.CC1);
                break;
            case 2:
                color = context.getResources().getColor(R.color.CC2);
                break;
            case 3:
                color = context.getResources().getColor(R.color.CC3);
                break;
            case 4:
                color = context.getResources().getColor(R.color.CC4);
                break;
            case 5:
                color = context.getResources().getColor(R.color.CC5);
                break;
            default:
                color = context.getResources().getColor(R.color.CC1);
                break;
        }

        return color;
    }

    /**
     * Returns a drawable resource id rather than a loaded drawable, so no context is needed. Level
     * 5 gives code_icon_5, and any level outside 1 to 5 gives code_icon_1.
     */
    public static int getLevelIcon(int level) {

        int icon;

        switch (level) {
            case 1:
                icon = R.drawable.code_icon_1;
                break;
            case 2:
                icon = R.drawable.code_icon_2;
                break;
            case 3:
                icon = R.drawable.code_icon_3;
                break;
            case 4:
                icon = R.drawable.code_icon_4;
                break;
            case 5:
                icon = R.drawable.code_icon_5;
                break;
            default:
                icon = R.drawable.code_icon_1;
                break;
        }

        return icon;
    }

}
