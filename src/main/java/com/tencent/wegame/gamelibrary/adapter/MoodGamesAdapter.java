/*
 * Feeds a ListView with mood-based game picks. It follows the same holder-reuse pattern as the
 * upcoming-release adapter. Each row shows the game image, a score, the name and an optional
 * description, but no tags. setList swaps the backing list and redraws. Text is set through a
 * private helper that delegates to TextViewHelper.
 */
package com.tencent.wegame.gamelibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.TextViewHelper;
import com.tencent.wegame.gamelibrary.bean.GameInfo;
import com.tencent.wegamex.components.gameimage.GameImgView;

import java.util.ArrayList;
import java.util.List;

public class MoodGamesAdapter extends BaseAdapter {

    /**
     * The list starts empty so getCount is 0 before setList; it must not be set to null, because
     * getCount calls size() on it.
     */
    private List<GameInfo> gameInfoList = new ArrayList<>();
    private Context context;

    public MoodGamesAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<GameInfo> gameInfoList) {
        this.gameInfoList = gameInfoList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return gameInfoList.size();
    }

    @Override
    public GameInfo getItem(int position) {
        return gameInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable after the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoodGamesAdapter.ViewHolder holder;
        // A convertView without a holder tag is not reused; a new row is inflated in its place.
        if (convertView != null && convertView.getTag() != null) {
            holder = (MoodGamesAdapter.ViewHolder) convertView.getTag();
        } else {
            // attachToRoot is false, so the ListView attaches the row and parent only supplies
            // layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.mood_game_item, parent, false);
            holder = new MoodGamesAdapter.ViewHolder();
            holder.gameNameView = (TextView) convertView.findViewById(R.id.game_name);
            holder.gameDescView = (TextView) convertView.findViewById(R.id.game_desc);
            holder.weScoreView = (TextView) convertView.findViewById(R.id.we_score);
            holder.gameImgView = (GameImgView) convertView.findViewById(R.id.game_imglayout);
            convertView.setTag(holder);
        }
        GameInfo gameInfo = getItem(position);

        holder.gameImgView.updateView(gameInfo.isMobileGame(), gameInfo.getGameLogo());

        // A "0" score is hidden with INVISIBLE rather than GONE, so rows keep the same layout
        // whether or not they have a score.
        if ("0".equals(gameInfo.getLazyWeScoreStr())) {
            holder.weScoreView.setVisibility(View.INVISIBLE);
        } else {
            holder.weScoreView.setVisibility(View.VISIBLE);
            setText(holder.weScoreView, gameInfo.getLazyWeScoreStr());
        }
        setText(holder.gameNameView, gameInfo.getGameName());

        // An empty description is removed with GONE, so it takes no space in the row.
        if (TextUtils.isEmpty(gameInfo.getGameWord())) {
            holder.gameDescView.setVisibility(View.GONE);
        } else {
            holder.gameDescView.setVisibility(View.VISIBLE);
            setText(holder.gameDescView, gameInfo.getGameWord());
        }

        return convertView;
    }

    /**
     * Holds the looked-up child views in the row's tag, so recycled rows are bound without
     * searching the view tree again.
     */
    public static class ViewHolder {
        public GameImgView gameImgView;
        public TextView gameNameView;
        public TextView weScoreView;
        public TextView gameDescView;
    }

    /**
     * Gives every text field in this adapter one place to go through TextViewHelper.
     */
    private void setText(TextView textView, String text) {
        TextViewHelper.Companion.setText(textView, text);
    }
}
