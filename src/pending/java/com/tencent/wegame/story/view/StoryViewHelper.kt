/*
 * Builds and tears down the views of story pages: deep links into the story detail page, animated
 * month and day digits for the publish date, looping background and sub-video players, and share
 * dialogs that carry a QR-code card. Each bind method creates a player, keeps it in the tag of its
 * container view and keeps the screen on, and the matching release method finds it through that
 * tag, releases it and clears the flag. isAudioMuted is read whenever a player is created, so its
 * value decides the initial mute state. getStoryShareUrl supplies the link for both the share
 * dialog and the QR code.
 */
package com.tencent.wegame.story.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.tencent.common.log.TLog
import com.tencent.dslist.core.ViewHolder
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.qt.barcode.BarcodeGenImpl
import com.tencent.wegame.common.config.EnvConfig
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegamex.components.smartprogress.SmartProgressHelper
import com.tencent.wegame.common.ui.WGToast
import com.tencent.wegame.common.utils.CollectionUtils
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.common.utils.ViewSnapshotUtils
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.entity.GameTopicalStoryEntity
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.CacheServiceProtocol
import com.tencent.wegamex.service.business.StoryServiceProtocol
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.VideoType

import java.util.Calendar

object StoryViewHelper {

    /**
     * Indexed by a single digit 0–9; setDigitAnimation divides the entry by 6.1162076 and converts
     * the result from dp to px to get that digit view's width.
     */
    private val digitWidths = floatArrayOf(116f, 63f, 132f, 128f, 142f, 120f, 133f, 115f, 108f, 133f)
    /**
     * Test and production URL templates, each with one %s that String.format fills with the
     * entity's content_id.
     */
    private var testStoryDetailUrl = "http://test.story-portal.example/mainpage/detail?storyid=%s"
    private var storyDetailUrl = "http://story-portal.example/mainpage/detail?storyid=%s"
    private var testTopicHomeUrl = "http://test.story-portal.example/mainpage/home?topicid=%s"
    private var topicHomeUrl = "http://story-portal.example/mainpage/home?topicid=%s"


    /**
     * Read when each background or sub-video player is created, to set its output mute state and
     * the selected state of the audio switch.
     */
    var isAudioMuted: Boolean = true
        set

    private var isShareDialogShowing: Boolean = false

    fun setShareDialogShowing(showing: Boolean) {
        isShareDialogShowing = showing
    }

    /**
     * 重置为静音状态
     */
    fun unmuteAudio() {
        isAudioMuted = true
    }

    /**
     * 跳转故事详情
     */
    fun openStoryDetail(context: Context, topicId: String?, currentStoryId: String, editTemp: Int, seekTime: Float) {

        val uri = Uri.Builder().scheme(context.resources.getString(R.string.app_page_scheme))
                .authority("story_detail")
                .appendQueryParameter("topicId", topicId ?: "")
                .appendQueryParameter("storyId", currentStoryId)
                .appendQueryParameter("editTemp", editTemp.toString())
                .appendQueryParameter("seekTime", seekTime.toString())
                .build().toString()
        IntentUtils.openUri(context, uri)
    }

    /**
     * Builds the same URI as openStoryDetail but returns it instead of opening it, and its topicId
     * must be non-null.
     */
    fun buildStoryDetailUri(context: Context, topicId: String, currentStoryId: String, editTemp: Int, seekTime: Float): String {

        val uri = Uri.Builder().scheme(context.resources.getString(R.string.app_page_scheme))
                .authority("story_detail")
                .appendQueryParameter("topicId", topicId)
                .appendQueryParameter("storyId", currentStoryId)
                .appendQueryParameter("editTemp", editTemp.toString())
                .appendQueryParameter("seekTime", seekTime.toString())
                .build().toString()
        return uri
    }

    /**
     * Opens the story's detail page from the start, with seekTime 0.
     */
    fun openStory(context: Context, gameStoryEntity: GameStoryEntity) {
        val topicId = gameStoryEntity.topicId
        val content_id = gameStoryEntity.content_id
        val editTemp = gameStoryEntity.edit_temp
        openStoryDetail(context, topicId, content_id, editTemp, 0f)
    }

