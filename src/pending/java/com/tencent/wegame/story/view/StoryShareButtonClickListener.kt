/*
 * Clicking the story share button builds a dark share dialog for the story and shows it. The
 * listener relabels two download buttons and sets icons for each channel. It passes the channel
 * list, title, subtitle, URL and background image to setWebShareParams. A pre-click callback takes
 * over the QR, QR-creation and download types itself and reports each one. Every other channel is
 * only reported before the callback returns false. The dialog is configured completely before
 * show() is called, and the more-click event is reported afterward.
 */
package com.tencent.wegame.story.view

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.common.share.ShareUtil
import com.tencent.wegame.common.ui.WGToast
import com.tencent.wegame.common.ui.dialog.WGDialogHelper
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.story.R
import com.tencent.wegame.story.ReportUtils
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.entity.GameTopicalStoryEntity
import java.util.Properties

class StoryShareButtonClickListener(private val activity: Activity,private val entity:GameStoryEntity,private val shareUrl:String): View.OnClickListener {
    override fun onClick(view: View?) {
        val dialog = StoryViewHelper.createDarkShareDialog(activity)
        dialog.findViewById(R.id.share_img_layout).setBackgroundColor(0x0a000000)
        // Only the two page-download types get custom labels, "save wallpaper" and "save video".
        // The other buttons keep the dialog's own titles.
        dialog.setShareButtonTitles(object:HashMap<ShareType,String>(){
            init {
                put(ShareType.SHARE_TYPE_DOWNLOAD_MAIN_IMAGE,"下载壁纸")
                put(ShareType.SHARE_TYPE_DOWNLOAD_MAIN_VIDEO,"下载视频")
            }
        })

        // Both page-download types share the same icon.
        dialog.setShareButtonIcons(object:HashMap<ShareType,Int>(){
            init {
                put(ShareType.SHARE_TYPE_QQ,R.drawable.drark_share_qq)
                put(ShareType.SHARE_TYPE_QZONE,R.drawable.drark_share_qzone)
                put(ShareType.SHARE_TYPE_WX_FRIEND,R.drawable.drark_share_wx)
                put(ShareType.SHARE_TYPE_WX_PYQ,R.drawable.drark_share_pyq)
                put(ShareType.SHARE_TYPE_SINA,R.drawable.drark_share_sina)
                put(ShareType.SHARE_TYPE_CREATE_QRCODE,R.drawable.drark_share_qrcode)
                put(ShareType.SHARE_TYPE_COPY,R.drawable.drark_share_copy)
                put(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE,R.drawable.story_share_save_qrcode)
                put(ShareType.SHARE_TYPE_DOWNLOAD_MAIN_IMAGE,R.drawable.story_share_down_page_image)
                put(ShareType.SHARE_TYPE_DOWNLOAD_MAIN_VIDEO,R.drawable.story_share_down_page_image)
            }
        })

        // Topical stories show their story count as the subtitle. All other stories use sub_title.
        var subtitle = if(entity is GameTopicalStoryEntity) entity.storyCountString else entity.sub_title
        dialog.setWebShareParams(object:ArrayList<ShareType>(){
            init {
                add(ShareType.SHARE_TYPE_WX_FRIEND)
                add(ShareType.SHARE_TYPE_WX_PYQ_QRCODE)
                add(ShareType.SHARE_TYPE_QQ)
                add(ShareType.SHARE_TYPE_QZONE_QRCODE)
                add(ShareType.SHARE_TYPE_SINA_QRCODE)
                add(ShareType.SHARE_TYPE_COPY)
                add(ShareType.SHARE_TYPE_CREATE_QRCODE)
                // bg_type 1 adds the video download. Any other value adds the image download, so
                // exactly one of the two appears.
                if(entity.bg_info.bg_type != 1){
                    add(ShareType.SHARE_TYPE_DOWNLOAD_MAIN_IMAGE)
                }
                if(entity.bg_info.bg_type == 1){
                    add(ShareType.SHARE_TYPE_DOWNLOAD_MAIN_VIDEO)
                }
            }
        },
                entity.title,subtitle,shareUrl, object:ArrayList<String>(){
            init {
                add(entity.bg_info.img_url)
            }
        })

        dialog.setBeforeShareItemClickCallBack(object:ShareDialog.ShareItemClickCallBack{
            // Returns true for the types acted on here. For every other type it only reports the
            // channel and returns false.
            override fun onShareItemClickCallBack(type: ShareType): Boolean {
                val properties = Properties()
                when{
                    // The three QR variants open a type-specific story share dialog and report the
                    // channel. The share dialog itself is left open.
                    type == ShareType.SHARE_TYPE_WX_PYQ_QRCODE ||
                            type == ShareType.SHARE_TYPE_QZONE_QRCODE   ||
                            type == ShareType.SHARE_TYPE_SINA_QRCODE -> {
                        StoryViewHelper.showStoryShareDialogWithType(activity, entity,type)
                        properties.put(ReportUtils.channelParamName,type.name)
                        ReportUtils.traceEventWithProperties(activity,ReportUtils.mainShareChannelEvent,properties)
                        return true
                    }
                    // Creating a QR code opens the story share dialog and dismisses this one. It
                    // is reported as its own event, not as a channel.
                    type == ShareType.SHARE_TYPE_CREATE_QRCODE  -> {
                        StoryViewHelper.showStoryShareDialog(activity, entity)
                        dialog.dismiss()
                        ReportUtils.traceEvent2(activity, ReportUtils.createQrcodeEvent)
                        return true
                    }
                    type == ShareType.SHARE_TYPE_DOWNLOAD_MAIN_IMAGE-> {
                        ShareUtil.getInstance().shareToLinkDownloadImaage(activity,entity.bg_info.img_url)
                        ReportUtils.traceEvent2(activity, ReportUtils.shareDownPageImageEvent)
                        return true
                    }
                    type == ShareType.SHARE_TYPE_DOWNLOAD_MAIN_VIDEO -> {
                        // With no network, only a toast is shown. No download starts and no video
                        // event is reported, but the click still counts as handled.
                        if(!NetworkStateUtils.isNetworkAvailable(activity)){
                            WGToast.showNetworkErrorToast(activity)
                            return true
                        }

                        // On Wi-Fi the download starts at once. Otherwise the user is first asked
                        // in a select dialog, since the video would use mobile data.
                        if(NetworkStateUtils.isWifiDataEnable(activity)){
                            val manager = DownVideoManager.get(activity.applicationContext)
                            // A null video URL is passed as an empty string.
                            manager.download(activity,entity.bg_info.video_url?:"")
                        }else{
                            WGDialogHelper.showSelectDialog(activity,null, "当前为移动网络，是否下载视频", "确定", "取消", DialogInterface.OnClickListener { dialogInterface, i ->
                                     if(i == DialogInterface.BUTTON_NEGATIVE){
                                         val manager = DownVideoManager.get(activity.applicationContext)
                                         manager.download(activity,entity.bg_info.video_url?:"")
                                    }
                            })
                        }
                        // Reported as soon as the Wi-Fi download starts or the confirmation dialog
                        // opens, without waiting for the user's answer.
                        ReportUtils.traceEvent2(activity, ReportUtils.shareDownPageVideoEvent)
                        return true
                    }
                    else->{
                        properties.put(ReportUtils.channelParamName,type.name)
                        ReportUtils.traceEventWithProperties(activity,ReportUtils.mainShareChannelEvent,properties)
                        return false
                    }
                }
            }
        })
        dialog.show()
        // Reported after show(), once per click on the share button.
        ReportUtils.traceEvent2(activity,ReportUtils.homePageClickMoreEvent)
    }
}
