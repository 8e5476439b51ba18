/*
 * Binds one video story card in a feed list. It sizes the video area to the screen width at 16:9
 * and fills in the title, subtitle, cover and a duration label that counts down during playback.
 * It also stores an IRefreshVideoView wrapper on the item view under the list_autoplay tag key.
 * The player listener on that wrapper drives the countdown and shows the mute toggle, and it stops
 * playback in its last second. The companion functions handle sharing and opening the detail page,
 * and they read report properties from the extras bundle, which they require to be present.
 */
package com.tencent.wegame.story.feeds

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.tencent.common.log.TLog
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.common.autoplay.IRefreshVideoView
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.entity.VideoStoryEntity
import com.tencent.wegame.story.feeds.barcode.CommonShareHelper
import com.tencent.wegame.story.feeds.barcode.GenerateBitmapListener
import com.tencent.wegame.story.feeds.barcode.ShareFeedVideoBarcodeHelper
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegame.story.utils.UserBehaviorReportUtils
import com.tencent.wegamex.components.smartprogress.SmartProgressHelper
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.cloudvideo.VideoPlayerMta
import com.tencent.wegamex.service.business.videoplayer.SimplePlayerListener
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wgx.utils.toast.ToastUtils
import java.util.Arrays
import java.util.Properties

/**
 * 视频
 */
