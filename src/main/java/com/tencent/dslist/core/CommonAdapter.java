/*
 * BaseAdapter over its own copy of the item list, with one view type unless getViewType is
 * overridden. Every notifyDataSetChanged first runs onItemUpdated on each item, then notifies
 * observers. getView reuses rows through ViewHolder and leaves all binding to bindViewHolder.
 */
package com.tencent.dslist.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.dslistframework.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected final List<T> items = new ArrayList<>();

    protected final Context context;

    protected final int viewType;

    public CommonAdapter(Context context, List<T> items, int viewType) {
        this.context = context;

        // A null list yields an empty adapter; otherwise the element references are copied, so
        // later changes to the caller's list are not seen.
        if (items != null) {
            this.items.addAll(items);
        }

        this.viewType = viewType;
    }

    public CommonAdapter(Context context, int viewType) {
        this(context, new ArrayList<T>(), viewType);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public int getItemCount() {
        return this.getCount();
    }

    public boolean hasNoItems() {
        return this.isEmpty();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions, including -1, return null instead of throwing.
        return position >= 0 && position < this.items.size() ? this.items.get(position) : null;
    }

    public void replaceItems(List<T> items) {
        this.items.clear();

        if (items != null) {
            this.items.addAll(items);
        }

        this.notifyDataSetChanged();
    }

    /**
     * A null list is ignored without notifying observers, unlike replaceItems, which clears and
     * notifies.
     */
    public void appendItems(List<T> items) {
        if (items != null) {
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list; changes made through it skip notifyDataSetChanged and
     * onItemUpdated.
     */
    public List<T> getItems() {
        return items;
    }

    protected void dispatchItems() {
        for (T item : items) {
            this.onItemUpdated(item);
        }
    }

    protected void onItemUpdated(T item) {

    }

    @Override
    public void notifyDataSetChanged() {
        // The per-item hook runs before observers are told, which costs one call per item on every
        // notify.
        this.dispatchItems();

        super.notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = ViewHolder.get(
                this.context,
                convertView,
                parent,
                this.getViewType(position),
                position,
                R.id._common_adapter_view_holder_tag_
        );

        // convertViewReused is true whenever the list view passed back an existing row.
        this.bindViewHolder(holder, this.getItem(position), position, this.getItemCount(), (convertView != null));

        return holder.getConvertView();

    }

    protected int getViewType(int position) {
        return this.viewType;
    }

    public abstract void bindViewHolder(ViewHolder holder, T item, int position, int itemCount, boolean convertViewReused);


}
