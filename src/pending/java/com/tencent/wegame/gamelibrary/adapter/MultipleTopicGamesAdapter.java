/*
 * Feeds a horizontal row of topic cards, with one card per TopicGameListInfo. setTopics copies the
 * list into the adapter's own list and asks the view to redraw. For each position, getView
 * inflates or reuses a card and gives it a fixed width and edge margins. It then binds the topic
 * title, a title click that opens the topic detail and reports an event, and up to three game
 * slots. A ViewHolder stored in the view's tag carries the title helper and the three slot helpers
 * from one bind to the next.
 */
package com.tencent.wegame.gamelibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.tencent.wegame.common.utils.CollectionUtils;
import com.tencent.wegame.gamelibrary.GameLibraryItemTitleHelper;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.TopicCardGameItemHelper;
import com.tencent.wegame.gamelibrary.bean.GameInfo;
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo;
import com.tencent.wegame.gamelibrary.util.GameLibraryIntentUtil;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.ReportServiceProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MultipleTopicGamesAdapter extends BaseAdapter {

    private Context context;

    /**
     * The adapter owns this list, and setTopics replaces its contents, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<TopicGameListInfo> topics = new ArrayList<>();
    /**
     * A value of zero or less keeps the width from the inflated layout; a positive value is
     * applied only when a card is first inflated.
     */
    private int cardWidth;

    @Override
    public Object getItem(int position) {
        return getTopic(position);
    }

    public MultipleTopicGamesAdapter(Context context, int width) {
        this.context = context;
        cardWidth = width;
    }

    /**
     * A null or empty list leaves the adapter empty rather than failing, and notifyDataSetChanged
     * runs in every case so the old cards are cleared.
     */
    public void setTopics(List<TopicGameListInfo> list) {
        topics.clear();

        if (!CollectionUtils.isEmpty(list)) {
            topics.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    public TopicGameListInfo getTopic(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across calls to setTopics.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag holds no ViewHolder, so it is inflated again instead of
        // being cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mutiple_topic_card_item, parent, false);

            holder = new ViewHolder();
            holder.title = new GameLibraryItemTitleHelper(convertView);
            holder.games[0] = new TopicCardGameItemHelper(convertView.findViewById(R.id.game_item0));
            holder.games[1] = new TopicCardGameItemHelper(convertView.findViewById(R.id.game_item1));
            holder.games[2] = new TopicCardGameItemHelper(convertView.findViewById(R.id.game_item2));

            if (cardWidth > 0 && convertView.getLayoutParams() != null) {
                convertView.getLayoutParams().width = cardWidth;
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Margins are set on every bind because a recycled card keeps the margins from its last
        // position. Only the first card gets the left margin and only the last gets the right one.
        // With a single topic the position 0 branch wins, so that card gets only the left margin.
        // The cast assumes the parent gives out LinearLayout.LayoutParams.
        if(convertView.getLayoutParams() != null) {
            if(position == 0) {
                //第1个要设置左边距
                ((LinearLayout.LayoutParams)convertView.getLayoutParams()).setMargins((int) context.getResources().getDimension(R.dimen.game_library_horizontal_margin),0,0,0);
            } else if(position == getCount() - 1) {
                //最后要设置右边距
                ((LinearLayout.LayoutParams)convertView.getLayoutParams()).setMargins(0,0,(int) context.getResources().getDimension(R.dimen.game_library_horizontal_margin),0);
            } else {
                ((LinearLayout.LayoutParams)convertView.getLayoutParams()).setMargins(0,0,0,0);
            }
        }

        final TopicGameListInfo topic = getTopic(position);

        holder.title.setTitleAndParamGame(topic.getTopicName(), topic.getTopicParamGame());
        // A new listener replaces the old one on each bind, so a reused card always opens the
        // topic it now shows.
        holder.title.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameLibraryIntentUtil.openTopicDetail(context, topic.getTopicId(),topic.getTopicName(),topic.getTopicPic(),topic.getTopicWord());

                ReportServiceProtocol reportServiceProtocol = WGServiceManager.findService(ReportServiceProtocol.class);
                Properties properties = new Properties();
                // Properties.setProperty throws on a null value, so topic_id is left out when the
                // topic has no id.
                if (topic.getTopicId() != null) {
                    properties.setProperty("topic_id", topic.getTopicId());
                }
                reportServiceProtocol.traceEvent(context, "gamelibrary_monopoly_topic", properties);

            }
        });

        bindGames(topic.getGameList(), holder);

        return convertView;
    }

    /**
     * Fills the three fixed slots in order and hides the rest. For example, two games show slots 0
     * and 1 and hide slot 2, five games show only the first three, and a null or empty list hides
     * all three.
     */
    private void bindGames(List<GameInfo> list, ViewHolder holder) {
        int count = CollectionUtils.isEmpty(list) ? 0 : list.size();
        for (int i = 0; i < holder.games.length; ++ i) {
            TopicCardGameItemHelper game = holder.games[i];
            if (i < count) {
                game.setVisible(true);
                game.setGameInfo(list.get(i));
            }
            else {
                game.setVisible(false);
            }
        }
    }

    public static class ViewHolder {
        public GameLibraryItemTitleHelper title;
        /**
         * The length of 3 matches the game_item0 to game_item2 views wired in getView.
         */
        private TopicCardGameItemHelper[] games = new TopicCardGameItemHelper[3];
    }
}
