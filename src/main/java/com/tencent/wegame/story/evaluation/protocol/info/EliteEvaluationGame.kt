/*
 * Pairs two nullable int values and an intent with nested TopicGameInfo.
 */
package com.tencent.wegame.story.evaluation.protocol.info

data class EliteEvaluationGame(
    val is_pro: Int?,
    val is_star: Int?,
    val intent: String?,
    val game_info: TopicGameInfo?
)
