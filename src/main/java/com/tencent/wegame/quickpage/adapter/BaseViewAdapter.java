/*
 * ListView adapter that works in one of two modes, fixed at construction. With a ViewItemBuilder,
 * each raw item becomes a BaseListViewItemView entity, and the count, view types and rows come
 * from those entities. Without one, rows come from the raw items through the getItemLayoutId and
 * convert hooks. The add, set, remove, append and prepend calls change the raw list and the entity
 * list together. Each notifyDataSetChanged first pushes the extra Bundle onto every entity.
 */
package com.tencent.wegame.quickpage.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.common.log.TLog;
import com.tencent.dslist.base.ViewHolder;
import com.tencent.lego.adapter.core.BaseViewHolder;
import com.tencent.wegame.feeds.builder.ViewItemBuilder;
import com.tencent.wegame.quickpage.R;

import java.util.ArrayList;
import java.util.List;

public class BaseViewAdapter<T> extends BaseAdapter {

    private final static String TAG = "BaseViewAdapter";

    /**
     * Tag key under which a row's holder is stored on its view, so a recycled view can find its
     * holder again.
     */
    private static final int VIEW_HOLDER_TAG_KEY = R.id._slide_page_view_holder_tag_;

    protected final Context context;
    protected final List<T> items;
    protected ViewItemBuilder viewItemBuilder;
    /**
     * Created only when a builder was given, so it is null in raw-item mode.
     */
    protected List<BaseListViewItemView<T>> viewEntities;
    protected Bundle extra;

    protected int getItemLayoutId(T data, int position, int viewType) {
        return 0;
    }

    public BaseViewAdapter(Context context) {
        this(context, null, null);
    }

    public BaseViewAdapter(Context context, ViewItemBuilder builder) {
        this(context, builder, null);
    }

    public BaseViewAdapter(Context context, ViewItemBuilder builder, Bundle extra) {
        this.context = context;
        items = new ArrayList<>();
        this.viewItemBuilder = builder;
        if (builder != null) {
            viewEntities = new ArrayList<>();
        }
        this.extra = extra;
    }

    /**
     * Requires entity mode, since viewEntities is null without a builder. An out-of-range position
     * gives null.
     */
    public BaseListViewItemView<T> getItemViewEntity(int position) {
        if (position >= 0 && position < viewEntities.size()) {
            return viewEntities.get(position);
        }
        return null;
    }

    /**
     * This method and the add and set methods below change the same position in both lists and
     * need entity mode and a valid index. None of them notify observers, so the caller calls
     * notifyDataSetChanged to update the list.
     */
    public BaseListViewItemView<T> removeItemViewEntity(int position) {
        items.remove(position);
        return viewEntities.remove(position);
    }

    public void addItemViewEntity(int position, BaseListViewItemView<T> itemView) {
        viewEntities.add(position, itemView);
        items.add(position, itemView.getRawData());
    }

    public void setItemViewEntity(int position, BaseListViewItemView<T> itemView) {
        viewEntities.set(position, itemView);
        items.set(position, itemView.getRawData());
    }

