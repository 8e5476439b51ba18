/*
 * Binds an article feed entry to a list card. It sizes the media area to the screen width at 16:9,
 * fills in the title, subtitle, cover, author and read count, and opens a share dialog when the
 * read-count view is tapped. About a second after binding, if the holder is still tagged with this
 * item, it rebuilds the comment strip with one inflated view per comment. With several comments it
 * cycles them: fade in, hold one second, fade out, then show the next. The viewLayout,
 * currenCommentLayout, commentShowPosition and stopAnimation fields carry state between binding,
 * setCommentInfo and the animation callbacks.
 */
package com.tencent.wegame.story.service.feeds

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.common.log.TLog
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.thread.MainLooper
import com.tencent.wegame.common.utils.CollectionUtils
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.common.utils.Rotate3dAnimation
import com.tencent.wegame.quickpage.adapter.QuickPageViewHolder
import com.tencent.wegame.quickpage.adapter.model.BaseItemViewEntity
import com.tencent.wegame.quickpage.adapter.model.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.entity.ArticleStoryEntity
import com.tencent.wegame.story.entity.ShowCommentInfo
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.story.utils.ReportUtils

import java.util.Arrays

@BaseitemViewTypeName(viewType = "", viewTypeName = "", entityClass = ArticleStoryEntity::class)
class ArticleStoryViewItem : BaseItemViewEntity<ArticleStoryEntity, QuickPageViewHolder>(), View.OnClickListener {
    /**
     * Comment views built by setCommentInfo, in comment order; setCommentViewData picks one by
     * index modulo this list's size.
     */
    val viewLayout = java.util.ArrayList<View>()
    /**
     * The comment view the fade acts on; applyTransformation dereferences it with !!, so
     * setCommentViewData must set it before the first animation frame.
     */
    var currenCommentLayout: View? = null
    var rotate3dAnimationXIn: Rotate3dAnimation? = null
    var rotate3dAnimationXOut: Rotate3dAnimation? = null
    /**
     * While true, animation-end callbacks stop chaining the next fade. setCommentInfo sets it at
     * its start and clears it once the new views exist.
     */
    var stopAnimation = true
    // 评论的可见索引(不一定是数据源的索引)
    var commentShowPosition = 0;

    override fun getLayoutResId() = R.layout.article_story_list_item

    /**
     * Opens the detail screen for rawData.id; nothing happens when context is null.
     */
    override fun onClick(v: View?) {
        context?.apply {
            StoryViewHelper.instance.switchToStoryDetailActivity(this, "", rawData.id)
        }
    }

    /**
     * Fills every card field on each bind; empty title or subtitle views are set to GONE so they
     * take no space.
     */
    override fun convert(holder: QuickPageViewHolder, position: Int, total: Int, isTail: Boolean) {
        holder.itemView?.visibility = View.VISIBLE
        setVideoSize(holder)
        if (!TextUtils.isEmpty(rawData.title)) {
            holder.setVisibility2(R.id.title, View.VISIBLE)
            holder.setText2(R.id.title, rawData.title)
        } else {
            holder.setVisibility2(R.id.title, View.GONE)
        }
        if (!TextUtils.isEmpty(rawData.subTitle)) {
            holder.setVisibility2(R.id.sub_title, View.VISIBLE)
            holder.setText2(R.id.sub_title, rawData.subTitle)
        } else {
            holder.setVisibility2(R.id.sub_title, View.GONE)
        }
        val imageView = holder.findView<ImageView>(R.id.article_cover)
        WGImageLoader.displayImage(rawData.imgUrl, imageView, R.drawable.empty_img_bg_c2)

        holder.setVisibility2(R.id.author_img, if (TextUtils.isEmpty(rawData.srcImage)) View.GONE else View.VISIBLE)
        WGImageLoader.displayImage(rawData.srcImage, holder.findView(R.id.author_img), R.drawable.common_default_head)

        holder.setText2(R.id.author_name, rawData.srcName)
        holder.setText2(R.id.like, rawData.readCount.toString() + "人浏览")

        // Resets the cycle so a rebound card starts again from the first comment.
        commentShowPosition = 0;

        stopAnimation = false
        // Tags the view with this item. The delayed task compares the tag, so a holder recycled to
        // another item within the second never gets this item's comments.
        holder.itemView?.setTag(R.id.comment_layout, this)

        MainLooper.getInstance().postDelayed(object : Runnable {
            override fun run() {
                if (holder.itemView?.getTag(R.id.comment_layout) === this@ArticleStoryViewItem) {
                    setCommentInfo(holder)
                }
            }
        }, 1000)
        // Only an Activity context shows the share dialog; it offers six share targets and reports
        // both the open and the chosen target.
        holder.findView<View>(R.id.like).setOnClickListener {

            var ctx = context

            if (ctx is Activity) {
                ReportUtils.instance.reportShareClick(ctx, rawData.feedId)
                var dialog = ShareDialog(ctx)
                var shareTypeList = ArrayList<ShareType>()
                shareTypeList.add(ShareType.SHARE_TYPE_WX_FRIEND)
                shareTypeList.add(ShareType.SHARE_TYPE_WX_PYQ)
                shareTypeList.add(ShareType.SHARE_TYPE_QQ)
                shareTypeList.add(ShareType.SHARE_TYPE_QZONE)
                shareTypeList.add(ShareType.SHARE_TYPE_SINA)
                shareTypeList.add(ShareType.SHARE_TYPE_COPY)

                // The shared content is the title, subtitle, the story link for rawData.id and the
                // cover URL as the only image.
                dialog.setWebShareParams(shareTypeList,
                        rawData.title, rawData.subTitle, StoryViewHelper.instance.getStoryShareLink(false, rawData.id), listOf(rawData.imgUrl))
                dialog.setAfterShareItemClickCallBack(object : ShareDialog.ShareItemClickCallBack {
                    override fun onShareItemClickCallBack(shareItem: ShareType?): Boolean {
                        ReportUtils.instance.reportShareItemClick(dialog.context, rawData.feedId, rawData.feedType
                                , shareItem?.name ?: "")
                        return true
                    }

                })
                dialog.show()
            }
        }

    }

