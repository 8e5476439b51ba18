/*
 * Gives list adapters a holder per item view that is made once and then found again through a view
 * tag. create either takes the holder stored on a recycled convert view under tagKey, or inflates
 * a fresh view and stores a new holder on it; in both cases it records the position. findView then
 * looks each child view up once and serves it from the holder's cache.
 */
package com.tencent.dslist.core;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds an entry's item view and caches its child views by id. create reuses the holder tagged on
 * a convert view under the given key, or inflates the layout and tags the new view.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private View itemView;
    private int position;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public static ViewHolder create(Context context, View convertView, ViewGroup parent, int layoutResId,
                                    int position, int tagKey) {
        // A convert view without a holder under this key, such as one tagged by other code, is not
        // reused, and a new view is inflated instead.
        if (convertView != null && convertView.getTag(tagKey) instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) convertView.getTag(tagKey);
            holder.position = position;
            return holder;
        }
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.position = position;
        view.setTag(tagKey, holder);
        return holder;
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutResId,
                                 int position, int tagKey) {
        return create(context, convertView, parent, layoutResId, position, tagKey);
    }

    public View getItemView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
        // The cached children belong to the old view, so they are dropped here.
        views.clear();
    }

    public View getConvertView() {
        return itemView;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }
}
