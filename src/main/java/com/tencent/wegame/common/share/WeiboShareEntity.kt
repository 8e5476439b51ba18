/*
 * Share entity for Weibo that adds an optional list of image paths and a link name, which defaults
 * to empty.
 */
package com.tencent.wegame.common.share

class WeiboShareEntity(
    title: String, summary: String, url: String,
    var imgPaths: List<String>?, var linkName: String = ""
) : ShareEntity(title, summary, url)
