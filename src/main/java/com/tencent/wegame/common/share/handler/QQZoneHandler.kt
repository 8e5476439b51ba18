/*
 * Sends link and image shares to QQ's Qzone through the Tencent SDK, with QQShareParams building
 * the Bundle for each share. Both paths first check that the QQ app package is installed; if it is
 * not, they show a toast and stop. Links go straight to shareToQzone. Images are first saved
 * locally through the share delegator, and its callback then builds the params and calls
 * shareToQQ. The caller's IUiListener is used when one is given; otherwise a fallback listener
 * shows a failure toast on error and a message for warning code -19.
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

class QQZoneHandler(val context: Activity, val appName: String, val mQQHandler: Tencent, val callback: IUiListener?): ShareHandler<QQShareEntity> {

    /**
     * Built once per handler from the same context and appName, then reused for every link and
     * image share.
     */
    val qqShareParams: QQShareParams = QQShareParams(context, appName)

    override fun shareLink(shareEntity: QQShareEntity) {
        if(!AppUtils.isAppInstalled("com.tencent.mobileqq")){
            ShareCommonUtils.shareBussDelegator?.showToast(context, context.resources.getString(R.string.common_no_qq))
            return
        }
        // This changes the caller's entity, and it must happen before getShareLinkParams reads the
        // entity.
        shareEntity.isShareToFriend = false
        val params = qqShareParams.getShareLinkParams(shareEntity)
        params?.putInt("req_type", 1)
        // When the builder returns null, nothing is shared and no listener is ever called.
        if (params != null) {
            // A null callback gets this inline listener. A supplied callback receives every
            // result, and none of the toasts below are shown.
            mQQHandler.shareToQzone(context, params, callback
                    ?: object : IUiListener {
                override fun onComplete(o: Any) {
                }

                override fun onError(uiError: UiError) {
                    ShareCommonUtils.shareBussDelegator?.showToast(context, context.getString(R.string.common_share_failed))
                }

                override fun onCancel() {
                }

                override fun onWarning(code: Int) {
                    // -19: QQ has no read permission for the shared file
                    if (code == -19) {
                        ToastUtils.showShort("onWarning: 请授权手Q访问分享的文件的读取权限!")
                    }
                }
            })
        }
    }

    override fun shareImage(shareEntity: QQShareEntity) {
        if(!AppUtils.isAppInstalled("com.tencent.mobileqq")){
            ShareCommonUtils.shareBussDelegator?.showToast(context, context.resources.getString(R.string.common_no_qq))
            return
        }
        // If shareBussDelegator is null, the lambda never runs and the share silently does
        // nothing.
        ShareCommonUtils.shareBussDelegator?.saveImageToLocal(shareEntity.imgPath) { path ->
            if (!TextUtils.isEmpty(path)) {
                // The entity now points at the saved local copy, so the params are built from that
                // path rather than the original.
                shareEntity.imgPath = path
                shareEntity.isShareToFriend = false
                val params = qqShareParams.getShareIamgeParams(shareEntity)
                // images go through shareToQQ with the Qzone flag set
                params?.putInt("cflag", 1)

                mQQHandler.shareToQQ(context, params, callback ?: object : IUiListener {
                    override fun onCancel() {
                    }

                    override fun onWarning(code: Int) {
                        if (code == -19) {
                            ShareCommonUtils.shareBussDelegator?.showToast(context, context.getString(R.string.common_share_warning))
                        }
                    }

                    override fun onComplete(response: Any) {}

                    override fun onError(uiError: UiError) {
                        ShareCommonUtils.shareBussDelegator?.showToast(context, context.getString(R.string.common_share_failed))
                    }
                })
            } else {
                // An empty saved path is only logged, and no listener or toast reports it to the
                // user.
                Log.e(WXFriendHandler::class.java.simpleName, "img is null")
            }
        }
    }
}