@BaseitemViewTypeName(viewDataEntityClazz = VideoStoryEntity::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
class VideoStoryViewItem(context: Context, val rawData: VideoStoryEntity)
    : BaseStoryViewItem(context, rawData) {
    override fun getLayoutId(): Int {
        return R.layout.video_story_list_item
    }

    /**
     * Width is the screen width minus the D1 margin on both sides, and height is that width
     * divided by 16/9. For example, a 1080 px screen with D1 = 30 px gives 1020 wide and 1020 /
     * 1.777… = 573.75, truncated to 573 tall.
     */
    fun getVideoCardSize(context: Context): IntArray {
        val screenWidth = ScreenUtils.getScreenWidth()
        val realWith = screenWidth - context.resources.getDimensionPixelSize(R.dimen.D1) * 2
        // height follows the card width at 16:9
        val cardHeight = getCardHeight(realWith, 16f / 9f)
        val realSize = intArrayOf(realWith, cardHeight)
        TLog.d("VideoStoryViewItem", "getGameLibraryCardSize size:" + Arrays.toString(realSize))
        return realSize
    }

    /**
     * Writes the size into video_layout's existing layout params. The positive check leaves the
     * layout untouched when the margins would use up the whole screen width.
     */
    fun setVideoSize(holder: BaseViewHolder?) {
        val realSize = getVideoCardSize(context)
        if (realSize.size == 2 && realSize[0] > 0 && realSize[1] > 0) {
            holder?.findViewById<View>(R.id.video_layout)?.layoutParams?.width = realSize[0]
            holder?.findViewById<View>(R.id.video_layout)?.layoutParams?.height = realSize[1]
        }
    }

    /**
     * Takes milliseconds and shows them as [h:]mm:ss. It returns early for a destroyed Activity
     * because it is also called from a delayed main-thread task. For example, 3725000 ms becomes
     * 3725 s, that is 1 h, 2 min and 5 s, shown as "1:02:05". Likewise, 65000 ms shows as "01:05",
     * and hours appear only when non-zero.
     */
    private fun getLeastTime(holder: BaseViewHolder, duration: Int) {
        if (context is Activity && (context as Activity).isDestroyed) {
            return
        }

        val tv_duration = holder.findViewById<TextView>(R.id.video_duration)
        // Integer division drops partial seconds, so 1999 ms displays as 00:01.
        val presetTime = duration / 1000
        val hour = presetTime / 3600
        val min = presetTime % 3600 / 60
        val sec = presetTime % 3600 % 60
        val time = StringBuilder()
                .append(if (hour > 0) "$hour:" else "")

                .append(if (min > 9) "" else "0").append(min).append(':')

                .append(if (sec > 9) "" + sec else "0" + sec)
                .toString()

        tv_duration.text = time
    }

    /**
     * Every bind builds a new wrapper and listener, so callbacks from an earlier bind can tell
     * whether the holder has since been rebound.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        var mWawaVideoView = holder.findViewById<ViewGroup>(R.id.attach_video_viewgroup)
        var mWawaVideoCover = holder.findViewById<View>(R.id.icon_video_start)
        var mVideoCover = holder.findViewById<View>(R.id.video_cover)
        val refreshVideoView = IRefreshVideoView(mWawaVideoView, mWawaVideoCover, mVideoCover, rawData)
        // The tag holds the current wrapper, and the delayed restore in onPlayProgress compares
        // against it by identity.
        holder.itemView.setTag(R.id.list_autoplay, refreshVideoView)
        // Throws if extras is null, since createVideoPlayerMta dereferences it with !!.
        refreshVideoView.videoPlayerMta = createVideoPlayerMta(rawData, extras)
        refreshVideoView.iPlayerListener = object : SimplePlayerListener() {
            var startTimestamp: Long = 0

            override fun onPlayStart() {
                showVoiceView(holder, refreshVideoView)
                startTimestamp = System.currentTimeMillis()
            }


            // currentPlayTime is in seconds and duration in milliseconds. For example, duration
            // 30000 at 12.4 s played leaves 17600 ms, which shows "00:17". Once less than a whole
            // second remains, including slightly negative values, playback is stopped.
            override fun onPlayProgress(currentPlayTime: Float) {
                val presetTime: Int = rawData.duration - (currentPlayTime * 1000).toInt()
                if (presetTime / 1000 == 0) {
                    // After a second, the label goes back to the full length, matching the
                    // stopped, unplayed look, unless the holder now shows another card.
                    AppExecutors.getInstance().mainThread().executeDelay({
                        if (holder.itemView.getTag(R.id.list_autoplay) === refreshVideoView) {
                            getLeastTime(holder, rawData.duration)
                        }
                    }, 1000
                    )
                    refreshVideoView.stop(holder.findViewById<View>(R.id.attach_video_viewgroup))
                }
                // Runs even in the final second, so the label briefly shows the last remaining
                // value before the delayed restore.
                getLeastTime(holder, presetTime)
            }

            // On pause and destroy, the mute control is hidden again, since it is only meant to be
            // visible while playing.
            override fun onPause() {
                hideVoiceView(holder)
            }

            override fun onDestory() {
                hideVoiceView(holder)
            }
        }

        setVideoSize(holder)
        FeedsViewUtils.setFeedsTitle(holder.findViewById(R.id.title), rawData.title, rawData.isTopFeeds)
        FeedsViewUtils.setFeedsStyleForThem(extras, holder.findViewById(R.id.title), holder.findViewById<ImageView>(R.id.share_button))

        // A null or empty subtitle collapses the view with GONE, so it takes no space.
        if (!TextUtils.isEmpty(rawData.subTitle)) {
            holder.setVisibility(R.id.sub_title, View.VISIBLE)
            holder.findViewById<TextView>(R.id.sub_title).text = rawData.subTitle
        } else {
            holder.setVisibility(R.id.sub_title, View.GONE)
        }
        val mediaImage = holder.findViewById<ImageView>(R.id.video_cover)
        // A missing cover URL shows the placeholder directly, and the same drawable is the
        // loader's fallback.
        if (TextUtils.isEmpty(rawData.imgUrl)) {
            mediaImage.setImageResource(R.drawable.empty_img_bg_c2)
        } else {
            WGImageLoader.displayImage(rawData.imgUrl, mediaImage, R.drawable.empty_img_bg_c2)
        }

        // A recycled holder may come from a card that was playing. Resetting the mute control and
        // the full-length label here clears that state.
        hideVoiceView(holder)
        getLeastTime(holder, rawData.duration)


        FeedsViewUtils.setFeedsTopLayoutData(context, position, extras, holder.itemView, rawData, rawData.video.srcInfo )
        FeedsViewUtils.setFeedsBottomLayoutData(context, position, extras, holder.itemView, rawData, rawData.video.srcInfo)
        // Requires extras to hold REPORT_PROPERTY as a Properties object, or the cast throws on
        // click.
        holder.findViewById<View>(R.id.share_button).setOnClickListener {
            share(context, rawData, extras!![FeedsConstant.REPORT_PROPERTY] as Properties)
            FeedsViewUtils.feedsShareReport(extras, position, rawData)
        }

        // Passing the wrapper lets jumpIntent reuse its reporting object and current play time.
        holder.itemView.setOnClickListener { jumpIntent(context, rawData, position, extras, refreshVideoView) }
    }


    private fun hideVoiceView(holder: BaseViewHolder) {
        holder.findViewById<View>(R.id.voice_layout)?.let {
            it.visibility = View.INVISIBLE
        }
    }

    /**
     * The selected state mirrors the static VideoStoryEntity.isMute, so the mute choice is shared
     * by every video card. A click flips that flag, applies it to the player and fires a report
     * event only when unmuting.
     */
    private fun showVoiceView(holder: BaseViewHolder, refreshVideoView: IRefreshVideoView) {
        holder.findViewById<View>(R.id.voice_layout)?.let {
            it.visibility = View.VISIBLE
        }
        var voice = holder.findViewById<View>(R.id.voice)
        voice?.isSelected = VideoStoryEntity.isMute
        holder.findViewById<View>(R.id.voice_layout)?.let {
            it.setOnClickListener {
                val mute: Boolean
                mute = !VideoStoryEntity.isMute
                refreshVideoView.setOutputMute(mute)
                VideoStoryEntity.isMute = mute
                voice.isSelected = mute
                if (!mute) {
                    WGServiceManager.findService(ReportServiceProtocol::class.java)
                            .traceEvent(context, "105014")
                }
            }
        }
    }

    companion object {

        /**
         * pref stays empty unless the properties hold a String under REPORT_PREF. User-action
         * reporting is enabled only when pref equals FeedsConstant.STORY.
         */
        private fun createVideoPlayerMta(rawData: VideoStoryEntity, extras: Bundle?): VideoPlayerMta {
            val property = extras!![FeedsConstant.REPORT_PROPERTY]
            var pref = ""
            if (property is Properties) {
                if (property[FeedsConstant.REPORT_PREF] is String) {
                    pref = property[FeedsConstant.REPORT_PREF] as String
                }
            }
            val builder = VideoPlayerMta.Build()
                    .moduleName(pref)
                    .minPlayProgressReport(10)
                    .contentId(rawData.id)
            if (FeedsConstant.STORY == pref) {
                builder.isNeedReportUserAction(true)
            }
            return builder.build()
        }

        /**
         * Does nothing for a non-Activity context. The trailing lambda builds the share image only
         * when CommonShareHelper requests it. The progress dialog is dismissed on both success and
         * failure, and only success invokes the callback with the local file path.
         */
        fun share(context: Context, rawData: VideoStoryEntity, sourceProperties: Properties?) {
            if (context !is Activity) {
                return
            }

            val shareTitle = rawData.title
            val shareSubTitle = rawData.subTitle
            val shareUrl: String = StoryViewHelper.getShareUrl(false, rawData.id)
            val imgUrl = rawData.imgUrl

            CommonShareHelper.share(context, shareTitle, shareSubTitle, shareUrl, imgUrl, rawData,
                    sourceProperties) { callback ->
                val progressHelper = SmartProgressHelper()
                progressHelper.showProgress(context, "正在生成图片...")
                ShareFeedVideoBarcodeHelper.generateShareStoryVideoBitmap(context, rawData,
                        object : GenerateBitmapListener {
                            override fun success(localPath: String) {
                                callback.invoke(localPath)
                                progressHelper.dismissProgress()
                            }

                            override fun fail(code: Int, msg: String) {
                                ToastUtils.showToast("生成图片失败")
                                progressHelper.dismissProgress()
                            }
                        })
            }
        }

        /**
         * Collects the feed and recommendation fields into a bundle, caches it and reports the
         * click, then opens the detail page. extras must contain REPORT_PROPERTY as Properties,
         * and context must be non-null.
         */
        fun jumpIntent(context: Context?, rawData: VideoStoryEntity, position: Int, extras: Bundle,
                       refreshVideoView: IRefreshVideoView?) {
            val property = extras[FeedsConstant.REPORT_PROPERTY] as Properties
            val tabId = property.getProperty(FeedsConstant.TAB_ID)
            val bundle = Bundle()
            bundle.putString("channelid", tabId)
            bundle.putInt("pos1", position)
            bundle.putString("detailid", rawData.feedId)
            bundle.putBoolean("cover", false)
            bundle.putBoolean("top", rawData.isTopFeeds)
            // feedType is stored as a String, not an Int.
            bundle.putString("type", rawData.feedType.toString() + "")
            bundle.putString("docid", rawData.gicpInfo.docId)
            bundle.putString("iRecommendedID", rawData.gicpInfo.recommendId)
            bundle.putString("iRecommendedAlgID", rawData.gicpInfo.algoId)
            bundle.putString("recType", rawData.gicpInfo.recType)
            bundle.putString("recReasonID", rawData.gicpInfo.recReasonid)
            bundle.putInt("slideType", rawData.slideType)

            UserBehaviorReportUtils.cacheCurrentMusic(bundle)
            val videoStoryEntity = rawData
            val sourceProperties = extras[FeedsConstant.REPORT_PROPERTY] as Properties
            ReportUtils.reportEvent_onClickFeedItem(videoStoryEntity, sourceProperties, position)
            // Prefers the wrapper's existing reporting object and builds a fresh one only when no
            // wrapper or object exists. Only its module name is passed on.
            var videoPlayerMta: VideoPlayerMta? = refreshVideoView?.videoPlayerMta
            if (videoPlayerMta == null) {
                videoPlayerMta = createVideoPlayerMta(rawData, extras)
            }
            val intent = rawData.intent
            val storyId = rawData.id

            // Without a wrapper, the detail page is opened with a play time of 0.
            val currentPlayTime = if (refreshVideoView == null) 0f else refreshVideoView.getCurrentPlayTime()
            StoryViewHelper.openVideoStoryDetailPageWithIntent(context!!, intent, "", storyId, currentPlayTime,
                    videoPlayerMta?.moduleName ?: "")

        }
    }

    /**
     * Truncates toward zero, so a height of 573.75 becomes 573 px.
     */
    fun getCardHeight(realWith: Int, withHeightRatio: Float): Int {
        val cardHeight: Float
        cardHeight = realWith / withHeightRatio
        return cardHeight.toInt()
    }
}
