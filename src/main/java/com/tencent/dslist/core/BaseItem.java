/*
 * Base for list items that hold one typed data value, an optional bundle, metadata, and a type and
 * key fixed at construction. Binding is final: it wires a click on the row view to attach() and
 * then hands the holder to the subclass's onBindView. Subclasses report events to an optional
 * listener through notifyListener.
 */
package com.tencent.dslist.core;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class BaseItem<T> implements Item {

    public interface Listener {
        void onEvent(BaseItem item, Object... par);
    }

    protected final Context context;

    @Nullable
    protected final Bundle bundle;

    @NonNull
    protected final T data;

    protected final ItemMetaData metaData;

    protected final int type;

    protected final String key;

    protected Listener listener;

    public BaseItem(
            Context context,
            @Nullable Bundle bundle, @NonNull T data,
            ItemMetaData metaData, int type, String key
    ) {
        this.context = context;

        this.bundle = bundle;

        this.data = data;

        this.metaData = metaData;

        this.type = type;

        this.key = key;
    }

    /**
     * item 类型
     */
    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public int getMetaId() {
        // Requires metaData to be non-null; the constructor does not check it.
        return this.metaData.getId();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    protected void notifyListener(Object ...params) {
        if (this.listener != null) {
            this.listener.onEvent(this, params);
        }
    }

    @Override
    public final void bind(ViewHolder holder, int position, int listSize, boolean convertViewReused) {
        // Set on each bind, so a reused row view's click always goes to the item bound last;
        // attach receives the item's constructor context, not the clicked view's.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attach(context);
            }
        });

        onBindView(holder, position, listSize, convertViewReused);
    }

    protected abstract void onBindView(ViewHolder holder, int position, int listSize, boolean convertViewReused);

    public abstract void attach(Context context);
}
