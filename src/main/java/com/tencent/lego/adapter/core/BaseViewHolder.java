/*
 * A ViewHolder that caches child lookups by id. Repeated findViewById calls on a bound item then
 * avoid walking the view tree.
 */
package com.tencent.lego.adapter.core;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// holder的模板
public class BaseViewHolder extends RecyclerView.ViewHolder{
    private SparseArray<View> id2View = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T findViewById(int id) {
        View view = id2View.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // Failed lookups are not cached, so a missing id is searched again on every call and
            // returns null.
            if (view != null) {
                id2View.put(id, view);
            }
        }
        //noinspection unchecked
        return (T) view;
    }

    public BaseViewHolder setVisibility(int viewId, int visibility) {
        View view = findViewById(viewId);
        // viewId must exist in the item view, because a null lookup makes this call throw.
        view.setVisibility(visibility);
        return this;
    }

}
