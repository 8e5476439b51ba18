/*
 * Drives the top chrome of a story tab screen: a status-bar spacer, a tab layout and a search bar
 * with calendar, search and check-in buttons, plus two small animated tips. The constructor sizes
 * the spacer, wires a layout listener on the host activity and installs the click handlers, so
 * views must already be inflated in rootView. The list's scroll deltas feed
 * handlerListScrollerEvent, which hides or shows the search bar through one slide animation. The
 * flags isTopSearchAnimation and isTopSearchHiden tie those steps together and reject new requests
 * while a slide is running. Event-bus posts tell other screens to change the main tab.
 */
package com.tencent.wegame.story.tab

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.appbar.AppBarLayout
import com.tencent.calendar.CalendarListActivity
import com.tencent.common.log.TLog
import com.tencent.wegame.common.config.EnvConfig
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.framework.app.activity.StatusBarHelper
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.tab.view.CustomAppBarLayout
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol

import java.net.URLEncoder
import java.util.Calendar
import java.util.Properties

/**
 * Holds the activity and root view for its whole life and keeps the animation state between scroll
 * callbacks.
 */
class GameStoryTabHelper(val activity: WGActivity, val rootView: View) {
    val TAG = "GameStoryTabHelper"

    /**
     * Last bottom edge reported for hall_root; stays 0 until the first layout pass.
     */
    private var activityViewBottom = 0

    /**
     * Cache keys. The check-in key stores a date string compared per day; the calendar key only
     * needs to be non-empty.
     */
    private val SHOW_CHECK_IN_TIPS_CACH_KEY = "show_check_in_tips_date"
    private val SHOW_CALENDAR_TIPS_CACH_KEY = "show_calendar_tips"

    /**
     * Cached status bar height; 0 means it has not been computed yet.
     */
    private var mStatuBarHeight = 0

    /**
     * Offset of the sliding views during a slide, negative while hiding and positive while
     * showing; reset to 0 when the slide finishes.
     */
    var currentJumpY = 0
    private var topTabLayout: View? = null
    /**
     * Float.MIN_VALUE marks the baseline y as not captured yet; it is captured once, on the first
     * slide, and reused after that.
     */
    private var topTabLayoutY = Float.MIN_VALUE
    private var topSearchLayout: View? = null
    private var topSearchY = Float.MIN_VALUE

    /**
     * True while a slide runs; scroll events and show/hide calls return early while it is set.
     */
    private var isTopSearchAnimation = false
    /**
     * Whether the search bar is slid out of view. It flips as soon as a slide starts, not when it
     * ends.
     */
    private var isTopSearchHiden = false

    init {
        val topStatusBar = rootView.findViewById<View>(R.id.status_bar_holder_view)
        // The spacer takes the computed status bar height so that the content below starts under
        // the system bar.
        topStatusBar.layoutParams.height = statuBarHeight
        topStatusBar.requestLayout()

        topTabLayout = rootView.findViewById<View>(R.id.story_tab_layout)


        // topTabLayout must be found before this listener is added, because the listener resizes
        // it on every change of the activity's bottom edge.
        activity.findViewById<View>(R.id.hall_root).addOnLayoutChangeListener { v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
            if (activityViewBottom != bottom) {
                // The tab area fills the space from the status bar down to the activity bottom.
                // For example, a bottom of 2000 px with an 80 px spacer gives 1920 px.
                topTabLayout?.layoutParams?.height = bottom - topStatusBar.layoutParams.height
                activityViewBottom = bottom
                // A resize can disturb a collapsed app bar, so when the custom bar reports it is
                // not expanded, the bar is collapsed again with no animation.
                if (!rootView.findViewById<CustomAppBarLayout>(R.id.appbar).expanded) {
                    rootView.findViewById<AppBarLayout>(R.id.appbar).setExpanded(false,false)

                }

            }
        }


        topSearchLayout = rootView.findViewById<View>(R.id.story_tab_search)
        initTopSearchLayout()
    }

    /**
     * Exposes the last observed bottom of hall_root; it reads 0 before the first layout.
     */
    val activityLocationBottom: Int get() {
        return activityViewBottom
    }

