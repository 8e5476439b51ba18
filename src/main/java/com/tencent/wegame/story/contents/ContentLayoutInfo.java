/*
 * Wraps one ContentIMPL with its grid row and column, its group and position, its rectangles and
 * its views.
 */
package com.tencent.wegame.story.contents;

import android.graphics.Rect;
import android.view.View;

public class ContentLayoutInfo {

    public int row = 0;

    public int column = 0;

    public int group;

    public int position;

    public Rect rect;

    public Rect oldRect;

    public Rect movedRect;

    public ContentIMPL info;

    public View view;

    public View opt;

    public ContentLayoutInfo(ContentIMPL info) {
        this.info = info;
    }

    /**
     * Builds a new Rect from rect, so it throws if rect is null. oldRect, movedRect, view and opt
     * are not carried over, and the ContentIMPL is shared with the original.
     */
    public ContentLayoutInfo copy() {
        ContentLayoutInfo newInfo = new ContentLayoutInfo(this.info);
        newInfo.row = this.row;
        newInfo.column = this.column;
        newInfo.group = this.group;
        newInfo.position = this.position;
        newInfo.rect = new Rect(this.rect);
        return newInfo;
    }

    public boolean knocked(Rect r) {
        if (r != null) {
            int x = r.left + r.right / 2;
            int y = r.top + r.bottom / 2;
            if (x > this.rect.left && x < this.rect.left + this.rect.right) {
                if (y > this.rect.top && y < this.rect.top + this.rect.bottom) {
                    return true;
                }
            }
        }
        return false;
    }
}
