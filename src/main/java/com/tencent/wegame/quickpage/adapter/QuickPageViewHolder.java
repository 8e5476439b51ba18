/*
 * Wraps an inflated list item view and stores itself in that view's tag. An adapter can then get
 * the same holder back from a recycled convertView instead of inflating again. obtain either
 * inflates a fresh view from a layout resource or reads the holder from the convertView's tag. The
 * setters look child views up by id and return the holder, so calls can be chained.
 */
package com.tencent.wegame.quickpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class QuickPageViewHolder {

    private View itemView;
    private int tagKey = 0;

    protected QuickPageViewHolder(View view, int viewTypeCount, int viewTypeTagKey) {
        // The field tagKey stores viewTypeCount. The key actually used for the view tag is
        // viewTypeTagKey.
        tagKey = viewTypeCount;
        itemView = view;
        setTagValue(itemView, viewTypeTagKey, this);
    }

    /**
     * Key 0 selects the view's plain tag. Any other key uses a keyed tag, and Android accepts only
     * resource ids as tag keys.
     */
    private static void setTagValue(View view, int tagKey, Object value) {
        if (null == view) return;
        if (0 == tagKey) {
            view.setTag(value);
        } else {
            view.setTag(tagKey, value);
        }
    }

    private static Object getTagValue(View view, int tagKey) {
        if (null == view) return null;
        if (0 == tagKey) {
            return view.getTag();
        } else {
            return view.getTag(tagKey);
        }
    }

    protected QuickPageViewHolder(Context context, ViewGroup parent, int layoutId, int viewTypeCount, int viewTypeTagKey) {
        // Inflating with attachToRoot false means the parent only supplies layout params; the view
        // is not added to it here.
        this(LayoutInflater.from(context).inflate(layoutId, parent, false), viewTypeCount, viewTypeTagKey);
    }

    public static QuickPageViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int viewTypeCount, int viewTypeTagKey) {
        QuickPageViewHolder result = null;

        do {
            if (null == convertView) {
                result = new QuickPageViewHolder(context, parent, layoutId, viewTypeCount, viewTypeTagKey);
                break;
            }

            Object value = getTagValue(convertView, viewTypeTagKey);
            // A recycled view is reused only if its tag under the same key holds a
            // QuickPageViewHolder; otherwise result stays null.
            if (value instanceof QuickPageViewHolder) {
                result = (QuickPageViewHolder)value;
                result.tagKey = viewTypeCount;
            }
        } while(false);

        return result;
    }

    public static QuickPageViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int viewTypeCount) {
        // Passing key 0 stores the holder in the view's plain tag.
        return obtain(context, convertView, parent, layoutId, viewTypeCount, 0);
    }

    public View getItemView() {
        return itemView;
    }

    public <T extends View> T findView(int resId) {
        return itemView.findViewById(resId);
    }

    public QuickPageViewHolder setText2(int resId, CharSequence txt) {
        ((TextView)findView(resId)).setText(txt);
        return this;
    }

    public QuickPageViewHolder setVisibility2(int resId, int visibility) {
        findView(resId).setVisibility(visibility);
        return this;
    }

}
