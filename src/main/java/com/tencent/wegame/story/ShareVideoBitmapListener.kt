/*
 * Receives the result of generating a video share image. Success forwards the local path to the
 * callback. Failure shows a toast and does not use the code or message. Both paths then dismiss
 * the progress indicator.
 */
package com.tencent.wegame.story

import com.tencent.wegame.story.feeds.barcode.GenerateBitmapListener
import com.tencent.wegamex.components.smartprogress.SmartProgressHelper
import com.tencent.wgx.utils.toast.ToastUtils

class ShareVideoBitmapListener(private val callback: (String) -> Unit,
                               private val smartProgressHelper: SmartProgressHelper): GenerateBitmapListener {
    override fun success(localPath: String) {
        callback.invoke(localPath)
        smartProgressHelper.dismissProgress()
    }

    override fun fail(code: Int, msg: String) {
        ToastUtils.showToast("生成图片失败")
        smartProgressHelper.dismissProgress()
    }

}