    /**
     * Width is the screen width minus the padding dimension on both sides; height is width divided
     * by 16/9. Example: screen 1080 and padding 24 give width 1032 and height 580 after
     * truncation.
     */
    fun getCardSize(context: Context): IntArray {
        val cardSpaceHorizontal = context.resources.getDimensionPixelSize(R.dimen.story_item_vertical_padding)
        val size = IntArray(2)
        size[0] = DeviceUtils.getScreenWidth(context) - 2 * cardSpaceHorizontal
        size[1] = getCardHeight(size[0], 16F / 9F)
        TLog.i("VideoStoryViewItem", "getGameLibraryCardSize size:" + Arrays.toString(size))
        return size
    }

    /**
     * The division result is truncated toward zero, not rounded.
     */
    fun getCardHeight(width: Int, ratio: Float): Int {
        return (width / ratio).toInt()
    }

    fun setVideoSize(holderLocal: QuickPageViewHolder?) {
        val cardSize = getCardSize(context)
        // Layout params are changed only when both sides are positive; otherwise the layout's own
        // size stays.
        if (cardSize.size == 2 && cardSize[0] > 0 && cardSize[1] > 0) {
            val layout: View? = holderLocal?.findView<View>(R.id.video_layout)
            layout?.layoutParams?.width = cardSize[0]
            layout?.layoutParams?.height = cardSize[1]
        }
    }

