/*
 * This listener handles the result of loading a story background image. On success or failure it
 * dismisses the progress indicator, sets the layout's background and passes the layout to
 * StoryViewHelper with a target width and height. With a share type, the layout goes to
 * shareQrCodeView for that channel. With a null share type, the QR code is shown inside the given
 * dialog instead. Both callbacks do nothing once the activity is destroyed.
 */
package com.tencent.wegame.story.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.RelativeLayout
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegamex.components.smartprogress.SmartProgressHelper
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.GameStoryEntity

class StoryQrcodeLoadListener(private val activity: Activity,private val progressHelper: SmartProgressHelper,private val layout:RelativeLayout,private val shareType:ShareType?,private val entity:GameStoryEntity,private val dialog:ShareDialog,private val shareUrl:String):WGImageLoader.LoadImageListener{
    override fun onLoadSucceeded(url: String, bitmap: Bitmap) {
        if(!activity.isDestroyed){
            progressHelper.dismissProgress()
            layout.background = BitmapDrawable(bitmap)
            val screenHeight = DeviceUtils.getScreenHeight(activity)
            // Keeps the bitmap's aspect ratio at full screen height: a 1080x1920 image on a
            // 2340-pixel-high screen gives 1080*2340/1920 = 1316.
            val newWidth = (bitmap.width*screenHeight*1.0f/bitmap.height).toInt()
            // The non-null share type selects the per-channel QR image path. Null selects the
            // in-dialog QR display, which also receives the background image and video URLs.
            if(shareType != null){
                StoryViewHelper.shareQrCodeView(activity, layout, shareType, entity.title, entity.sub_title,newWidth,screenHeight)
            }else{
                StoryViewHelper.showQrCodeInDialog(dialog, activity, layout, shareUrl, entity.bg_info?.img_url,entity.bg_info?.video_url,newWidth,screenHeight)
            }
        }
    }

    override fun onLoadFailed(code: Int, url: String?) {
        if(!activity.isDestroyed){
            val screenHeight = DeviceUtils.getScreenHeight(activity)
            val screenWidth = DeviceUtils.getScreenWidth(activity)
            progressHelper.dismissProgress()
            // On failure the default background is used, and the full screen width is passed in
            // place of a scaled width.
            layout.setBackgroundResource(R.drawable.story_default_bg)
            if(shareType != null){
                StoryViewHelper.shareQrCodeView(activity, layout, shareType, entity.title, entity.sub_title,screenWidth,screenHeight)
            }else{
                StoryViewHelper.showQrCodeInDialog(dialog, activity, layout, shareUrl, entity.bg_info?.img_url,entity.bg_info?.video_url,screenWidth,screenHeight)
            }
        }
    }
}
