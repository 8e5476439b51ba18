/*
 * Renders the hot-comment topic as a titled, horizontally snapping carousel of games. Media
 * auto-plays, and comments flip only on the card currently snapped into view. createItemViewHolder
 * builds the horizontal RecyclerView, snap helper, adapter and auto-play controller once per
 * holder, and wires the snap listener. updateItemView fills the title and the list from the first
 * sub-topic, stores play and stop hooks on the content view under the list_autoplay tag, and
 * resets the carousel to its first card. When the snapped position changes, the adapter receives
 * the new show position, and each visible card's view switcher is started or stopped to match.
 */
package com.tencent.wegame.gamelibrary.style;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.log.TLog;
import com.tencent.wegame.autoplay.AutoPlayBaseController;
import com.tencent.wegame.autoplay.AutoPlaySnapRecycleViewController;
import com.tencent.wegame.autoplay.IRefreshMultiMedia;
import com.tencent.wegame.common.recyecleview.snaphelper.MyLinearSnapHelper;
import com.tencent.wegame.common.ui.AllPowerfuViewSwitcher;
import com.tencent.wegame.framework.opensdk.OpenSDK;
import com.tencent.wegame.gamelibrary.GameLibraryItemTitleHelper;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.adapter.HotCommentGameListAdapter;
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo;
import com.tencent.wegame.gamelibrary.bean.TopicList;
import com.tencent.wegame.gamelibrary.protocol.TopicType;
import com.tencent.wegame.gamelibrary.util.GameLibraryIntentUtil;
import com.tencent.wegame.gamelibrary.util.SnapUtil;
import com.tencent.wegame.listadapter.BaseViewHolder;
import com.tencent.wegame.listadapter.ListItemStyle;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

public class HotCommentGameStyle extends ListItemStyle<TopicList, HotCommentGameStyle.HotCommentGameHolder> {

    /**
     * Holds the controller of the holder created most recently. Each holder also keeps its own
     * reference, and that reference is the one updateItemView uses.
     */
    private AutoPlaySnapRecycleViewController autoPlaySnapRecycleViewController;

    @Override
    public boolean suitTest(TopicList info) {
        TopicType topicType = TopicType.HotComment;
        String typeString = topicType.getJsonTopicType();
        String type = String.valueOf(info.getTopicType());
        return typeString.equals(type);
    }

    @Override
    public HotCommentGameHolder createItemViewHolder(Context context, int viewType, LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.recommend_list_hotcommet_item, parent, false);

        HotCommentGameHolder topicBigImgHolder = new HotCommentGameHolder();
        topicBigImgHolder.setContentView(contentView);
        topicBigImgHolder.gameLibraryItemTitleHelper = new GameLibraryItemTitleHelper(contentView);
        topicBigImgHolder.recyclerView = contentView.findViewById(R.id.scrollview);
        // The horizontal layout and SnapUtil's spacing decorations place the cards side by side.
        topicBigImgHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        topicBigImgHolder.recyclerView.addItemDecoration(SnapUtil.INSTANCE.createHorItemDecorations(context));

        MyLinearSnapHelper snapHelper = new MyLinearSnapHelper();
        // The same snap helper instance is passed to the auto-play controller and also carries the
        // position listener below.
        snapHelper.attachToRecyclerView(topicBigImgHolder.recyclerView);

        topicBigImgHolder.hotCommentGameListAdapter = new HotCommentGameListAdapter(context);
        autoPlaySnapRecycleViewController = new AutoPlaySnapRecycleViewController(topicBigImgHolder.recyclerView, snapHelper, "HotCommentGameStyle");
        topicBigImgHolder.autoPlaySnapRecycleViewController = autoPlaySnapRecycleViewController;

