/*
 * Compares two lists for DiffUtil and treats a null list as empty.
 */
package com.tencent.lego.adapter.core;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

// 新旧列表的差异: 元素以equals比较
public class AdapterDiffCallback<T> extends DiffUtil.Callback {

    private final List<T> oldList;
    private final List<T> newList;

    public AdapterDiffCallback(List<T> oldList, List<T> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        T oldItem = oldList.get(oldItemPosition);
        // Null-safe equals: two nulls match, and a null never matches a non-null.
        return oldItem == null ? newList.get(newItemPosition) == null : oldItem.equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents use the same test, so a matched pair is never reported as changed; equals has
        // to cover every field that affects the row.
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
