/*
 * Game description with id, name, logo, score and type; platform and tag lists are mutable, and
 * every field is nullable.
 */
package com.tencent.wegame.story.evaluation.protocol.info

data class TopicGameInfo(
    val game_id: Int?,
    val game_name: String?,
    val game_logo: String?,
    val we_score: Double?,
    val plat_list: MutableList<String>?,
    val tag_list: MutableList<String>?,
    val game_type: Int?
)