        snapHelper.addShowItemPositionChangedListener(new MyLinearSnapHelper.ShowItemPositionChangedListener() {
            @Override
            public void onShowItemPositionChanged(int pos, int oldPos) {
                TLog.d("HotCommentGameStyle", "ScrollingPlayVideoHelper onShowItemPositionChanged:" + pos);
                // On each snap change the adapter learns the new show position first, and then the
                // visible cards' switchers are updated. For example, snapping from card 0 to card
                // 1 starts flipping on card 1 and stops it on card 0.
                topicBigImgHolder.hotCommentGameListAdapter.setShowPosition(pos);
                playCommetSwitcher(topicBigImgHolder.recyclerView, pos);
            }

            @Override
            public void findSnapView(View snapView) {

            }
        });
        // The adapter is set last, after the layout manager, decoration and snap helper are in
        // place.
        topicBigImgHolder.recyclerView.setAdapter(topicBigImgHolder.hotCommentGameListAdapter);
        return topicBigImgHolder;
    }

    /**
     * Visits only the children currently laid out and maps each to its adapter position. It starts
     * the vf view switcher on the child whose position equals showPos and stops it on every other
     * child. Children without such a switcher are skipped, and cards scrolled off screen are not
     * visited.
     */
    private void playCommetSwitcher(RecyclerView recyclerView, int showPos) {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            int childAdapterPosition = recyclerView.getChildAdapterPosition(childAt);
            View view = childAt.findViewById(R.id.vf);
            if (view instanceof AllPowerfuViewSwitcher) {
                if (childAdapterPosition == showPos) {
                    ((AllPowerfuViewSwitcher) view).startFlipping();
                } else {
                    ((AllPowerfuViewSwitcher) view).stopFlipping();
                }
            }
        }
    }

    @Override
    public void updateItemView(Context context, int hostSubPosition, int outSubPosition, TopicList topicList, HotCommentGameHolder holder) {
        // Stores play and stop hooks on the content view under the list_autoplay tag. Both forward
        // to this holder's own controller, and bind does nothing.
        holder.getContentView().setTag(R.id.list_autoplay, new IRefreshMultiMedia() {
            @Override
            public void play(View v) {
                holder.autoPlaySnapRecycleViewController.play();
            }

            @Override
            public void stop(View v) {
                holder.autoPlaySnapRecycleViewController.stop();
            }

            @Override
            public void bind(AutoPlayBaseController controller) {
            }

        });
        // Only the first sub-topic is read. Its name, topic games, game list and intent feed the
        // title, the carousel and the view-all action.
        TopicGameListInfo info = topicList.getSubTopicList().get(0);
        holder.gameLibraryItemTitleHelper.refresh(info.getTopicName(), info.getTopicGames());
        // The title's top padding depends on where this entry sits among its host's items.
        holder.gameLibraryItemTitleHelper.setPaddingTopByPosition(hostSubPosition);
        holder.hotCommentGameListAdapter.setListByDiff(info.getGameList());
        // The controller is refreshed only after the new game list has been handed to the adapter.
        holder.autoPlaySnapRecycleViewController.refresh();
        holder.gameLibraryItemTitleHelper.setViewAllOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View-all prefers the topic's own intent, opened through OpenSDK with the context
                // cast to Activity. If the intent is null or empty, it falls back to the
                // hot-comment game list for the topic id. Either way the click is reported as
                // gamelibrary_hotgame_topic.
                if (!TextUtils.isEmpty(info.getTopicIntent()))
                    OpenSDK.getInstance().handle((Activity) context, info.getTopicIntent());
                else
                    GameLibraryIntentUtil.goToHotCommentGameList(context, info.getTopicId());
                WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(context, "gamelibrary_hotgame_topic");
            }

        });
        // Each bind resets the carousel: the adapter's show position returns to 0 and the list
        // scrolls smoothly back to the first card.
        holder.hotCommentGameListAdapter.setShowPosition(0);
        holder.recyclerView.smoothScrollToPosition(0);
    }


    /**
     * Per-item references built once in createItemViewHolder and reused on every updateItemView.
     */
    public static class HotCommentGameHolder extends BaseViewHolder {
        public GameLibraryItemTitleHelper gameLibraryItemTitleHelper;
        public RecyclerView recyclerView;
        public HotCommentGameListAdapter hotCommentGameListAdapter;
        public AutoPlaySnapRecycleViewController autoPlaySnapRecycleViewController;
    }

}
