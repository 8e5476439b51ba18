/*
 * Gson model for a tab reference: JSON tab_id maps to id and order_num to order.
 */
package com.tencent.wegame.story.contents;

import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.common.miscellaneous.NonProguard;

public class ContentTabInfo implements NonProguard{

    @SerializedName(value = "tab_id")
    public String id;
    @SerializedName(value = "order_num")
    public int order;
}
