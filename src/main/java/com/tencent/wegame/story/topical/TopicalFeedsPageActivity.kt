/*
 * Shows one topic's feed list under a cover image header that slides up as the list scrolls, while
 * the title bar fades from clear to dark. onCreate reads the topic id from the launch URI and
 * attaches a TopicalFeedsFragment, or reuses one already held by the FragmentManager. It then
 * registers this activity with WGEventCenter. Scroll offsets reach the inner
 * FloatingHeaderController, which moves the cover and sets the bar alpha. The
 * "topical_feeds_loaded" event fills in the cover, title, article count and share button.
 */
package com.tencent.wegame.story.topical

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.tencent.common.log.TLog
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.eventbus.TopicSubscribe
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.feeds.floatheader.floatheader.FloatHeaderHost
import com.tencent.wegame.feeds.floatheader.floatheader.FloatHeaderViewCallback
import com.tencent.wegame.feeds.floatheader.floatheader.FloatHeaderViewHolder
import com.tencent.wegame.framework.app.activity.StatusBarHelper
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.entity.ColumnStoryEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.feeds.FeedsConstant
import com.tencent.wegame.story.feeds.barcode.CommonShareHelper
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.PersonalHistoryServiceProtocol
import com.tencent.wgx.utils.ResourceUtils

import java.util.Properties

@NavigationBar(contentBelow = false, backgroundColor = Color.TRANSPARENT)
class TopicalFeedsPageActivity : WGActivity(), FloatHeaderHost {

    val TAG = "TopicalFeedsPageActivity"
    /**
     * Set in onCreate, either to a fragment found by tag or to a newly created one.
     */
    private var cavorPageFragment: TopicalFeedsFragment? = null
    private var shareBt: View? = null
    /**
     * Created in onCreate; later calls use it with !!, so they need onCreate to have run first.
     */
    private var floatingHeaderController: FloatingHeaderController? = null
    private var coverImageLayout: View? = null

    override fun getLayoutId(): Int {

        return R.layout.activity_topical_feeds_page
    }

    override fun onCreate() {
        super.onCreate()
        // The button has no click action until initShare runs after the topic data event arrives.
        shareBt = addRightBarButton(R.drawable.story_share_icon_selector)
        coverImageLayout = findViewById(R.id.cover_image_layout)
        floatingHeaderController = FloatingHeaderController(coverImageLayout!!)

        val topicalId: String = if (TextUtils.equals(intent.data?.host, "topic_feeds_list")) {
            intent.data?.getQueryParameter("topical_id") ?: ""
        } else if (TextUtils.equals(intent.data?.host, "story_page")) {
            intent.data?.getQueryParameter("topicId") ?: ""
        } else {
            ""
        }
        if (null == cavorPageFragment) {
            // Looking up by tag stops a second fragment from being added when a recreated activity
            // gets its old fragment back from the FragmentManager.
            val findFragmentByTag = supportFragmentManager.findFragmentByTag("cavorPageFragment")
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            if (findFragmentByTag != null && findFragmentByTag is TopicalFeedsFragment) {
                cavorPageFragment = findFragmentByTag
                // The fragment found by tag is given this activity instance as its host.
                cavorPageFragment!!.floatHeaderHost = this
            } else {
                val topicalFeedsFragment = TopicalFeedsFragment.newInstance(topicalId)
                cavorPageFragment = topicalFeedsFragment
                topicalFeedsFragment.floatHeaderHost = this
                supportFragmentManager.beginTransaction().add(R.id.list_view_holder, topicalFeedsFragment, "cavorPageFragment").commitAllowingStateLoss()
            }
            fragmentTransaction.commitAllowingStateLoss()
        }
        setTitleBarBackground()
        setCoverImageHeight()
        // Registered so onPersonalMessageUpdated receives its topic; onDestroy unregisters it.
        WGEventCenter.getDefault().register(this)
        // Light status bar icons, to suit the dark cover image behind them.
        StatusBarHelper.setStatusBarFontDark(false, window)

    }

    /**
     * Depends on the navigation bar's view tree: its last child (the divider) is hidden, and the
     * first child of the first left button is swapped for a white back icon. Any exception, such
     * as a missing view or a bad child index, is logged instead of thrown.
     */
    fun setTitleBarBackground() {
        try {
            val navigationBar = findViewById<ViewGroup>(R.id.navigation_bar)
            //最后一个childView是分割线
            navigationBar.getChildAt(navigationBar.childCount - 1).visibility = View.INVISIBLE
            val view = findViewById<ViewGroup>(R.id.nav_left_buttons).getChildAt(0)
            if (view is ViewGroup) {
                if (view.getChildAt(0) is ImageView) {
                    val imageView = view.getChildAt(0) as ImageView
                    imageView.setImageResource(R.drawable.nav_back_white)
                }
            }
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }

    }

    private fun setCoverImageHeight() {
        val coverImageLayout = findViewById<ViewGroup>(R.id.cover_image_layout)
        coverImageLayout.layoutParams.width = ScreenUtils.getScreenWidth()
        // Height is a fixed fraction of the screen width. For example, a width of 720 gives (720 *
        // 0.56296295).toInt() = 405.
        coverImageLayout.layoutParams.height = (ScreenUtils.getScreenWidth() * 0.56296295f).toInt()
        coverImageLayout.requestLayout()
    }

    override fun getFloatHeaderViewHolder(): FloatHeaderViewHolder {
        return floatingHeaderController!!
    }

