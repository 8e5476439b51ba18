/*
 * Server record of one game library label, also built by DataAdapter.toGameLibList for upload.
 */
package com.tencent.wegame.story.contents;

import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.common.miscellaneous.NonProguard;

/**
 * Gson fills the fields from the JSON keys named below, using the no-argument constructor.
 */
public class GameLibContentTabInfo implements NonProguard {

    @SerializedName("label_id")
    protected int id;

    @SerializedName("label_order")
    protected int order;

    @SerializedName("label_name")
    protected String title;

    @SerializedName("label_pic")
    protected String iamgeUrl;

    public GameLibContentTabInfo(){}

    public GameLibContentTabInfo(int id, int order , String title, String iamgeUrl){
        this.id = id;
        this.order = order;
        this.title = title;
        this.iamgeUrl = iamgeUrl;
    }

}
