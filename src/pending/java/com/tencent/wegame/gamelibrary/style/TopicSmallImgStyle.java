/*
 * List item style for small-image topics: a title row above four fixed game slots, filled from the
 * first sub topic's game list. createHolder inflates the layout and builds one
 * SmallImgGameItemViewHelper per slot. bindHolder sets the title and position, shows one slot per
 * game, and hides or blanks the rest. The "more" link opens the topic page and reports a tracking
 * event.
 */
package com.tencent.wegame.gamelibrary.style;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wegame.gamelibrary.GameLibraryItemTitleHelper;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.SmallImgGameItemViewHelper;
import com.tencent.wegame.gamelibrary.TopicSmallImgHolder;
import com.tencent.wegame.gamelibrary.bean.GameInfo;
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo;
import com.tencent.wegame.gamelibrary.bean.TopicList;
import com.tencent.wegame.gamelibrary.util.GameLibraryIntentUtil;
import com.tencent.wegame.listadapter.BaseViewHolder;
import com.tencent.wegame.listadapter.ListItemStyle;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.ReportServiceProtocol;

import java.util.List;
import java.util.Properties;

public class TopicSmallImgStyle extends ListItemStyle {

    public boolean isSmallImgTopic(@NonNull TopicList data) {
        return data.getTopicType() == TopicGameListInfo.Companion.getTopicTypeSmallImg();
    }

    public TopicSmallImgHolder createHolder(Context context, int position, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.recommend_list_smallimg_item, parent, false);

        TopicSmallImgHolder holder = new TopicSmallImgHolder();
        holder.setContentView(view);
        holder.titleHelper = new GameLibraryItemTitleHelper(view);

        // Fills slots 0 to 3, so the holder's gameItemHelpers array needs at least four entries;
        // bindHolder walks its full length.
        holder.gameItemHelpers[0] = new SmallImgGameItemViewHelper(view.findViewById(R.id.game_item0));
        holder.gameItemHelpers[1] = new SmallImgGameItemViewHelper(view.findViewById(R.id.game_item1));
        holder.gameItemHelpers[2] = new SmallImgGameItemViewHelper(view.findViewById(R.id.game_item2));
        holder.gameItemHelpers[3] = new SmallImgGameItemViewHelper(view.findViewById(R.id.game_item3));
        return holder;
    }

    public void bindHolder(final Context context, int position, int listType, @NonNull TopicList data
            , @NonNull TopicSmallImgHolder holder) {
        // Requires at least one sub topic; get(0) throws on an empty list.
        final TopicGameListInfo gameListInfo = data.getSubTopicList().get(0);
        holder.titleHelper.setTitle(gameListInfo.getTopicName(), gameListInfo.getTopicParamGame());

        // 回调position
        holder.titleHelper.setPosition(position);

        List<GameInfo> gameData = gameListInfo.getGameList();
        // Slot i shows game i while games remain; games beyond the slot count are not shown.
        for (int i = 0; i < holder.gameItemHelpers.length; i++) {
            if (i < gameData.size()) {
                holder.gameItemHelpers[i].setVisibility(View.VISIBLE);//有数据，显示
                holder.gameItemHelpers[i].setGameInfo(gameData.get(i));
            } else {
                // What happens to unfilled slots depends on the game count. With 1 game, slot 1 is
                // INVISIBLE to hold its space and slots 2 and 3 are GONE. With 2 games, slots 2
                // and 3 are GONE. With 0 or 3 games, the empty slots are INVISIBLE, so 3 games
                // leave slot 3 holding space.
                switch (gameData.size()) {
                    case 1:
                        //只有1个游戏时，第2个view留作占位，其余隐藏
                        if (i != 1) {
                            holder.gameItemHelpers[i].setVisibility(View.GONE);
                        } else {
                            holder.gameItemHelpers[i].setVisibility(View.INVISIBLE);//设置成空的，方便占据控件空间
                        }
                        break;
                    case 2:
                        holder.gameItemHelpers[i].setVisibility(View.GONE);
                        break;
                    default:
                        holder.gameItemHelpers[i].setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }

        holder.titleHelper.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the topic page with the id, name, picture and word of the first sub topic.
                GameLibraryIntentUtil.startTopicActivity(context, gameListInfo.getTopicId(), gameListInfo.getTopicName()
                        , gameListInfo.getTopicPic(), gameListInfo.getTopicWord());

                Properties properties = new Properties();
                // A null or empty topic id is reported as an empty string.
                properties.setProperty("topic_id", TextUtils.isEmpty(gameListInfo.getTopicId()) ? "" : gameListInfo.getTopicId());
                WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(context, "gamelibrary_recommandgame_all", properties);
            }
        });
    }

    @Override
    public boolean isForViewType(@NonNull Object data) {
        // Casts without a check, so every item passed in must be a TopicList.
        return isSmallImgTopic((TopicList) data);
    }

    @Override
    public void onBindViewHolder(Context context, int postion, int listType, @NonNull Object data
            , @NonNull BaseViewHolder holder) {
        bindHolder(context, postion, listType, (TopicList) data, (TopicSmallImgHolder) holder);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(Context context, int postion, LayoutInflater inflater, ViewGroup parent) {
        return createHolder(context, postion, inflater, parent);
    }
}
