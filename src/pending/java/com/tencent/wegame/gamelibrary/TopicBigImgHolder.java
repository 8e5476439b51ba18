/*
 * View holder for a big-image topic row: a horizontal scroll view, its adapter and a title helper.
 */
package com.tencent.wegame.gamelibrary;

import com.tencent.wegame.common.ui.CustomHScrollView;
import com.tencent.wegame.gamelibrary.adapter.BigImgGameListAdapter;
import com.tencent.wegame.listadapter.BaseViewHolder;

/**
 * 大图话题holder
 */
public class TopicBigImgHolder extends BaseViewHolder {
    public CustomHScrollView scrollView;
    public BigImgGameListAdapter adapter;
    public GameLibraryItemTitleHelper titleHelper;
}
