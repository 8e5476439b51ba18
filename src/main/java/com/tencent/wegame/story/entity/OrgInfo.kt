/*
 * Organization record mapped from JSON by Gson through @SerializedName keys, and Serializable so
 * Java serialization can write it whole.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import java.io.Serializable

class OrgInfo : NonProguard,Serializable{

    /**
     * Stays null unless the JSON supplies feed_list, so readers must null-check it before
     * iterating.
     */
    @SerializedName("feed_list")
    var feedsList: MutableList<StoryEntity>? = null

    @SerializedName("topic_num")
    var topicNum = 0

    @SerializedName("org_id")
    var orgId = -1

    @SerializedName("org_name")
    var orgName = ""

    @SerializedName("org_img")
    var orgImg = ""

    @SerializedName("desc")
    var desc = ""
}
