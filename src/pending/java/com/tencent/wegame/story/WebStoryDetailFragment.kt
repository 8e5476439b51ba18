/*
 * Shows a story's detail page as a web page and adjusts the native title bar, comment banner and
 * host pager around it. The init block attaches two observers from the web proxy service to this
 * fragment's own lifecycle registry. After the activity is created, the detail url is put into the
 * arguments and the root view is handed to the proxy observer. Then scroll, share, video-player
 * and page-load listeners are installed on that observer. The callbacks share a few flags:
 * fullScreen (set by the video callbacks) stops scroll-driven changes, touching gates banner
 * toggles, and pageLoaded lets onShow start music for a page that finished loading while hidden.
 */
package com.tencent.wegame.story

import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.LifecycleRegistryOwner
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.tencent.common.log.TLog
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.common.thread.MainLooper
import com.tencent.wegame.common.ui.WGViewPager
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.service.StoryModuleService
import com.tencent.wegame.story.view.StoryViewHelper
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol.OnPageLoadListener
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol.OnScrollChangedListener
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol.OnShareCreateQrcodeListener
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol.WebFragmentProxyLifecycleObserver
import com.tencent.wegamex.service.business.videoplayer.IBindUIVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.IVideoPlayerViewListener

/**
 * Acts as its own LifecycleRegistryOwner, so observers added in init follow this fragment's
 * lifecycle through lifecycleRegistry.
 */
class WebStoryDetailFragment : StoryDetailFragment(), LifecycleRegistryOwner {
    private var webContainer: ViewGroup? = null
    private var scrollListener: OnScrollChangedListener? = null
    private var fullScreen: Boolean = false
    private var touching: Boolean = false
    private var pageLoaded: Boolean = false

    /**
     * Must be declared before the init block: initializers run in order, and init reaches this
     * registry through getLifecycle.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): LifecycleRegistry {
        return lifecycleRegistry
    }

    /**
     * Stays true until a touch scroll of more than 2 pixels changes the banner, and becomes true
     * again at the page top. onShow passes its inverse to applyTheme.
     */
    private var firstVisible = true
    private var proxyObserver: WebFragmentProxyLifecycleObserver? = null

    /**
     * Sets touching to true only while a down or move event is in progress; any other action
     * clears it. Returning false leaves the event unconsumed, so the web view still scrolls.
     */
    private val touchListener = View.OnTouchListener { v, event ->
        touching = event != null && event.action == MotionEvent.ACTION_DOWN ||
                event != null && event.action == MotionEvent.ACTION_MOVE
        false
    }

    init {

        // The config observer is added before the proxy observer, so the registry holds them in
        // that order.
        lifecycle.addObserver(WGServiceManager.findService(WebProxyObserverServiceProtocol::class.java).webConfigLifecycleObserver)

        proxyObserver = WGServiceManager.findService(WebProxyObserverServiceProtocol::class.java)
                .getWebFragmentProxyLifecycleObserver(this)
        // The service must return a non-null observer here, or construction fails.
        lifecycle.addObserver(proxyObserver!!)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setMtaMode(WGFragment.MtaMode.PI)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.web_story_detail_layout, container, false)

        webContainer = rootView!!.findViewById(R.id.webview)
        webContainer?.setOnTouchListener(touchListener)

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A null contentId becomes an empty string. The url is placed in the arguments before the
        // observer receives the root view.
        arguments.putString("url", StoryModuleService.getStoryDetailUrl(contentId ?: ""))
        proxyObserver?.onFragmentActivityCreated(rootView!!)

