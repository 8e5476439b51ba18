package com.tencent.dslist.core;

/**
 * What an adapter asks of each list entry: its view type, the id of its metadata (the layout
 * that it inflates) and how to bind a holder.
 */
public interface Item {
    int getType();

    int getMetaId();

    void bind(ViewHolder holder, int position, int listSize, boolean convertViewReused);
}
