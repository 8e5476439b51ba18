/*
 * Shows one organisation's story feed under a collapsing header that carries the organisation's
 * icon, name, description and story count. onCreate reads org_id from the launch URI, sizes the
 * header image to the screen width and attaches or re-binds the OrgStoryListFragment that holds
 * the list. The fragment calls back into this activity: loadOrgInfo fills the header on first-page
 * loads, and getFloatHeaderViewHolder supplies the controller that moves the header as the list
 * scrolls. That controller turns the scroll offset into a 0..1 rate for setTitleBarBackground,
 * which fades the nav title in and the header text out.
 */
package com.tencent.wegame.story

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.tencent.common.log.TLog
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.feeds.floatheader.floatheader.FloatHeaderHost
import com.tencent.wegame.feeds.floatheader.floatheader.FloatHeaderViewCallback
import com.tencent.wegame.feeds.floatheader.floatheader.FloatHeaderViewHolder
import com.tencent.wegame.framework.app.activity.StatusBarHelper
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.story.protocol.QueryOrgInfoProtocol
import com.tencent.wgx.utils.toast.ToastUtils

@NavigationBar(backgroundColor = 0x0, contentBelow = false)
class OrgStoryFeedsPageActivity : WGActivity(),FloatHeaderHost {

    val TAG  = "OrgStoryFeedsPageActivity"

    var floatHeaderView: RelativeLayout? = null

    var floatHeaderBg: ImageView? = null
    var storyCount: TextView? = null
    var isLoadDataIng = false

