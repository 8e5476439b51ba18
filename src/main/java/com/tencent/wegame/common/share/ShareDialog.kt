/*
 * Shows a share sheet anchored to the bottom of the screen, with share channels in one row and
 * other actions in a second row. The constructor inflates the layout and stretches the window to
 * full screen width, while the setters store the text, link and WeChat mini-program values that
 * the share action reads later. The base class calls addShareItemView once per item, which sorts
 * each view into a row and hides the first five of each row. show() slides the sheet up and then
 * pops those hidden items in with a bounce, while cancel slides the sheet down and dismisses the
 * dialog when that animation ends.
 */
package com.tencent.wegame.common.share

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleRegistry

import com.blankj.utilcode.util.ConvertUtils
import com.tencent.wegame.share.R
import com.tencent.wgx.utils.SystemSettingUtils

import kotlin.math.pow
import kotlin.math.sin

/**
 * 分享Dialog
 */
class ShareDialog : BaseShareDialog {
    /**
     * Layout inflated as the dialog content; it must contain every view id that initView looks up.
     */
    val layoutResId: Int
    private val mContext: Context

    /**
     * Full-sheet view whose alpha fades with the slide, and whose size is copied into each new
     * layout params in update.
     */
    private var root: View? = null
    private var layout_root: View? = null
    private var opt_root: View? = null
    private var lifecycleRegistry: LifecycleRegistry? = null
    /**
     * Mini-program path and app id are read only when a WX_MINI share fires, so setting them after
     * setWebShareParams still takes effect.
     */
    protected var mWxMiniUrl: String
    protected var mWxMinAppId: String
    protected var mTitle: String
    protected var mSummary: String
    protected var mTargetUrl: String

    private var mDialogTitle: TextView? = null
    private var mChannelButtonLayout: LinearLayout? = null
    private var mActionButtonLayout: LinearLayout? = null

    @JvmOverloads
    constructor(context: Activity, styleResid: Int, layoutResId: Int, itemLayoutRes: Int = R.layout.layout_share_item) : super(context, styleResid, itemLayoutRes) {
        this.layoutResId = layoutResId
        this.mWxMiniUrl = ""
        this.mWxMinAppId = ""
        this.mTitle = ""
        this.mSummary = ""
        this.mTargetUrl = ""
        // Content must be set before initView, because findViewById returns nothing until the
        // layout is inflated.
        this.setContentView(layoutResId)
        mContext = context
        initView()
        // Width is the screen width in pixels and height fills the window, so the sheet's top
        // margin decides how much of it shows.
        val attributes = window!!.attributes
        attributes.width = context.resources.displayMetrics.widthPixels
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        attributes.gravity = Gravity.BOTTOM
        window!!.attributes = attributes
    }

    constructor(context: Activity, layoutResId: Int) : this(context, R.style.wegame_dialog, layoutResId)

    constructor(context: Activity) : this(context, R.style.wegame_dialog, R.layout.dialog_share)