    /**
     * Rebuilds the comment strip from rawData.commentInfos and starts the cycle when there is more
     * than one comment.
     */
    private fun setCommentInfo(holder: QuickPageViewHolder) {
        // Drops the old views and stops any running cycle before new views are built, so stale
        // callbacks find stopAnimation set or a different animation on the layout.
        this@ArticleStoryViewItem.viewLayout.clear()
        stopAnimation = true
        val commentLayout = holder.findView<ViewGroup>(R.id.comment_layout)
        commentLayout.clearAnimation()
        commentLayout.removeAllViews()
        val showCommentList = rawData!!.commentInfos
        if (!CollectionUtils.isEmpty(showCommentList)) {
            commentLayout.visibility = View.VISIBLE
            for (showCommentInfo in showCommentList!!) {
                val viewLayout =
                        LayoutInflater.from(context).inflate(R.layout.show_comment_info_layout, commentLayout, false) as FrameLayout
                val commentContent = viewLayout.findViewById<TextView>(R.id.comment_content)
                val commentAutherImg = viewLayout.findViewById<RoundedImageView>(R.id.comment_auther_img)
                this@ArticleStoryViewItem.viewLayout.add(viewLayout)
                commentLayout.addView(viewLayout)
                commentContent.text = showCommentInfo?.contentDecode
                WGImageLoader.displayImage(showCommentInfo?.userIcon, commentAutherImg, R.drawable.common_default_head)
            }

            stopAnimation = false
            // A single comment is simply shown with no animation; two or more start the fade
            // cycle.
            if (showCommentList.size > 1) {
                setCommentViewData()
                // measure(0, 0) measures with an unspecified spec; the measured height is only
                // passed along to later animHeightToView calls.
                commentLayout.measure(0, 0)
                animHeightToView(commentLayout, commentLayout.measuredHeight, true, 200)
            } else {
                this@ArticleStoryViewItem.viewLayout[0].visibility = View.VISIBLE
            }
        } else {
            // INVISIBLE rather than GONE keeps the strip's space in the card when there are no
            // comments.
            commentLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * Shows only the view at commentShowPosition modulo the count and hides the rest, then
     * advances the position. Example: with three comments and position 4, index 1 is shown.
     */
    fun setCommentViewData() {
        for ((position, viewLayout) in this@ArticleStoryViewItem.viewLayout.withIndex()) {
            if (position == commentShowPosition % this@ArticleStoryViewItem.viewLayout.size) {
                viewLayout.visibility = View.VISIBLE
                currenCommentLayout = viewLayout
            } else {
                viewLayout.visibility = View.INVISIBLE
            }

        }
        commentShowPosition++
    }

    /**
     * Runs an alpha fade over currenCommentLayout's text color, text background and avatar. It is
     * attached to v, so v.animation identifies the current run for the listener checks.
     */
    fun animHeightToView(v: View, height: Int, isFadeIn: Boolean, duration: Long) {
        val anim = object : Animation() {
            private val frameParams = v.layoutParams as FrameLayout.LayoutParams

            override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
                super.initialize(width, height, parentWidth, parentHeight)
            }

            // 按进度渐显或渐隐当前评论的文字、背景和头像
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                val alpha: Int
                val color: Int
                if (isFadeIn) {
                    alpha = (255 * interpolatedTime).toInt()
                    // Puts alpha in the top byte and white in the RGB bytes; alpha 128 gives
                    // 0x80ffffff.
                    color = (alpha shl 24) xor 0x00ffffff
                    TLog.d("", "color=${Integer.toHexString(color)}")
                } else {
                    alpha = (255 * (1 - interpolatedTime)).toInt()
                    color = (alpha shl 24) xor 0x00ffffff
                }
                val targetView = currenCommentLayout!!
                val commentContentView = targetView.findViewById<TextView>(R.id.comment_content)
                commentContentView.setTextColor(color)
                val bg = commentContentView.background
                bg.setAlpha(alpha)
                val avatarImageView = targetView.findViewById<ImageView>(R.id.comment_auther_img)
                val avatar = avatarImageView.drawable
                avatar.alpha = alpha
            }

        }
        anim.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // 渐隐结束后切换到下一条评论并渐显
                if (stopAnimation || v.animation !== animation) return
                if (!isFadeIn) {
                    // Rechecks the same guard on the posted run before showing the next comment
                    // and fading it in over 200 ms.
                    MainLooper.getInstance().post({
                        if (!stopAnimation && v.animation === animation) {
                            setCommentViewData()
                            animHeightToView(v, height, true, 200)
                        }
                    })
                } else {
                    // 渐显结束后停留一秒再渐隐
                    MainLooper.getInstance().postDelayed({
                        if (!stopAnimation && v.animation === animation) {
                            // Clears the finished fade-in before the 1000 ms fade-out starts on
                            // the same view.
                            v.clearAnimation()
                            animHeightToView(v, height, !isFadeIn, 1000)
                        }
                    }, 1000)
                }

            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        anim.duration = duration
        // fillAfter keeps the final frame applied after the animation ends.
        anim.fillAfter = true
        anim.repeatCount = 0
        v.startAnimation(anim)
    }

    /**
     * Advances to the next comment and starts its 200 ms fade-in on commentLayout, the same steps
     * setCommentInfo runs for several comments.
     */
    private fun rotateOnXCoordinate(commentLayout: View, list: List<ShowCommentInfo>) {

        setCommentViewData()
        commentLayout.measure(0, 0)
        animHeightToView(commentLayout, commentLayout.measuredHeight, true, 200)
    }


}
