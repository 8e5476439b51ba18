/*
 * Maps six share types to drawable resource ids, filled at construction; QrCodeDialogSaveCallback
 * passes a fresh instance to the share dialog as button icons. Types without an entry get no icon
 * from this map.
 */
package com.tencent.wegame.story.view

import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.story.R

/**
 * 分享类型图片索引
 * 扩展ShareDialog功能
 */
class ShareTypeIconMap : HashMap<ShareType, Int>() {
    init {
        put(ShareType.SHARE_TYPE_QQ, R.drawable.drark_share_qq)
        put(ShareType.SHARE_TYPE_QZONE, R.drawable.drark_share_qzone)
        put(ShareType.SHARE_TYPE_WX_FRIEND, R.drawable.drark_share_wx)
        put(ShareType.SHARE_TYPE_WX_PYQ, R.drawable.drark_share_pyq)
        put(ShareType.SHARE_TYPE_SINA, R.drawable.drark_share_sina)
        put(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE, R.drawable.story_share_save_qrcode)
    }
}