    fun fullWindows() {
        // Hides the status bar and lays content out beneath it, and asks for dark status-bar
        // icons.
        window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    fun setDialogTitle(dialogTitle: String) {
        mDialogTitle?.text = dialogTitle
    }

    fun setWxMiniUrl(wxMiniUrl: String) {
        this.mWxMiniUrl = wxMiniUrl
    }

    fun setWxMiniAppId(wxMiniAppId: String) {
        this.mWxMinAppId = wxMiniAppId
    }

    fun setShareTitle(shareTitle: String) {
        this.mTitle = shareTitle
    }

    fun setShareSummary(summary: String) {
        this.mSummary = summary
    }

    fun setShareTargetUrl(targetUrl: String) {
        this.mTargetUrl = targetUrl
    }

    /**
     * showImage must not be null, because the !! throws NullPointerException before the base class
     * is reached.
     */
    fun setImageShareParams(shareTypes: List<ShareType>, imgPath: String, showImage: Boolean?) {
        shareDialogCallbackHolder.setWXShareCallback(ShareUtil.instance.wxShareCallback)
        shareDialogCallbackHolder.setQQSahreCallBack(ShareUtil.instance.qqShareCallback)
        shareDialogCallbackHolder.setWeiboSahreCallBack(ShareUtil.instance.weiboShareCallback)
        super.setImageShareParams(shareTypes, DefaultImageShareAciton(activity, imgPath, shareDialogCallbackHolder), imgPath, showImage!!)
    }

    fun setImageShareParams(shareTypes: List<ShareType>, imgPath: String) {
        shareDialogCallbackHolder.setWXShareCallback(ShareUtil.instance.wxShareCallback)
        shareDialogCallbackHolder.setQQSahreCallBack(ShareUtil.instance.qqShareCallback)
        shareDialogCallbackHolder.setWeiboSahreCallBack(ShareUtil.instance.weiboShareCallback)
        super.setImageShareParams(
                shareTypes,
                DefaultImageShareAciton(activity, imgPath, shareDialogCallbackHolder),
                imgPath, true)
    }

    /**
     * The share action is built from this method's title, summary, url and images rather than from
     * the mTitle-style fields.
     */
    fun setWebShareParams(shareTypes: List<ShareType>, title: String, summary: String, targetUrl: String, imgDatas: List<String>?) {
        shareDialogCallbackHolder.setWXShareCallback(ShareUtil.instance.wxShareCallback)
        shareDialogCallbackHolder.setQQSahreCallBack(ShareUtil.instance.qqShareCallback)
        shareDialogCallbackHolder.setWeiboSahreCallBack(ShareUtil.instance.weiboShareCallback)
        super.setWebShareParams(
                shareTypes,
                object : DefaultUrlShareAciton(activity, title, summary, targetUrl, imgDatas, shareDialogCallbackHolder) {
                    override fun share(shareType: ShareType) {
                        // WX_MINI needs at least one image, so a null or empty list falls through
                        // to the default share for that type.
                        if (shareType == ShareType.SHARE_TYPE_WX_MINI) {
                            if (imgDatas != null && imgDatas.size > 0) {
                                val weShareEntity = WXMiniShareEntity(
                                        title,
                                        summary,
                                        targetUrl,
                                        imgDatas[0],
                                    this@ShareDialog.mWxMinAppId,
                                    this@ShareDialog.mWxMiniUrl)
                                Share.shareMiniToWeiXinFriends(weShareEntity, ShareUtil.instance.wxShareCallback)
                                return
                            }
                        }
                        super.share(shareType)
                    }
                })
    }

    private fun initView() {
        SystemSettingUtils.resetDurationScaleIfDisable()
        root = findViewById(R.id.root)
        layout_root = findViewById(R.id.share_layout)
        opt_root = findViewById(R.id.share_opt_root)
        mChannelButtonLayout = findViewById(R.id.share_channel_ll)
        mActionButtonLayout = findViewById(R.id.share_action_ll)
        mDialogTitle = findViewById(R.id.dialog_title)
        mChannelButtonLayout?.visibility = View.GONE
        mActionButtonLayout?.visibility = View.GONE

        // Turns off the window's own enter and exit animation so that only the margin and alpha
        // animations below move the sheet.
        window!!.setWindowAnimations(0)

        // Both the cancel button and the image area close through the slide-out animation, which
        // dismisses the dialog at its end.
        findViewById<View>(R.id.btn_share_cancel).setOnClickListener { this.doOutAnima() }
        findViewById<View>(R.id.share_img_layout).setOnClickListener { this.doOutAnima() }
    }

    private fun doInAnima() {
        // Counts from 0 to 1000 and divides by 1000 to give a 0–1 fraction, so a value of 400
        // moves the sheet 40% of the way in.
        val animator = ValueAnimator.ofInt(0, 1000)
        animator.duration = 250
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { animation ->
            val value = (animation.animatedValue as Int).toFloat() / 1000
            update(value, layout_root!!.height)
        }

        val inItemAnima = AnimatorSet()
        // The five item bounces start together only after the 250 ms slide ends, and each one then
        // waits its own 40 ms-per-index delay.
        inItemAnima.play(ItemValueAnimator(0)).with(ItemValueAnimator(1)).with(ItemValueAnimator(2)).with(ItemValueAnimator(3)).with(ItemValueAnimator(4)).after(animator)
        inItemAnima.start()
    }

    private fun doOutAnima() {
        val animator = ValueAnimator.ofInt(0, 1000)
        animator.duration = 250
        // Runs the fraction from 1 down to 0, so the sheet slides and fades out; it measures
        // opt_root rather than layout_root.
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener { animation ->
            val value = 1 - (animation.animatedValue as Int).toFloat() / 1000
            update(value, opt_root!!.height)
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Dismissing only at the end lets the slide finish before the window goes away.
                dismiss()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        animator.start()
    }

    override fun show() {
        super.show()
        doInAnima()
    }

    /**
     * A per of 0 pushes layout_root down by the full height, and 1 gives a margin of 0; for
     * example, height 600 and per 0.25 give a top margin of 450 and alpha 0.25.
     */
    private fun update(per: Float, height: Int) {
        val params = FrameLayout.LayoutParams(root!!.width, root!!.height)
        params.topMargin = (height - height * per).toInt()
        layout_root!!.layoutParams = params
        root!!.alpha = per
    }

    /**
     * One index reveals the item at that position in both rows, and an index past a row's end is
     * ignored.
     */
    internal fun visibleItem(index: Int) {
        if (index < mChannelButtonLayout!!.childCount) {
            mChannelButtonLayout!!.getChildAt(index).visibility = View.VISIBLE
        }

        if (index < mActionButtonLayout!!.childCount) {
            mActionButtonLayout!!.getChildAt(index).visibility = View.VISIBLE
        }
    }

    private fun updateItem(index: Int, per: Float) {
        // The drop distance is measured from the channel row's top to the bottom of opt_root, and
        // the action row uses the same value.
        val height = opt_root!!.height - mChannelButtonLayout!!.top
        if (index < mChannelButtonLayout!!.childCount) {
            val itemView = mChannelButtonLayout!!.getChildAt(index)
            val itemViewParams = itemView.layoutParams as LinearLayout.LayoutParams
            // The elastic interpolator can push per above 1, which makes the margin negative so
            // the item briefly rises above its resting place.
            itemViewParams.topMargin = (height - height * per).toInt()
            itemView.layoutParams = itemViewParams
        }

        if (index < mActionButtonLayout!!.childCount) {
            val itemView = mActionButtonLayout!!.getChildAt(index)
            val itemViewParams = itemView.layoutParams as LinearLayout.LayoutParams
            itemViewParams.topMargin = (height - height * per).toInt()
            itemView.layoutParams = itemViewParams
        }
    }

    /**
     * Bounces the items at one index in both rows into place over 500 ms, starting after a delay
     * of index × 40 ms.
     */
    inner class ItemValueAnimator(index: Int) : ValueAnimator() {

        init {
            setIntValues(0, 1000)
            duration = 500
            // 弹性回弹插值
            setInterpolator(Interpolator { t ->
                (2.0.pow((-10 * t).toDouble()) * sin((t - 0.8f / 4) * (2 * Math.PI) / 0.8f) + 1).toFloat()
            })

            addUpdateListener { animation ->
                val value = (animation.animatedValue as Int).toFloat() / 1000
                updateItem(index, value)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The item is hidden in addShareItemView and becomes visible only when its own
                    // bounce starts.
                    this@ShareDialog.visibleItem(index)
                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            startDelay = (index * 40).toLong()
        }

    }

    override fun addShareItemView(position: Int, convertView: View, info: ViewHolderInfo) {
        when (mShareTypeList!![position]) {
            ShareType.SHARE_TYPE_SINA -> info.isChannelButton = true
            ShareType.SHARE_TYPE_SINA_QRCODE -> info.isChannelButton = true
            ShareType.SHARE_TYPE_WX_FRIEND -> info.isChannelButton = true
            ShareType.SHARE_TYPE_WX_PYQ -> info.isChannelButton = true
            ShareType.SHARE_TYPE_QQ -> info.isChannelButton = true
            ShareType.SHARE_TYPE_QZONE -> info.isChannelButton = true
            ShareType.SHARE_TYPE_QZONE_QRCODE -> info.isChannelButton = true
            ShareType.SHARE_TYPE_WX_PYQ_QRCODE -> info.isChannelButton = true
            ShareType.SHARE_TYPE_WX_MINI -> info.isChannelButton = true
            else -> {}
        }
        if (info.isChannelButton) {
            mChannelButtonLayout!!.addView(convertView)
            mChannelButtonLayout!!.visibility = View.VISIBLE

            // Only the first five children of a row are hidden, matching the five
            // ItemValueAnimators (indices 0–4); a sixth or later item is shown at once and never
            // animated.
            if (mChannelButtonLayout!!.childCount <= 5) {
                convertView.visibility = View.INVISIBLE
            }

        } else {
            mActionButtonLayout!!.addView(convertView)
            mActionButtonLayout!!.visibility = View.VISIBLE

            if (mActionButtonLayout!!.childCount <= 5) {
                convertView.visibility = View.INVISIBLE
            }
        }

        // While no action item has been added, the action row stays GONE, so the channel row gets
        // a fixed height of 124 dp.
        if (mActionButtonLayout!!.visibility == View.GONE) {
            var lp: ViewGroup.LayoutParams = mChannelButtonLayout!!.layoutParams
            lp.height = ConvertUtils.dp2px(124F)
            mChannelButtonLayout!!.layoutParams = lp

        }
    }
}
