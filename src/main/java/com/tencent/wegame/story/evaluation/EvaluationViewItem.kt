/*
 * Binds an EvaluationFeedsItem to a feed card with one of two headers: a game logo or an autoplay
 * video. Below the header come the game name, platform and tag lines, up to three article rows and
 * a more link. onBindViewHolder picks the header from contains_video and then fills the shared
 * parts. Player callbacks toggle the score, title and duration overlays and the mute button
 * through showVoiceView and hideVoiceView. Mute state lives in VideoStoryEntity.isMute, so all
 * cards share it. Taps on the game, video, article and more areas go through handleJumpScheme, and
 * all but the more link also send a click event through report.
 */
package com.tencent.wegame.story.evaluation

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.tencent.common.log.TLog
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.common.autoplay.IRefreshVideoView
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.feeds.builder.BaseItemViewEntity
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.VideoStoryEntity
import com.tencent.wegame.story.evaluation.protocol.info.EvaluationFeedsItem
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.videoplayer.SimplePlayerListener
import com.tencent.wegamex.service.common.ReportServiceProtocol

import java.util.Properties
import java.util.regex.Pattern

import jp.wasabeef.blurry.Blurry

/**
 * Associates this view item with EvaluationFeedsItem data for the feed builder.
 */
@BaseitemViewTypeName(viewDataEntityClazz = EvaluationFeedsItem::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
class EvaluationViewItem(context: Context, val rawData: EvaluationFeedsItem)
    : BaseItemViewEntity<EvaluationFeedsItem>(context, rawData) {

    override fun getLayoutId(): Int {
        return R.layout.listitem_story_evaluation
    }

    /**
     * Holders are reused, so most views whose visibility depends on the data are set in both
     * outcomes of each check. Without this, a recycled card would keep the previous item's state.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val gameInfo = rawData.game_info
        val containsVideo = rawData.contains_video
        // A null contains_video, or any value other than 1, counts as no video. Only exactly 1
        // takes the video branch.
        if (containsVideo == null || containsVideo != 1) {
            holder.setVisibility(R.id.video_layout, View.GONE)
            holder.setVisibility(R.id.logo_layout, View.VISIBLE)
            // The score is shown only when present, so a missing score hides the view instead of
            // showing the text "null".
            if (gameInfo?.we_score == null) {
                holder.setVisibility(R.id.score2, View.GONE)
            } else {
                holder.setVisibility(R.id.score2, View.VISIBLE)
                val score2 = holder.findViewById<TextView>(R.id.score2)
                score2.text = gameInfo?.we_score.toString()
            }
            // The game name's top margin is reset to 0 in both header branches. It only takes
            // effect when the params support margins.
            var layoutParams = holder.findViewById<TextView>(R.id.game_name).layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = 0
            }
            val infoSubLayout = holder.findViewById<LinearLayout>(R.id.game_info_sub_layout)
            infoSubLayout.gravity = Gravity.CENTER_VERTICAL
            val gameLogo = holder.findViewById<ImageView>(R.id.game_logo)
            val mobileGameLogo = holder.findViewById<ImageView>(R.id.mobile_game_logo)
            //游戏类型 2 手游
            if (gameInfo?.game_type == 2) {
                mobileGameLogo.visibility = View.VISIBLE
                // The placeholder is set first so that a reused holder does not keep the previous
                // card's logo while the blur is being built.
                gameLogo.setImageResource(R.drawable.empty_img_bg_c2)
                WGImageLoader.displayImage(gameInfo?.game_logo, mobileGameLogo, R.drawable.empty_img_bg_c2)
                WGImageLoader.loadImage(context,gameInfo?.game_logo, object : WGImageLoader.LoadImageListener{
                    override fun onLoadSucceeded(imageUrl: String?, bitmap: Bitmap?) {
                        // Downsamples the loaded bitmap by 6, blurs it with radius 30 off the main
                        // thread, and puts the result into the large gameLogo.
                        Blurry.with(context)
                                .radius(30)
                                .sampling(6)
                                .async()
                                .from(bitmap)
                                .into(gameLogo)
                    }

                    // On failure, gameLogo keeps the placeholder set above.
                    override fun onLoadFailed(errorCode: Int, imageUrl: String?) {
                    }
                  })
            } else {
                WGImageLoader.displayImage(gameInfo?.game_logo, gameLogo, R.drawable.empty_img_bg_c2)
                mobileGameLogo.visibility = View.GONE
            }
        } else {
            holder.setVisibility(R.id.video_layout, View.VISIBLE)
            holder.setVisibility(R.id.logo_layout, View.GONE)
            var layoutParams = holder.findViewById<TextView>(R.id.game_name).layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = 0
            }
            val videoView = holder.findViewById<View>(R.id.attach_video_viewgroup) as ViewGroup
            val iconVideoStart = holder.findViewById<View>(R.id.icon_video_start)
            val iconVideoCover = holder.findViewById<View>(R.id.video_cover)

            // In the video branch, both the outer and the inner video must be non-null, or the !!
            // throws a NullPointerException during binding.
            val videoInfo = rawData.video!!.video!!

            // The wrapper is stored on the item view under the list_autoplay key, so code holding
            // the item view can retrieve it. Each bind replaces the tag with a new wrapper.
            val refreshVideoView = IRefreshVideoView(videoView, iconVideoStart, iconVideoCover, videoInfo)
            holder.itemView.setTag(R.id.list_autoplay, refreshVideoView)

            // While the video plays, the score, title and duration overlays are hidden and the
            // mute toggle is shown. Pause and destroy restore the overlays.
            refreshVideoView.iPlayerListener = (object : SimplePlayerListener() {
                var startTimestamp: Long = 0

                // The mute toggle is shown and wired to this card's player when playback starts.
                override fun onPlayStart() {
                    showVoiceView(holder, refreshVideoView)
                    startTimestamp = System.currentTimeMillis()
                    holder.setVisibility(R.id.score, View.GONE)
                    holder.setVisibility(R.id.title, View.GONE)
                    holder.setVisibility(R.id.duration, View.GONE)
                }

                override fun onPause() {
                    hideVoiceView(holder)
                    holder.setVisibility(R.id.score, View.VISIBLE)
                    holder.setVisibility(R.id.title, View.VISIBLE)
                    holder.setVisibility(R.id.duration, View.VISIBLE)

                }

                // Destroy restores the same overlays as pause, so a torn-down player leaves the
                // card in its static layout.
                override fun onDestory() {
                    hideVoiceView(holder)
                    holder.setVisibility(R.id.score, View.VISIBLE)
                    holder.setVisibility(R.id.title, View.VISIBLE)
                    holder.setVisibility(R.id.duration, View.VISIBLE)

                    if (startTimestamp > 0) {
                        System.currentTimeMillis()
                    }
                }
            })

            // Sizes the video container from the screen width before the cover image is loaded
            // into it.
            setVideoSize(holder)
            val coverImageView = holder.findViewById<ImageView>(R.id.video_cover)
            val cover_url = rawData.video?.video?.img_url
            WGImageLoader.displayImage(cover_url, coverImageView, R.drawable.empty_img_bg_c2)
            if (gameInfo?.we_score == null) {
                holder.setVisibility(R.id.score, View.GONE)
            } else {
                holder.setVisibility(R.id.score, View.VISIBLE)
                val score = holder.findViewById<TextView>(R.id.score)
                score.text = gameInfo?.we_score.toString()
            }
            val duration = rawData.video?.video?.duration
            if (duration == null) {
                holder.setVisibility(R.id.duration, View.GONE)
            } else {
                holder.setVisibility(R.id.duration, View.VISIBLE)
                val durationView = holder.findViewById<TextView>(R.id.duration)
                // Duration is divided by 1000 to get whole seconds for formatElapsedTime. For
                // example, 125000 becomes 125 and shows as "02:05", and 3725000 shows as
                // "1:02:05".
                durationView.text = DateUtils.formatElapsedTime(duration / 1000L)
            }
            val title = rawData.video?.video?.title
            if (title == null) {
                holder.setVisibility(R.id.title, View.GONE)
            } else {
                holder.setVisibility(R.id.title, View.VISIBLE)
                val titleView = holder.findViewById<TextView>(R.id.title)
                titleView.text = title
            }
            // Tapping the video header opens the video's intent and reports type "video".
            holder.findViewById<View>(R.id.video_layout).setOnClickListener(object : SafeClickListener() {
                override fun onClicked(v: View?) {
                    handleJumpScheme(rawData.video?.intent)
                    report("video")
                }
            })
        }
        val nameView = holder.findViewById<TextView>(R.id.game_name)
        nameView.text = gameInfo?.game_name
        // Joins at most the first five platforms with " / " and adds no separator after the last
        // one taken. For example, ["PC", "PS4"] gives "PC / PS4", and seven entries give only the
        // first five.
        val platListStr = StringBuilder()
        // A null list gives size 0, so the loop appends nothing and the line is hidden below.
        val platSize = if(gameInfo?.plat_list==null) 0 else gameInfo?.plat_list!!.size
        for(i in 0..4){
            if(i<platSize){
                platListStr.append(gameInfo!!.plat_list!![i])
                if(i != gameInfo.plat_list!!.size-1 && i !=4){
                    platListStr.append(" / ")
                }
            }
        }
        val platListText = platListStr.toString()
        // An empty or missing platform list hides the platform line entirely.
        if (TextUtils.isEmpty(platListText)) {
            holder.setVisibility(R.id.game_plat, View.GONE)
        } else {
            holder.setVisibility(R.id.game_plat, View.VISIBLE)
            val gamePlat = holder.findViewById<TextView>(R.id.game_plat)
            gamePlat.text = platListText
        }
        // Tags use the same rule as platforms: up to five, joined by " / ".
        val tagListStr = StringBuilder()
        val tagSize = if(gameInfo?.tag_list==null) 0 else gameInfo?.tag_list!!.size
        for(i in 0..4){
            if(i<tagSize){
                tagListStr.append(gameInfo?.tag_list!![i])
                if(i != gameInfo?.tag_list!!.size-1 && i !=4){
                    tagListStr.append(" / ")
                }
            }
        }
        val tagListText = tagListStr.toString()
        if (TextUtils.isEmpty(tagListText)) {
            holder.setVisibility(R.id.game_tags, View.GONE)
        } else {
            holder.setVisibility(R.id.game_tags, View.VISIBLE)
            val gameTags = holder.findViewById<TextView>(R.id.game_tags)
            gameTags.text = tagListText
        }

        // Tapping the game info area opens game_jump_intent and reports type "game".
        holder.findViewById<View>(R.id.game_info_layout).setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View?) {
                handleJumpScheme(rawData.game_jump_intent)
                report("game")
            }
        })
        // All three article rows are hidden first, and only rows with data are shown again. This
        // clears rows left over from a reused holder.
        holder.setVisibility(R.id.article1, View.GONE)
        holder.setVisibility(R.id.article2, View.GONE)
        holder.setVisibility(R.id.article3, View.GONE)
        val articleList = rawData.article
        if (articleList != null) {
            // Only indexes 0 to 2 map to a row, so at most three articles are shown whatever the
            // list size.
            for (i in articleList.indices) {
                if (i > 2) break
                var view: View? = null
                when (i) {
                    0 -> view = holder.findViewById<View>(R.id.article1)
                    1 -> view = holder.findViewById<View>(R.id.article2)
                    2 -> view = holder.findViewById<View>(R.id.article3)
                }
                view?.visibility = View.VISIBLE
                val articleInfo = articleList[i].article
                val tmp = articleInfo?.title?:""
                // The pattern removes every whitespace character, including spaces inside the
                // title, not just line breaks. For example, "Best Game\n" becomes "BestGame".
                val p = Pattern.compile("\\s*|\t|\r|\n");
                val m = p.matcher(tmp);
                val title = m.replaceAll("");
                // The first character is a space that the icon span covers. A title starting with
                // 《 gets one space, so the icon sits directly before the bracket. Other titles get
                // two spaces, which leaves one visible space after the icon.
                val titleText = if (title.startsWith("《")) " $title" else "  $title"
                val span = SpannableString(titleText)
                val drawable = context.resources.getDrawable(R.drawable.ic_article_tag)
                // ImageSpan draws within the drawable's bounds, so the bounds are set to the
                // drawable's intrinsic size.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                val iconSpan = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                // The span covers only index 0, replacing the leading space with the icon.
                span.setSpan(iconSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val titleView = view?.findViewById<TextView>(R.id.title)
                titleView?.text = span
                val authorView = view?.findViewById<TextView>(R.id.author)
                authorView?.text = articleInfo?.src_info?.src_name
                view?.setOnClickListener(object : SafeClickListener() {
                    override fun onClicked(v: View?) {
                        // The listener captures this iteration's index i and reads the article
                        // list again when tapped. It opens that article's intent and reports type
                        // "article".
                        handleJumpScheme(rawData.article!!.get(i).intent)
                        report("article")
                    }
                })
            }
            // The more link appears only when there are more than three articles, for example
            // four. Otherwise the bottom padding takes its place.
            if (articleList.size > 3) {
                holder.setVisibility(R.id.more, View.VISIBLE)
                holder.setVisibility(R.id.bottom_padding, View.GONE)
            } else {
                holder.setVisibility(R.id.more, View.GONE)
                holder.setVisibility(R.id.bottom_padding, View.VISIBLE)
            }
        } else {
            holder.setVisibility(R.id.more, View.GONE)
            holder.setVisibility(R.id.bottom_padding, View.VISIBLE)
        }

        // The more listener is attached whether or not the link is visible, and it sends no
        // report.
        holder.findViewById<View>(R.id.more).setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View?) {
                handleJumpScheme(rawData.jump_intent)
            }
        })
    }

    /**
     * Width is the screen width minus 19dp on each side. Height is the full screen width divided
     * by 1.8248588. On a 1080px screen at density 3, this gives a width of 1080 - 2*57 = 966 and a
     * height of 1080 / 1.8248588 = 591.
     */
    private val videoCardSize: IntArray
        get() {
            val size = IntArray(2)
            val weight = ScreenUtils.getScreenWidth()
            size[0] = weight - SizeUtils.dp2px(19F) * 2
            size[1] = getCardHeight(weight, 1.8248588f)
            TLog.d("EvaluationViewItem", "getGameLibraryCardSize size:" + size.contentToString())
            return size
        }

    /**
     * The division result is truncated toward zero by toInt.
     */
    private fun getCardHeight(realWith: Int, withHeightRatio: Float): Int {
        return (realWith / withHeightRatio).toInt()
    }

    /**
     * Writes the computed width and height into the container's existing layout params, and only
     * when both values are positive.
     */
    private fun setVideoSize(holder: BaseViewHolder) {
        val size = videoCardSize
        if (size.size == 2 && size[0] > 0 && size[1] > 0) {
            val layout = holder?.findViewById<View>(R.id.attach_video_viewgroup)
            val params = layout?.layoutParams
            if (params != null) {
                params.width = size[0]
                params!!.height = size[1]
            }
        }
    }

    /**
     * INVISIBLE keeps the button's space in the layout, so the overlay does not shift when it is
     * hidden.
     */
    private fun hideVoiceView(holder: BaseViewHolder) {
        holder?.setVisibility(R.id.voice, View.INVISIBLE)
    }

    /**
     * The button's selected state mirrors the shared mute flag. Each tap flips the flag, applies
     * it to this card's player and updates the selection, so the next card to play starts with the
     * same mute state.
     */
    private fun showVoiceView(holder: BaseViewHolder, refreshVideoView: IRefreshVideoView) {
        holder?.setVisibility(R.id.voice, View.VISIBLE)
        val voiceView = holder?.findViewById<View>(R.id.voice)
        voiceView?.isSelected = VideoStoryEntity.isMute
        voiceView?.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View?) {
                val mute = !VideoStoryEntity.isMute
                refreshVideoView.setOutputMute(mute)
                VideoStoryEntity.isMute = mute
                voiceView?.isSelected = mute
            }
        })
    }

    /**
     * Passes the possibly null scheme straight to JumpPageHelper.open with this item's context.
     */
    private fun handleJumpScheme(scheme:String?) {
        JumpPageHelper.open(context, scheme)
    }

    /**
     * Sends an evaluation_feed_click event whose type property names the tapped area: "video",
     * "game" or "article".
     */
    private fun report(type: String) {
        val properties = Properties()
        properties.put("type", type)

        val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
        reportService.traceEvent(context, "evaluation_feed_click", properties)

    }
}
