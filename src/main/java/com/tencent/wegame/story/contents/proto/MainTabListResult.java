/*
 * Carries the main content tab lists and the has_new_tab flag from a reply, and exposes each list
 * as a fresh List<ContentIMPL> through ITabListResult.
 */
package com.tencent.wegame.story.contents.proto;

import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.story.contents.ContentIMPL;
import com.tencent.wegame.story.contents.MainContentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 分类内容协议 result
 */

public class MainTabListResult extends ProtocolResult implements NonProguard, ITabListResult {
    @Override
    public boolean hasNewTab() {
        // Only 1 means true; 0 or any other value gives false.
        return hasNewTab == 1 ? true : false;
    }

    @SerializedName("has_new_tab")
    public int hasNewTab;

    public List<MainContentInfo> my_tab_list;
    public List<MainContentInfo> recommend_list;

    @Override
    public List<ContentIMPL> myList() {
        // A null list from the reply stays null rather than becoming empty, so callers must check;
        // the loop only widens the element type, and the entries are the same objects as in
        // my_tab_list.
        if (my_tab_list != null) {
            List<ContentIMPL> mine = new ArrayList<>();
            for (MainContentInfo info : my_tab_list) {
                mine.add(info);
            }
            return mine;
        }
        return null;
    }

    @Override
    public List<ContentIMPL> recommendList() {
        if (recommend_list != null) {
            List<ContentIMPL> recommend = new ArrayList<>();
            for (MainContentInfo info : recommend_list) {
                recommend.add(info);
            }
            return recommend;
        }
        return null;
    }
}
