/*
 * Receives the result of an image load and then builds a QR-code share from the given layout. On
 * success the bitmap fills the story_cover_bg ImageView. On failure the layout gets the default
 * story background instead. Either way the progress indicator is dismissed and the same branch
 * follows. With a share type, the layout goes to StoryViewHelper.shareQrCode. Without one,
 * StoryViewHelper.showQrCodeDialog shows it through the share dialog. Both callbacks return early,
 * doing nothing, when the activity is already destroyed.
 */
package com.tencent.wegame.story

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ScreenUtils
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegamex.components.smartprogress.SmartProgressHelper

/**
 * 生成二维码图片填充
 */
class QrcodeImageLoadListener(private val activity: Activity,
                              private val smartProgressHelper: SmartProgressHelper,
                              private val layoutView: RelativeLayout,
                              private val shareType: ShareType?,
                              private val shareTitle: String,
                              private val gameStoryEntity: GameStoryEntity,
                              private val shareUrl: String,
                              private val shareDialog: ShareDialog,
                              private val shareStoryUrl: String,
                              private val imageUrl: String?) : WGImageLoader.LoadImageListener {

    override fun onLoadSucceeded(url: String, bitmap: Bitmap) {
        // This skips all view work on a destroyed activity; in that case the progress indicator is
        // also left undismissed.
        if (activity.isDestroyed) {
            return
        }
        smartProgressHelper.dismissProgress()
        (layoutView.findViewById<View>(R.id.story_cover_bg) as ImageView).setImageBitmap(bitmap)
        // Screen size is read when the callback runs and is passed to StoryViewHelper together
        // with the layout.
        val screenHeight = ScreenUtils.getScreenHeight()
        val screenWidth = ScreenUtils.getScreenWidth()
        // shareType picks the branch. Non-null passes it with the title, sub_title and shareUrl.
        // Null uses the dialog path with shareStoryUrl, imageUrl and the background video URL,
        // which may be null.
        if (shareType != null) {
            StoryViewHelper.shareQrCode(activity, layoutView, shareType, shareTitle,
                    gameStoryEntity.sub_title, shareUrl, screenWidth, screenHeight)

        } else {
                StoryViewHelper.showQrCodeDialog(shareDialog, activity, layoutView, shareStoryUrl,
                    imageUrl, gameStoryEntity.bg_info.video_url, screenWidth, screenHeight)
        }
    }

    override fun onLoadFailed(code: Int, url: String?) {
        if (activity.isDestroyed) {
            return
        }
        val screenHeight = ScreenUtils.getScreenHeight()
        val screenWidth = ScreenUtils.getScreenWidth()
        smartProgressHelper.dismissProgress()
        // This is a fallback background, so the layout still has an image when loading fails.
        layoutView.setBackgroundResource(R.drawable.story_default_bg)
        if (shareType != null) {
            StoryViewHelper.shareQrCode(activity, layoutView, shareType, shareTitle,
                    gameStoryEntity.sub_title, shareUrl, screenWidth, screenHeight)
        } else {
            StoryViewHelper.showQrCodeDialog(shareDialog, activity, layoutView, shareStoryUrl,
                    imageUrl, gameStoryEntity.bg_info.video_url, screenWidth, screenHeight)
        }
    }
}