    private var cavorPageFragment: OrgStoryListFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_org_feeds_list
    }
    override fun onCreate() {
        super.onCreate()

        setTitleBarBackground(0.0f)
        // A missing or non-numeric org_id leaves orgId at 0, because the parse exception is
        // swallowed.
        var orgId = 0
        try {
            orgId = (intent.data?.getQueryParameter("org_id") ?: "0").toInt()
        } catch (e: Exception) {

        }

        // These views must be found before the fragment asks for the float header holder, because
        // the controller wraps floatHeaderView and measures floatHeaderBg and storyCount.
        floatHeaderView = findViewById(R.id.floating_header_root)
        floatHeaderBg = findViewById(R.id.org_info_bg)
        storyCount = findViewById(R.id.org_story_count)

        // Keeps the header image at a 608:1080 height-to-width ratio. For example, a 720 px wide
        // screen gives 608 * 720 / 1080 = 405.33, which is truncated to 405.
        floatHeaderBg!!.layoutParams.height = (608 * ScreenUtils.getScreenWidth() / 1080.0f).toInt()


        if (cavorPageFragment == null) {
            val fragmentManager = supportFragmentManager
            val tag = "cavorPageFragment"
            var fragment = fragmentManager.findFragmentByTag(tag)
            val transaction = fragmentManager.beginTransaction()
            // After recreation the framework restores the fragment under this tag, but its plain
            // var references are not saved, so the host and activity links are set again here.
            if (fragment != null && fragment is OrgStoryListFragment) {
                cavorPageFragment = fragment
                cavorPageFragment?.floatHeaderHost = this
                cavorPageFragment!!.orgStoryFeedsPageActivity = this
            } else {
                cavorPageFragment = OrgStoryListFragment.newInstance(orgId)
                cavorPageFragment?.floatHeaderHost = this
                cavorPageFragment!!.orgStoryFeedsPageActivity = this
                fragmentManager.beginTransaction().add(R.id.covers_view_holder, cavorPageFragment!!, tag).commitAllowingStateLoss()
            }
            transaction.commitAllowingStateLoss()
        }

        // Passing false makes the status bar text light, so it stays readable over the header
        // image.
        StatusBarHelper.setStatusBarFontDark(false, window)

    }

    // Fades the nav title in and the org name/desc out as the header scrolls up (rate 0..1)
    fun setTitleBarBackground(rate: Float) {
        // Only negative rates are clamped. The upper bound of 1 comes from the controller, which
        // caps the scroll at the maximum before dividing.
        var rate = rate
        if (rate < 0.0f) {
            rate = 0.0f
        }
        try {
            val navigationBar = this.findViewById<ViewGroup>(R.id.navigation_bar)
            val view2 = navigationBar.getChildAt(navigationBar.childCount - 1)
            // Hides the navigation bar's last child and swaps the back icon for its white version.
            view2.visibility = View.INVISIBLE

            val navLeftButtons = findViewById<ViewGroup>(R.id.nav_left_buttons)
            var view = navLeftButtons.getChildAt(0)
            if (view is ViewGroup) {
                val temp = view
                view = temp.getChildAt(0)
                if (view is ImageView) {
                    view.setImageResource(R.drawable.nav_back_white)
                }

            }

            (findViewById<View>(R.id.nav_title) as TextView).setTextColor(0x00FFFFFF or ((255 * rate).toInt() shl 24))

            // The name and description fade twice as fast as the title appears. At rate 0.25 the
            // title alpha is (255 * 0.25).toInt() = 63 and rate2 = 0.5 gives an alpha of 127. At
            // any rate of 0.5 or more both are fully transparent.
            var rate2 = 1 - (2 * rate)
            if (rate2 < 0.0f) {
                rate2 = 0.0f
            }

            val color = (255 * rate2).toInt() shl 24 or 0xFFFFFF
            (findViewById<View>(R.id.org_name) as TextView).setTextColor(color)
            (findViewById<View>(R.id.org_desc) as TextView).setTextColor(
                (255 * rate2)
                    .toInt() shl 24 or 0xA0A0A0
            )

        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }

    }

    /**
     * The fragment calls this on each first-page load. A missing network only shows a toast; the
     * request is still posted.
     */
    fun loadOrgInfo(orgId: Int) {

        if (!NetworkStateUtils.isNetworkAvailable(this)) {
            ToastUtils.showNetworkErrorToast()
        }

        TLog.i(TAG, "load QueryOrgInfoProtocol orgId=" + orgId)

        val protocol = QueryOrgInfoProtocol()
        protocol.postReq(true, QueryOrgInfoProtocol.Param(orgId),
            object : ProtocolCallback<QueryOrgInfoProtocol.Result> {
                override fun onSuccess(resultObject: QueryOrgInfoProtocol.Result) {
                    TLog.i(TAG, "QueryOrgInfoProtocol onSuccess orgId=" + orgId)

                    // The callback can arrive after the activity is gone, so it returns before
                    // touching any views.
                    if (isDestroyed) {
                        return
                    }

                    val icon = findViewById<View>(R.id.org_icon) as ImageView
                    val name = findViewById<View>(R.id.org_name) as TextView
                    val desc = findViewById<View>(R.id.org_desc) as TextView

                    // A missing orgInfo blanks the title, name, description and icon URL, and
                    // shows a count of 0.
                    title = resultObject.orgInfo?.orgName ?: ""

                    WGImageLoader.displayImage(resultObject.orgInfo?.orgImg ?: "", icon)

                    name.text = resultObject.orgInfo?.orgName ?: ""
                    desc.text = resultObject.orgInfo?.desc ?: ""

                    storyCount!!.text = String.format("共%d篇文章", resultObject.orgInfo?.topicNum ?: 0)

                }

                // A failure only logs and leaves the header as it is.
                override fun onFail(errorCode: Int, errMsg: String) {
                    TLog.w(TAG, "errorCode=" + errorCode + ";errMsg=" + errMsg)
                    if (isDestroyed) {
                        return
                    }

                }
            })

    }

    /**
     * The controller is created once, on first request, and reused for all later calls.
     */
    override fun getFloatHeaderViewHolder(): FloatHeaderViewHolder {

        if (floatingHeaderController == null) {
            val floatHeaderView = this.floatHeaderView as View
            floatingHeaderController =
                FloatingHeaderController(floatHeaderView)
        }
        return floatingHeaderController!!
    }

    private var floatingHeaderController: FloatingHeaderController? = null

    /**
     * Moves the header up by the list's scroll offset until the header image's bottom reaches the
     * nav bar.
     */
    private inner class FloatingHeaderController(val floatHeaderView: View) : FloatHeaderViewCallback(floatHeaderView) {

        override fun updateFloatHeaderScroll(scroll: Int) {
            val floatingHeaderMaxScroll = floatingHeaderMaxScroll()
            // The scroll is capped at the maximum. For example, with a maximum of 400 and a scroll
            // of 600 the header sits at y = -400 with rate 1.0. If the maximum is not positive,
            // the cap is 0, so a positive scroll leaves the header in place and the title bar
            // unchanged.
            val realScroll = Math.min(scroll, if (floatingHeaderMaxScroll > 0) floatingHeaderMaxScroll else 0)
            floatHeaderView.y = -realScroll.toFloat()
            if (floatingHeaderMaxScroll > 0) {
                val status = realScroll.toFloat() * 1.0f / floatingHeaderMaxScroll
                setTitleBarBackground(status)
            }
        }

        override fun listViewRefresh() {
        }

        override fun getHeaderHeight(): Int {
            // Reports the sum of the image and story-count layout heights as the space the list
            // keeps above its content.
            return floatHeaderBg!!.layoutParams.height +storyCount!!.layoutParams.height

        }

        fun floatingHeaderMaxScroll(): Int {
            // Uses the measured heights, so before layout this can be 0 or negative, which the
            // caller treats as "no scrolling".
            return floatHeaderBg!!.height - findViewById<View>(R.id.nav_bar).height
        }
    }


    companion object {

        /**
         * Builds an app-scheme URI with authority org_story_feeds, carrying the org_id query
         * parameter that onCreate parses, and hands it to IntentUtils.
         */
        fun launch(context: Context, orgId: Int) {
            IntentUtils.handleIntent(context, Uri.Builder()
                .scheme(context.resources.getString(R.string.app_page_scheme))
                .authority("org_story_feeds")
                .appendQueryParameter("org_id", orgId.toString())
                .build().toString()
            )
        }
    }
}
