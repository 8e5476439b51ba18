package com.tencent.wegame.story

import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.story.entity.GameStoryEntity

/**
 * Entries are kept in insertion order. With needQrcode false there are 6 entries. With true there
 * are 8, or 7 when bg_type is 1. The no-arg list shares an image: WeChat friend first, save image
 * last.
 */
class ShareTypeList : ArrayList<ShareType> {

    constructor() {
        this.add(ShareType.SHARE_TYPE_WX_FRIEND)
        this.add(ShareType.SHARE_TYPE_WX_PYQ)
        this.add(ShareType.SHARE_TYPE_QQ)
        this.add(ShareType.SHARE_TYPE_QZONE)
        this.add(ShareType.SHARE_TYPE_SINA)
        this.add(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE)
    }

    constructor(needQrcode: Boolean, gameStoryEntity: GameStoryEntity) {
        add(ShareType.SHARE_TYPE_WX_MINI)
        // needQrcode swaps the pyq, qzone and sina entries for their QR variants.
        if (needQrcode) {
            add(ShareType.SHARE_TYPE_WX_PYQ_QRCODE)
        } else {
            add(ShareType.SHARE_TYPE_WX_PYQ)
        }
        add(ShareType.SHARE_TYPE_QQ)
        if (needQrcode) {
            add(ShareType.SHARE_TYPE_QZONE_QRCODE)
            add(ShareType.SHARE_TYPE_SINA_QRCODE)
        } else {
            add(ShareType.SHARE_TYPE_QZONE)
            add(ShareType.SHARE_TYPE_SINA)
        }
    
        add(ShareType.SHARE_TYPE_COPY)
    
        // Video download is never added here.
        if (needQrcode) {
            add(ShareType.SHARE_TYPE_CREATE_QRCODE)
            // bg_type 为 1 时不提供壁纸下载
            if (gameStoryEntity.bg_info.bg_type != 1) {
                add(ShareType.SHARE_TYPE_DOWNLOAD_MAIN_IMAGE)
            }
        }
    }
}
