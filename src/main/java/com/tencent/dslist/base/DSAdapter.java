/*
 * List adapter that keeps its own copy of the entries and leaves row layout, view type and binding
 * to each entry. getView fetches a ViewHolder for the entry's layout, then calls convert, which
 * forwards the position, getRealCount and whether a view was recycled to the entry. Every mutator
 * changes the internal list and then calls notifyDataSetChanged so the list view redraws.
 */
package com.tencent.dslist.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.dslistframework.R;

import java.util.ArrayList;
import java.util.List;

public abstract class DSAdapter<T extends DSItem> extends BaseAdapter {
    public static final boolean DEBUGGABLE = false;
    protected final Context context;
    /**
     * Owned copy: the constructor and setItems copy the caller's list, so later changes to that
     * list are not seen.
     */
    protected final List<T> items = new ArrayList<T>();
    /**
     * Per the BaseAdapter contract, every entry's getViewType must lie between 0 and viewTypeCount
     * minus 1.
     */
    protected final int viewTypeCount;

    public DSAdapter(Context context, List<T> items, int viewTypeCount) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
        this.viewTypeCount = viewTypeCount;
    }

    public DSAdapter(Context context, int viewTypeCount) {
        this(context, new ArrayList<T>(), viewTypeCount);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * A hook separate from getCount; its value is what getView passes to each item as the count.
     */
    public int getRealCount() {
        return getCount();
    }

    public boolean isRealEmpty() {
        return isEmpty();
    }

    @Override
    public T getItem(int position) {
        // Returns null instead of throwing when position falls outside 0 to size minus 1.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void prependItems(List<T> items) {
        if (items == null) {
            return;
        }
        // Inserted as one block at the front in their own order: [c] with [a, b] prepended gives
        // [a, b, c].
        this.items.addAll(0, items);
        notifyDataSetChanged();
    }

    public void prependItem(T item) {
        this.items.add(0, item);
        notifyDataSetChanged();
    }

    public void appendItems(List<T> items) {
        if (items == null) {
            return;
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItem(T item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself; changing it directly skips notifyDataSetChanged.
     */
    public List<T> getItems() {
        return this.items;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent,
                getItemLayoutResId(position), position, R.id._common_adapter_view_holder_tag_);
        T item = getItem(position);
        convert(viewHolder, item, position, getRealCount(), convertView != null);
        View ret = viewHolder.getConvertView();

        return ret;
    }

    protected int getItemLayoutResId(int position) {
        return getItem(position).getLayoutResId();
    }

    @Override
    public int getItemViewType(int position) {
        T t = getItem(position);
        return t != null ? t.getViewType() : 0;
    }

    @Override
    public int getViewTypeCount() {
        return this.viewTypeCount;
    }

    public void convert(ViewHolder viewHolder, T item, int holderPosition, final int realCount,
                        boolean fromConvertView) {
        item.convert(viewHolder, holderPosition, realCount, fromConvertView);
    }
}
