/*
 * On click, builds and shows a web share dialog for a story entity, using its title, sub-title,
 * the given share URL and at most one image. A hook runs before each share item is handled: it
 * reports the chosen channel and sends the three QR-code types to StoryViewHelper. The click
 * itself is reported after the dialog is shown.
 */
package com.tencent.wegame.story.view

import android.app.Activity
import android.view.View
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.story.ReportUtils
import com.tencent.wegame.story.entity.GameStoryEntity
import java.util.Properties

/**
 * 分享按钮点击监听
 */
internal class ShareWebButtonClickListener(private val activity: Activity,
                                           private val entity: GameStoryEntity,
                                           private val shareUrl: String?) : View.OnClickListener {

    override fun onClick(view: View) {
        val dialog = ShareDialog(activity)
        dialog.setWebShareParams(StoryWebShareTypes(), entity.title, entity.sub_title, shareUrl,
                object : ArrayList<String>() {
                    init {
                        if (entity.home_bg_info?.img_url != null) {
                            add(entity.home_bg_info!!.img_url)
                        }
                    }
                })

        dialog.setBeforeShareItemClickCallBack(object : ShareDialog.ShareItemClickCallBack {
            override fun onShareItemClickCallBack(type: ShareType): Boolean {
                val properties = Properties()
                properties.put(ReportUtils.instance.channelParamName, type.name)
                ReportUtils.instance.traceEventWithProperties(activity, ReportUtils.instance.detailShareChannelEvent, properties)

                // Only these three QR-code types return true, after opening StoryViewHelper's
                // typed share dialog; every other type returns false.
                if (type == ShareType.SHARE_TYPE_WX_PYQ_QRCODE ||
                        type == ShareType.SHARE_TYPE_QZONE_QRCODE ||
                        type == ShareType.SHARE_TYPE_SINA_QRCODE) {
                    StoryViewHelper.showStoryShareDialogWithType(activity, entity, type)
                    return true
                } else {
                    return false
                }
            }
        })

        dialog.show()

        ReportUtils.instance.traceEvent2(activity, ReportUtils.instance.detailShareClickEvent)
    }
}
