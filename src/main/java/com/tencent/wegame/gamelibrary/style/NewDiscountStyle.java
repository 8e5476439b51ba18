package com.tencent.wegame.gamelibrary.style;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.bean.NewDiscountTopicGameListInfo;
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo;
import com.tencent.wegame.gamelibrary.bean.TopicList;
import com.tencent.wegame.gamelibrary.protocol.TopicType;
import com.tencent.wegame.gamelibrary.style.card.CardTabsListHelper;
import com.tencent.wegame.gamelibrary.style.card.NewDiscountCardTabListVIew;
import com.tencent.wegame.listadapter.BaseViewHolder;
import com.tencent.wegame.listadapter.ListItemStyle;

import java.util.List;

/**
 * Card for NewDiscount topics. It shares the newgame_sale_style layout with the other card styles,
 * and the helper fills in the title and tabs.
 */
public class NewDiscountStyle extends ListItemStyle<TopicList, NewDiscountStyle.ViewHolder> {
    @Override
    public boolean suitTest(@NonNull TopicList data) {
        return TopicType.NewDiscount.getJsonTopicType().equals(String.valueOf(data.getTopicType()));
    }

    @Override
    public ViewHolder createItemViewHolder(@NonNull Context context, int viewType, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.newgame_sale_style, parent, false);
        NewDiscountStyle.ViewHolder viewHolder = new NewDiscountStyle.ViewHolder();
        viewHolder.setContentView(view);
        // The inflated root is cast to ViewGroup, so the layout's root must be one.
        viewHolder.cardTabsListHelper = new CardTabsListHelper(context, (ViewGroup) view, new NewDiscountCardTabListVIew());
        return viewHolder;
    }

    @Override
    public void updateItemView(@NonNull Context context, int position, int viewType, @NonNull TopicList data, NewDiscountStyle.ViewHolder viewHolder) {
        List<TopicGameListInfo> topicGameListInfos = data.getSubTopicList();

        // A null or empty list leaves the holder untouched, so a reused holder still shows its
        // earlier content.
        if (ObjectUtils.isEmpty(topicGameListInfos)) {
            return;
        }

        // Only the first sub-topic is used. It must be a NewDiscountTopicGameListInfo or the cast
        // throws.
        NewDiscountTopicGameListInfo listInfo = (NewDiscountTopicGameListInfo) topicGameListInfos.get(0);

        viewHolder.cardTabsListHelper.refreshTitle(listInfo, position);
        viewHolder.cardTabsListHelper.refreshTabList(listInfo.getSaleShopList());
    }

    public static class ViewHolder extends BaseViewHolder {
        public CardTabsListHelper cardTabsListHelper;
    }
}
