package com.tencent.wegame.gamelibrary.style;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.bean.NewGameSaleTopicGameListInfo;
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo;
import com.tencent.wegame.gamelibrary.bean.TopicList;
import com.tencent.wegame.gamelibrary.protocol.TopicType;
import com.tencent.wegame.gamelibrary.style.card.CardTabsListHelper;
import com.tencent.wegame.gamelibrary.style.card.NewGameSaleCardTabListView;
import com.tencent.wegame.listadapter.BaseViewHolder;
import com.tencent.wegame.listadapter.ListItemStyle;

import java.util.List;

/**
 * Card for NewGameSale topics. It keeps the last created holder so that subscription changes can
 * be forwarded to it.
 */
public class NewGameSaleStyle extends ListItemStyle<TopicList, NewGameSaleStyle.ViewHolder> {

    /**
     * Only the most recently created holder is kept. Any earlier holders miss subscription
     * updates.
     */
    private ViewHolder viewHolder;

    @Override
    public boolean suitTest(@NonNull TopicList data) {
        return TopicType.NewGameSale.getJsonTopicType().equals(String.valueOf(data.getTopicType()));
    }

    @Override
    public NewGameSaleStyle.ViewHolder createItemViewHolder(@NonNull Context context, int viewType, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.newgame_sale_style, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.setContentView(view);
        viewHolder.cardTabsListHelper = new CardTabsListHelper(context, (ViewGroup) view, new NewGameSaleCardTabListView());
        return viewHolder;
    }

    @Override
    public void updateItemView(@NonNull Context context, int position, int viewType, @NonNull TopicList data, NewGameSaleStyle.ViewHolder viewHolder) {
        List<TopicGameListInfo> topicGameListInfos = data.getSubTopicList();

        // A null or empty list leaves the holder untouched, so a reused holder keeps its earlier
        // content.
        if (ObjectUtils.isEmpty(topicGameListInfos)) {
            return;
        }

        // Only the first sub-topic is used. It must be a NewGameSaleTopicGameListInfo or the cast
        // throws.
        NewGameSaleTopicGameListInfo listInfo = (NewGameSaleTopicGameListInfo) topicGameListInfos.get(0);

        viewHolder.cardTabsListHelper.refreshTitle(listInfo, position);
        viewHolder.cardTabsListHelper.refreshTabList(listInfo.getSaleShopList());
    }

    /**
     * Does nothing until a holder has been created, and then reaches only the last one.
     */
    public void updateGameInfoSubscribed(String appId) {
        if (viewHolder != null) {
            viewHolder.cardTabsListHelper.updateGameInfoSubscribed(appId);
        }
    }

    public static class ViewHolder extends BaseViewHolder {
        public CardTabsListHelper cardTabsListHelper;
    }
}
