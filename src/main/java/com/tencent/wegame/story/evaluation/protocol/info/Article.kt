/*
 * Data holder for an article where short_url is the only non-nullable field.
 */
package com.tencent.wegame.story.evaluation.protocol.info

data class Article(
    val img_url: String?,
    val title: String?,
    val id: String?,
    val short_url: String,
    val src_info: ArticleSrcInfo?
)
