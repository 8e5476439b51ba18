/*
 * Adapter of BaseItem rows whose view type comes from the ItemBuilder. The data constructors first
 * turn raw data into items with the builder. Every item fetched by position has the adapter's
 * listener set on it.
 */
package com.tencent.dslist.core;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BaseItemAdapter extends CommonExAdapter {

    protected final Bundle bundle;

    protected final BaseItem.Listener listener;

    protected final ItemBuilder builder;

    public BaseItemAdapter(Context context, List<BaseItem> items, ItemBuilder builder, final Bundle bundle, final BaseItem.Listener listener) {
        super(context, items, builder.getViewType());
        this.bundle = bundle;
        this.listener = listener;
        this.builder = builder;
    }

    public BaseItemAdapter(Context context, ItemBuilder builder, final Bundle bundle, final BaseItem.Listener listener) {
        this(context, new ArrayList<BaseItem>(), builder, bundle, listener);
    }

    public <T> BaseItemAdapter(Context context, ItemBuilder builder, List<T> data, Bundle bundle, BaseItem.Listener listener) {
        // Items are built once here, and the bundle passed to buildItems is also kept as this
        // adapter's bundle.
        this(context, builder.buildItems(context, bundle, data), builder, bundle, listener);
    }

    public <T> BaseItemAdapter(Context context, ItemBuilder builder, List<T> data, Bundle bundle) {
        this(context, builder, data, bundle, null);
    }

    public <T> BaseItemAdapter(Context context, ItemBuilder builder, List<T> data) {
        this(context, builder, data, null, null);
    }

    @Override
    public Object getItem(int position) {
        return this.getBaseItem(position);
    }

    public BaseItem getBaseItem(int position) {
        // The backing items must be BaseItem instances, or this cast throws ClassCastException.
        BaseItem b = (BaseItem) super.getItem(position);
        if (b != null) {
            // Assigned on every lookup, so a null adapter listener also clears any listener set
            // earlier on the item.
            b.setListener(this.listener);
        }

        return b;
    }
}
