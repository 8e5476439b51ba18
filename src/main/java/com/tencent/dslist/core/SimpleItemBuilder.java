/*
 * Builder with a single type: every non-null data object maps to ITEM_TYPE_DEFAULT, so all items
 * share view type 0 and one item class.
 */
package com.tencent.dslist.core;

import com.tencent.dslist.base.BaseItem;

import java.util.Map;

public class SimpleItemBuilder extends ItemBuilder {
    public static final String ITEM_TYPE_DEFAULT = "_default_";

    public SimpleItemBuilder(Map<String, Class<? extends BaseItem>> data) {
        super(data);
    }

    public static ItemBuilder create(Class<? extends BaseItem> itemClazz) {
        ItemBuilder itemBuilder = new Factory(SimpleItemBuilder.class)
                .registerSubType(ITEM_TYPE_DEFAULT, itemClazz)
                .create();
        return itemBuilder;
    }

    @Override
    protected String parseType(Object rawData) {
        // Any non-null object counts as the default type.
        return rawData != null ? ITEM_TYPE_DEFAULT : null;
    }
}