    /**
     * 设置故事发布时间StoryTimeDate
     * @param context 上下文环境
     * @param view StoryTimeDate
     * @param entity GameStoryEntity
     */
    fun updatePublishDateView(context: Context, view: View?, entity: GameStoryEntity?) {
        if (view == null || entity == null) return

        val dateNum1 = view.findViewById<LottieAnimationView>(R.id.anim_number1)
        val dateNum2 = view.findViewById<LottieAnimationView>(R.id.anim_number2)
        val dateNum3 = view.findViewById<LottieAnimationView>(R.id.anim_number3)
        val dateNum4 = view.findViewById<LottieAnimationView>(R.id.anim_number4)
        val dateDot = view.findViewById<View>(R.id.anim_number_dot)
        dateDot.visibility = View.VISIBLE
        val storyDirButton = view.findViewById<View>(R.id.story_dir_bt)
        storyDirButton.visibility =View.VISIBLE;

        val calendar = Calendar.getInstance()
        // publish_ts is taken as seconds and scaled to milliseconds; it is read in the device's
        // default time zone.
        calendar.timeInMillis = entity.publish_ts * 1000

        // Calendar.MONTH is zero-based, so one is added; for example 7 March gives month 3 and day
        // 7, which hides digits 1 and 3 and shows 3 and 7, while 25 December shows 1, 2, 2, 5.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DATE)

        if (month / 10 > 0) {
            setDigitAnimation(context, dateNum1, month / 10)
        } else {
            // A hidden tens digit becomes visible again on a later call, because setDigitAnimation
            // sets VISIBLE.
            dateNum1.visibility = View.GONE
        }

        setDigitAnimation(context, dateNum2, month % 10)

        if (day / 10 > 0) {
            setDigitAnimation(context, dateNum3, day / 10)
        } else {
            dateNum3.visibility = View.GONE
        }

        setDigitAnimation(context, dateNum4, day % 10)
    }

    /**
     * Picks the raw Lottie file for the digit, sizes the view's width from digitWidths and starts
     * playback; for digit 1 the width is 63 / 6.1162076 ≈ 10.3 dp.
     */
    private fun setDigitAnimation(context: Context, view: LottieAnimationView, digit: Int) {
        if (digit <= 9) {
            view.visibility = View.VISIBLE
            var rawResId = 0
            when (digit) {
                0 -> rawResId = R.raw.data_0
                1 -> rawResId = R.raw.data_1
                2 -> rawResId = R.raw.data_2
                3 -> rawResId = R.raw.data_3
                4 -> rawResId = R.raw.data_4
                5 -> rawResId = R.raw.data_5
                6 -> rawResId = R.raw.data_6
                7 -> rawResId = R.raw.data_7
                8 -> rawResId = R.raw.data_8
                9 -> rawResId = R.raw.data_9
            }
            view.setAnimation(rawResId)
            // 按数字动画的原始宽度换算显示宽度
            val layoutParams = view.layoutParams
            layoutParams.width = DeviceUtils.dp2px(context, digitWidths[digit] / 6.1162076f).toInt()
            view.layoutParams = layoutParams
            view.playAnimation()
        }
    }

