/*
 * Intercepts share-panel clicks for the types this story screen handles itself, returning true for
 * those and false for every other type. The three platform QR-code types and the plain create-QR
 * type build a story QR-code view through StoryViewHelper. Wallpaper download goes to ShareUtil
 * with the background image URL. Video download goes through DownVideoManager after a network
 * check. All URLs come from the entity's bg_info.
 */
package com.tencent.wegame.story

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.share.ShareItemClickCallBack
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_CREATE_QRCODE
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_DOWNLOAD_MAIN_IMAGE
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_QZONE_QRCODE
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_SINA_QRCODE
import com.tencent.wegame.common.share.ShareType.SHARE_TYPE_WX_PYQ_QRCODE
import com.tencent.wegame.common.share.ShareUtil
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.view.DownVideoManager
import com.tencent.wgx.utils.dialog.DialogUtils
import com.tencent.wgx.utils.toast.ToastUtils

/**
 * 主要处理需要自定义二维码的几个分享类型
 */
class ShareItemClickListener (private val shareClickEvent: String?,
                              private val activity: Activity,
                              private val gameStoryEntity: GameStoryEntity,
                              private val shareDialog: ShareDialog) : ShareItemClickCallBack {

    override fun onShareItemClickCallBack(view: View, type: ShareType): Boolean {
        var fromProperty: String? = null
        if (shareClickEvent != null) {
            fromProperty = shareClickEvent + "_"
        }
        // The platform QR types pass the chosen type along, and the share dialog is not dismissed
        // on this path.
        if (type == SHARE_TYPE_WX_PYQ_QRCODE || type == SHARE_TYPE_QZONE_QRCODE || type == SHARE_TYPE_SINA_QRCODE) {
            // 传递分享出去的类型。
            StoryViewHelper.createStoryQrcodeView(activity, gameStoryEntity, type)
            return true
        } else if (type == SHARE_TYPE_CREATE_QRCODE) {
            // 不传递分享类型。
            StoryViewHelper.createStoryQrcodeView(activity, gameStoryEntity)
            // This is the only branch that dismisses the share dialog itself.
            shareDialog.dismiss()
            return true
        } else if (type == SHARE_TYPE_DOWNLOAD_MAIN_IMAGE) {//下载壁纸
            ShareUtil.instance.shareToLinkDownloadImage(activity, gameStoryEntity.bg_info.img_url)
            return true
        } else if (type == ShareType.SHARE_TYPE_DOWNLOAD_MAIN_VIDEO) {//下载背景视频
            // With no network, a toast is shown and true is still returned, so the click counts as
            // handled.
            if (!NetworkStateUtils.isNetworkAvailable(activity)) {
                ToastUtils.showNetworkErrorToast()
                return true
            }
            // On Wi-Fi the download starts at once, and a null video_url becomes an empty string.
            if (NetworkStateUtils.isWifiDataEnable(activity)) {
                val downVideoManager = DownVideoManager.createInstance(activity.applicationContext)
                downVideoManager.startDownload(activity, gameStoryEntity.bg_info.video_url ?: "")
            } else {
                // On a non-Wi-Fi network the user is asked before downloading.
                DialogUtils.showAlertDialog(activity, null,
                        "当前为移动网络，是否下载视频", "确定", "取消",
                        DialogInterface.OnClickListener { _, which ->
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                // This is reached only when the listener gets BUTTON_NEGATIVE; any
                                // other button does nothing here.
                                val downVideoManager = DownVideoManager.createInstance(activity.applicationContext)
                                downVideoManager.startDownload(activity, gameStoryEntity.bg_info.video_url ?: "")
                            }
                        })
            }
            // Both network branches report the click as handled, even if no download starts.
            return true
        } else {
            // Any type not listed above is reported as not handled here.
            return false
        }
    }
    

}
