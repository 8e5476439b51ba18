/*
 * Feeds a ListView with upcoming-release games. setList replaces the backing list and triggers a
 * redraw. getView reuses rows through a ViewHolder stored in the row's tag. It then fills each row
 * with the game image, the name, an optional description and the top-three tags.
 */
package com.tencent.wegame.gamelibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.dslist.adapterview.HorizontalLabelLayout;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.TextViewHelper;
import com.tencent.wegame.gamelibrary.bean.GameInfo;
import com.tencent.wegame.gamelibrary.util.TagListViewUtil;
import com.tencent.wegamex.components.gameimage.GameImgView;

import java.util.ArrayList;
import java.util.List;

public class ComingSaleGamesAdapter extends BaseAdapter {

    /**
     * The list starts empty, so getCount is 0 before setList is called; the list must never be
     * null, because getCount calls size() on it.
     */
    private List<GameInfo> gameInfoList = new ArrayList<>();
    private Context context;

    public ComingSaleGamesAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself, so later changes to that list appear only after another
     * notifyDataSetChanged.
     */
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
        // The row id is just the position, so ids do not follow a game after setList changes the
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComingSaleGamesAdapter.ViewHolder holder;
        // Only a recycled row that carries a holder tag is reused; any other convertView is
        // dropped and a fresh row is inflated.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ComingSaleGamesAdapter.ViewHolder) convertView.getTag();
        } else {
            // attachToRoot is false, so parent only supplies the layout params and the ListView
            // adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.comingsale_game_item, parent, false);
            holder = new ComingSaleGamesAdapter.ViewHolder();
            holder.gameLogoView = (GameImgView) convertView.findViewById(R.id.game_imglayout);
            holder.horizontalLabelLayout = (HorizontalLabelLayout) convertView.findViewById(R.id.tags);
            holder.gameNameView = (TextView) convertView.findViewById(R.id.game_name);
            holder.gameDescView = (TextView) convertView.findViewById(R.id.game_desc);
            convertView.setTag(holder);
        }
        GameInfo gameInfo = getItem(position);

        holder.gameLogoView.updateView(gameInfo.isMobileGame(), gameInfo.getGameLogo());

        TextViewHelper.Companion.setText(holder.gameNameView, gameInfo.getGameName());
        // An empty description removes its view with GONE, so the row shrinks instead of showing a
        // blank line.
        if (TextUtils.isEmpty(gameInfo.getGameWord())) {
            holder.gameDescView.setVisibility(View.GONE);
        } else {
            holder.gameDescView.setVisibility(View.VISIBLE);
            TextViewHelper.Companion.setText(holder.gameDescView, gameInfo.getGameWord());
        }
        //渲染游戏标签
        TagListViewUtil.appendTagsInMax(context, holder.horizontalLabelLayout, R.layout.game_tag2, gameInfo.getTop3TagsList());

        return convertView;
    }

    /**
     * Caches the row's child views, so each recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        public GameImgView gameLogoView;
        public TextView gameNameView;
        public HorizontalLabelLayout horizontalLabelLayout;
        public TextView gameDescView;
    }
}
