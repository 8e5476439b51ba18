package com.tencent.wegame.gamesheet;

/**
 * Size, place and alpha of one card slot of the game sheet header's scroll layout.
 */
public class PositionInfo {
    public int width;
    public int height;
    public int leftMargin;
    public int topMargin;
    public float alpha;

    public PositionInfo() {
    }

    public PositionInfo(int width, int height, int leftMargin, int topMargin, float alpha) {
        this.width = width;
        this.height = height;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.alpha = alpha;
    }
}
