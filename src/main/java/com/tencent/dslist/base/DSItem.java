/*
 * Contract a DSAdapter entry meets: view type, layout resource and row binding.
 */
package com.tencent.dslist.base;

public interface DSItem {
    int getViewType();

    int getLayoutResId();

    void convert(ViewHolder viewHolder, int position, int count, boolean fromConvertView);
}
