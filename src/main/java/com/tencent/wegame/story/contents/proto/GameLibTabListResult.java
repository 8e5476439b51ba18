/*
 * Carries the game-library tab lists from a protocol reply and adapts them to ITabListResult by
 * copying each typed list into a new List<ContentIMPL>.
 */
package com.tencent.wegame.story.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.story.contents.ContentIMPL;
import com.tencent.wegame.story.contents.GameLibContentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:游戏库推荐列表实体类
 */

public class GameLibTabListResult extends ProtocolResult implements NonProguard, ITabListResult {
    @Override
    public boolean hasNewTab() {
        // Always false, as this class has no field for a new-tab flag.
        return false;
    }

    public List<GameLibContentInfo> my_label_list;
    public List<GameLibContentInfo> recommend_list;

    @Override
    public List<ContentIMPL> myList() {
        // A missing list gives null rather than an empty list, so callers must check for null; an
        // empty list gives a new empty list. The copy is needed because a List<GameLibContentInfo>
        // cannot be returned as a List<ContentIMPL>.
        if (my_label_list != null) {
            List<ContentIMPL> mine = new ArrayList<>();
            for (GameLibContentInfo info : my_label_list) {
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
            for (GameLibContentInfo info : recommend_list) {
                recommend.add(info);
            }
            return recommend;
        }
        return null;
    }
}