    /**
     * The alpha is the scroll divided by the maximum header scroll, capped at 1. For example, a
     * max of 200 and a scroll of 100 give 0.5, which becomes alpha 127 for the bar, the status bar
     * and the title text.
     */
    private fun setTitleBackgroundColor(scroll: Int) {
        val floatingHeaderMaxScroll = floatingHeaderController!!.floatingHeaderMaxScroll().toFloat()
        var alpha: Float = scroll / floatingHeaderMaxScroll
        alpha = if (alpha > 1) 1.0f else alpha

        val mFrameLayout = mFrameLayout!!

        val statusBar = mFrameLayout.findViewById<View>(R.id.nav_status_bar)
        val naviBar = findViewById<ViewGroup>(R.id.navigation_bar)
        if (naviBar != null) {
            naviBar.setBackgroundColor(Color.argb((alpha * 255).toInt(), 27, 27, 27))
        }
        statusBar.setBackgroundColor(Color.argb((alpha * 255).toInt(), 27, 27, 27))
        val findViewById = findViewById<TextView>(R.id.nav_title)
        // The title text fades in together with the bar, starting from the transparent colour set
        // when the data loads.
        findViewById.setTextColor(Color.argb((alpha * 255).toInt(), 255, 255, 255))
    }

    override fun onDestroy() {
        super.onDestroy()
        WGEventCenter.getDefault().unregister(this)
    }

    @TopicSubscribe(topic = "topical_feeds_loaded")
    fun onPersonalMessageUpdated(data: ColumnStoryEntity?) {
        if (data != null) {
            setTitle(data.title.replace("\n", ""))
            val title = findViewById<TextView>(R.id.nav_title)
            // The title starts out invisible, so it shows only once scrolling raises the alpha in
            // setTitleBackgroundColor.
            title.setTextColor(Color.argb(0, 255, 255, 255))
            WGImageLoader.displayImage(data.commonImgUrl, findViewById<ImageView>(R.id.cover_image), R.drawable.empty_img_bg_c2)
            findViewById<TextView>(R.id.story_title).text = data.title
            findViewById<TextView>(R.id.story_count).text = data.articleCount.toString() + "篇文章"
            initShare(data)
            // History is recorded only when the title is not empty; null fields are passed on as
            // "".
            if (!TextUtils.isEmpty(data.title)) {
                WGServiceManager.findService(PersonalHistoryServiceProtocol::class.java).accessInfoDetail(data.id ?: "", data.commonImgUrl ?: "", intent.dataString ?: "", data.title ?: "", "")
            }
        }
    }

    /**
     * Each loaded event replaces the click listener, so sharing always uses the latest data. The
     * data is cast to StoryEntity when passed to shareWeb.
     */
    private fun initShare(data: ColumnStoryEntity) {
        val reportParams = Properties()
        reportParams[FeedsConstant.REPORT_PREF] = "topical"

        shareBt!!.setOnClickListener {
            CommonShareHelper.shareWeb(this@TopicalFeedsPageActivity,
                    "专题:" + data.title,
                    "共" + data.articleCount + "篇文章",
                    StoryViewHelper.getShareUrl(true, data.id),
                    data.commonImgUrl,
                    data as StoryEntity, CommonShareHelper.createShareReportListener(reportParams), false)
        }
    }

    /**
     * getFloatHeaderViewHolder returns this object, which wraps the cover layout and turns scroll
     * values into header movement.
     */
    private inner class FloatingHeaderController(val coverPageLayout: View) : FloatHeaderViewCallback(coverPageLayout) {

        override fun listViewRefresh() {

        }

        override fun updateFloatHeaderScroll(scroll: Int) {
            TLog.v(TAG, "scroll=$scroll")
            // Scroll callbacks that arrive after destruction are dropped.
            if (isDestroyed) {
                return
            }
            val scrollY = calculateScroll(scroll)

            coverImageLayout!!.y = scrollY.toFloat()
            setTitleBackgroundColor(scroll)
        }

        /**
         * Returns a negative Y offset capped at the maximum scroll. With a max of 200, a scroll of
         * 150 gives -150 and a scroll of 500 gives -200. A max of 0 or less keeps the cover at 0.
         */
        private fun calculateScroll(expectScroll: Int): Int {
            val maxScroll = floatingHeaderMaxScroll()
            if (maxScroll <= 0) {
                return 0// 不能滚动
            }
            return -Math.min(expectScroll, maxScroll)
        }

        override fun getHeaderHeight(): Int {
            // This is the height set by setCoverImageHeight.
            return coverPageLayout.layoutParams.height
        }

        /**
         * The cover can move up until its bottom reaches the navigation and status bars. For
         * example, a 405 px cover with a 120 px bar and a 60 px status bar allows a scroll of 225.
         */
        fun floatingHeaderMaxScroll(): Int {
            val titleBarHeight = resources.getDimension(R.dimen.height_navigation_bar)
            val statusBarHeight = StatusBarHelper.getStatusBarHeight(this@TopicalFeedsPageActivity)
            return (coverImageLayout!!.layoutParams.height - titleBarHeight - statusBarHeight).toInt()
        }
    }

    companion object {

        fun launch(context: Context, topicalId: String) {
            val routerUrl = ResourceUtils.getResourceString(R.string.app_page_scheme)
            val url = Uri.Builder()
                    .scheme(routerUrl)
                    .authority("topic_feeds_list")
                    .appendQueryParameter("topical_id", "$topicalId")
                    .build()
            val uri = url.toString()
            IntentUtils.handleIntent(context, uri)
        }
    }
}
