/*
 * Handles a share dialog button press for a saved QR image whose path and activity come from
 * owner. Download-image saves that file to the gallery, reports an event and returns true; any
 * other type only reports its channel name and returns false.
 */
package com.tencent.wegame.story.view

import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.common.utils.ViewSnapshotUtils
import com.tencent.wegame.story.ReportUtils
import java.util.Properties

/**
 * 分享按钮点击处理
 */
internal class ShareItemClickHandler(val owner: QrCodeDialogCallback) : ShareDialog.ShareItemClickCallBack {

    override fun onShareItemClickCallBack(type: ShareType): Boolean {
        return if (type == ShareType.SHARE_TYPE_DOWNLOAD_IMAGE) {
            // Reads owner.imagePath at click time; the shown QrCodeDialogSaveCallback sets it
            // before attaching this handler.
            ViewSnapshotUtils.saveImageToGallery(owner.activity, owner.imagePath, SaveToGalleryCallback(this))
            ReportUtils.instance.traceEvent2(owner.activity, ReportUtils.instance.homePageDownQrcodeEvent)
            true
        } else {
            val properties = Properties()
            properties.put(ReportUtils.instance.channelParamName, type.name)
            ReportUtils.instance.traceEventWithProperties(owner.activity, ReportUtils.instance.shareQrcodeEvent, properties)
            false
        }
    }
}
