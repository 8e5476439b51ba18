/*
 * Hosts a web page in a fragment and hands its lifecycle to a WebFragmentProxyObserver built on
 * this fragment. onCreateView inflates the root view. onActivityCreated then registers the
 * observer and passes it that view before wiring the navigation bar and the video-player listener.
 * The listener and onBackPressed share isFullScreen. Entering full screen makes the bar
 * transparent and removes the content's top margin, and a back press while in full screen returns
 * the video to portrait instead of going back in web history.
 */
package com.tencent.wegame.web

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.tencent.common.log.TLog
import com.tencent.smtt.sdk.WebView
import com.tencent.wegame.framework.app.activity.StatusBarHelper
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol
import com.tencent.wegamex.service.business.videoplayer.IBindUIVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.IVideoPlayerViewListener

open class WebFragment : WGFragment(),
    WebProxyObserverServiceProtocol.WebFragmentInterface {
    /**
     * Set in onCreateView and read with !! in onActivityCreated, so inflation must happen first.
     */
    protected var rootView: View? = null
    /**
     * Created with the fragment itself; receives the visibility callbacks and the video listener.
     */
    protected var webActivityProxyObserver: WebFragmentProxyObserver? =
        WebFragmentProxyObserver(this)
    /**
     * The activity's web_fragment view; its top margin switches between the navigation-bar offset
     * and 0.
     */
    var activityLayout: View? = null

    /**
     * 导航栏
     */
    var navBar: ViewGroup? = null
    /**
     * Child at index 3 of navigation_bar inside navBar; shown normally and hidden in full screen.
     */
    var navBarLine: View? = null
    /**
     * Written only by the video listener; read by onBackPressed and the controller show/hide
     * callbacks.
     */
    var isFullScreen = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_web, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val fragmentActivity = activity
        if (fragmentActivity is WGActivity) {
            // Lifecycle events reach the observer only when the host is a WGActivity, but
            // onFragmentActivityCreated below is called either way.
            fragmentActivity.lifecycle.addObserver(
                webActivityProxyObserver!!
            )
        }
        // Throws if rootView is still null.
        webActivityProxyObserver?.onFragmentActivityCreated(rootView!!)
        initWebVideoPlayer()
    }

    override fun onVisible() {
        super.onVisible()
        webActivityProxyObserver?.onVisible()
    }

    override fun onInVisible() {
        super.onInVisible()
        webActivityProxyObserver?.onInVisible()
    }


    private fun initWebVideoPlayer() {
        try {
            // A host that is not a WGActivity makes this cast throw; the catch logs it, the views
            // stay null and the listener is still set below.
            activityLayout = (activity as WGActivity?)!!.findViewById(R.id.web_fragment)
            navBar = (activity as WGActivity).findViewById(R.id.nav_bar)
            navBarLine = navBar?.findViewById<ViewGroup>(R.id.navigation_bar)?.getChildAt(3)
            val leftButtonGroup = (activity as WGActivity).findViewById<View>(R.id.nav_left_buttons)
            val linearLayout = if (leftButtonGroup is LinearLayout) leftButtonGroup else null
            // The first child of the left buttons acts as back: the activity finishes only when
            // onBackPressed does not intercept.
            linearLayout?.getChildAt(0)?.setOnClickListener { v ->
                if (!onBackPressed()) {
                    activity!!.finish()
                }
            }
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }
        webActivityProxyObserver?.setVideoPlayerListener(object : IVideoPlayerViewListener {
            // Null until the first entryFullScreen, so exiting before entering keeps the current
            // background.
            var navBarBg: Drawable? = null
            override fun exitFullScreen() {
                try {
                    if (navBarBg != null) {
                        navBar?.background = navBarBg
                    }

                    val layoutParams = activityLayout!!.layoutParams as FrameLayout.LayoutParams
                    // Top margin is the navigation-bar height plus the status-bar height when the
                    // status bar is translucent; e.g. 144px + 72px gives 216, truncated by toInt.
                    layoutParams.setMargins(
                        0,
                        (resources.getDimension(R.dimen.height_navigation_bar) + if ((activity as WGActivity).enableTranslucentStatusBar()) StatusBarHelper.getStatusBarHeight(
                            activity!!
                        ) else 0f).toInt(),
                        0,
                        0
                    )
                    activityLayout!!.layoutParams = layoutParams
                    navBarLine?.visibility = View.VISIBLE
                    isFullScreen = false
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                }
            }

            override fun entryFullScreen() {
                try {
                    navBarBg = navBar?.background;
                    val layoutParams = activityLayout!!.layoutParams as FrameLayout.LayoutParams
                    layoutParams.setMargins(
                        0,
                        0,
                        0,
                        0
                    )
                    activityLayout!!.layoutParams = layoutParams
                    // Alpha 0 makes the bar fully transparent while the original drawable sits in
                    // navBarBg.
                    navBar?.setBackgroundColor(Color.argb(0, 255, 255, 255))
                    navBarLine?.visibility = View.INVISIBLE
                    isFullScreen = true
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                }
            }

            override fun entryLandscapeScreen() {}
            override fun entryPortraitScreen() {}
            override fun showVideoController() {
                // The bar follows the video controller's visibility only while in full screen.
                if (isFullScreen) {
                    navBar?.visibility = View.VISIBLE
                }
            }

            override fun hideVideoController() {
                if (isFullScreen) {
                    navBar?.visibility = View.INVISIBLE
                }
            }
        })
    }

    override fun getFragment(): Fragment {
        return this
    }

    /**
     * 处理返回事件
     *
     * @return 是否拦截
     */
    override fun onBackPressed(): Boolean {
        // With back_close=true in the intent's data URI, nothing is intercepted and the caller
        // finishes the activity.
        val back_close =
            activity?.intent?.data?.getBooleanQueryParameter("back_close", false) ?: false
        if (back_close) {
            return false
        }
        if (isFullScreen) {
            val videoPlayView = rootView?.findViewById<View>(R.id.web_video_play_view)
            val tag = videoPlayView?.getTag()
            // The player is found through the tag on web_video_play_view; returning to portrait
            // consumes the back press.
            if (videoPlayView != null && tag != null && tag is IBindUIVideoPlayer) {
                val videoPlayer: IBindUIVideoPlayer = tag
                videoPlayer.entryPortraitScreen()
                return true
            }
        }
        // Otherwise one step back in web history is taken if any exists; false means nothing was
        // consumed.
        val webView = rootView?.findViewById<WebView>(R.id.webview)
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    /**
     * The cast throws if the observer is null.
     */
    override fun getWebFragmentProxyLifecycleObserver(): WebProxyObserverServiceProtocol.WebFragmentProxyLifecycleObserver =
        webActivityProxyObserver as WebProxyObserverServiceProtocol.WebFragmentProxyLifecycleObserver
}
