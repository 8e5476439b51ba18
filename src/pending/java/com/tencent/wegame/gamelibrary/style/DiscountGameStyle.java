/*
 * Renders the store discount row: a card with a fixed title and a vertical list of at most three
 * games. The row is chosen by the type of the first sub-topic, and only that sub-topic is bound. A
 * title click opens the discount list and a game click opens that game's detail. Each click
 * reports an event with the topic or game id, using an empty string when the id is missing.
 */
package com.tencent.wegame.gamelibrary.style;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wegame.common.ui.AdapterVerticalLinearLayout;
import com.tencent.wegame.gamelibrary.GameLibraryItemTitleHelper;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.adapter.DiscountGamesAdapter;
import com.tencent.wegame.gamelibrary.bean.GameInfo;
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo;
import com.tencent.wegame.gamelibrary.bean.TopicList;
import com.tencent.wegame.gamelibrary.util.GameLibraryIntentUtil;
import com.tencent.wegame.listadapter.BaseViewHolder;
import com.tencent.wegame.listadapter.ListItemStyle;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.ReportServiceProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DiscountGameStyle extends ListItemStyle<TopicList, DiscountGameStyle.ViewHolder> {

    @Override
    public boolean matches(@NonNull TopicList data) {
        // Reads only the first sub-topic, so the TopicList must hold at least one sub-topic or
        // get(0) throws.
        return data.getSubTopicList().get(0).getTopicType() == TopicGameListInfo.Companion.getTypeDiscount();
    }

    @Override
    public ViewHolder createViewHolder(Context context, int position, LayoutInflater inflater, ViewGroup parent) {
        // Uses the same layout as the coming-sale row; only the title text and the adapter differ.
        final View view = inflater.inflate(R.layout.recommend_comingsale_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.setItemView(view);

        holder.title = new GameLibraryItemTitleHelper(view);
        holder.title.setTitle("商店折扣");

        holder.list = (AdapterVerticalLinearLayout) view.findViewById(R.id.list);
        holder.adapter = new DiscountGamesAdapter(context);
        holder.list.setAdapter(holder.adapter);

        return holder;
    }

    @Override
    public void bindTopic(final Context context, final int position, int type, @NonNull TopicList topicList, @NonNull ViewHolder holder) {
        final TopicGameListInfo topic = topicList.getSubTopicList().get(0);
        holder.title.setParamGame(topic.getTopicParamGame());
        holder.title.setPosition(position);
        holder.title.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameLibraryIntentUtil.openDiscountList(context);

                ReportServiceProtocol reportServiceProtocol = WGServiceManager.findService(ReportServiceProtocol.class);
                Properties properties = new Properties();
                properties.setProperty("topic_id", TextUtils.isEmpty(topic.getTopicId()) ? "" : topic.getTopicId());
                reportServiceProtocol.traceEvent(context,
                        "gamelibrary_discount_topic", properties);
            }
        });


        holder.list.setOnItemClickListener(new AdapterVerticalLinearLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, View view, int position, long id) {
                // The click position indexes the full game list. This lines up with the list given
                // to the adapter because that list is the first three games in the same order.
                GameInfo gameInfo = topic.getGameList().get(position);
                GameLibraryIntentUtil.openGameDetail(context, gameInfo.getGameId());

                ReportServiceProtocol reportServiceProtocol = WGServiceManager.findService(ReportServiceProtocol.class);
                Properties properties = new Properties();
                // An empty or null id is reported as an empty string because Properties rejects
                // null values.
                properties.setProperty("game_id", TextUtils.isEmpty(gameInfo.getGameId()) ? "" : gameInfo.getGameId());
                reportServiceProtocol.traceEvent(context,
                        "gamelibrary_discount_game", properties);
            }
        });

        List<GameInfo> list = new ArrayList<>();
        // Caps the list at three games in order. Five games give the first three, and two games
        // give both.
        for (int i = 0; i < topic.getGameList().size() && i < 3; ++i) {
            list.add(topic.getGameList().get(i));
        }
        holder.adapter.setGameList(list);
    }

    public static class ViewHolder extends BaseViewHolder {
        public GameLibraryItemTitleHelper title;

        public DiscountGamesAdapter adapter;
        public AdapterVerticalLinearLayout list;
    }
}
