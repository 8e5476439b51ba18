/*
 * Base for the list item entities that BaseViewAdapter builds from raw data. Each entity keeps
 * that data, an optional extras Bundle and the layout to inflate. On bind it sends a click on the
 * whole row to onClick, then lets the subclass fill the holder through onConvert.
 */
package com.tencent.wegame.quickpage.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.lego.adapter.core.BaseViewHolder;
import com.tencent.wegame.feeds.builder.BaseItemViewEntity;

public abstract class BaseListViewItemView<T> extends BaseItemViewEntity<T> {
    public T rawData;
    protected Bundle extras;

    public BaseListViewItemView(Context context, T t) {
        super(context, t);
        this.rawData = t;
    }

    public T getRawData() {
        return rawData;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setExtra(Bundle extra){
        this.extras = extra;
    }

    public abstract int getLayoutResId();

    @Override
    public int getLayoutId() {
        return getLayoutResId();
    }

    /**
     * Returning null, the default, makes the adapter inflate getLayoutResId itself.
     */
    public BaseViewHolder createItemViewHolder(Context context, ViewGroup parent, int layoutId, int position, int viewHolderTagKey) {
        return null;

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // The listener captures this entity's position and the context field as they are at bind
        // time. The viewType passed to onClick and onConvert is always 0, and hasConvertView is
        // always false here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseListViewItemView.this.onClick(context, position, 0);
            }
        });
        onConvert(holder, position, 0, false);
    }

    public abstract void onConvert(BaseViewHolder holder, int position, int viewType, boolean hasConvertView);

    protected abstract void onClick(Context context, int position, int viewType);

}
