/*
 * Module startup hook that registers the game library's list item types with the LayoutCenter
 * singleton when onInit runs. It registers seven view types directly, plus one item builder that
 * turns GameSheetInfo data into a GameSheetItem. Because of that builder, lists holding
 * GameSheetInfo can be rendered without the caller creating the items.
 */
package com.tencent.wegame.gamelibrary;

import android.content.Context;

import com.tencent.lego.adapter.bean.ItemBuilder;
import com.tencent.lego.adapter.core.BaseItem;
import com.tencent.lego.layoutcenter.LayoutCenter;
import com.tencent.wegame.gamelibrary.bean.GameSheetInfo;
import com.tencent.wegame.gamelibrary.gamesheet.GameSheetItem;
import com.tencent.wegame.gamelibrary.style.card.NewDiscountCardMoreItem;
import com.tencent.wegame.gamelibrary.style.card.NewGameSaleCardMoreItem;
import com.tencent.wegame.gamelibrary.style.item.NewDiscountGameItem;
import com.tencent.wegame.gamelibrary.style.item.NewGameDataEmptyItem;
import com.tencent.wegame.gamelibrary.style.item.NewGameDataHeadItem;
import com.tencent.wegame.gamelibrary.style.item.NewGameDataItem;
import com.tencent.wegame.gamelibrary.style.item.NewSaleGameItem;
import com.tencent.wegamex.module.WGModuleInterface;

public class GameLibraryModuleInterfaceImpl implements WGModuleInterface {
    /**
     * The application context argument is not used here; every registration goes through
     * LayoutCenter.getInstance().
     */
    @Override
    public void onInit(Context application) {
        LayoutCenter.getInstance().registerViewType(NewSaleGameItem.class);
        LayoutCenter.getInstance().registerViewType(NewGameSaleCardMoreItem.class);
        LayoutCenter.getInstance().registerViewType(NewDiscountCardMoreItem.class);
        LayoutCenter.getInstance().registerViewType(NewDiscountGameItem.class);
        LayoutCenter.getInstance().registerViewType(NewGameDataHeadItem.class);
        LayoutCenter.getInstance().registerViewType(NewGameDataItem.class);
        LayoutCenter.getInstance().registerViewType(NewGameDataEmptyItem.class);

        // The builder receives the Context passed to build and wraps each GameSheetInfo in a new
        // GameSheetItem on every call.
        LayoutCenter.getInstance().registerItemBuilder(GameSheetInfo.class, new ItemBuilder<GameSheetInfo>() {
            @Override
            public BaseItem build(Context context, GameSheetInfo gameSheetInfo) {
                return new GameSheetItem(context,gameSheetInfo);
            }
        });
    }
}
