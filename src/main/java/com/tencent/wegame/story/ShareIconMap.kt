/*
 * Fixed lookup from a share channel to its drawable icon, filled once at construction. A channel
 * with no entry gets null from get.
 */
package com.tencent.wegame.story

import com.tencent.wegame.common.share.ShareType
import java.util.HashMap

class ShareIconMap : HashMap<ShareType, Int>() {
    init {
        put(ShareType.SHARE_TYPE_QQ, R.drawable.drark_share_qq)
        put(ShareType.SHARE_TYPE_QZONE, R.drawable.drark_share_qzone)
        put(ShareType.SHARE_TYPE_WX_FRIEND, R.drawable.drark_share_wx)
        put(ShareType.SHARE_TYPE_WX_PYQ, R.drawable.drark_share_pyq)
        put(ShareType.SHARE_TYPE_SINA, R.drawable.drark_share_sina)
        // The save-image channel uses a QR code icon rather than one of the dark share icons.
        put(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE, R.drawable.story_share_save_qrcode)
    }
}
