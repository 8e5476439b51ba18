/*
 * A fixed list of six share targets, added in this order when it is constructed, for use wherever
 * a list of ShareType is expected.
 */
package com.tencent.wegame.story.view

import com.tencent.wegame.common.share.ShareType

class StoryWebShareTypes:ArrayList<ShareType>(){
    init {
        add(ShareType.SHARE_TYPE_WX_FRIEND)
        add(ShareType.SHARE_TYPE_WX_PYQ_QRCODE)
        add(ShareType.SHARE_TYPE_QQ)
        add(ShareType.SHARE_TYPE_QZONE_QRCODE)
        add(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE)
        add(ShareType.SHARE_TYPE_SINA_QRCODE)
    }
}