    /**
     * 设置故事背景
     * @param context 上下文环境
     * @param holder ViewHolder
     */
    fun bindBackgroundMedia(context: Context, holder: ViewHolder?, gameStoryEntity: GameStoryEntity, index: Int, extra: Int) {
        if (holder == null) return
        if (gameStoryEntity.bg_info == null) return
        val story_background = holder.getView<ViewGroup>(R.id.story_background)
        val story_image_bg = holder.getView<ImageView>(R.id.story_image_bg)
        val story_video_top_bg = holder.getView<ImageView>(R.id.story_video_top_bg)
        val story_video_bottom_bg = holder.getView<ImageView>(R.id.story_video_bottom_bg)
        val story_bg_audio_switch = holder.getView<ImageView>(R.id.story_bg_audio_switch)

        val cacheService = WGServiceManager.findService(CacheServiceProtocol::class.java)
        // On mobile data, video is allowed only when the cached close_video_switch value exists
        // and is not "1" (for example "0"); off mobile data it is always allowed.
        val canPlayVideo = if (NetworkStateUtils.isMobileDataEnable(context)) {
            val switch = cacheService.get("close_video_switch", String::class.java)
            !(switch == null || switch == "1")
        } else {
            true
        }

        // A video is used only for bg_type 1 with a non-empty video_url.
        if (canPlayVideo && gameStoryEntity.bg_info.bg_type == 1 && !TextUtils.isEmpty(gameStoryEntity.bg_info.video_url)) {

            story_background.visibility = View.VISIBLE
            story_video_top_bg.visibility = View.VISIBLE
            story_video_bottom_bg.visibility = View.VISIBLE
            story_bg_audio_switch.visibility = View.VISIBLE

            val cloudVideoService = WGServiceManager.findService(CloudVideoServiceProtocol::class.java)
            val cloudPlayer = cloudVideoService.createCloudPlayer(context)

            cloudPlayer.setVideoPath(gameStoryEntity.bg_info.video_url, VideoType.VIDEO_TYPE_URL)
            cloudPlayer.setIsLoopPlay(true)
            cloudPlayer.setOutputMute(isAudioMuted)
            story_bg_audio_switch.isSelected = isAudioMuted
            cloudPlayer.attachTo(story_background)

            // The player is kept in the story_background tag so that releaseBackgroundVideo can
            // find and release it later.
            holder.getView<View>(R.id.story_background).tag = cloudPlayer
            // The toggle listener gets the switch view, the player and the context.
            story_bg_audio_switch.setOnClickListener(BgAudioToggleListener(story_bg_audio_switch, cloudPlayer, context))
            cloudPlayer.setPlayerListener(BgVideoPlayerListener(story_image_bg))
            cloudPlayer.playVideo()

            if (context is Activity) {
                // The keep-screen-on flag is set only when the context is an Activity and is
                // cleared again by releaseBackgroundVideo.
                context.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }

        } else {
            story_bg_audio_switch.visibility = View.GONE

        }

    }

