/*
 * Maps the two main-page download share types to their Chinese button labels, one for wallpaper
 * and one for video; every other type has no entry.
 */
package com.tencent.wegame.story

import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_DOWNLOAD_MAIN_IMAGE
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_DOWNLOAD_MAIN_VIDEO

class ShareTypeDescMap : HashMap<ShareType, String>() {
    
    init {
        put(SHARE_TYPE_DOWNLOAD_MAIN_IMAGE, "下载壁纸")
        put(SHARE_TYPE_DOWNLOAD_MAIN_VIDEO, "下载视频")
    }
    
}
