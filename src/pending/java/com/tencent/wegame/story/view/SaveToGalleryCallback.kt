package com.tencent.wegame.story.view

import com.tencent.wegame.common.ui.WGToast
import com.tencent.wegame.common.utils.ViewSnapshotUtils

/**
 * 保存图片到相册回调
 */
internal class SaveToGalleryCallback(private val handler: ShareItemClickHandler) : ViewSnapshotUtils.SaveImageCallback {

    /**
     * The toast depends only on isSucc; the path imagePath is unused and may be null.
     */
    override fun onSucc(isSucc: Boolean, imagePath: String?) {
        if (isSucc) {
            WGToast.showToast(handler.owner.activity, "图片已保存至相册")
        } else {
            WGToast.showToast(handler.owner.activity, "保存图片失败")
        }
    }
}
