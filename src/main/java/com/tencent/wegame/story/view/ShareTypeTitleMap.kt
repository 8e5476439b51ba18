/*
 * Sets a button title only for the download-image share type; other types get no entry.
 */
package com.tencent.wegame.story.view

import com.tencent.wegame.common.share.ShareType

/**
 * 分享类型文字索引
 * 自定义ShareDialog
 */
class ShareTypeTitleMap : HashMap<ShareType, String>() {
    init {
        put(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE, "保存二维码")
    }
}
