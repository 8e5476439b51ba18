/*
 * Renders a row of several topic cards that scroll horizontally. createViewHolder builds a
 * MultipleTopicGamesAdapter with a card width from CardSizeUtil and attaches it to a
 * CustomHScrollView. bindTopic hands every sub-topic to that adapter and sets the row's top
 * padding from its position in the list.
 */
package com.tencent.wegame.gamelibrary.style;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wegame.common.ui.CustomHScrollView;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.adapter.MultipleTopicGamesAdapter;
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo;
import com.tencent.wegame.gamelibrary.bean.TopicList;
import com.tencent.wegame.gamelibrary.util.CardSizeUtil;
import com.tencent.wegame.listadapter.BaseViewHolder;
import com.tencent.wegame.listadapter.ListItemStyle;

public class MultipleTopicGameStyle extends ListItemStyle<TopicList, MultipleTopicGameStyle.ViewHolder> {
    /**
     * Only the most recently created holder is kept. The padding in bindTopic is applied to the
     * holder argument.
     */
    private ViewHolder holder;

    @Override
    public boolean matches(@NonNull TopicList data) {
        // Chosen by the outer TopicList type, unlike the discount and coming-sale rows, which
        // check the first sub-topic.
        return data.getTopicType() == TopicGameListInfo.Companion.getTypeMultipleTopic();
    }

    @Override
    public ViewHolder createViewHolder(Context context, int position, LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.multiple_topics, parent, false);
        holder = new ViewHolder();
        holder.setItemView(view);
        CustomHScrollView scroll = (CustomHScrollView) view.findViewById(R.id.scrollview);

        // Every card in this row uses this width, since the adapter applies it to each card it
        // inflates.
        int cardWidth = CardSizeUtil.getRealWidth(context);
        MultipleTopicGamesAdapter adapter = new MultipleTopicGamesAdapter(context, cardWidth);
        scroll.setAdapter(adapter);
        holder.adapter = adapter;

        return holder;
    }

    @Override
    public void bindTopic(Context context, int position, int type, @NonNull TopicList topicList, @NonNull ViewHolder holder) {
        // Every sub-topic becomes a card; a null or empty list leaves the row with no cards.
        holder.adapter.setTopics(topicList.getSubTopicList());

        // The top padding is zero for the first row in the list and the divider height otherwise,
        // so the first row sits flush with the top.
        holder.getItemView().setPadding(holder.getItemView().getPaddingLeft(),
                position == 0 ? 0:context.getResources().getDimensionPixelSize(R.dimen.game_library_card_vertical_divier_height),
                holder.getItemView().getPaddingRight(),
                holder.getItemView().getPaddingBottom());
    }

    public static class ViewHolder extends BaseViewHolder {
        public MultipleTopicGamesAdapter adapter;
    }
}