    /**
     * Shows the calendar tip once. Any non-empty value under its cache key suppresses it, so after
     * the first display it stays hidden until that entry is cleared.
     */
    fun showCalendarTips(picUrl: String) {
        val cacheServer = WGServiceManager.findService(CacheServiceProtocol::class.java)

        if (!TextUtils.isEmpty(cacheServer.get(SHOW_CALENDAR_TIPS_CACH_KEY, String::class.java))) {
            return
        }

        // Calendar.MONTH is zero-based, but the string is only stored as a marker and never
        // parsed.
        val date = "${Calendar.getInstance().get(Calendar.YEAR)}-${Calendar.getInstance().get(Calendar.MONTH)}-${Calendar.getInstance().get(Calendar.DAY_OF_MONTH)}"
        cacheServer.put(SHOW_CALENDAR_TIPS_CACH_KEY, date)

        val top_calendar_tips = rootView.findViewById<View>(R.id.top_calendar_tips)
        val toast_icon = top_calendar_tips.findViewById<ImageView>(R.id.iv_toast_icon)
        val toast_msg = top_calendar_tips.findViewById<View>(R.id.tv_toast_msg)
        if (toast_icon != null) {
            WGImageLoader.displayImage(picUrl, toast_icon)
        }
        toast_icon?.visibility = View.INVISIBLE
        toast_msg?.visibility = View.INVISIBLE
        var rect = Rect()
        topTabLayout?.getGlobalVisibleRect(rect)
        // Places the tip at the tab layout's on-screen top-left corner, shifted right by the D1
        // dimension.
        top_calendar_tips.x = rect.left + activity.resources.getDimensionPixelSize(R.dimen.D1).toFloat()
        top_calendar_tips.y = rect.top.toFloat()
        top_calendar_tips.visibility = View.VISIBLE


        // Final size of the tip background; the animation grows it from 0 up to these pixel
        // values.
        val WIDTH_MAX = SizeUtils.dp2px(152f)
        val HEIGHT_MAX = SizeUtils.dp2px(65f)
        val v = top_calendar_tips.findViewById<View>(R.id.iv_toast_bg)
        val layoutParams = v.layoutParams
        // Scales the background's layout params each frame. At interpolatedTime 0.5 it is half of
        // 152 by half of 65 dp, converted to px. The icon and message stay invisible until the
        // growth ends.
        val a = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (layoutParams != null) {
                    layoutParams.width  = (WIDTH_MAX  * interpolatedTime).toInt()
                }
                if (layoutParams != null) {
                    layoutParams.height  = (HEIGHT_MAX  * interpolatedTime).toInt()
                }
                v.requestLayout()
                TLog.i(TAG, "interpolatedTime ${interpolatedTime} ${v?.layoutParams?.width}")

            }
        }

        a.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            // When the growth finishes, the icon and text appear. After 2000 ms the tip hides
            // again, unless the activity has been destroyed by then.
            override fun onAnimationEnd(animation: Animation?) {
                top_calendar_tips?.clearAnimation()
                toast_icon?.visibility = View.VISIBLE
                toast_msg?.visibility = View.VISIBLE
                AppExecutors.getInstance().mainThread().executeDelay({
                    if (!activity.isDestroyed) {
                        top_calendar_tips.visibility = View.INVISIBLE
                    }
                }, 2000)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })

        a.duration = 200
        // fillAfter keeps the last frame, so the background stays at full size.
        a.fillAfter = true
        a.repeatCount = 0

        top_calendar_tips?.startAnimation(a)
    }

    /**
     * Shows the check-in tip only to users who are not logged in, and at most once per calendar
     * day, based on the cached date.
     */
    fun showLoginTips() {
        val sessionServer = WGServiceManager.findService(SessionServiceProtocol::class.java)
        if (sessionServer.isUserLoggedIn()) {
            return
        }

        val cacheServer = WGServiceManager.findService(CacheServiceProtocol::class.java)

        // The tip is shown at most once per day
        var recodeDate = cacheServer.get(SHOW_CHECK_IN_TIPS_CACH_KEY, String::class.java)
        val today = "${Calendar.getInstance().get(Calendar.YEAR)}-${Calendar.getInstance().get(Calendar.MONTH)}-${Calendar.getInstance().get(Calendar.DAY_OF_MONTH)}"

        if (TextUtils.equals(today, recodeDate)) {
            return
        }

        // The day is recorded before the tip is shown, so a second call on the same day returns
        // early even if the animation never runs.
        cacheServer.put(SHOW_CHECK_IN_TIPS_CACH_KEY, today)
        val top_uncheckin_tips = rootView.findViewById<View>(R.id.top_uncheckin_tips)
        val toast_msg = top_uncheckin_tips.findViewById<View>(R.id.tv_toast_msg)
        toast_msg?.visibility = View.INVISIBLE
        val WIDTH_MAX = SizeUtils.dp2px(91f)
        val HEIGHT_MAX = SizeUtils.dp2px(60f)
        var rect = Rect()
        topTabLayout?.getGlobalVisibleRect(rect)
        // Right-aligns the tip: screen width minus its 91 dp width minus the D1 margin, at the
        // same top as the tab layout.
        top_uncheckin_tips.x = ScreenUtils.getScreenWidth() - WIDTH_MAX - activity.resources.getDimensionPixelSize(R.dimen.D1).toFloat()
        top_uncheckin_tips.y = rect.top.toFloat()
        top_uncheckin_tips.visibility = View.VISIBLE

        val v = top_uncheckin_tips.findViewById<View>(R.id.iv_toast_bg)
        val layoutParams = v.layoutParams
        // Same grow-from-zero animation as the calendar tip, scaled to 91 by 60 dp.
        val a = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (layoutParams != null) {
                    layoutParams.width  = (WIDTH_MAX  * interpolatedTime).toInt()
                }
                if (layoutParams != null) {
                    layoutParams.height  = (HEIGHT_MAX  * interpolatedTime).toInt()
                }
                v.requestLayout()
            }
        }

        a.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            // Reveals the message once the background reaches full size, then hides the whole tip
            // after 2000 ms if the activity is still alive.
            override fun onAnimationEnd(animation: Animation?) {
                top_uncheckin_tips?.clearAnimation()
                toast_msg?.visibility = View.VISIBLE
                AppExecutors.getInstance().mainThread().executeDelay({
                    if (!activity.isDestroyed) {
                        top_uncheckin_tips.visibility = View.INVISIBLE
                    }
                }, 2000)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })

        a.duration = 200
        a.fillAfter = true
        a.repeatCount = 0

        top_uncheckin_tips?.startAnimation(a)


        // A report event is sent only when the tip is actually shown; the early returns above skip
        // it.
        val reportServer = WGServiceManager.findService(ReportServiceProtocol::class.java)
        reportServer.traceEvent(activity, "102031")

    }

    /**
     * Switches the check-in button's icon, label and text colour to match the current login state;
     * call it again whenever the login state changes.
     */
    fun updateLoginButton() {
        val checkin_iv = topSearchLayout?.findViewById<ImageView>(R.id.checkin_iv)
        val checkin_tv = topSearchLayout?.findViewById<TextView>(R.id.checkin_tv)
        val sessionServer = WGServiceManager.findService(SessionServiceProtocol::class.java)
        if (sessionServer.isUserLoggedIn()) {
            checkin_iv?.setImageResource(R.drawable.story_top_checkedin_icon)
            checkin_tv?.text = "已签"
            checkin_tv?.setTextColor(activity.resources.getColor(R.color.C8))
        } else {
            checkin_iv?.setImageResource(R.drawable.story_top_uncheckin_icon)
            checkin_tv?.text = "签到"
            checkin_tv?.setTextColor(Color.parseColor("#666666"))
        }
    }

    /**
     * Fills in the search bar once, from the constructor. It sets today's day of the month and
     * attaches the three click handlers, each of which also reports an event.
     */
    private fun initTopSearchLayout() {
        val date_str = topSearchLayout?.findViewById<TextView>(R.id.date_str)
        val today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        // Pads single-digit days to two characters, e.g. 7 becomes "07" and 15 stays "15".
        date_str?.text = if (today < 10) "0" + today else "" + today
        topSearchLayout?.findViewById<View>(R.id.calendar_layout)?.setOnClickListener {
            CalendarListActivity.launch(activity)

            val reportServer = WGServiceManager.findService(ReportServiceProtocol::class.java)
            val properties = Properties()
            properties.put("from", "首页")
            reportServer.traceEvent(activity, "101012", properties)

        }

        topSearchLayout?.findViewById<View>(R.id.search_layout)?.setOnClickListener {

            StoryViewHelper.openGameSearchPage(activity)

            val reportServer = WGServiceManager.findService(ReportServiceProtocol::class.java)
            val properties = Properties()
            properties.put("module", "首页")
            reportServer.traceEvent(activity, "102020", properties)
        }

        // Not logged in: opens the login deep link and reports is_login "1". Logged in: opens the
        // task-centre web page and reports is_login "0". The report is sent even if no page could
        // be opened.
        topSearchLayout?.findViewById<View>(R.id.checkin_layout)?.setOnClickListener {
            var properties = Properties()
            val sessionServer = WGServiceManager.findService(SessionServiceProtocol::class.java)
            if (!sessionServer.isUserLoggedIn()) {
                val url = "wgxpage://login"
                val intent = Intent()
                intent.data = Uri.parse(url)
                var canResolve = true
                try {
                    // startActivity is only called when some activity resolves the intent, so an
                    // unresolvable link does nothing instead of throwing.
                    if (intent.resolveActivity(activity.packageManager) == null) {
                        canResolve = false
                    }
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                    canResolve = false
                }
                if (canResolve) {
                    activity.startActivity(intent)
                }
                properties.put("is_login", "1")
            } else {
                // The user id is embedded in the inner web URL, which is URL-encoded so it
                // survives as a single query parameter of the wgxpage link.
                val userId = sessionServer.userId()
                // The test environment only changes which host the task page is loaded from; the
                // path and parameters are the same.
                if (EnvConfig.isTestEnv()) {
                    val url2 = "wgxpage://web?url=${URLEncoder.encode("https://test.tasks.example/score/#/index?isGuest=0&userId=${userId}&isFireValue=0")}&title=任务中心"
                    val intent = Intent()
                    intent.data = Uri.parse(url2)
                    var canResolve = true
                    try {
                        if (intent.resolveActivity(activity.packageManager) == null) {
                            canResolve = false
                        }
                    } catch (e: Exception) {
                        TLog.printStackTrace(e)
                        canResolve = false
                    }
                    if (canResolve) {
                        activity.startActivity(intent)
                    }
                } else {
                    val url2 = "wgxpage://web?url=${URLEncoder.encode("https://tasks.example/score/#/index?isGuest=0&userId=${userId}&isFireValue=0")}&title=任务中心"
                    val intent = Intent()
                    intent.data = Uri.parse(url2)
                    var canResolve = true
                    try {
                        if (intent.resolveActivity(activity.packageManager) == null) {
                            canResolve = false
                        }
                    } catch (e: Exception) {
                        TLog.printStackTrace(e)
                        canResolve = false
                    }
                    if (canResolve) {
                        activity.startActivity(intent)
                    }
                }
                properties.put("is_login", "0")
            }
            val reportServer = WGServiceManager.findService(ReportServiceProtocol::class.java)
            reportServer.traceEvent(activity, "102032", properties)
        }
    }

    /**
     * Computed once and then served from mStatuBarHeight. If the helper returns 0, the
     * status_bar_height dimension is used instead, with 5 dp added on notched devices. A final
     * result of 0 would be recomputed on every read.
     */
    val statuBarHeight: Int get() {
        if (mStatuBarHeight == 0) {
            mStatuBarHeight = StatusBarHelper.getStatusBarHeight(activity).toInt()
            if (mStatuBarHeight == 0) {
                if (DeviceUtils.hasNotch(activity)) {
                    mStatuBarHeight = (activity.resources.getDimensionPixelSize(R.dimen.status_bar_height) + SizeUtils.dp2px(5f))
                    TLog.v(TAG, "getStatuBarHeight mStatuBarHeight=$mStatuBarHeight")
                } else {
                    mStatuBarHeight = activity.resources.getDimensionPixelSize(R.dimen.status_bar_height)
                }
            }


        }

        return mStatuBarHeight
    }

    /**
     * Only posts the flag on the event bus; whatever listens to "main_tab_color" decides how to
     * apply it.
     */
    fun setMainTabColor(isAlpha: Boolean) {
        WGEventCenter.getDefault().post("main_tab_color", isAlpha)
    }

    /**
     * dy and oldDY are compared as two successive positions. Changes of 10 or less are ignored as
     * jitter. For example, oldDY 15 and dy 30 differ by 15, and since oldDY < dy it counts as
     * scrolling up.
     */
    fun handlerListScrollerEvent(dy: Int, oldDY: Int) {
        TLog.d(TAG, "dy=$dy oldDy=$oldDY isTopSearchHiden=${isTopSearchHiden} isTopSearchAnimation=${isTopSearchAnimation}")


        if (isTopSearchAnimation)
            return

        if (Math.abs(oldDY - dy) > 10) {
            if (oldDY < dy) {
                onScrollUp()
            } else if (oldDY > dy) {
                onScrollDown()
            }
        }

    }

    /**
     * Hides the search bar and posts false on "main_tab_operator".
     */
    fun onScrollUp() {

        hideTopSearchLayout()
        WGEventCenter.getDefault().post("main_tab_operator", false)


    }


    /**
     * Posts true on "main_tab_operator", then shows the search bar again.
     */
    fun onScrollDown() {
        WGEventCenter.getDefault().post("main_tab_operator", true)
        showTopSearchLayout()

    }

    /**
     * Only slides in when the bar is hidden and no slide is running, so repeated calls while
     * scrolling down start just one animation.
     */
    private fun showTopSearchLayout() {
        if (isTopSearchAnimation || !isTopSearchHiden)
            return
        // The slide distance is the search bar's current measured height.
        animHeightToView(topSearchLayout!!.height, true, 150)
        isTopSearchHiden = false
    }

    private fun hideTopSearchLayout() {

        if (isTopSearchAnimation || isTopSearchHiden)
            return
        animHeightToView(topSearchLayout!!.height, false, 150)
        // The flag flips right away, so a following hide call is ignored even before the slide has
        // visibly started.
        isTopSearchHiden = true
    }

    // Slides the search bar and tab layout up (hide) or back down (show) by viewHeight
    private fun animHeightToView(viewHeight: Int, isToShow: Boolean, duration: Long) {
        // Baselines are captured on the first slide only, from the views' resting positions; all
        // later slides move relative to these saved values.
        if (topTabLayoutY == Float.MIN_VALUE) {
            topTabLayoutY = topTabLayout?.y ?: 0f
        }

        if (topSearchY == Float.MIN_VALUE) {
            topSearchY = topSearchLayout?.y ?: 0f
        }
        val a = object : Animation() {
            override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
                super.initialize(width, height, parentWidth, parentHeight)
            }

            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {

                // This is set again on every frame. It is cleared only when the slide reaches the
                // full viewHeight (hide) or the tab layout's y lands on its captured baseline
                // (show). While it is set, scroll events and further show/hide requests are ignored.
                isTopSearchAnimation = true
                // Hiding moves from offset 0 to viewHeight; showing runs the reverse, from
                // viewHeight back to 0.
                val next: Float = (if (isToShow) 1 - interpolatedTime else interpolatedTime)

                // Example with viewHeight 120 at interpolatedTime 0.25: hiding gives y = 30,
                // showing gives 0.75 × 120 = 90. Both views are then placed y pixels above their
                // baselines.
                val y = (viewHeight * next).toInt()
                TLog.i(TAG, "story_tab_layout?.y=${topTabLayout?.y}")
                topSearchLayout?.y = topSearchY - y
                topTabLayout?.y = topTabLayoutY - y

                TLog.i(TAG, "end story_tab_layout?.y=${topTabLayout?.y}")

                // With the numbers above, this is -30 while hiding and 90 while showing.
                currentJumpY = if (!isToShow) -y else y




                if (!isToShow) {
                    if (y == viewHeight) {
                        isTopSearchAnimation = false
                        currentJumpY = 0


                    }
                } else {
                    // The show slide ends when the tab layout is back at its exact baseline, which
                    // happens at interpolatedTime 1, where the offset is 0.
                    if (topTabLayout?.y == topTabLayoutY) {
                        isTopSearchAnimation = false
                        currentJumpY = 0


                    }
                }
            }
        }

        // Also sets the running flag at start, so the guard works even before the first frame is
        // applied.
        a.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                isTopSearchAnimation = true
            }

            override fun onAnimationEnd(animation: Animation?) {
                topTabLayout?.clearAnimation()


            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        a.duration = duration
        // fillAfter keeps the final frame. The positions themselves are changed through the y
        // property, so they stay after the animation is cleared.
        a.fillAfter = true
        a.repeatCount = 0
        // The animation runs on the tab layout but moves both views by setting their y in each
        // frame.
        topTabLayout?.startAnimation(a)

    }


}
