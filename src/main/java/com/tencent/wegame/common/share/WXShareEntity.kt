/*
 * WeChat share entity: base text fields plus an optional, mutable image path.
 */
package com.tencent.wegame.common.share

/**
 * 微信分享对象
 */
class WXShareEntity(
        title: String,
        summary: String,
        url: String,
        imgPath: String?
) : ShareEntity(title, summary, url) {
    var imgPath: String? = imgPath

}
