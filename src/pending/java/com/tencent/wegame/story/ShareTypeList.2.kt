package com.tencent.wegame.story

import com.tencent.wegame.common.share.ShareType
import java.util.ArrayList

/**
 * Entries keep insertion order, with WeChat friend first and save image last.
 */
class ShareTypeList : ArrayList<ShareType>() {
    init {
        this.add(ShareType.SHARE_TYPE_WX_FRIEND)
        this.add(ShareType.SHARE_TYPE_WX_PYQ)
        this.add(ShareType.SHARE_TYPE_QQ)
        this.add(ShareType.SHARE_TYPE_QZONE)
        this.add(ShareType.SHARE_TYPE_SINA)
        this.add(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE)
    }
}
