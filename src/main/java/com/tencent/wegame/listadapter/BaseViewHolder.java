package com.tencent.wegame.listadapter;

import android.view.View;

/**
 * Holds the views of one list row; kept as the row view's tag by StyleListAdapter.
 */
public class BaseViewHolder {
    private View contentView;

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }
}
