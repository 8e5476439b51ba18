/*
 * Binds one game-sheet bean into a list cell whose width is a fixed fraction of the screen width.
 * The cell's contents are handed to a GameSheetHolder built around the cell's root view.
 */
package com.tencent.wegame.gamelibrary.gamesheet;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.tencent.lego.adapter.bean.BaseBeanItem;
import com.tencent.lego.adapter.core.BaseViewHolder;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.bean.GameSheetInfo;

public class GameSheetItem extends BaseBeanItem<GameSheetInfo> {
    private GameSheetHolder gameSheetHolder = null;

    public GameSheetItem(Context context, GameSheetInfo data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gl_gamesheet_item;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The width is set before the holder fills the content, so the cell has the same size on
        // every bind. A new GameSheetHolder is created on each bind and replaces the stored one.
        resetViewSize(holder);
        gameSheetHolder =new GameSheetHolder((ViewGroup)holder.itemView,"hotlist");
        gameSheetHolder.setPadding(0, SizeUtils.dp2px(13),0,SizeUtils.dp2px(10));
        gameSheetHolder.updateUi(bean);
    }


    private void resetViewSize(BaseViewHolder holder){
        float screnWidth = ScreenUtils.getScreenWidth();
        // item width is 157/360 of the screen width
        int width = (int) (screnWidth * 157.0F / 360.0F);
        // On a 1080 px wide screen the width is 1080 × 157 / 360 = 471 px, and the height follows
        // the content.
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(layoutParams);
    }
}
