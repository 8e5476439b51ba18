/*
 * Backs a horizontal row of mood topic cards, each with a picture, a title, a description and a
 * nested list of top games. Each card creates its own MoodGamesAdapter once at inflation and feeds
 * it the topic's top three games on every bind. Tapping a game opens its detail page, and tapping
 * the picture opens the topic; both report an event with the tapped id. Edge margins follow the
 * same first/last-position rule as the big-image cards.
 */
package com.tencent.wegame.gamelibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.ui.AdapterVerticalLinearLayout;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.TextViewHelper;
import com.tencent.wegame.gamelibrary.bean.GameInfo;
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo;
import com.tencent.wegame.gamelibrary.util.GameLibraryIntentUtil;
import com.tencent.wegame.listadapter.BaseViewHolder;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.ReportServiceProtocol;

import java.util.List;
import java.util.Properties;

public class MoodListAdapter extends BaseAdapter {
    private Context context;
    private List<TopicGameListInfo> topicList;
    /**
     * Only the first entry is used, as the card width in pixels.
     */
    private int[] sizes;

    public MoodListAdapter(Context context, int[] sizes) {
        this.context = context;
        this.sizes = sizes;
    }

    public void setTopicList(List<TopicGameListInfo> topicList) {
        this.topicList = topicList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty until setTopicList is called.
        return topicList == null ? 0 : topicList.size();
    }

    @Override
    public Object getItem(int position) {
        return getTopic(position);
    }

    public TopicGameListInfo getTopic(int position) {
        return topicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_mood_item, parent, false);
            holder = new ViewHolder();
            holder.bindView(convertView);
            holder.descView = (TextView) convertView.findViewById(R.id.mood_desc);
            holder.titleView = (TextView) convertView.findViewById(R.id.mood_title);
            holder.gameListView = (AdapterVerticalLinearLayout) convertView.findViewById(R.id.list);
            // Each card owns one nested adapter, which is reused across rebinds by swapping its
            // game list.
            holder.gamesAdapter = new BigImgGameListAdapter.MoodGamesAdapter(context);
            holder.gameListView.setAdapter(holder.gamesAdapter);
            holder.picView = (ImageView) convertView.findViewById(R.id.topic_pic);

            // The width is applied only when a positive first size is given, and only at
            // inflation.
            if (sizes != null && sizes.length >= 1 && sizes[0] > 0) {
                convertView.getLayoutParams().width = sizes[0];
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast assumes the parent supplies LinearLayout params. Margins are reset on every
        // bind because views are recycled.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) convertView.getLayoutParams();
        if (params != null) {
            if (position == 0) {
                params.setMargins((int) context.getResources().getDimension(R.dimen.game_library_horizontal_margin), 0, 0, 0);
            } else if (position == getCount() - 1) {
                params.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.game_library_horizontal_margin), 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }
        }

        final TopicGameListInfo topic = getTopic(position);
        // The nested list shows the topic's lazily built top-three list.
        holder.gamesAdapter.setGameList(topic.getLazyTop3GameList());

        holder.gameListView.setOnItemClickListener(new AdapterVerticalLinearLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View l, View itemView, int position, long id) {
                // The clicked row index is looked up in the topic's full game list, not in the
                // top-three list passed to the nested adapter.
                GameInfo gameInfo = topic.getGameList().get(position);
                GameLibraryIntentUtil.openGameDetail(context, gameInfo.getGameId());

                final Properties props = new Properties();
                // Properties rejects null values, so a missing id is reported as an empty string.
                props.setProperty("game_id", TextUtils.isEmpty(gameInfo.getGameId()) ? "" : gameInfo.getGameId());
                WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(context, "gamelibrary_mood_game", props);

            }
        });

        // An empty topic name leaves the title view untouched.
        if (!TextUtils.isEmpty(topic.getTopicName())) {
            TextViewHelper.Companion.setText(holder.titleView, topic.getTopicName());
        }

        // mood_bg serves as the placeholder image for the topic picture.
        WGImageLoader.displayImageOnce(topic.getTopicPic(), holder.picView, R.drawable.mood_bg);
        holder.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameLibraryIntentUtil.openTopic(context, topic);
                final Properties props = new Properties();
                props.setProperty("topic_id", TextUtils.isEmpty(topic.getTopicId()) ? "" : topic.getTopicId());
                WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(context, "gamelibrary_mood_topic", props);
            }
        });
        // The description is hidden with GONE when the topic has no parameter text.
        if (TextUtils.isEmpty(topic.getTopicParam())) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            TextViewHelper.Companion.setText(holder.descView, topic.getTopicParam());
        }

        return convertView;
    }


    /**
     * Holds the card's views along with its own nested games adapter.
     */
    public static class ViewHolder extends BaseViewHolder {
        public ImageView picView;
        public AdapterVerticalLinearLayout gameListView;
        public BigImgGameListAdapter.MoodGamesAdapter gamesAdapter;
        public TextView titleView;
        public TextView descView;
    }

}
