/*
 * Holds one content tab as read from JSON, adding link, image, name, description and banner and
 * news flags to the id, order and new-tab flag it inherits, and exposes them through ContentIMPL
 * so tab lists can be handled alike.
 */
package com.tencent.wegame.story.contents;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.common.miscellaneous.NonProguard;

public class MainContentInfo extends MainContentTabInfo implements ContentIMPL, NonProguard {

    public String type;
    @SerializedName("url")
    public String webUrl;
    @SerializedName("img_url")
    protected String url;
    @SerializedName("tab_name")
    protected String title;
    protected String desc;

    @SerializedName("has_banner")
    public int hasBanner;

    @SerializedName("business_name")
    public String businessName;

    @SerializedName("has_news")
    public int hasNews;

    /**
     * Builds an entry from a name and description only; id stays null, so equals matches it with
     * any entry whose id is also null.
     */
    public MainContentInfo(String name, String desc) {
        this.title = name;
        this.desc = desc;
    }

    public MainContentInfo() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getImage() {
        return url;
    }

    @Override
    public boolean isNew() {
        // Only the value 1 counts as new; 0, 2 or any other number gives false.
        return isNew == 1;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public boolean equals(ContentIMPL o) {
        return o != null && TextUtils.equals((String) o.getId(), id);
    }
}
