/*
 * Shows a progress indicator, then asks the audio barcode helper to generate a share image for the
 * story. The callback later receives the image's local path.
 */
package com.tencent.wegame.story

import android.app.Activity
import com.tencent.wegame.story.entity.AudioStoryEntity
import com.tencent.wegame.story.feeds.barcode.ShareAudioBarcodeHelper
import com.tencent.wegamex.components.smartprogress.SmartProgressHelper

class ShareAudioAction constructor(private val context: Activity, private val audioStoryEntity: AudioStoryEntity) : Function1<(String) -> Unit, Unit> {

    override fun invoke(callback: (String) -> Unit) {
        SmartProgressHelper()
                .also {
                    it.showProgress(context, "正在生成图片...")
                }
                .run {
                    // Inside run, this is the helper that was just shown. It is handed to the
                    // listener so the listener can dismiss it.
                    ShareAudioBarcodeHelper.genBitmap(context, audioStoryEntity, ShareAudioBitmapListener(callback, this))
                }
    }
}
