/*
 * Maps only the save-image channel to a button title. Every other channel gets null.
 */
package com.tencent.wegame.story

import com.tencent.wegame.common.share.ShareType
import java.util.HashMap

class ShareTitleMap: HashMap<ShareType, String>() {
    init {
        put(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE, "保存二维码")
    }
}
