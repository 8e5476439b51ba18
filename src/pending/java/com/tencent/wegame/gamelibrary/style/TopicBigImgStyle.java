/*
 * List item style that renders a big-image or daily-game topic as a titled, horizontally scrolling
 * row of game cards. onCreateViewHolder inflates the row, sizes the scroll view to the card height
 * from CardSizeUtil, and wires an adapter. onBindViewHolder fills the title from the first sub
 * topic and gives the row a fresh RefreshCardMultiMediaHelper. That helper is shared with the
 * adapter, the scroll view tag and, when present, the ScrollingPlayVideoHelper. The "more" link
 * opens either the daily game page or the topic page and reports a tracking event.
 */
package com.tencent.wegame.gamelibrary.style;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wegame.gamelibrary.multimedia.RefreshCardMultiMediaHelper;
import com.tencent.wegame.gamelibrary.multimedia.ScrollingPlayVideoHelper;
import com.tencent.wegame.common.ui.CustomHScrollView;
import com.tencent.wegame.gamelibrary.GameLibraryItemTitleHelper;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.TopicBigImgHolder;
import com.tencent.wegame.gamelibrary.adapter.BigImgGameListAdapter;
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo;
import com.tencent.wegame.gamelibrary.bean.TopicList;
import com.tencent.wegame.gamelibrary.util.CardSizeUtil;
import com.tencent.wegame.gamelibrary.util.GameLibraryIntentUtil;
import com.tencent.wegame.listadapter.BaseViewHolder;
import com.tencent.wegame.listadapter.ListItemStyle;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.ReportServiceProtocol;

import java.util.Properties;

public class TopicBigImgStyle extends ListItemStyle {

    /**
     * Shared across rows. It is null after the no-argument constructor, and then rows are not
     * registered for scroll playback.
     */
    private ScrollingPlayVideoHelper scrollPlayHelper;
    /**
     * Holds only the helper from the most recent bind of any row, since each bind replaces it.
     */
    private RefreshCardMultiMediaHelper multiMediaHelper;
    /**
     * Passed to the daily game page when "more" is clicked; 0 unless given to the constructor.
     */
    private int bigImgIndex = 0;

    public TopicBigImgStyle() {}
    public TopicBigImgStyle(ScrollingPlayVideoHelper scrollPlayHelper, int bigImgIndex) {
        this.scrollPlayHelper = scrollPlayHelper;
        this.bigImgIndex = bigImgIndex;
    }

    /**
     * True for both the big image and the daily game topic types.
     */
    public boolean isBigImgTopic(@NonNull TopicList data) {
        return data.getTopicType() == TopicGameListInfo.Companion.getTopicTypeBigImg()
                || data.getTopicType() == TopicGameListInfo.Companion.getTopicTypeDailyGame();
    }

    public TopicBigImgHolder createHolder(final Context context
            , final int position, LayoutInflater inflater, ViewGroup parent ) {

        View view = inflater.inflate(R.layout.recommend_list_bigimg_item, parent, false);

        final TopicBigImgHolder holder = new TopicBigImgHolder();
        holder.setContentView(view);
        holder.titleHelper = new GameLibraryItemTitleHelper(view);
        holder.scrollView = (CustomHScrollView) view.findViewById(R.id.scrollview);

        int[] cardSize = CardSizeUtil.getCardSize(context);
        // Only the height is changed, and only when layout params exist; the width stays as set in
        // the layout.
        if (holder.scrollView.getLayoutParams() != null) {
            holder.scrollView.getLayoutParams().height = cardSize[1];
        }
        // The adapter gets the whole {width, height} array for sizing its cards.
        holder.adapter = new BigImgGameListAdapter(context, cardSize, "gamelibrary_recommandgame");

        // The listener reads the helper tagged on this holder's scroll view when it fires, so it
        // uses the helper from the latest bind of this holder.
        holder.scrollView.setShowItemPositionChangedListener(new CustomHScrollView.ShowItemPositionChangedListener() {
            @Override
            public void onShowItemPositionChanged(int lastShowItemPosition, int currentShowItemPosition) {
                Object helper = holder.scrollView.getTag(R.id.scrollview);
                if(helper instanceof RefreshCardMultiMediaHelper) {
                    ((RefreshCardMultiMediaHelper) helper).refreshShowItemPosition(lastShowItemPosition);
                }
            }
        });

        holder.scrollView.setAdapter(holder.adapter);
        return holder;
    }

    public void bindHolder(final Context context, final int position, final int listType, @NonNull final TopicList data,
                           @NonNull final TopicBigImgHolder holder) {

        // Only the first sub topic is shown; an empty sub topic list binds nothing.
        if (data.getSubTopicList().isEmpty()) {
            return;
        }
        final TopicGameListInfo gameListInfo = data.getSubTopicList().get(0);
        holder.titleHelper.setTitle(gameListInfo.getTopicName(), gameListInfo.getTopicParamGame());

        // 回调position
        holder.titleHelper.setPosition(position);

        // A new helper per bind replaces the one a recycled holder kept from its previous item, in
        // the tag, the adapter and the scroll playback entry.
        multiMediaHelper = new RefreshCardMultiMediaHelper();
        holder.scrollView.setTag(R.id.scrollview, multiMediaHelper);
        holder.adapter.setMediaHelper(multiMediaHelper);

        if(scrollPlayHelper != null) {
            // The key is built from the list position; for example, position 3 gives
            // ListItemStyle_3.
            scrollPlayHelper.put("ListItemStyle_" + position, holder.getContentView(), multiMediaHelper);
        }

        holder.adapter.setGameList(gameListInfo.getGameList());

        holder.titleHelper.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Daily game topics open the daily game page with bigImgIndex and the topic
                // picture. Any other type opens the topic page with the topic id, name, picture
                // and word.
                if(data.getTopicType() == TopicGameListInfo.Companion.getTopicTypeDailyGame()) {//本日之星
                    GameLibraryIntentUtil.startDailyGameActivity(context, bigImgIndex, gameListInfo.getTopicPic());
                    WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(context, "gamelibrary_dailygame_all");
                }else {
                    GameLibraryIntentUtil.startTopicActivity(context, gameListInfo.getTopicId(), gameListInfo.getTopicName()
                            , gameListInfo.getTopicPic(), gameListInfo.getTopicWord());

                    Properties properties = new Properties();
                    // A null or empty topic id is reported as an empty string.
                    properties.setProperty("topic_id", TextUtils.isEmpty(gameListInfo.getTopicId()) ? "" : gameListInfo.getTopicId());
                    WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(context, "gamelibrary_recommandgame_all", properties);
                }
            }
        });
    }

    @Override
    public boolean isForViewType(@NonNull Object data) {
        // Casts without a check, so every item passed in must be a TopicList.
        return isBigImgTopic((TopicList) data);
    }

    @Override
    public void onBindViewHolder(Context context, int postion, int listType, @NonNull Object data
            , @NonNull BaseViewHolder holder) {
        // The holder must be the TopicBigImgHolder built by onCreateViewHolder; the casts are
        // unchecked.
        bindHolder(context, postion, listType, (TopicList) data, (TopicBigImgHolder) holder);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(Context context, int postion, LayoutInflater inflater, ViewGroup parent) {
        return createHolder(context, postion, inflater, parent);
    }
}
