/*
 * View holder for a small-image topic row: four per-game helpers plus one title helper.
 */
package com.tencent.wegame.gamelibrary;

import com.tencent.wegame.listadapter.BaseViewHolder;

/**
 * 小图话题holder
 */
public class TopicSmallImgHolder extends BaseViewHolder {
    /**
     * Fixed at four slots, and each stays null until whoever binds the row assigns it.
     */
    public SmallImgGameItemViewHelper[] smallImgHelpers = new SmallImgGameItemViewHelper[4];
    public GameLibraryItemTitleHelper titleHelper;
}
