/*
 * Lists the six share types offered for an image share in display order, SHARE_TYPE_WX_FRIEND
 * first and SHARE_TYPE_DOWNLOAD_IMAGE last.
 */
package com.tencent.wegame.story.view

import com.tencent.wegame.common.share.ShareType

/**
 * 分享类型列表
 * 设置排序
 */
class ShareTypeOrderList : ArrayList<ShareType>() {
    init {
        add(ShareType.SHARE_TYPE_WX_FRIEND)
        add(ShareType.SHARE_TYPE_WX_PYQ)
        add(ShareType.SHARE_TYPE_QQ)
        add(ShareType.SHARE_TYPE_QZONE)
        add(ShareType.SHARE_TYPE_SINA)
        add(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE)
    }
}