    @Override
    public int getItemViewType(int position) {
        if (viewItemBuilder != null) {
            BaseListViewItemView<T> itemViewEntity = getItemViewEntity(position);
            // A position without an entity reports type 0 instead of failing.
            if (itemViewEntity == null) {
                return 0;
            }
            return viewItemBuilder.getViewType(itemViewEntity);
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        if (viewItemBuilder != null) {
            return viewItemBuilder.getViewTypeCount();
        }
        return super.getViewTypeCount();
    }

    @Override
    public int getCount() {
        // In entity mode the count follows the entity list, which can be shorter than items when
        // some builds returned null.
        return viewEntities != null ? viewEntities.size() : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        if (viewEntities == null) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }
        if (position >= 0 && position < viewEntities.size()) {
            return viewEntities.get(position).getRawData();
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (viewItemBuilder != null) {
            BaseListViewItemView<T> baseViewItemView = getItemViewEntity(position);
            if (baseViewItemView == null) {
                return null;
            }
            BaseViewHolder holder = null;
            // Fresh row: use a subclass holder if createItemViewHolder offers one, otherwise a
            // plain holder over the inflated layout. Either way the holder is stored on the view
            // under the tag key.
            if (convertView == null) {
                holder = baseViewItemView.createItemViewHolder(context, parent, baseViewItemView.getLayoutResId(), position, VIEW_HOLDER_TAG_KEY);
                if (holder == null) {
                    holder = new BaseViewHolder(LayoutInflater.from(context).inflate(baseViewItemView.getLayoutResId(), parent, false));
                }
                holder.itemView.setTag(VIEW_HOLDER_TAG_KEY, holder);
            } else {
                // Recycled row: reuse the holder stored on it. A view lacking that tag gives a
                // null holder, and getView then returns null.
                holder = (BaseViewHolder) convertView.getTag(VIEW_HOLDER_TAG_KEY);
            }

            if (holder == null) {
                return null;
            }
            // hasConvertView is true only for a recycled row. Binding the entity sets its click
            // listener and calls onConvert.
            convertViewEntity(holder, getItemViewEntity(position), position, convertView == null ? false : true);
            convertView = holder.itemView;
            return convertView;
        } else {
            // Raw-item mode: the subclass picks the layout and convert fills the row. The default
            // convert returns convertView unchanged, which is null for a fresh row.
            int layoutId = getItemLayoutId(getItem(position), position, getItemViewType(position));
            return convert(ViewHolder.
                            get(context, convertView, parent, layoutId, position, VIEW_HOLDER_TAG_KEY),
                    convertView, getItem(position), position, convertView != null);
        }
    }

    protected void convertViewEntity(BaseViewHolder holder, BaseListViewItemView entity, int position, boolean hasConvertView) {
        if (entity == null) {
            return;
        }
        entity.onBindViewHolder(holder, position);
    }

    protected View convert(ViewHolder holder, View convertView, T item, int position, boolean hasConvertView) {
        return convertView;
    }

    /**
     * Clearing notifies once with an empty list. Appending then notifies again, unless the new
     * list is null or empty.
     */
    public void setItems(List<T> list) {
        clearItems();
        appendItems(list);
    }

    /**
     * Inserts before the existing rows. Null or empty input changes nothing and sends no
     * notification.
     */
    public void prependItems(List<T> data) {
        if (ObjectUtils.isEmpty(data)) return;
        addViewEntityFront(dataObject2ViewEntity(data));
        items.addAll(0, data);
        notifyDataSetChanged();
    }

    public void appendItems(List<T> list) {
        if (ObjectUtils.isEmpty(list)) return;
        addViewEntity(dataObject2ViewEntity(list));
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        if (viewEntities != null) {
            this.viewEntities.clear();
        }
        notifyDataSetChanged();
    }

    private void addViewEntityFront(List<BaseListViewItemView<T>> list) {
        addViewEntity(true, list);
    }

    private void addViewEntity(List<BaseListViewItemView<T>> list) {
        addViewEntity(false, list);
    }

    /**
     * Does nothing in raw-item mode. With front true, the built entities go in at index 0, keeping
     * their own order.
     */
    private void addViewEntity(boolean front, List<BaseListViewItemView<T>> list) {
        if (viewItemBuilder == null) return;
        if (!ObjectUtils.isEmpty(list)) {
            if (front) {
                viewEntities.addAll(0, list);
            } else {
                viewEntities.addAll(list);
            }
        }
    }

    /**
     * Builds one entity per raw item through the builder. An item whose build returns null is
     * logged using its toString and left out. With three items and one failed build, the entity
     * list grows by two while items grows by three. Returns null in raw-item mode, which
     * addViewEntity ignores.
     */
    private List<BaseListViewItemView<T>> dataObject2ViewEntity(List<T> dataList) {
        if (viewItemBuilder == null) return null;
        List<BaseListViewItemView<T>> viewEntityList = new ArrayList<>();
        for (T data : dataList) {
            BaseListViewItemView<T> viewItem = (BaseListViewItemView<T>) viewItemBuilder.build(context, data);
            if (viewItem == null) {
                TLog.printStackTrace(new IllegalArgumentException("error data(" + data.toString() + ")"));
                TLog.e(TAG, "dataObject2ViewEntity error data=(" + data.toString() + ")");
            } else {
                viewEntityList.add(viewItem);
            }
        }
        return viewEntityList;
    }

    public List<BaseListViewItemView<T>> getViewEntities() {
        return viewEntities;
    }

    /**
     * Runs before every notification, so each entity, including ones just built, carries the
     * adapter's extra Bundle (possibly null) when its row is bound.
     */
    protected void preNotifyDataSetChanged() {
        if (viewEntities != null) {
            bindContextExtra();
        }
    }

    protected void bindContextExtra() {
        for (BaseListViewItemView<T> entity : viewEntities) {
            if (entity != null) {
                entity.setExtra(extra);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        preNotifyDataSetChanged();
        super.notifyDataSetChanged();

    }

    public void updateList(List<T> list) {
        setItems(list);
    }

    /**
     * Returns the adapter's own list, not a copy, so edits made through it bypass the entity list
     * and send no notifications.
     */
    public List<T> getList() {
        return items;
    }
}