        // Listeners are registered only after the proxy observer has been given the root view.
        setupListeners()
    }

    private fun setupListeners() {
        // 监听Web滚动
        val listener = object : OnScrollChangedListener {
            // Signed scroll delta from the last step that passed the direction test; 0 means the
            // next step in either direction passes.
            private var lastScrollDistance = 0L
            private var pageEndPending: Boolean = false

            override fun isOnlyNotifyScrollChanged(v: View): Boolean {
                return false
            }

            override fun onScrollChanged(v: View, radio: Float, l: Int, t: Int, oldl: Int, oldt: Int) {
                TLog.d(TAG, "onScrollChanged t =" + t + ";distance=" + (t - oldt))
                // While a video is fullscreen, scrolling changes neither the title bar alpha nor
                // the banner.
                if (fullScreen) return

                updateTitleBarAlpha(t)
                // The product is at most 0 only when the direction reverses or no delta is stored.
                // For example, with 5 stored, a delta of -3 gives -15, so -3 is stored and the
                // banner hides. A later delta of 4 against 5 gives 20 and is ignored. A reversal
                // of 1 or 2 pixels is stored but toggles nothing.
                if (touching && (t - oldt) * lastScrollDistance <= 0L) {
                    lastScrollDistance = (t - oldt).toLong()
                    if (Math.abs(lastScrollDistance) > 2) {
                        firstVisible = false
                        if (lastScrollDistance < 0L) {
                            hideCommentBanner()
                        } else {
                            showCommentBanner()
                        }
                    }
                }
            }

            override fun onPageEnd(v: View, l: Int, t: Int, oldl: Int, oldt: Int) {
                TLog.d(TAG, "onPageEnd=" + (t - oldt))
                // Debounces repeated page-end events, so several within 100 ms schedule only one
                // banner hide.
                if (pageEndPending || fullScreen)
                    return
                pageEndPending = true

                MainLooper.getInstance().postDelayed({
                    hideCommentBanner()
                    pageEndPending = false
                }, 100)
            }


            override fun onPageTop(v: View, l: Int, t: Int, oldl: Int, oldt: Int) {
                TLog.d(TAG, "onPageTop=" + (t - oldt))
                if (fullScreen)
                    return

                updateTitleBarAlpha(t)
                firstVisible = true
                // Clearing the stored delta lets the first touch scroll away from the top toggle
                // the banner in either direction.
                lastScrollDistance = 0
            }
        }

        scrollListener = listener
        proxyObserver?.addOnScrollChangedListener(scrollListener as OnScrollChangedListener)


        // Builds a share entity from the query parameters of the uri sent by the page. Its host
        // selects the share type; an unrecognised host leaves the type null. The story's own title
        // is used when present. Any parse or dialog exception is logged and dropped.
        proxyObserver?.setOnShareCreateQrcodeListener(object : OnShareCreateQrcodeListener {
            override fun onShareCreateQrcode(shareUriStr: String) {
                try {
                    val shareUri = Uri.parse(shareUriStr)

                    val entity = GameStoryEntity()
                    entity.title = if (TextUtils.isEmpty(storyEntity?.title)) shareUri.getQueryParameter("title") else storyEntity?.title
                    val url = shareUri.getQueryParameter("url")
                    // Despite the variable name, this holds the download_image_url parameter and
                    // becomes the background image url.
                    val summary = shareUri.getQueryParameter("download_image_url")
                    entity.sub_title = shareUri.getQueryParameter("sub_title")
                    entity.auther_name = shareUri.getQueryParameter("author")
                    entity.bg_info = GameStoryEntity.BgInfoEntity()

                    entity.short_url = url
                    entity.bg_info.img_url = summary

                    var topShareType: ShareType? = null
                    val host = shareUri.host
                    if (host.equals("create_qrcode", ignoreCase = true)) {
                        topShareType = ShareType.SHARE_TYPE_CREATE_QRCODE
                    } else if (host.equals("wx_timeline_qrcode", ignoreCase = true)) {
                        topShareType = ShareType.SHARE_TYPE_WX_PYQ_QRCODE
                    } else if (host.equals("sina_qrcode", ignoreCase = true)) {
                        topShareType = ShareType.SHARE_TYPE_SINA_QRCODE
                    } else if (host.equals("qzon_qrcode", ignoreCase = true)) {
                        topShareType = ShareType.SHARE_TYPE_QZONE_QRCODE
                    }
                    // The dialog and the report event are skipped when the fragment is not
                    // attached to an activity.
                    if (activity != null) {
                        StoryViewHelper.showStoryShareDialogWithType(activity!!, entity, topShareType)
                        ReportUtils.instance.traceEvent2(activity, ReportUtils.instance.getCreateQrcodeEvent())
                    }
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                }

            }
        })

        proxyObserver?.setVideoPlayerListener(object : IVideoPlayerViewListener {

            // Captured on entering fullscreen and restored on exit. If exit comes before any
            // entry, the title colour is left as it is.
            private var savedTextColors: ColorStateList? = null


            override fun entryPortraitScreen() {
            }

            override fun entryLandscapeScreen() {
            }

            // In fullscreen, the title bar appears and disappears together with the player
            // controls, over a transparent background.
            override fun showVideoController() {
                if (fullScreen) {
                    titleBar?.setBackgroundColor(Color.argb(0, 255, 255, 255))
                    titleBarParent?.visibility = View.VISIBLE
                }
            }

            override fun hideVideoController() {
                if (fullScreen) {
                    titleBarParent?.visibility = View.INVISIBLE
                }
            }

            // Shows the back button and title with white text on a transparent bar, hides share
            // and the divider, and shows the banner. The banner call is repeated after 1000 ms.
            // Setting fullScreen last switches off scroll handling.
            override fun entryFullScreen() {
                titleBarParent?.visibility = View.VISIBLE
                backButton?.visibility = View.VISIBLE
                backButton?.setImageResource(R.drawable.story_web_back_bg_selector)
                titleBarLine?.visibility = View.INVISIBLE
                shareButton?.visibility = View.INVISIBLE
                webTitle?.visibility = View.VISIBLE

                showCommentBanner()
                MainLooper.getInstance().postDelayed({ showCommentBanner() }, 1000)

                savedTextColors = webTitle?.textColors
                webTitle?.setTextColor(Color.argb(255, 255, 255, 255))
                titleBar?.setBackgroundColor(Color.argb(0, 255, 255, 255))
                fullScreen = true

                // Stops the host activity's pager from swiping while the video fills the screen;
                // exitFullScreen turns it back on.
                if (activity is WGViewPager.IRefreshAbleScrollViewPager) {
                    (activity as WGViewPager.IRefreshAbleScrollViewPager).setAbleScroll(false)
                }
            }

            // Undoes entryFullScreen, with the bar background set to opaque white. The banner is
            // hidden now and again after 1000 ms.
            override fun exitFullScreen() {
                titleBarParent?.visibility = View.VISIBLE
                backButton?.visibility = View.VISIBLE
                shareButton?.visibility = View.VISIBLE
                webTitle?.visibility = View.VISIBLE
                titleBarLine?.visibility = View.VISIBLE

                hideCommentBanner()
                MainLooper.getInstance().postDelayed({ hideCommentBanner() }, 1000)
                if (savedTextColors != null) {
                    webTitle?.setTextColor(savedTextColors)
                }
                titleBar?.setBackgroundColor(Color.argb(255, 255, 255, 255))
                fullScreen = false

                if (activity is WGViewPager.IRefreshAbleScrollViewPager) {
                    (activity as WGViewPager.IRefreshAbleScrollViewPager).setAbleScroll(true)
                }
            }
        });
        proxyObserver?.setPageLoadListener(object : OnPageLoadListener {
            override fun onPageStarted(v: View) {
                // The placeholder background is hidden 200 ms after loading starts, not at once.
                MainLooper.getInstance().postDelayed({
                    defaultBg?.visibility = View.INVISIBLE
                }, 200)
            }


            override fun onPageFinished(v: View) {

                // Only records that loading finished, so a later onShow can start music.
                queryGameInfo(true)

                val entity = storyEntity
                // Music starts here only for template 3 while the fragment is visible to the user;
                // otherwise onShow starts it once pageLoaded is true. The proxy observer must also
                // implement WebViewServiceInterface for the cast to succeed.
                if (entity != null && entity.edit_temp == 3 && userVisibleHint) {
                    (proxyObserver as WebViewServiceInterface).callJs("REQ_PLAY_MUSIC()")
                }
            }

        })

    }


    fun queryGameInfo(loadFinished: Boolean) {
        pageLoaded = loadFinished
    }

    override fun onShow() {
        super.onShow()

        // The theme is applied in its scrolled state once a touch scroll has moved past the top
        // handling.
        applyTheme(!firstVisible)
        proxyObserver?.onVisible()

        titleBarParent?.visibility = View.VISIBLE
        backButton?.visibility = View.VISIBLE
        shareButton?.visibility = View.VISIBLE
        (proxyObserver as WebViewServiceInterface).callJs("REQ_CONFIG()")

        val entity = storyEntity
        // Covers a page that finished loading while the fragment was hidden.
        if (entity != null && entity.edit_temp == 3 && pageLoaded) {
            (proxyObserver as WebViewServiceInterface).callJs("REQ_PLAY_MUSIC()")
        }

        // Tapping the title scrolls the web container's first child back to the top.
        webTitle?.setOnClickListener({ view ->
            webContainer?.getChildAt(0)?.scrollTo(0, 0)
        })
    }


    override fun onHide() {
        super.onHide()
        proxyObserver?.onInVisible()

        val entity = storyEntity
        // Music is stopped only for template 3, matching the cases where onShow or onPageFinished
        // start it.
        if (entity != null && entity.edit_temp == 3) {
            (proxyObserver as WebViewServiceInterface).callJs("REQ_STOP_MUSIC()")
        }
        webTitle?.setOnTouchListener(null)
    }


    /**
     * While a video is fullscreen, this asks the player stored as the video view's tag to return
     * to portrait and reports the event as handled. In any other case it defers to the parent.
     */
    override fun dismissGameInfoList(): Boolean {
        if (fullScreen) {
            val videoView = rootView?.findViewById<View>(R.id.web_video_play_view)
            val tag = videoView?.tag
            if (videoView != null && tag is IBindUIVideoPlayer) {
                tag.entryPortraitScreen()
                return true
            }
        }
        return super.dismissGameInfoList()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
