/*
 * Keeps three lists (headers, data items and footers) and shows them to RecyclerView as one
 * sequence by offsetting positions. Each item supplies its own layout id as its view type, so
 * onCreateViewHolder inflates the view type directly. onBindViewHolder gives the item its click
 * handling, the shared context map and the holder. Only refreshItems notifies; the other mutators
 * leave notifyDataSetChanged to the caller.
 */
package com.tencent.lego.adapter.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// item列表的RecyclerView adapter: 头部项, 数据项, 尾部项依次排列, view type为item的布局id
public class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    protected final Context mContext;
    private final List<BaseItem> headerItems = new ArrayList<>();
    private final List<BaseItem> items = new ArrayList<>();
    private final List<BaseItem> footerItems = new ArrayList<>();
    // the list's context (page, tab, extras) that its items read through getContextData
    private final Map<String, Object> contextData = new HashMap<>();

    public BaseAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The live list of data items, headers and footers left out.
     */
    public List<BaseItem> getItems() {
        return items;
    }

    /**
     * The data items (headers and footers left out).
     */
    public List<BaseItem> getBodyItems() {
        return items;
    }

    /**
     * A copy of the header items, so that they may be removed while it is walked.
     */
    public List<BaseItem> getHeaderItems() {
        return new ArrayList<>(headerItems);
    }

    public void removeHeaderItem(BaseItem item) {
        headerItems.remove(item);
    }

    public void addContextData(Map<String, ?> data) {
        // Later keys overwrite earlier ones; bound items hold this same map, so additions show up
        // in them without rebinding.
        contextData.putAll(data);
    }

    public void addHeaderItem(BaseItem item) {
        headerItems.add(item);
    }

    public void addFooterItem(BaseItem item) {
        footerItems.add(item);
    }

    public void addItem(BaseItem item) {
        items.add(item);
    }

    public void addItem(int index, BaseItem item) {
        items.add(index, item);
    }

    public void addItems(List<? extends BaseItem> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public void refreshItems(List<? extends BaseItem> list) {
        // Header and footer items stay; only the data items are replaced.
        items.clear();
        addItems(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
    }

    /**
     * Counts headers first, then data items, then footers; null outside that range.
     */
    public BaseItem getItem(int position) {
        if (position < 0) {
            return null;
        }
        if (position < headerItems.size()) {
            return headerItems.get(position);
        }
        // With 2 headers, 5 data items and 1 footer, position 6 maps to data item 4, position 7 to
        // footer 0, and position 8 to null.
        position -= headerItems.size();
        if (position < items.size()) {
            return items.get(position);
        }
        position -= items.size();
        return position < footerItems.size() ? footerItems.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return headerItems.size() + items.size() + footerItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so items that share a layout share recycled
        // holders.
        return getItem(position).getLayoutId();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        final BaseItem item = getItem(position);
        // Set on every bind because a holder is reused for other items; the listener calls the
        // item bound last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onClick();
            }
        });
        // Handed over before binding so the item can read context data inside onBindViewHolder.
        item.contextData = contextData;
        item.onBindViewHolder(holder, position);
    }
}
