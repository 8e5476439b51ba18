/*
 * Bundles an intent string with nullable Article and Video payloads.
 */
package com.tencent.wegame.story.evaluation.protocol.info

data class EvaluationFeedsContent(
    val intent: String?,
    val article: Article?,
    val video: Video?
)
