/*
 * Shows mood topics as a horizontal, snapping carousel whose items are the entry's sub-topics.
 * suitTest matches by comparing the numeric topic type with the mood type constant.
 * createItemViewHolder sets up the RecyclerView, the spacing, a LinearSnapHelper and the adapter
 * once per holder. updateItemView swaps in the sub-topic list and sets the carousel's top margin
 * according to its position.
 */
package com.tencent.wegame.gamelibrary.style;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.adapter.MoodListAdapter2;
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo;
import com.tencent.wegame.gamelibrary.bean.TopicList;
import com.tencent.wegame.gamelibrary.util.SnapUtil;
import com.tencent.wegame.listadapter.BaseViewHolder;
import com.tencent.wegame.listadapter.ListItemStyle;

public class MoodGameStyle extends ListItemStyle<TopicList, MoodGameStyle.ViewHolder> {

    @Override
    public boolean suitTest(TopicList info) {
        // Here the type is compared as a number, not through the JSON type string as the GameData
        // and hot-comment styles do.
        return info.getTopicType() == TopicGameListInfo.Companion.getTOPIC_TYPE_MOOD();
    }

    @Override
    public ViewHolder createItemViewHolder(Context context, int viewType, LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.mood_list, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.setContentView(contentView);
        RecyclerView recyclerView = contentView.findViewById(R.id.scrollview);
        holder.moodRecyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(SnapUtil.INSTANCE.createHorItemDecorations(context));
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        // LinearSnapHelper settles the card closest to the center after a scroll. No listener is
        // attached, so nothing reacts to the snapped position.
        snapHelper.attachToRecyclerView(recyclerView);
        holder.moodListAdapter = new MoodListAdapter2(context);
        recyclerView.setAdapter(holder.moodListAdapter);
        return holder;
    }

    @Override
    public void updateItemView(Context context, int hostSubPosition, int outSubPosition, TopicList topicList, ViewHolder holder) {

        // On every bind the whole sub-topic list becomes the adapter's data.
        holder.moodListAdapter.setList(topicList.getSubTopicList());
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.moodRecyclerView.getLayoutParams();
        // The entry at host position 0 takes the plain divider height as its top margin, while
        // position 1 or later takes the _more dimension. The value is written into the existing
        // layout params object.
        if (hostSubPosition == 0)
            marginLayoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.game_library_card_vertical_divier_height);
        else
            marginLayoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.game_library_card_vertical_divier_height_more);
    }


    /**
     * Keeps the carousel and its adapter so each bind can reach them without looking them up
     * again.
     */
    public static class ViewHolder extends BaseViewHolder {
        public RecyclerView moodRecyclerView;
        public MoodListAdapter2 moodListAdapter;
    }

}
