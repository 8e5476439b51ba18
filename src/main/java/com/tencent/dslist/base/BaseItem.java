/*
 * Base for list entries that carry one raw data object plus shared context and extras, and bind
 * themselves to a row. On each bind, convert installs a click handler that captures the row
 * position and count, then hands off to the subclass's onConvert. Clicks pass through
 * onClick(Context, int, int) to onClick(Context), and both do nothing until overridden. The
 * optional listener, set from outside, receives interactions the subclass reports.
 */
package com.tencent.dslist.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseItem<T> implements DSItem {
    protected final Context context;
    protected final Bundle extras;
    protected final T rawData;
    protected final int viewType;
    protected final String type;
    /**
     * Null until setListener is called; reporting is skipped while it is null.
     */
    protected Listener listener;

    public BaseItem(Context context, Bundle extras, T rawData, int viewType, String type) {
        this.context = context;
        this.extras = extras;
        this.rawData = rawData;
        this.viewType = viewType;
        this.type = type;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public String getType() {
        return type;
    }

    public Object getRawData() {
        return rawData;
    }

    @Override
    public int getLayoutResId() {
        // Default of 0; DSAdapter passes this id to ViewHolder.get for each row, so subclasses
        // used there supply a real layout.
        return 0;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected void notifyListener_onUserInteract(Object... objects) {
        if (listener != null) {
            listener.onUserInteract(this, objects);
        }
    }

    public void onClick(Context context) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public final void convert(ViewHolder viewHolder, final int position, final int count,
                              boolean fromConvertView) {
        // Replaced on every bind, so a reused row reports the position and count of its current
        // item, not a previous one.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseItem.this.onClick(context, position, count);
            }
        });
        onConvert(viewHolder, position, count, fromConvertView);
    }

    protected void onClick(Context context, int holderPosition, int realCount) {
        onClick(context);
    }

    protected abstract void onConvert(ViewHolder viewHolder, int position, int count,
                                      boolean fromConvertView);

    public interface Listener {
        void onUserInteract(BaseItem item, Object... objects);
    }
}
