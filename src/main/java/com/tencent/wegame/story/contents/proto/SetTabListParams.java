/*
 * Request body for SetContentsListProtocol: a user id and the tabs to store, each carrying only
 * ContentTabInfo's id and order.
 */
package com.tencent.wegame.story.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.story.contents.ContentTabInfo;

import java.util.List;

public class SetTabListParams implements NonProguard {
    public String user_id;
    public List<ContentTabInfo> my_tab_list;

    public SetTabListParams(String user_id, List<ContentTabInfo> tab_list) {
        this.user_id = user_id;
        my_tab_list = tab_list;
    }
}
