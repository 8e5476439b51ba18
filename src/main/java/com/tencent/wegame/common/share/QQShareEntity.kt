/*
 * Share payload for QQ: base title, summary and URL plus image path.
 */
package com.tencent.wegame.common.share

/**
 * 分享实体信息
 */
class QQShareEntity(title: String, summary: String, url: String, var imgPath: String) : ShareEntity(title, summary, url) {

    var isShareToFriend: Boolean = false

}
