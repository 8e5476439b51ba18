package com.tencent.dslist.core;

/**
 * Describes one kind of list entry: the layout it inflates (its id) and the item class that binds
 * it.
 */
public class ItemMetaData {
    private final int id;
    private final Class<? extends BaseItem> itemClazz;

    public ItemMetaData(int id, Class<? extends BaseItem> itemClazz) {
        this.id = id;
        this.itemClazz = itemClazz;
    }

    public int getId() {
        return id;
    }

    public Class<? extends BaseItem> getItemClazz() {
        return itemClazz;
    }
}
