package com.tencent.lego.adapter.core;

import android.content.Context;

// 列表项的模板: 一个item对应一个布局, 布局id即它的view type
public abstract class BaseItem {

    protected final Context context;

    public BaseItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract int getLayoutId();

    public abstract void onBindViewHolder(BaseViewHolder viewHolder, int position);

    /**
     * Called when the item's row is clicked.
     */
    public void onClick() {
    }
}
