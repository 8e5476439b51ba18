/*
 * Shows a progress indicator, then has the video barcode helper generate a share image for the
 * video story. The listener hands the image's local path to the callback and dismisses the
 * progress.
 */
package com.tencent.wegame.story

import android.app.Activity
import com.tencent.wegame.story.entity.VideoStoryEntity
import com.tencent.wegame.story.feeds.barcode.ShareFeedVideoBarcodeHelper
import com.tencent.wegamex.components.smartprogress.SmartProgressHelper

class ShareVideoAction constructor(private val context: Activity, private val rawData: VideoStoryEntity) : Function1<(String) -> Unit, Unit> {

    override fun invoke(callback: (String) -> Unit) {
        val smartProgressHelper = SmartProgressHelper()
                .also {
                    it.showProgress(context, "正在生成图片...")
                }

        ShareFeedVideoBarcodeHelper.generateShareStoryVideoBitmap(context, rawData, ShareVideoBitmapListener(callback, smartProgressHelper))
    }

}
