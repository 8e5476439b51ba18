/*
 * Shares QQShareEntity links and images to QQ through a Tencent instance, building the Bundle with
 * QQShareParams. It passes either the caller's IUiListener or a fallback one. Both paths first
 * check by package name that QQ is installed and stop with a toast if it is not. The image path
 * also waits for the delegator to save the image locally before sharing.
 */
package com.tencent.wegame.common.share.handler

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.tencent.wegame.common.share.QQShareEntity
import com.tencent.wegame.common.share.ShareCommonUtils
import com.tencent.wegame.common.share.ShareHandler
import com.tencent.wegame.common.share.qq.R

class QQFriendHandler(val context: Activity, val appName: String, val mQQHandler: Tencent, val callback: IUiListener?) :
        ShareHandler<QQShareEntity> {
    /**
     * Built once per handler with the same context and app name that every share uses.
     */
    val qqShareParams = QQShareParams(context, appName)
    override fun shareLink(shareEntity: QQShareEntity) {
        // The toast is shown only when ShareCommonUtils.shareBussDelegator is set, and the method
        // returns either way.
        if (!AppUtils.isAppInstalled("com.tencent.mobileqq")) {
            ShareCommonUtils.shareBussDelegator
                    ?.showToast(
                            context, context.resources.getString(
                            R.string.common_no_qq
                    ))
            return
        }
        // Setting this flag makes QQShareParams put the image under single-string keys instead of
        // string lists.
        shareEntity.isShareToFriend = true
        val param = qqShareParams.getShareLinkParams(shareEntity)
        param?.putInt("req_type", 1);
        if (param != null) {
            // The fallback listener reacts only to errors and to warning -19, and it ignores
            // completion and cancel.
            mQQHandler.shareToQQ(context, param, callback ?: object : IUiListener {
                override fun onComplete(o: Any) {
                }

                override fun onError(uiError: UiError) {
                    ShareCommonUtils.shareBussDelegator?.showToast(context, context.getString(R.string.common_share_failed))
                }

                override fun onCancel() {
                }

                override fun onWarning(code: Int) {
                    if (code == -19) {
                        // -19: 手Q没有分享文件的读取权限
                        ToastUtils.showShort("onWarning: 请授权手Q访问分享的文件的读取权限!")
                    }
                }
            })
        }
    }

    override fun shareImage(shareEntity: QQShareEntity) {
        if (!AppUtils.isAppInstalled("com.tencent.mobileqq")) {
            ShareCommonUtils.shareBussDelegator
                    ?.showToast(
                            context, context.resources.getString(
                            R.string.common_no_qq
                    ))
            return
        }
        // Sharing happens inside the save callback, so with no delegator nothing is shared. The
        // returned local path overwrites the entity's imgPath.
        ShareCommonUtils.shareBussDelegator?.saveImageToLocal(shareEntity.imgPath) {path ->
            if (!TextUtils.isEmpty(path)) {
                shareEntity.imgPath = path
                shareEntity.isShareToFriend = false
                val param = qqShareParams.getShareIamgeParams(shareEntity)
                if (param != null) {
                    param.putInt("req_type", 5)
                    param.putInt("cflag", 2)
                    mQQHandler.shareToQQ(context, param, callback ?: object : IUiListener {
                        override fun onComplete(o: Any) {
                        }

                        override fun onError(uiError: UiError) {
                            ShareCommonUtils.shareBussDelegator?.showToast(context,
                                    context.getString(R.string.common_share_failed))
                        }

                        override fun onCancel() {
                        }

                        override fun onWarning(code: Int) {
                            if (code == -19) {
                                // -19: 手Q没有分享文件的读取权限
                                ToastUtils.showShort("onWarning: 请授权手Q访问分享的文件的读取权限!")
                            }
                        }
                    })
                }
            } else {
                // An empty saved path ends the share with no listener call and no toast.
                Log.e("WXFriendHandler", "img is null")
            }
        }
    }
}
