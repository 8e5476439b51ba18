/*
 * Activity extension that fills a ShareInfoWrap through the given lambda, then shows a ShareDialog
 * offering WeChat friend, WeChat moments, QQ, Qzone and Sina for a URL share. A missing title,
 * content, URL or image becomes an empty string.
 */
package com.tencent.wegame.common.share

import android.app.Activity

fun Activity.share(init:ShareInfoWrap.() -> Unit) {
    val w = ShareInfoWrap()
    w.init()
    val d = ShareDialog(this)

    d.setWebShareParams(
            listOf(
                    ShareType.SHARE_TYPE_WX_FRIEND,
                    ShareType.SHARE_TYPE_WX_PYQ,
                    ShareType.SHARE_TYPE_QQ,
                    ShareType.SHARE_TYPE_QZONE,
                    ShareType.SHARE_TYPE_SINA
            ),
            DefaultUrlShareAciton(
                    this,
                    w.title?:"",
                    w.content?:"",
                    w.shareUrl?:"",
                    listOf(w.imageUrl?:""),
                    ShareDialogCallbackHolder()
            )
    )
    d.show()
}
