/*
 * Maps share types to the drawable resource used for their share button. Each QR-code variant
 * reuses the icon of its plain platform type, so the same platform icon appears whichever list was
 * built. Types with no entry get null from get.
 */
package com.tencent.wegame.story

import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_COPY
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_CREATE_QRCODE
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_DOWNLOAD_IMAGE
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_DOWNLOAD_MAIN_IMAGE
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_DOWNLOAD_MAIN_VIDEO
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_QQ
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_QZONE
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_QZONE_QRCODE
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_SINA
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_SINA_QRCODE
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_WX_MINI
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_WX_PYQ
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_WX_PYQ_QRCODE

class ShareTypeIconMap : HashMap<ShareType, Int>() {
    
    init {
        put(SHARE_TYPE_QQ, R.drawable.drark_share_qq)
        put(SHARE_TYPE_QZONE, R.drawable.drark_share_qzone)
        put(SHARE_TYPE_QZONE_QRCODE, R.drawable.drark_share_qzone)
        
        // WX_MINI gets the WeChat icon. SHARE_TYPE_WX_FRIEND, which the no-arg ShareTypeList puts
        // first, has no entry.
        put(SHARE_TYPE_WX_MINI, R.drawable.drark_share_wx)
        put(SHARE_TYPE_WX_PYQ, R.drawable.drark_share_pyq)
        put(SHARE_TYPE_WX_PYQ_QRCODE, R.drawable.drark_share_pyq)
        
        put(SHARE_TYPE_SINA, R.drawable.drark_share_sina)
        put(SHARE_TYPE_SINA_QRCODE, R.drawable.drark_share_sina)
        
        put(SHARE_TYPE_CREATE_QRCODE, R.drawable.drark_share_qrcode)
        
        put(SHARE_TYPE_COPY, R.drawable.drark_share_copy)
        // Saving the QR image uses a story-specific icon rather than a drark_share one.
        put(SHARE_TYPE_DOWNLOAD_IMAGE, R.drawable.story_share_save_qrcode)
        put(SHARE_TYPE_DOWNLOAD_MAIN_IMAGE, R.drawable.story_share_down_page_image)
        // Video download reuses the wallpaper-download icon, so these two buttons differ only by
        // their labels from ShareTypeDescMap.
        put(SHARE_TYPE_DOWNLOAD_MAIN_VIDEO, R.drawable.story_share_down_page_image)
    }
    
}
