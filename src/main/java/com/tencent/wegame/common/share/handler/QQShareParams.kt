/*
 * Turns a QQShareEntity into the Bundle keys that QQFriendHandler passes to Tencent.shareToQQ, and
 * adds appName to each result.
 */
package com.tencent.wegame.common.share.handler

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.tencent.wegame.common.share.QQShareEntity
import java.util.ArrayList

class QQShareParams(val context: Context, val appName: String) {


    fun getShareLinkParams(shareEntity: QQShareEntity): Bundle {
        val bundle = Bundle()
        bundle.putString("title", shareEntity.title)
        bundle.putString("targetUrl", shareEntity.url)
        // An empty summary falls back to the title.
        if (!TextUtils.isEmpty(shareEntity.summary)) {
            bundle.putString("summary", shareEntity.summary)
        } else {
            bundle.putString("summary", shareEntity.title)
        }

        if (!TextUtils.isEmpty(shareEntity.imgPath)) {
            var imgPath = shareEntity.imgPath
            if (imgPath.startsWith("file://")) {
                imgPath = imgPath.replace("file://", "")
            }
            if (shareEntity.isShareToFriend) {
                // Any path starting with "http", https included, goes under imageUrl, and every
                // other path counts as a local file.
                if (imgPath.startsWith("http")) {
                    bundle.putString("imageUrl", imgPath)
                } else {
                    bundle.putString("imageLocalUrl",imgPath)
                }
            } else {
                // When the share is not to a friend, the same keys carry a one-element list rather
                // than a string.
                val list = ArrayList<String>()
                list.add(imgPath)
                if (imgPath.startsWith("http")) {
                    bundle.putStringArrayList("imageUrl", list)
                } else {
                    bundle.putStringArrayList("imageLocalUrl", list)
                }
            }
        }
        bundle.putString("appName", appName)
        return bundle
    }

    fun getShareIamgeParams(shareEntity: QQShareEntity): Bundle {
        val bundle = Bundle()
        if (shareEntity.imgPath.startsWith("http")) {
            bundle.putString("imageUrl", shareEntity.imgPath)
        } else {
            bundle.putString("imageLocalUrl", shareEntity.imgPath)
        }
        bundle.putString("appName", appName)
        bundle.putInt("req_type", 5)
        return bundle
    }
}