    /**
     * Undoes bindBackgroundMedia: it pauses and releases the tagged player, clears the tag, shows
     * the still image again and hides the video views. If no player is tagged it does nothing, so
     * a second call changes nothing.
     */
    fun releaseBackgroundVideo(context: Context, holder: ViewHolder?) {
        if (holder == null) return
        val story_background = holder.getView<ViewGroup>(R.id.story_background)
        val story_image_bg = holder.getView<ImageView>(R.id.story_image_bg)
        val story_video_top_bg = holder.getView<ImageView>(R.id.story_video_top_bg)
        val story_video_bottom_bg = holder.getView<ImageView>(R.id.story_video_bottom_bg)

        val player = holder.getView<View>(R.id.story_background).tag
        if (player != null && player is ICommVideoPlayer) {
            val cloudPlayer = player
            cloudPlayer.pauseVideo()
            cloudPlayer.release()
            holder.getView<View>(R.id.story_background).tag = null
            story_image_bg.visibility = View.VISIBLE
            story_background.visibility = View.GONE
            story_video_top_bg.visibility = View.GONE
            story_video_bottom_bg.visibility = View.GONE

            if (context is Activity) {
                context.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    /**
     * 设置故事背景图片
     * @param context 上下文环境
     * @param holder ViewHolder
     * @param bundle Bundle
     */
    fun setStoryBg(context: Context, holder: ViewHolder?, bundle: Bundle?, gameStoryEntity: GameStoryEntity, index: Int) {
        if (holder == null) return
        if (gameStoryEntity.bg_info == null) return
        val view = holder.getView<ImageView>(R.id.story_image_bg)

        // The special load runs only for index 0 with a non-video background, content_type 0 and
        // edit_temp 1, and only while the bundle lacks scale_bg.
        if (index == 0 && bundle != null && !bundle.containsKey("scale_bg")
                && gameStoryEntity.bg_info.bg_type != 1 && gameStoryEntity.content_type == 0 && gameStoryEntity.edit_temp == 1) {/*满足特定条件的情况下第一屏的背景图片，特殊处理*/
            // Storing the key marks the bundle, so later calls with the same bundle take the plain
            // displayImage path.
            bundle.putCharSequence("scale_bg", "")
            // The image is handed to StoryBgLoadListener along with the target view instead of
            // being displayed directly.
            WGImageLoader.loadImage(context, gameStoryEntity.bg_info.img_url, StoryBgLoadListener(view, context))
        } else {
            WGImageLoader.displayImage(gameStoryEntity.bg_info.img_url, view)
        }

    }

    /**
     * Makes the button open a web share for the story. The link always comes from the URL
     * templates, ignoring short_url, unlike getStoryShareUrl.
     */
    fun initStoryShareWebButton(activity: Activity, view: ImageView?, entity: GameStoryEntity?) {
        if (view == null || entity == null) return
        val targetUrl = if (entity is GameTopicalStoryEntity) {
            String.format(if (EnvConfig.isTestEnv()) testTopicHomeUrl else topicHomeUrl, entity.content_id)
        } else {
            String.format(if (EnvConfig.isTestEnv()) testStoryDetailUrl else storyDetailUrl, entity.content_id)
        }
        view.setOnClickListener(ShareWebButtonClickListener(activity, entity, targetUrl))
    }

    /**
     * 获取故事分享地址
     */
    fun getStoryShareUrl(entity: GameStoryEntity?): String {
        var targetUrl = ""
        if (entity == null) {
            return targetUrl
        }
        if (!TextUtils.isEmpty(entity.short_url)) {
            targetUrl = entity.short_url
        } else if (entity is GameTopicalStoryEntity) {
            targetUrl = String.format(if (EnvConfig.isTestEnv()) testTopicHomeUrl else topicHomeUrl, entity.content_id)
        } else {
            targetUrl = String.format(if (EnvConfig.isTestEnv()) testStoryDetailUrl else storyDetailUrl, entity.content_id)
        }
        return targetUrl
    }

    /**
     * 分享按钮点击事件
     * @param activity Activity
     * @param view 分享按钮
     * @param entity GameStoryEntity
     */
    fun initStoryShareButton(activity: Activity, view: ImageView?, entity: GameStoryEntity?) {
        if (view == null || entity == null) return
        val targetUrl = getStoryShareUrl(entity)
        view.setOnClickListener(StoryShareButtonClickListener(activity, entity, targetUrl))
    }

    fun showStoryShareDialog(activity: Activity, gameStoryEntity: GameStoryEntity) {
        showStoryShareDialogWithType(activity, gameStoryEntity, null)
    }

    /**
     * Prepares the share dialog and a QR-code card for the story, then shows a progress indicator
     * and loads the background image. StoryQrcodeLoadListener receives the dialog, card, type and
     * URL so it can carry on once loading ends; a null type comes from showStoryShareDialog.
     */
    fun showStoryShareDialogWithType(activity: Activity, gameStoryEntity: GameStoryEntity, type: ShareType?) {
        val shareDialog = createDarkShareDialog(activity)
        val inflater = LayoutInflater.from(activity)
        shareDialog.setShareTitle("#篝火营地#" + gameStoryEntity.title)
        shareDialog.setShareTargetUrl(getStoryShareUrl(gameStoryEntity))

        val qrCodeLayout: RelativeLayout
        val shareTargetUrl = getStoryShareUrl(gameStoryEntity)
        val bitmap: Bitmap

        if (gameStoryEntity is GameTopicalStoryEntity) {

            // Topical stories list at most three rows: the first two titles, then "..." when there
            // are three or more stories. Five stories give two titles and "..."; two give just the
            // two titles.
            qrCodeLayout = inflater.inflate(R.layout.topic_story_list_item_qrcode, null, false) as RelativeLayout
            val list = qrCodeLayout.findViewById<LinearLayout>(R.id.game_tag_ll)
            if (!CollectionUtils.isEmpty(gameStoryEntity.story_list)) {
                val len = gameStoryEntity.story_list.size
                for (i in 0..2) {
                    if (i < len) {
                        val item = gameStoryEntity.story_list[i]
                        val view = inflater.inflate(R.layout.story_title_tag_text_layout, list, false)
                        val story_chid = view as TextView
                        val storyLayoutParams = LinearLayout.LayoutParams(story_chid.layoutParams.width, story_chid.layoutParams.height)
                        if (i < 2) {
                            // Only the second row gets the D3 top margin; the third row gets 5 dp
                            // instead.
                            if (i > 0) storyLayoutParams.topMargin = activity.resources.getDimensionPixelSize(R.dimen.D3)
                            story_chid.text = item.title
                        } else if (i == 2) {
                            storyLayoutParams.topMargin = DeviceUtils.dp2px(activity, 5f).toInt()
                            story_chid.text = "..."
                        }
                        list.addView(story_chid, storyLayoutParams)
                    }
                }
            }
        } else {
            qrCodeLayout = inflater.inflate(R.layout.only_story_list_item_qrcode, null, false) as RelativeLayout

            val storyAuthorName = qrCodeLayout.findViewById<TextView>(R.id.story_author_name)
            // The organisation name is preferred whenever source_org_info has a non-empty
            // org_name; otherwise the author name is used.
            val authorName = if (gameStoryEntity.source_org_info != null && !TextUtils.isEmpty(gameStoryEntity.source_org_info.org_name)) {
                gameStoryEntity.source_org_info.org_name
            } else {
                gameStoryEntity.auther_name
            }
            storyAuthorName.text = authorName

            val storySummary = qrCodeLayout.findViewById<TextView>(R.id.story_summary)
            storySummary.text = gameStoryEntity.sub_title
        }
        val storyTitle = qrCodeLayout.findViewById<TextView>(R.id.story_title)
        val title = gameStoryEntity.title

        // Measures the title at screen width minus 135 dp, and switches the text size to 18 dp
        // when it would take three or more lines.
        val titleLayout = StaticLayout(title, storyTitle.paint, (DeviceUtils.getScreenWidth(activity) - DeviceUtils.dp2px(activity, 135f)).toInt(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        if (titleLayout.lineCount >= 3) {
            storyTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(activity, 18f))
        }
        storyTitle.text = title

        val qrcodeWidth = DeviceUtils.dp2px(activity, 68.3f).toInt()
        // The QR code encodes the same share URL as the dialog, drawn as a 68.3 dp square.
        bitmap = BarcodeGenImpl().encodeAsBitmap(shareTargetUrl, qrcodeWidth, qrcodeWidth, 0, 0, "UTF-8", -0x1)

        val qrCode = qrCodeLayout.findViewById<ImageView>(R.id.story_qrcode)
        qrCode.setImageBitmap(bitmap)
        val smartProgressHelper = SmartProgressHelper()
        smartProgressHelper.showProgress(activity, "正在加载图片...")
        // A null bg_info passes a null image URL to the loader.
        WGImageLoader.loadImage(activity, gameStoryEntity.bg_info?.img_url, StoryQrcodeLoadListener(activity, smartProgressHelper, qrCodeLayout, type, gameStoryEntity, shareDialog, shareTargetUrl))
    }

    fun shareQrCodeView(activity: Activity, view: View, type: ShareType, title: String?, url: String?, width: Int, height: Int) {
        saveAndShareQrCode(activity, view, type, title, url, width, height)
    }

    /**
     * Takes a snapshot of the view laid out at the given width and height, saves it to app data,
     * and hands the share type, title and URL to the save callback.
     */
    private fun saveAndShareQrCode(activity: Activity, view: View, type: ShareType, title: String?, url: String?, width: Int, height: Int) {
        val bitmap = ViewSnapshotUtils.viewSnapshotWithLayout(view, width, height, Bitmap.Config.ARGB_8888)
        ViewSnapshotUtils.saveImageToAppData(activity, bitmap, QrCodeSaveCallback(type, activity, title, url))
    }

    fun showQrCodeInDialog(shareDialog: ShareDialog, activity: Activity, view: View, title: String?, url: String?, extra: String?, width: Int, height: Int) {
        snapshotQrCodeToDialog(shareDialog, activity, view, title, url, extra, width, height)
    }

    /**
     * Same snapshot and save as saveAndShareQrCode, but the callback gets the dialog and the
     * bitmap instead of share details.
     */
    private fun snapshotQrCodeToDialog(shareDialog: ShareDialog, activity: Activity, view: View, title: String?, url: String?, extra: String?, width: Int, height: Int) {
        val bitmap = ViewSnapshotUtils.viewSnapshotWithLayout(view, width, height, Bitmap.Config.ARGB_8888)
        ViewSnapshotUtils.saveImageToAppData(activity, bitmap, QrCodeDialogSaveCallback(shareDialog, activity, bitmap))
    }


    /**
     * Gets the dark share dialog from the story service, casts it to ShareDialog and attaches an
     * on-show listener bound to it.
     */
    fun createDarkShareDialog(activity: Activity): ShareDialog {
        val shareDialog = WGServiceManager.findService(StoryServiceProtocol::class.java).getDarkShareDialog(activity) as ShareDialog
        shareDialog.setOnShowListener(DarkShareOnShowListener(shareDialog))
        return shareDialog
    }

    /**
     * Lays the title out at the given width. When that gives two or three lines and the last line
     * holds fewer than three characters, a line break is added before the last three characters.
     * For example, a 20-character title whose last line starts at 19 becomes characters 0–16, a
     * break, then 17–19. Any exception is logged, and the text is then left unchanged.
     */
    fun setEllipsizedTitle(textView: TextView, width: Int, title: String) {
        try {
            val paint = textView.paint
            val layout = StaticLayout(title, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
            val lineCount = layout.lineCount
            var newTitle = title
            if (lineCount in 2..3) {
                val lineStart = layout.getLineStart(lineCount - 1)
                if (title.length - lineStart < 3) {
                    newTitle = title.substring(0, title.length - 3) + "\n" + title.substring(title.length - 3)
                }
            }
            textView.text = newTitle
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }

    }

    fun showNetworkErrorToast(context: Context) {
        WGToast.showToast(context, "网络异常,稍后重试")
    }

    /**
     * 设置子视频背景信息
     * @param context 上下文环境
     * @param holder ViewHolder
     * @param gameStoryEntity GameStoryEntity
     */
    fun bindSubVideoBg(context: Context, holder: ViewHolder?, gameStoryEntity: GameStoryEntity) {
        TLog.d("StoryViewHelper", "setBgInfo" + gameStoryEntity.toString())
        if (holder == null) return
        if (gameStoryEntity.bg_info == null) return
        val video_image_bg = holder.getView<ImageView>(R.id.video_image_bg)
        val story_video_play_bt = holder.getView<ImageView>(R.id.story_video_play_bt)
        val story_bg_audio_switch = holder.getView<ImageView>(R.id.story_bg_audio_switch)

        WGImageLoader.displayImage(gameStoryEntity.bg_info.img_url, video_image_bg, R.drawable.story_sub_default_bg)

        val isShowVideo = gameStoryEntity.bg_info.bg_type == 1 && !TextUtils.isEmpty(gameStoryEntity.bg_info.video_url)
        if (isShowVideo) {

            val fl_video_player = holder.getView<ViewGroup>(R.id.fl_video_player)
            // Clears any views left in the container before the new player attaches.
            fl_video_player.removeAllViews()
            fl_video_player.visibility = View.VISIBLE
            story_video_play_bt.visibility = View.GONE
            story_bg_audio_switch.visibility = View.VISIBLE

            val cloudVideoService = WGServiceManager.findService(CloudVideoServiceProtocol::class.java)
            val cloudPlayer = cloudVideoService.createCloudPlayer(context)
            cloudPlayer.setVideoPath(gameStoryEntity.bg_info.video_url, VideoType.VIDEO_TYPE_URL)
            cloudPlayer.setIsLoopPlay(true)
            cloudPlayer.attachTo(fl_video_player)
            cloudPlayer.setOutputMute(isAudioMuted)
            story_bg_audio_switch.isSelected = isAudioMuted
            // Tagging the container lets releaseSubVideo find and release this player.
            fl_video_player.tag = cloudPlayer
            story_bg_audio_switch.setOnClickListener(SubVideoAudioToggleListener(story_bg_audio_switch, cloudPlayer, context))
            cloudPlayer.setPlayerListener(SubVideoPlayerListener(video_image_bg))
            cloudPlayer.playVideo()

            if (context is Activity) {
                context.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }

        } else {
            // INVISIBLE keeps the switch's space in the layout, whereas bindBackgroundMedia uses
            // GONE.
            story_bg_audio_switch.visibility = View.INVISIBLE
        }
    }

    /**
     * 释放当前视频
     * @param context 上下文环境
     * @param holder ViewHolder
     */
    fun releaseSubVideo(context: Context, holder: ViewHolder?) {
        if (holder == null) return
        val fl_video_player = holder.getView<ViewGroup>(R.id.fl_video_player) ?: return
        val video_image_bg = holder.getView<ImageView>(R.id.video_image_bg)

        val player = fl_video_player.tag
        if (player != null && player is ICommVideoPlayer) {
            val cloudPlayer = player
            cloudPlayer.pauseVideo()
            cloudPlayer.release()
            fl_video_player.tag = null
            video_image_bg.visibility = View.VISIBLE
            fl_video_player.visibility = View.GONE

            if (context is Activity) {
                context.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }
}
