package com.tencent.wegame.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * One kind of row of a StyleListAdapter: which data it shows, how its views are made and filled.
 */
public abstract class ListItemStyle<T, VH extends BaseViewHolder> {

    /**
     * Whether this style shows the data item; the adapter takes the first style that does.
     */
    public abstract boolean suitTest(@NonNull T data);

    /**
     * Makes the row's views; the holder's content view becomes the row.
     */
    public abstract VH createItemViewHolder(@NonNull Context context, int viewType, LayoutInflater inflater, ViewGroup parent);

    public abstract void updateItemView(@NonNull Context context, int position, int viewType, @NonNull T data, VH viewHolder);
}
