package com.tencent.dslist.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.dslistframework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over Items of several view types: each item inflates the layout of its metadata and
 * binds it.
 */
public class CommonExAdapter<T extends Item> extends BaseAdapter {
    protected final Context context;
    protected final List<T> data = new ArrayList<>();
    protected final int viewTypeCount;

    public CommonExAdapter(Context context, List<T> data, int viewTypeCount) {
        this.context = context;
        if (data != null) {
            this.data.addAll(data);
        }
        this.viewTypeCount = viewTypeCount;
    }

    public CommonExAdapter(Context context, int viewTypeCount) {
        this(context, null, viewTypeCount);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        return item != null ? item.getType() : 0;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, viewTypeCount);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        ViewHolder holder = ViewHolder.create(context, convertView, parent, item.getMetaId(), position,
                R.id._common_adapter_view_holder_tag_);
        item.bind(holder, position, getCount(), convertView != null);
        return holder.getConvertView();
    }
}
