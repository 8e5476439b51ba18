/*
 * Gson model pairing an ordering option's numeric id with its display name.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName

data class OrderBys(

        @SerializedName("orderby_id")
        var orderById: Int = 0,

        @SerializedName("orderby_name")
        var orderByName: String = ""
)
