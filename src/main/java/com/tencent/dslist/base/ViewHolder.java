/*
 * An adapter's getView calls get, which returns the holder tagged on a recycled view (with its
 * position updated) or inflates a fresh view and tags a new holder to it. getView on the holder
 * then finds each child once and caches it, and setText and setVisibility chain on that cache. The
 * caller's tag key lets the holder share the view with other keyed tags.
 */
package com.tencent.dslist.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds a row's convert view and caches its child views by id. The holder rides on the convert
 * view as a tag under the key that the adapter passes in.
 */
public class ViewHolder {

    /**
     * Caches findViewById results by id; an id that finds nothing is looked up again on each call,
     * since a stored null reads back as a miss.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    /**
     * Not final because a recycled holder is reassigned to whichever row now uses its view.
     */
    private int position;

    private ViewHolder(View convertView, int position) {
        this.convertView = convertView;
        this.position = position;
    }

    /**
     * Reuses the holder tagged on convertView, or inflates layoutResId into a new view and tags it.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutResId,
                                 int position, int tagKey) {
        // A recycled view with no holder under this key is not reused: a new view is inflated and
        // convertView is dropped.
        if (convertView != null && hasViewHolderTag(convertView, tagKey)) {
            ViewHolder holder = getViewHolderTag(convertView, tagKey);
            holder.position = position;
            return holder;
        }
        // Inflated against parent so it gets layout params, but not attached, because an adapter
        // must return its row unattached.
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return bindViewHolderTag(view, position, tagKey);
    }

    public static boolean hasViewHolderTag(View view, int tagKey) {
        return view.getTag(tagKey) instanceof ViewHolder;
    }

    public static ViewHolder bindViewHolderTag(View view, int position, int tagKey) {
        ViewHolder holder = new ViewHolder(view, position);
        view.setTag(tagKey, holder);
        return holder;
    }

    public static ViewHolder getViewHolderTag(View view, int tagKey) {
        Object tag = view.getTag(tagKey);
        // Null when the key has no tag or holds something other than a holder.
        return tag instanceof ViewHolder ? (ViewHolder) tag : null;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        // Throws NullPointerException if the id isn't in the row, and ClassCastException if the
        // view isn't a TextView.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }
}
