/*
 * Gathers the navigation and sharing helpers for story screens into one singleton. Navigation
 * methods build app-scheme URIs, or extend a supplied intent string, and pass them to IntentUtils
 * or OpenSDK. Sharing methods work out a share URL, preferring the entity's short URL over an
 * environment-dependent template, and then either attach click listeners that hand off to
 * CommonShareHelper or build a QR-code card. The card path runs in order: createStoryQrcodeView
 * fills a layout and shows a progress dialog, then loads a background image whose listener carries
 * the rest. shareQrCode and showQrCodeDialog snapshot a view to a bitmap and save it, with
 * callbacks continuing the flow.
 */
package com.tencent.wegame.story

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.qt.barcode.BarcodeGen
import com.tencent.wegame.common.config.EnvConfig
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.share.ShareItemClickCallBack
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.common.utils.TimeUtils
import com.tencent.wegame.common.utils.ViewSnapshotUtils
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.story.entity.AudioStoryEntity
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.entity.GameTopicalStoryEntity
import com.tencent.wegame.story.entity.VideoStoryEntity
import com.tencent.wegame.story.feeds.FeedsConstant
import com.tencent.wegame.story.feeds.barcode.CommonShareHelper
import com.tencent.wegamex.components.smartprogress.SmartProgressHelper
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.StoryServiceProtocol

import java.util.Calendar
import java.util.Properties

object StoryViewHelper {

    /**
     * Lives on a singleton object, so one value is shared by every caller in the process; this
     * object never reads or writes it itself.
     */
    var hasScaleStoryBg: Boolean = false

    /**
     * Each page template has one %s that String.format fills with an id; the test variant is used
     * only while EnvConfig reports a test environment.
     */
    val STORY_DETAIL_PAGE_TEST = "http://test.stories.example/mainpage/detail?storyid=%s"
    /**
     * Custom getter, so the environment check runs on every access rather than once at
     * initialisation.
     */
    val STORY_DETAIL_PAGE: String
        get() = if (EnvConfig.isTestEnv()) STORY_DETAIL_PAGE_TEST else "https://stories.example/mainpage/detail?storyid=%s"
    val TOPICAL_STORY_SHARE_PAGE_TEST = "http://test.stories.example/html/storytopic/?topicid=%s"
    val TOPICAL_STORY_SHARE_PAGE: String
        get() = if (EnvConfig.isTestEnv()) TOPICAL_STORY_SHARE_PAGE_TEST else "https://stories.example/html/storytopic/?topicid=%s"
    val NEWS_DETAIL_PAGE_TEST = "http://test.stories.example/mainpage/flash?storyid=%s"
    val NEWS_DETAIL_PAGE: String
        get() = if (EnvConfig.isTestEnv()) NEWS_DETAIL_PAGE_TEST else "https://stories.example/mainpage/flash?storyid=%s"

    fun openGameSearchPage(context: Context) {
        // Uri.Builder encodes each query value, so ids and names need no escaping by the caller.
        val uri = Uri.Builder().scheme(context.resources.getString(R.string.app_page_scheme))
                .authority("react_launcher")
                .appendQueryParameter("business_name", "wegame_game_search")
                .appendQueryParameter("search_type", "0")
                .appendQueryParameter("path", "mainpage")
                .build().toString()
        IntentUtils.handleIntent(context, uri)
    }

    fun openTopicPage(context: Context, topicId: String?) {
        // A null topicId is sent as an empty topical_id parameter rather than leaving the
        // parameter out.
        val uri = Uri.Builder().scheme(context.resources.getString(R.string.app_page_scheme))
                .authority("topic_feeds_list")
                .appendQueryParameter("topical_id", topicId ?: "")
                .build().toString()
        IntentUtils.handleIntent(context, uri)
    }

    /**
     * Takes one of two routes: a non-empty intent string goes to OpenSDK, and an empty one falls
     * back to the native story_detail page with editTemp 2.
     */
    fun openVideoStoryDetailPageWithIntent(context: Context, intent: String, topicId: String?, currentStoryId: String, videoSeekTime: Float, moduleName: String) {
        var intent = intent
        // The context must be an Activity on this branch, because it is cast before being passed
        // to OpenSDK.
        if (!TextUtils.isEmpty(intent)) {
            // Each parameter is appended only if absent, so a caller-supplied source or seekTime
            // wins. For example, "x?id=1" with module "feed" and seek 12.5 becomes
            // "x?id=1&source=feed&seekTime=12.5".
            if (!intent.contains("&source=")) {
                intent += "&source=" + moduleName
            }
            if (!intent.contains("&seekTime=")) {
                intent += "&seekTime=" + videoSeekTime
            }
            OpenSDK.getInstance().handle(context as Activity, intent)
        } else {
            // The fallback passes moduleName as the source, just as the intent branch does.
            openStoryDetailPage(context, topicId, currentStoryId, 2, videoSeekTime, moduleName)
        }

    }

