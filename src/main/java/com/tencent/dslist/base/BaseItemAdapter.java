/*
 * Adapter of BaseItem entries whose view-type count comes from the ItemBuilder that made them, and
 * which hands one shared interaction listener to each item as it is read.
 */
package com.tencent.dslist.base;

import android.content.Context;
import android.os.Bundle;

import com.tencent.dslist.core.ItemBuilder;

import java.util.List;

public class BaseItemAdapter extends DSAdapter<BaseItem> {
    protected final Bundle extras;
    protected final BaseItem.Listener listener;

    public BaseItemAdapter(Context context, List<BaseItem> items, ItemBuilder builder,
                           Bundle extras, BaseItem.Listener listener) {
        super(context, items, builder.getViewTypeCount());
        this.extras = extras;
        this.listener = listener;
    }

    public BaseItemAdapter(Context context, ItemBuilder builder, List<BaseItem> items,
                           BaseItem.Listener listener) {
        this(context, items, builder, null, listener);
    }

    public BaseItemAdapter(Context context, ItemBuilder builder, List<BaseItem> items) {
        this(context, builder, items, null);
    }

    @Override
    public BaseItem getItem(int position) {
        // Attaching the listener on each lookup also covers items added later through setItems or
        // the append calls; out-of-range positions yield null and are left alone.
        BaseItem retValue = super.getItem(position);
        if (retValue != null) {
            retValue.setListener(listener);
        }
        return retValue;
    }
}
