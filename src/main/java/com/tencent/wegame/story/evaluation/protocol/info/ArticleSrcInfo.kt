/*
 * Nested in Article, carrying only the article's nullable source name.
 */
package com.tencent.wegame.story.evaluation.protocol.info

data class ArticleSrcInfo(
    val src_name: String?
)