    @JvmOverloads
    fun openArticleStoryDetailPage(context: Context, topicId: String?, currentStoryId: String) {
        // Fixes editTemp at 1 and seekTime at 0, and leaves the source at its empty default.
        openStoryDetailPage(context, topicId, currentStoryId, 1, 0f)
    }

    @JvmOverloads
    fun openStoryDetailPage(context: Context, topicId: String?, currentStoryId: String, currentStoryEditTemp: Int, videoSeekTime: Float, source: String = "") {
        // Every argument becomes a query parameter. A null topicId becomes "", and the float seek
        // time is sent in its toString form, such as "0.0".
        val uri = Uri.Builder().scheme(context.resources.getString(R.string.app_page_scheme))
                .authority("story_detail")
                .appendQueryParameter("topicId", topicId ?: "")
                .appendQueryParameter("storyId", currentStoryId)
                .appendQueryParameter("editTemp", currentStoryEditTemp.toString())
                .appendQueryParameter("seekTime", videoSeekTime.toString())
                .appendQueryParameter("source", source)
                .build().toString()
        IntentUtils.handleIntent(context, uri)
    }

    fun openStoryDetailPage(context: Context, gameStoryEntity: GameStoryEntity) {
        val topicId = gameStoryEntity.topicId
        val content_id = gameStoryEntity.content_id
        // Takes editTemp from the entity and always starts video at 0 with an empty source.
        openStoryDetailPage(context, topicId, content_id, gameStoryEntity.edit_temp, 0f)
    }

    /**
     * Does nothing for a null view or an empty date. Otherwise it parses the date with the pattern
     * yyyy.MM.dd and shows the month and day as up to four animated digits.
     */
    fun setDateNums(context: Context, contentView: View?, dateString: String) {
        if (contentView != null && !TextUtils.isEmpty(dateString)) {
            val dateNum1 = contentView.findViewById<LottieAnimationView>(R.id.anim_number1)
            val dateNum2 = contentView.findViewById<LottieAnimationView>(R.id.anim_number2)
            val dateNum3 = contentView.findViewById<LottieAnimationView>(R.id.anim_number3)
            val dateNum4 = contentView.findViewById<LottieAnimationView>(R.id.anim_number4)
            contentView.findViewById<View>(R.id.anim_number_dot).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.story_dir_bt).visibility = View.VISIBLE
            val parseTime = TimeUtils.parseTime(dateString, "yyyy.MM.dd")

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = parseTime
            // Calendar.MONTH is zero-based, hence the +1 to get 1..12.
            val mouth = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)

            // A leading zero digit is hidden instead of shown. Month 7 and day 15 give digit views
            // [hidden, 7, 1, 5], while month 12 and day 3 give [1, 2, hidden, 3].
            var num = mouth / 10
            if (num > 0) {
                setLottieAnimationViewValue(context, dateNum1, num)
            } else {
                dateNum1.visibility = View.GONE
            }

            setLottieAnimationViewValue(context, dateNum2, mouth % 10)

            num = day / 10
            if (num > 0) {
                setLottieAnimationViewValue(context, dateNum3, num)
            } else {
                dateNum3.visibility = View.GONE
            }

