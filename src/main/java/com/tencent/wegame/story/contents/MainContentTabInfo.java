/*
 * Base record for a content tab, holding its id, order and new-tab flag under the JSON names
 * given; SetMainContentsListProtocol sends lists of it.
 */
package com.tencent.wegame.story.contents;

import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.common.miscellaneous.NonProguard;

/**
 * 功能描述:主页内容 标签
 */
public class MainContentTabInfo implements NonProguard {

    public MainContentTabInfo(String id, int order, int isNew) {
        this.id = id;
        this.order = order;
        this.isNew = isNew;
    }

    public MainContentTabInfo() {

    }

    @SerializedName("tab_id")
    public String id;

    @SerializedName("order_num")
    protected int order;

    /**
     * Kept as an int; MainContentInfo treats only 1 as new.
     */
    @SerializedName("is_new_tab")
    protected int isNew;

}
