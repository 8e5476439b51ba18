/*
 * BaseAdapter that draws each row through the first matching ListItemStyle. updateList copies the
 * items in. getItemViewType picks a style index, or styles.size() for an empty row. getView reuses
 * the holder kept as convertView's tag, or asks the style to create a new one, then has the style
 * fill it. getViewTypeCount is styles.size() + 1 so the empty row gets its own type.
 */
package com.tencent.wegame.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A ListView adapter whose rows are drawn by styles: each data item is shown by the first style
 * whose suitTest accepts it, and the style's index is the row's view type. An item no style
 * accepts is an empty row.
 */
public class StyleListAdapter<T> extends BaseAdapter {
    private final Context context;
    /**
     * The order given to the constructor matters, because a style's index is both its priority and
     * its view type.
     */
    private final List<ListItemStyle<T, ? extends BaseViewHolder>> styles;
    /**
     * The adapter's own copy of the items, replaced only through updateList.
     */
    private final List<T> data = new ArrayList<>();

    @SafeVarargs
    public StyleListAdapter(Context context, ListItemStyle<T, ? extends BaseViewHolder>... styles) {
        this.context = context;
        this.styles = Arrays.asList(styles);
    }

    /**
     * Replaces the contents rather than keeping the caller's list; a null list leaves the adapter
     * empty.
     */
    public void updateList(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The adapter's style of the given class, or null.
     */
    public <S> S getStyle(Class<S> styleClass) {
        for (ListItemStyle<T, ? extends BaseViewHolder> style : styles) {
            if (styleClass.isInstance(style)) {
                return styleClass.cast(style);
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two styles, view types 0 and 1 are the styles and 2 is the empty row.
        return styles.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        for (int i = 0; i < styles.size(); i++) {
            // A null item is never passed to suitTest and becomes an empty row.
            if (item != null && styles.get(i).suitTest(item)) {
                return i;
            }
        }
        return styles.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == styles.size()) {
            // Empty rows are plain Views; a recycled one is returned unchanged.
            return convertView != null ? convertView : new View(context);
        }
        ListItemStyle<T, BaseViewHolder> style = (ListItemStyle<T, BaseViewHolder>) styles.get(viewType);
        BaseViewHolder holder;
        // ListView recycles rows by view type, so a tagged convertView here was built by this same
        // style.
        if (convertView != null && convertView.getTag() instanceof BaseViewHolder) {
            holder = (BaseViewHolder) convertView.getTag();
        } else {
            holder = style.createItemViewHolder(context, viewType, LayoutInflater.from(context), parent);
            convertView = holder.getContentView();
            // Stores the holder on the row so the next recycle of this row reuses it.
            convertView.setTag(holder);
        }
        style.updateItemView(context, position, viewType, getItem(position), holder);
        return convertView;
    }
}
