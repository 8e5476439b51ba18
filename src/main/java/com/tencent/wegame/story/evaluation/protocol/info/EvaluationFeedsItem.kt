/*
 * Feed row joining game info, two intent strings, one video content and a list of article
 * contents, all nullable.
 */
package com.tencent.wegame.story.evaluation.protocol.info

data class EvaluationFeedsItem(
    val contains_video: Int?,
    val game_jump_intent: String?,
    val jump_intent: String?,
    val game_info: TopicGameInfo?,
    val video: EvaluationFeedsContent?,
    val article: List<EvaluationFeedsContent>?
)
