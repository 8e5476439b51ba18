/*
 * Gson model for one content tab that adds a title, a description and an image URL to the
 * inherited id and order. getSimpleTabInfo copies only the id, leaving order at 0.
 */
package com.tencent.wegame.story.contents;

import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.common.miscellaneous.NonProguard;

public class ContentInfo extends ContentTabInfo implements NonProguard{

    @SerializedName(value = "tab_name")
    public String title;

    public String desc;

    @SerializedName(value = "img_url")
    public String url;

    public ContentInfo(){

    }

    public ContentInfo(String title, String desc){
        this.title = title;
        this.desc = desc;
    }

    public ContentTabInfo getSimpleTabInfo(){
        ContentTabInfo tabInfo = new ContentTabInfo();
        tabInfo.id = this.id;
        return  tabInfo;
    }
}
