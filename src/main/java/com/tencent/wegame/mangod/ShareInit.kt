/*
 * Registers the WeChat, QQ and Weibo share channels and the share delegator in one call; WeChat
 * and QQ use the same file provider authority, and Weibo is skipped when its app id is empty.
 */
package com.tencent.wegame.mangod

import android.text.TextUtils
import com.tencent.wegame.common.share.Share
import com.tencent.wegame.common.share.ShareBussDelegatorImpl
import com.tencent.wegame.common.share.initQQ
import com.tencent.wegame.common.share.initWX
import com.tencent.wegame.common.share.initWeibo
import com.tencent.wegame.common.share.WeiboShareUtils

object ShareInit {
    fun init(wxAppid: String, qqAppId: String, weiboAppId: String) {

        Share.initWX(wxAppid, "com.tencent.wegamex.fileProvider")
        Share.initQQ(qqAppId, "com.tencent.wegamex.fileProvider")
        if (!TextUtils.isEmpty(weiboAppId)) {
            Share.initWeibo(weiboAppId)
        }
        Share.shareBussDelegator = ShareBussDelegatorImpl()

        WeiboShareUtils.getInstance().mWeiboHao = "示例账号 "
    }

}
