package com.tencent.lego.adapter.core;

import android.content.Context;

import java.util.Map;

// 列表项的模板: 一个item对应一个布局, 布局id即它的view type
public abstract class BaseItem {

    protected final Context context;
    // the adapter's context data, handed on when the item is bound
    Map<String, Object> contextData;

    public BaseItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Object getContextData(String key) {
        return contextData == null ? null : contextData.get(key);
    }

    public abstract int getLayoutId();

    public abstract void onBindViewHolder(BaseViewHolder viewHolder, int position);

    /**
     * Called when the item's row is clicked.
     */
    public void onClick() {
    }
}
