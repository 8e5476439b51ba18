/*
 * Binds data onto standalone views outside any list. getFreshView creates a view through
 * ViewHolder.get and converts it at once. Views registered with bindRecycledView are remembered,
 * and notifyDataChanged runs preNotifyDataChanged and then converts each of them again. Every
 * conversion ends in the abstract convert(ViewHolder, boolean) by way of convertBox.
 */
package com.tencent.dslist.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.dslist.base.ViewHolder;
import com.tencent.dslistframework.R;

import java.util.HashSet;
import java.util.Set;

public abstract class ViewAdapter {
    public static final boolean DEBUGGABLE = false;
    private static final String TAG = "ViewAdapter";
    protected final Context context;
    protected final int layoutResId;

    public ViewAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    /**
     * A set, so registering the same view twice converts it twice but refreshes it only once per
     * notification.
     */
    protected Set<View> recycledViews = new HashSet<>();

    public void notifyDataChanged() {
        preNotifyDataChanged();
        for (View to : recycledViews) {
            convert(to);
        }
    }

    protected void preNotifyDataChanged() {

    }

    public Context getContext() {
        return context;
    }

    protected abstract void convert(ViewHolder viewHolder, boolean fromConvertView);

    public View getFreshView(ViewGroup parent) {
        return getFreshView(parent, false);
    }

    public View getFreshView(ViewGroup parent, boolean autoNotifyDataChanged) {
        return getFreshView(parent, autoNotifyDataChanged, layoutResId);
    }

    public View getFreshView(ViewGroup parent, boolean autoNotifyDataChanged, int layoutResId) {
        View ret = getView(null, parent, layoutResId);
        if (autoNotifyDataChanged) {
            // Skips a second conversion because getView has just converted this view.
            bindRecycledView(ret, true);
        }
        return ret;
    }

    public void bindRecycledView(View to) {
        bindRecycledView(to, false);
    }

    protected void bindRecycledView(View to, boolean skipNotifyDataChanged) {
        if (to != null) {
            recycledViews.add(to);
            if (!skipNotifyDataChanged) {
                convert(to);
            }
        }
    }

    protected void convert(View to) {
        // Registered views may not have come from getView, so a holder tag is attached first when
        // it is missing.
        if (!ViewHolder.hasViewHolderTag(to, R.id._view_adapter_view_holder_tag_)) {
            ViewHolder.bindViewHolderTag(to, 0, R.id._view_adapter_view_holder_tag_);
        }
        ViewHolder viewHolder = ViewHolder.getViewHolderTag(to, R.id._view_adapter_view_holder_tag_);
        if (viewHolder != null) {
            // Always reported as reused, with 0 passed as the layout id.
            convertBox(viewHolder, true, 0);
        }
    }

    protected View getView(View convertView, ViewGroup parent, int itemLayoutResId) {
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, itemLayoutResId, 0,
                R.id._view_adapter_view_holder_tag_);
        if (viewHolder != null) {
            // fromConvertView is false when no view was passed in, as is the case from
            // getFreshView.
            convertBox(viewHolder, convertView != null, itemLayoutResId);
            View ret = viewHolder.getConvertView();
            return ret;
        }
        return null;
    }

    protected void convertBox(ViewHolder viewHolder, boolean fromConvertView, int itemLayoutResId) {
        convert(viewHolder, fromConvertView);
    }
}
