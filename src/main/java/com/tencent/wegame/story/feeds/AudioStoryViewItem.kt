/*
 * Shows one audio story in a feed list and keeps its play position and play/pause icons in step
 * with the shared music player service. The item registers a player listener when it is built.
 * Every state or progress callback re-reads the player through convertPlayerIfNecessary, which
 * only updates views whose cover tag still holds this item's MusicInfo. onBindViewHolder must tag
 * the cover before rendering. Clicking the cover pauses or starts playback, clicking the item
 * reports and navigates, and the companion shares the story with a barcode image made on request.
 */
package com.tencent.wegame.story.feeds

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.session.PlaybackState
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.Utils
import com.tencent.common.log.TLog
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.TimeUtils
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.databinding.ListitemStoryFeedsAudioBinding
import com.tencent.wegame.story.entity.AudioStoryEntity
import com.tencent.wegame.story.feeds.barcode.CommonShareHelper
import com.tencent.wegame.story.feeds.barcode.GenerateBitmapListener
import com.tencent.wegame.story.feeds.barcode.ShareAudioBarcodeHelper
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegame.story.utils.UserBehaviorReportUtils
import com.tencent.wegamex.components.smartprogress.SmartProgressHelper
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.musicplayer.MusicInfo
import com.tencent.wegamex.service.business.musicplayer.MusicPlayerListener
import com.tencent.wegamex.service.business.musicplayer.MusicPlayerServiceProtocol
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wgx.utils.toast.ToastUtils
import java.util.Properties

/**
 * Maps AudioStoryEntity data to this item class, with the parameter name and value left empty.
 */
