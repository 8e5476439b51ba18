/*
 * Precomputes six fixed layout slots for a carousel of 16:9 cards from the screen width and three
 * dp spacings, and returns them by index. Slot 3 is the current card, and slots 4 and 5 sit to its
 * right at full size. Slots 2 and 1 are smaller, fainter cards stacked behind it on the left, and
 * slot 0 is a transparent card one card-width off-screen to the left.
 */
package com.tencent.wegame.gamesheet;

import android.content.Context;

import com.blankj.utilcode.util.SizeUtils;

public class GameSheetPositionAdapter {
    private static final float designWidth = 16f;
    private static final float designHeight = 9F;
    private static final float designW = designWidth/designHeight;
    private static final float designH = designHeight/designWidth;
    private static final int designIntervalLeft = 6;
    private static final int designInntervalD1 = 19;
    private static final int designIntervalRight = 11;
    private int widthPixels;
    private int intervalLeft;

    private int intervalRight;
    private int intervalD1;
    private int intervalScroll;
    private PositionInfo[] all = new PositionInfo[6];
    public GameSheetPositionAdapter(Context context) {
        widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        intervalLeft = SizeUtils.dp2px(designIntervalLeft);
        intervalRight = SizeUtils.dp2px(designIntervalRight);
        intervalD1 = SizeUtils.dp2px(designInntervalD1);
        // The scroll interval is two D1 spacings, for example 114 px at density 3.
        intervalScroll = intervalD1*2;
        PositionInfo c = new PositionInfo();
        c.alpha = 1.0f;
        c.leftMargin = intervalD1;
        // The current card leaves two D1 spacings on each side. At 1080 px and density 3 (D1 57,
        // left 18, right 33) the width is 852 and the height is (int)(852 * 0.5625) = 479.
        c.width = widthPixels - intervalD1*4;
        c.height = (int) (c.width*designH);
        PositionInfo n0 = new PositionInfo();
        n0.alpha = 1.0f;
        // Each following card starts one card plus the right gap further on: 852 + 57 + 33 = 942,
        // then 1704 + 57 + 66 = 1827.
        n0.leftMargin = c.width + intervalD1 + intervalRight;
        n0.width = c.width;
        n0.height = c.height;
        PositionInfo n1 = new PositionInfo();
        n1.alpha = 1.0f;
        n1.leftMargin = c.width*2 + intervalD1 + intervalRight*2;
        n1.width = c.width;
        n1.height = c.height;
        PositionInfo p0  = new PositionInfo();
        p0.alpha = 0.6f;
        p0.leftMargin = intervalD1 - intervalLeft;
        p0.topMargin = intervalLeft;
        // Each stacked card loses one left spacing at top and bottom and keeps 16:9. With the
        // numbers above, p0 is 443 high and 787 wide at left 39, and p1 is 407 high and 723 wide
        // at left 21.
        p0.height = c.height - intervalLeft*2;
        p0.width = (int) (p0.height*designW);
        PositionInfo p1 = new PositionInfo();
        p1.alpha = 0.2f;
        p1.topMargin = intervalLeft*2;
        p1.leftMargin = p0.leftMargin - intervalLeft;
        p1.height = p0.height - intervalLeft*2;
        p1.width = (int) (p1.height*designW);
        PositionInfo pr1 = new PositionInfo();
        pr1.alpha = 0;
        pr1.topMargin = c.topMargin;
        pr1.leftMargin = -c.width;
        pr1.width = c.width;
        pr1.height = c.height;

        // slots: hidden, two stacked previous, current, two following
        all[0] = pr1;
        all[1] = p1;
        all[2] = p0;
        all[3] = c;
        all[4] = n0;
        all[5] = n1;
    }

    public int getScrollInterval() {
        return intervalScroll;
    }

    public PositionInfo get(int type) {
        if (type >= 0 && type <= 5)
            return all[type];
        return all[3];
    }
}
