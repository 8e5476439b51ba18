/*
 * Maps list data objects to dslist view types so each one gets its item class. Header info maps to
 * GameSheetItemStyleHeader, a whole GameSheetInfo to the big style, a single GameInfo to the small
 * style, and anything else to the empty style. createItemBuilder registers these four pairs with
 * an ItemBuilder Factory and returns the built instance.
 */
package com.tencent.wegame.gamesheet;

import com.tencent.dslist.base.BaseItem;
import com.tencent.dslist.core.ItemBuilder;
import com.tencent.wegame.gamesheet.proto.GameInfo;

import java.util.Map;

public class GameSheetItemBuilder extends ItemBuilder {
    private static String VIEW_TYPE_HEADER = "VIEW_TYPE_HEADER";
    private static String VIEW_TYPE_BIG = "VIEW_TYPE_BIG";
    private static String VIEW_TYPE_SMALL = "VIEW_TYPE_SMALL";
    private static String VIEW_TYPE_EMPTY = "VIEW_TYPE_EMPTY";

    public GameSheetItemBuilder(Map<String, Class<? extends BaseItem>> itemsMap) {
        super(itemsMap);
    }

    @Override
    protected String parseType(Object obj) {
        // The checks run in order and fall back to VIEW_TYPE_EMPTY, so an unknown object, null
        // included, still gets a type that is registered.
        if (obj instanceof GameSheetHeaderInfo) {
            return VIEW_TYPE_HEADER;
        } else if (obj instanceof GameSheetInfo) {
            return VIEW_TYPE_BIG;
        } else if (obj instanceof GameInfo) {
            return VIEW_TYPE_SMALL;
        }

        return VIEW_TYPE_EMPTY;
    }

    public static ItemBuilder createItemBuilder() {
        Factory factory = new Factory(GameSheetItemBuilder.class);

        // These type strings must match the ones parseType returns, or an item gets no registered
        // class.
        factory.registerSubType(VIEW_TYPE_HEADER, GameSheetItemStyleHeader.class);
        factory.registerSubType(VIEW_TYPE_BIG, GameSheetItemStyleBig.class);
        factory.registerSubType(VIEW_TYPE_SMALL, GameSheetItemStyleSmall.class);
        factory.registerSubType(VIEW_TYPE_EMPTY, GameSheetItemStyleEmpty.class);

        return factory.create();
    }
}