@BaseitemViewTypeName(viewDataEntityClazz = AudioStoryEntity::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
class AudioStoryViewItem(context: Context, val rawData: AudioStoryEntity) : BaseBindingStoryViewItem<ListitemStoryFeedsAudioBinding>(context, rawData) {
    override fun getLayoutId(): Int {
        return R.layout.listitem_story_feeds_audio
    }

    /**
     * Last binding given to onBindViewHolder; it is null until the first bind, so every
     * player-driven update goes through safe calls.
     */
    var binding: ListitemStoryFeedsAudioBinding? = null
    /**
     * True only when the player's current track has this item's id and is playing or buffering.
     * The cover click reads it to choose between pause and play.
     */
    private var playing = false
    /**
     * Both callbacks ignore their arguments and re-read state, position and track straight from
     * the player service.
     */
    private val audioPlayerListener = object : MusicPlayerListener {
        override fun onStateChanged(state: Int, audio: MusicInfo) {
            convertPlayerIfNecessary()
        }

        override fun onProgress(progress: Long, audio: MusicInfo) {
            convertPlayerIfNecessary()
        }
    }

    /**
     * Looked up once for each item; every item talks to the same player through this protocol.
     */
    private val audioPlayer: MusicPlayerServiceProtocol = WGServiceManager.findService(MusicPlayerServiceProtocol::class.java)

    /**
     * Built from rawData. It is compared by equality with the cover tag and by id with the
     * player's track, and its duration is read with !!.
     */
    private var musicInfo: MusicInfo? = AudioStoryEntity.buildMusicInfo(rawData)

    init {
        // Registered at construction, so callbacks can arrive before any binding exists; the tag
        // guard then skips them.
        audioPlayer.addListener(audioPlayerListener)
    }

    /**
     * Builds the report bundle with itemPosition, caches it, reports the click, then navigates. It
     * needs extras holding REPORT_PROPERTY as Properties and a non-null gicpInfo, or the cast or
     * !! throws.
     */
    override fun onClick() {
        // 处理埋点需要的参数
        val infoProperties = extras!![FeedsConstant.REPORT_PROPERTY] as Properties
        val channelid = infoProperties.getProperty(FeedsConstant.TAB_ID)
        val param = Bundle()
        param.putString("channelid", channelid)
        param.putInt("pos1", itemPosition)
        param.putString("detailid", rawData.feedId)
        param.putBoolean("cover", false)
        param.putBoolean("top", rawData.isTopFeeds)
        param.putString("type", rawData.feedType.toString() + "")
        param.putString("docid", rawData.gicpInfo!!.docId)
        param.putString("iRecommendedID", rawData.gicpInfo!!.recommendId)
        param.putString("iRecommendedAlgID", rawData.gicpInfo!!.algoId)
        param.putString("recType", rawData.gicpInfo!!.recType)
        param.putString("recReasonID", rawData.gicpInfo!!.recReasonid)
        param.putInt("slideType", rawData.slideType)
        UserBehaviorReportUtils.cacheCurrentMusic(param)
        // 上报信源点击介入点
        val properties = extras!![FeedsConstant.REPORT_PROPERTY] as Properties
        ReportUtils.reportEvent_onClickFeedItem(rawData, properties, itemPosition)
        // handleIntent runs first; the wgxpage fallback is used only when it returns false and the
        // context is an Activity.
        if (!IntentUtils.handleIntent(context, rawData.intent) && context is Activity) {
            jumpIntent(context as Activity, rawData)
        }
    }

    /**
     * Renders position text as "elapsed/duration" and sets the icons. All times are milliseconds
     * divided by 1000 before formatting; for example a duration of 185000 gives 185 seconds.
     */
    fun convertPlayerIfNecessary() {
        val cachedMusicInfo = binding?.coverView?.getTag(R.id.story_audio_cover_music_info)
        // A recycled cover view carries the MusicInfo of whichever item last bound it. A mismatch
        // means the view now belongs to another item, so nothing is touched.
        if (cachedMusicInfo != musicInfo) {
            return
        }
        // Cleared first so that every branch below that does not set it shows the play icon.
        playing = false
        val targetMusic = audioPlayer.music
        // Nothing loaded in the player: position shows zero against this track's duration.
        if (targetMusic == null) {
            binding?.playPosView?.text = "${TimeUtils.getTimeStr(0)}/${TimeUtils.getTimeStr((musicInfo!!.duration / 1000).toInt())}"
        } else {
            // Matching is by id, so a different MusicInfo object for the same track still counts
            // as current.
            if (musicInfo!!.id == targetMusic.id) {
                // Only playing and buffering count as playing. Progress and duration are in milliseconds
                // and are cut to whole seconds, e.g. 65400 becomes 65.
                if (audioPlayer.state == PlaybackState.STATE_PLAYING || audioPlayer.state == PlaybackState.STATE_BUFFERING) {
                    playing = true
                    binding?.playPosView?.text = "${TimeUtils.getTimeStr((audioPlayer.progress / 1000).toInt())}/${TimeUtils.getTimeStr((musicInfo!!.duration / 1000).toInt())}"
                } else {
                    // Error and stopped show a zero position. Any other state keeps the current
                    // progress, so a paused track still shows where it stopped.
                    if (audioPlayer.state == PlaybackState.STATE_ERROR || audioPlayer.state == PlaybackState.STATE_STOPPED) {
                        binding?.playPosView?.text = "${TimeUtils.getTimeStr(0)}/${TimeUtils.getTimeStr((musicInfo!!.duration / 1000).toInt())}"
                    } else {
                        binding?.playPosView?.text = "${TimeUtils.getTimeStr((audioPlayer.progress / 1000).toInt())}/${TimeUtils.getTimeStr((musicInfo!!.duration / 1000).toInt())}"
                    }
                }
            } else {
                // The player holds another track, so this item shows zero and the play icon.
                binding?.playPosView?.text = "${TimeUtils.getTimeStr(0)}/${TimeUtils.getTimeStr((musicInfo!!.duration / 1000).toInt())}"
            }
        }
        // INVISIBLE, not GONE, so swapping icons does not shift the layout.
        binding?.playIconView?.visibility = if (playing) View.INVISIBLE else View.VISIBLE
        binding?.pauseIconView?.visibility = if (playing) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The tag is set before binding is stored and convertPlayerIfNecessary runs, so the guard
     * there passes for this item. A null binding reaches binding!! on the title line and throws.
     */
    override fun onBindViewHolder(binding: ListitemStoryFeedsAudioBinding?, position: Int) {
        binding?.coverView?.setTag(R.id.story_audio_cover_music_info, musicInfo)
        this.binding = binding
        convertPlayerIfNecessary()
        WGImageLoader.displayImage(
                rawData.imgUrl,
                binding?.coverView,
                R.drawable.empty_img_bg_c2)
        binding?.nameView?.text = rawData.musicTitle
        FeedsViewUtils.setFeedsTitle(binding!!.titleView, rawData.title, rawData.isTopFeeds)
        // The dark background is applied only when the FEEDS_THEM key is present.
        if (extras != null && extras!!.containsKey(FeedsConstant.FEEDS_THEM)) {
            binding.root.setBackgroundResource(R.drawable.story_item_bkg_dark)
        }
        FeedsViewUtils.setFeedsStyleForThem(extras, binding.titleView, binding.bottomContainerView!!.shareButton)
        FeedsViewUtils.setFeedsStyleForThem(extras, binding.nameView, null)
        binding.subTitleView.text = rawData.subTitle
        // The subtitle is hidden with GONE when it is null or empty.
        binding.subTitleView.visibility = if (TextUtils.isEmpty(rawData.subTitle)) View.GONE else View.VISIBLE
        convertBottom(binding, position)
        // Reads playing at click time, so the choice follows the latest player callback; the
        // position used is the one captured at this bind.
        binding.coverView.setOnClickListener {
            if (playing) {
                audioPlayer.pause()
            } else {
                // 处理埋点需要的参数
                val infoProperties = extras!![FeedsConstant.REPORT_PROPERTY] as Properties
                val channelid = infoProperties.getProperty(FeedsConstant.TAB_ID)
                val param = Bundle()
                param.putString("channelid", channelid)
                param.putInt("pos1", position)
                param.putString("detailid", rawData.feedId)
                param.putBoolean("cover", false)
                param.putBoolean("top", rawData.isTopFeeds)
                param.putString("type", rawData.feedType.toString() + "")
                param.putString("docid", rawData.gicpInfo!!.docId)
                param.putString("iRecommendedID", rawData.gicpInfo!!.recommendId)
                param.putString("iRecommendedAlgID", rawData.gicpInfo!!.algoId)
                param.putString("recType", rawData.gicpInfo!!.recType)
                param.putString("recReasonID", rawData.gicpInfo!!.recReasonid)
                UserBehaviorReportUtils.cacheCurrentMusic(param)
                // Requires the context to be an Activity; otherwise the cast throws before
                // playback starts.
                audioPlayer.tryToPlay(context as Activity, musicInfo)
                // Sends a trace event with a fixed event id through ReportServiceProtocol.
                WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(Utils.getApp(), "105015")

            }
        }
    }

    /**
     * Fills the top and bottom bars from rawData.audio.srcInfo and wires the share button. It
     * requires audio and bottomContainerView to be non-null.
     */
    private fun convertBottom(binding: ListitemStoryFeedsAudioBinding?, position: Int) {
        FeedsViewUtils.setFeedsTopLayoutData(context!!, position, extras, binding!!.root, rawData,
                rawData.audio!!.srcInfo)
        FeedsViewUtils.setFeedsBottomLayoutData(context!!, position, extras, binding.bottomContainerView!!.root,
                rawData, rawData.audio!!.srcInfo)
        binding.bottomContainerView?.shareButton?.setOnClickListener {
            // 分享并上报
            val infoProperties = extras!![FeedsConstant.REPORT_PROPERTY] as Properties
            // Properties are read at click time, from the extras the item holds then.
            share(context, rawData, infoProperties)
            FeedsViewUtils.feedsShareReport(extras, position, rawData)
        }

    }

    companion object {
        /**
         * Does nothing unless the context is an Activity and the entity is non-null. The trailing
         * lambda runs only when the share helper asks for an image. It shows a progress dialog,
         * generates the barcode bitmap and passes its local path to block.
         */
        fun share(context: Context, audioStoryEntity: AudioStoryEntity?, sourceProperties: Properties?) {
            if (context is Activity && audioStoryEntity != null) {
                CommonShareHelper.share(context,
                        audioStoryEntity.title,
                        audioStoryEntity.subTitle,
                        StoryViewHelper.getShareUrl(false, audioStoryEntity.feedId),
                        audioStoryEntity.imgUrl,
                        audioStoryEntity,
                        sourceProperties) { block ->
                    val progressHelper = SmartProgressHelper()
                    progressHelper.showProgress(context, "正在生成图片...")
                    ShareAudioBarcodeHelper.genBitmap(context, audioStoryEntity, object : GenerateBitmapListener {
                        override fun success(localPath: String) {
                            // block is called only on success. On failure it is never called, and
                            // the toast is the only feedback. The dialog is dismissed in both
                            // cases.
                            block(localPath)
                            progressHelper.dismissProgress()
                        }

                        override fun fail(code: Int, msg: String) {
                            ToastUtils.showToast("生成图片失败")
                            progressHelper.dismissProgress()
                        }
                    })
                }
            }
        }


        /**
         * Same report-then-navigate steps as onClick for callers that supply the position and
         * extras themselves. extras must contain REPORT_PROPERTY as Properties.
         */
        fun jumpIntent(context: Context?, rawData: AudioStoryEntity, position: Int, extras: Bundle) {
            // 处理埋点需要的参数
            val infoProperties = extras[FeedsConstant.REPORT_PROPERTY] as Properties
            val channelid = infoProperties.getProperty(FeedsConstant.TAB_ID)
            val param = Bundle()
            param.putString("channelid", channelid)
            param.putInt("pos1", position)
            param.putString("detailid", rawData.feedId)
            param.putBoolean("cover", false)
            param.putBoolean("top", rawData.isTopFeeds)
            param.putString("type", rawData.feedType.toString() + "")
            param.putString("docid", rawData.gicpInfo!!.docId)
            param.putString("iRecommendedID", rawData.gicpInfo!!.recommendId)
            param.putString("iRecommendedAlgID", rawData.gicpInfo!!.algoId)
            param.putString("recType", rawData.gicpInfo!!.recType)
            param.putString("recReasonID", rawData.gicpInfo!!.recReasonid)
            param.putInt("slideType", rawData.slideType)
            UserBehaviorReportUtils.cacheCurrentMusic(param)
            // 上报信源点击介入点
            val properties = extras[FeedsConstant.REPORT_PROPERTY] as Properties
            ReportUtils.reportEvent_onClickFeedItem(rawData, properties, position)
            if (!IntentUtils.handleIntent(context, rawData.intent) && context is Activity) {
                // The is-check smart-casts the nullable Context to Activity, which selects the
                // private two-argument overload below.
                jumpIntent(context, rawData)
            }
        }

        // 打开音频故事详情页，仅在有页面能处理该链接时跳转
        private fun jumpIntent(context: Activity, rawData: AudioStoryEntity) {
            val intent = Intent()
            intent.data = Uri.parse("wgxpage://" + "story_audio?storyId=" + rawData.feedId)
            var canResolve = false
            try {
                // resolveActivity returns null when nothing matches. An exception is logged and
                // also leaves canResolve false, so an unmatched link is skipped without starting
                // anything.
                if (intent.resolveActivity(context.packageManager) != null) {
                    canResolve = true
                }
            } catch (e: Exception) {
                TLog.printStackTrace(e)
            }
            if (canResolve) {
                context.startActivity(intent)
            }
        }
    }
}