            setLottieAnimationViewValue(context, dateNum4, day % 10)
        }
    }

    /**
     * Only digits 0..9 are drawn; a larger value returns at once and leaves the view untouched.
     * The view is made visible again here, which undoes a GONE left by an earlier call on the same
     * view.
     */
    private fun setLottieAnimationViewValue(context: Context, dateNum: LottieAnimationView, num: Int) {
        if (num > 9) {
            return
        }
        dateNum.visibility = View.VISIBLE
        var animRid = 0
        when (num) {

            0 -> animRid = R.raw.data_0

            1 -> animRid = R.raw.data_1

            2 -> animRid = R.raw.data_2

            3 -> animRid = R.raw.data_3

            4 -> animRid = R.raw.data_4

            5 -> animRid = R.raw.data_5

            6 -> animRid = R.raw.data_6

            7 -> animRid = R.raw.data_7

            8 -> animRid = R.raw.data_8

            9 -> animRid = R.raw.data_9

            else -> {
            }
        }

        // The width is set after the animation, using data_width indexed by the same digit. Digit
        // 1 gives 63 / 6.1162076 ≈ 10.3 dp before the dp-to-px conversion.
        dateNum.setAnimation(animRid)
        val layoutParams = dateNum.layoutParams
        // scale the digit's raw animation width down to its display width in dp
        layoutParams.width = SizeUtils.dp2px(data_width[num] / 6.1162076f)
        dateNum.layoutParams = layoutParams
        dateNum.playAnimation()
    }

    /**
     * Holds one entry per digit 0..9, in digit order; setLottieAnimationViewValue reads it by the
     * digit, so its length must stay at 10.
     */
    val data_width = floatArrayOf(116f, 63f, 132f, 128f, 142f, 120f, 133f, 115f, 108f, 133f)


    @JvmOverloads
    fun getShareUrl(isTopic: Boolean, id: String): String {
        // isTopic picks the topic template over the story-detail template, and both follow the
        // current environment.
        return String.format(if (isTopic) TOPICAL_STORY_SHARE_PAGE else STORY_DETAIL_PAGE, id)
    }

    /**
     * Adds a fromwhere=QRCode marker using "&" when a query already exists and "?" otherwise.
     * "a/b" becomes "a/b?fromwhere=QRCode", "a?x=1" becomes "a?x=1&fromwhere=QRCode", and a null
     * or empty input becomes "".
     */
    fun appendShareShortUrlBarCode(shortUrl: String?): String {
        if (TextUtils.isEmpty(shortUrl)) {
            return ""
        }
        return if (shortUrl!!.indexOf("?") > -1) {
            "$shortUrl&fromwhere=QRCode"
        } else shortUrl + "?fromwhere=QRCode"
    }

    /**
     * A non-empty short_url is returned unchanged. Without one, a topical entity uses the topic
     * template and any other entity uses the story-detail template, both filled with content_id. A
     * null entity gives "".
     */
    fun getShareUrl(gameStoryEntity: GameStoryEntity?): String {
        if (gameStoryEntity == null) return ""
        if (!TextUtils.isEmpty(gameStoryEntity.short_url)) {
            return gameStoryEntity.short_url
        } else {
            var url = if (gameStoryEntity is GameTopicalStoryEntity) {
                String.format(TOPICAL_STORY_SHARE_PAGE, gameStoryEntity.content_id)
            } else {
                String.format(STORY_DETAIL_PAGE, gameStoryEntity.content_id)
            }

            return url
        }
    }

    @JvmOverloads
    fun createStoryQrcodeView(activity: Activity, gameStoryEntity: GameStoryEntity, shareType: ShareType? = null) {

        val shareDialog = createDarkShareButton(activity)
        val context = activity
        val inflater = LayoutInflater.from(context)
        val layoutView: RelativeLayout
        val title = gameStoryEntity.title
        // The dialog's target URL carries the QR marker. The QR bitmap further down encodes
        // shareUrl, which does not.
        val targetUrl = appendShareShortUrlBarCode(getShareUrl(gameStoryEntity))

        shareDialog.setShareTitle(title)
        shareDialog.setShareTargetUrl(targetUrl)

        if (gameStoryEntity is GameTopicalStoryEntity) {
            layoutView = inflater.inflate(R.layout.topic_story_list_item_qrcode, null, false) as RelativeLayout
            val gameTagLayout = layoutView.findViewById<View>(R.id.game_tag_ll) as LinearLayout

            if (!ObjectUtils.isEmpty(gameStoryEntity.story_list)) {
                // At most three tag rows are added: the titles of the first two stories, then
                // "..." as the third row only when the list holds at least three entries. Shorter
                // lists stop early through the break.
                for (i in 0..2) {
                    if (i >= gameStoryEntity.story_list.size) {
                        break
                    }
                    val entity = gameStoryEntity.story_list[i]
                    val textView = inflater.inflate(R.layout.story_title_tag_text_layout, gameTagLayout, false) as TextView

                    // Fresh params are built from the inflated view's size, so that per-row top
                    // margins can be set without changing the inflated params.
                    val layoutParams = LinearLayout.LayoutParams(textView.layoutParams.width, textView.layoutParams.height)

                    if (i < 2) {
                        if (i > 0) {
                            layoutParams.topMargin = activity.resources.getDimensionPixelSize(R.dimen.D3)
                        }
                        textView.setText(entity.title)
                    } else if (i == 2) {
                        layoutParams.topMargin = SizeUtils.dp2px(5f)
                        textView.setText("...")
                    }

                    gameTagLayout.addView(textView, layoutParams)
                }
            }

        } else {
            layoutView = inflater.inflate(R.layout.only_story_list_item_qrcode, null, false) as RelativeLayout
            val authorTextView = layoutView.findViewById<TextView>(R.id.story_author_name)
            var sourceOrgName: String? = null
            // The organisation name takes precedence over auther_name. The author line is hidden
            // when both are empty.
            if (gameStoryEntity.source_org_info != null && !TextUtils.isEmpty(gameStoryEntity.source_org_info.org_name)) {
                sourceOrgName = gameStoryEntity.source_org_info.org_name
            } else {
                sourceOrgName = gameStoryEntity.auther_name
            }
            if (TextUtils.isEmpty(sourceOrgName)) {
                authorTextView.visibility = View.GONE
            } else {
                authorTextView.visibility = View.VISIBLE
                authorTextView.text = "- $sourceOrgName -"
            }

            val summary = layoutView.findViewById<TextView>(R.id.story_summary)
            if (TextUtils.isEmpty(gameStoryEntity.sub_title)) {
                summary.visibility = View.GONE
            } else {
                summary.visibility = View.VISIBLE
                summary.text = gameStoryEntity.sub_title
            }

        }
        val shareUrl = getShareUrl(gameStoryEntity)
        if (gameStoryEntity is GameTopicalStoryEntity) {
            val title1 = layoutView.findViewById<TextView>(R.id.story_title)
            val textPaint = title1.paint

            // Measures the title at the screen width minus 135dp. If it would wrap to three or
            // more lines, the text is shrunk to 18dp, with the pixel size passed explicitly.
            val width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(135f)

            val heightLayout = StaticLayout(gameStoryEntity.title, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)

            val lines = heightLayout.lineCount
            if (lines >= 3) {
                title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp2px(18f).toFloat())
            }
            title1.text = gameStoryEntity.title
            val dp68 = SizeUtils.dp2px(68.3f)
            // Generates a square QR bitmap 68.3dp on each side from shareUrl; the other arguments
            // are passed through to BarcodeGen as they stand.
            val barcode = BarcodeGen.Factory.get().genBarcode(shareUrl, dp68, dp68, 12, 0, "UTF-8", -1)
            (layoutView.findViewById<View>(R.id.story_qrcode) as ImageView).setImageBitmap(barcode)
        } else {

            // Available title width is the screen width less the padding, margin and QR-size
            // dimensions. It is converted to int for CommonShareHelper, which receives both title
            // TextViews.
            val titleWidth = ScreenUtils.getScreenWidth() - 2 * activity.resources.getDimension(R.dimen.share_calendar_title_padding) - activity.resources.getDimension(R.dimen.share_calendar_title_margin_right) - 2 * activity.resources.getDimension(R.dimen.share_title_padding_left_right) - activity
                    .resources.getDimension(R.dimen.feed_qrcode_layout_size)

            CommonShareHelper.setTitle(titleWidth.toInt(), layoutView.findViewById<View>(R.id.story_title) as TextView, layoutView.findViewById<View>(R.id.story_title2) as TextView, gameStoryEntity.title)

            CommonShareHelper.setQrcodeBitmap(layoutView.context, layoutView.findViewById<View>(R.id.story_qrcode) as ImageView, shareUrl)

            CommonShareHelper.setMonthDate(gameStoryEntity.publish_ts, layoutView.findViewById<View>(R.id.month) as TextView, layoutView.findViewById<View>(R.id.date) as TextView)
        }

        val glideHelper = SmartProgressHelper()

        // The helper is handed to the image listener, which carries on the flow after the load.
        // The card is not snapshotted before then.
        glideHelper.showProgress(context, "正在加载图片...")

        // Prefers the home background image and falls back to bg_info. Either may be null, and
        // imgUrl is passed to the loader as it stands.
        var imgUrl: String? = gameStoryEntity.home_bg_info?.img_url
        if (imgUrl == null) {
            imgUrl = gameStoryEntity.bg_info?.img_url
        }

        WGImageLoader.loadImage(context, imgUrl, QrcodeImageLoadListener(activity, glideHelper, layoutView, shareType, title, gameStoryEntity, targetUrl, shareDialog, shareUrl, imgUrl))

    }

    /**
     * Renders the view at the given pixel size into an ARGB_8888 bitmap and saves it to app
     * storage. ShareQrCodeSaveCallback then continues the share with the saved image, the titles
     * and the URL.
     */
    internal fun shareQrCode(activity: Activity, layoutView: View, shareType: ShareType?, storyTitle: String, storySubTitle: String, shareUrl: String,
                             width: Int, height: Int) {
        val finalBitmap = ViewSnapshotUtils.viewSnapshotWithLayout(layoutView, width, height, Bitmap.Config.ARGB_8888)

        ViewSnapshotUtils.saveImageToAppData(activity, finalBitmap, ShareQrCodeSaveCallback(shareType, activity, storyTitle, storySubTitle, shareUrl))
    }

    /**
     * Uses the same snapshot-and-save step as shareQrCode, but QrCodeSaveImageCallback receives
     * the dialog and the in-memory bitmap. The url, imageUrl and videoUrl parameters are not used
     * in the body.
     */
    internal fun showQrCodeDialog(shareDialog: ShareDialog, activity: Activity, layoutView: View, url: String, imageUrl: String?, videoUrl: String?,
                                  width: Int, height: Int) {
        val finalBitmap = ViewSnapshotUtils.viewSnapshotWithLayout(layoutView, width, height, Bitmap.Config.ARGB_8888)

        ViewSnapshotUtils.saveImageToAppData(activity, finalBitmap, QrCodeSaveImageCallback(shareDialog, activity, finalBitmap))
    }

    fun createDarkShareButton(activity: Activity): ShareDialog {
        // Looks the dialog up through the story service and casts it to ShareDialog. The on-show
        // listener must be attached before the dialog is shown for it to take effect.
        val shareDialog = WGServiceManager.findService(StoryServiceProtocol::class.java).getDarkShareDialog(activity) as ShareDialog
        shareDialog.setOnShowListener(DarkShareButtonOnShowListener(shareDialog))
        return shareDialog
    }

    fun initStoryDetailShareButton(activity: Activity, shareButton: ImageView?, gameStoryEntity: GameStoryEntity?) {
        if (shareButton == null || gameStoryEntity == null) {
            return
        }

        // The entity is captured when the listener is set, but its share fields are read at each
        // click. Video wins over audio, and when both are null a click does nothing.
        shareButton.setOnClickListener {
            if (gameStoryEntity.shareVideoStoryEntity != null) {
                val properties = Properties()
                properties[FeedsConstant.REPORT_PREF] = CommonShareHelper.VIDEO_DETAIL_PREF
                StoryViewHelper.shareVideo(activity, gameStoryEntity.shareVideoStoryEntity, properties)
            } else if (gameStoryEntity.shareAudioStoryEntity != null) {
                val properties = Properties()
                properties[FeedsConstant.REPORT_PREF] = CommonShareHelper.AUDIO_DETAIL_PREF
                StoryViewHelper.shareAudio(activity, gameStoryEntity.shareAudioStoryEntity, properties)
            }
        }
    }

    private fun shareVideo(activity: Activity, rawData: VideoStoryEntity, reportProperties: Properties) {

        val title = rawData.title
        val subTitle = rawData.subTitle
        // Video shares always use the story-detail template with the video id, never a short URL
        // or the topic page.
        val url = getShareUrl(false, rawData.id)
        val imgUrl = rawData.imgUrl

        CommonShareHelper.share(activity, title, subTitle, url, imgUrl, rawData, reportProperties, ShareVideoAction(activity, rawData))

    }

    private fun shareAudio(activity: Activity, rawData: AudioStoryEntity, reportProperties: Properties) {

        val title = rawData.title
        val subTitle = rawData.subTitle
        // Audio shares build the story-detail URL from feedId rather than an id field.
        val url = getShareUrl(false, rawData.feedId)
        val imgUrl = rawData.imgUrl

        CommonShareHelper.share(activity, title, subTitle, url, imgUrl, rawData, reportProperties, ShareAudioAction(activity, rawData))

    }

    @JvmOverloads
    fun initStoryShareButton(activity: Activity, shareButton: View?, gameStoryEntity: GameStoryEntity?, shareClickEvent: String?, postShare: ShareItemClickCallBack?, reportProperties: Properties?, needQrcode: Boolean = true) {
        if (shareButton == null || gameStoryEntity == null) {
            return
        }

        // The URL is computed once, when the listener is attached, so later changes to the
        // entity's short_url are not reflected in clicks. Null button or entity leaves the button
        // without a listener.
        val shareUrl = getShareUrl(gameStoryEntity)
        shareButton.setOnClickListener(StoryShareButtonClickListener(activity, gameStoryEntity, shareUrl, postShare, reportProperties, needQrcode, shareClickEvent)
        )
    }

}
