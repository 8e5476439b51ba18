/*
 * Shows a story detail page in a web view run through a proxy lifecycle observer from the service
 * manager. It maps the page's scroll, load, video full-screen and share-QR events onto the title
 * bar, comment layout and loading view inherited from the parent fragment. The observer is created
 * at construction. In onActivityCreated the URL is stored in the arguments, the observer is
 * registered on the activity lifecycle and handed the root view, and only then does
 * setScrollListener attach the callbacks. Shared flags (isFullScreen, isTop, mTopDistance,
 * isWebViewOnTouch, isPageFinished) carry state between those callbacks. Visibility changes are
 * forwarded to the observer and sent to the page as JS requests.
 */
package com.tencent.wegame.story.detail

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry

import com.tencent.common.log.TLog
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.common.ui.WGViewPager
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.dsl.ui.dp2px
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.service.StoryModuleService
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol
import com.tencent.wegamex.service.business.videoplayer.IBindUIVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.IVideoPlayerViewListener

open class WebStoryDetailFragment : StoryDetailFragment() {

    /**
     * The view with id webview, cast to ViewGroup; it stays null until onCreateView runs and
     * carries the touch listener that feeds isWebViewOnTouch.
     */
    protected var webView: ViewGroup? = null
    /**
     * Assigned once in init. Every use below is null-guarded, so a null observer leaves the page
     * without scroll, share, video and load callbacks.
     */
    private val webFragmentProxyObserver: WebProxyObserverServiceProtocol.WebFragmentProxyLifecycleObserver?
    private var onScrollListener: WebProxyObserverServiceProtocol.OnScrollChangedListener? = null
    /**
     * Latest vertical scroll offset t from onScrollChanged; exitFullScreen reuses it to restore
     * the title bar color.
     */
    internal var mTopDistance: Int = 0
    /**
     * Cleared when a touch-driven scroll moves more than 2 px and set again by onPageTop;
     * onVisible passes its inverse to setTitleBarBackground.
     */
    private var isTop = true
    /**
     * True only while the last touch event was DOWN or MOVE, so scrolling that continues after the
     * finger lifts does not toggle the comment layout.
     */
    internal var isWebViewOnTouch: Boolean = false
    /**
     * Set by entryFullScreen and cleared by exitFullScreen; while set, scroll callbacks return
     * early and the video controller events drive the title bar instead.
     */
    private var isFullScreen = false
    /**
     * Set true by onPageFinished and read by onVisible to decide whether music may start.
     */
    var isPageFinished = false

    /**
     * Read once in onActivityCreated; a null storyId is passed on as an empty string. Subclasses
     * may override it to load another page.
     */
    open val h5Url: String
        get() = StoryModuleService.getStoryDetailUrl(storyId ?: "")

    private val webViewTouchListener: View.OnTouchListener = object: View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Any other action, such as UP or CANCEL, clears the flag. Returning false leaves the
            // event for the web view to handle.
            isWebViewOnTouch = event?.action == MotionEvent.ACTION_DOWN || event?.action == MotionEvent.ACTION_MOVE
            return false
        }
    }

    init {
        // Runs during construction, before any lifecycle callback, so the observer receives this
        // fragment before it is attached.
        webFragmentProxyObserver = WGServiceManager.findService(WebProxyObserverServiceProtocol::class.java).getWebFragmentProxyLifecycleObserver(this)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mtaMode = WGFragment.MtaMode.PI
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.web_story_detail_layout, container, false)

        // The cast allows a missing view to yield null, and the touch listener is then skipped.
        webView = rootView!!.findViewById<View>(R.id.webview) as ViewGroup?
        webView?.setOnTouchListener(webViewTouchListener)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity
        // The observer is registered only for WGActivity hosts, and the cast assumes their
        // lifecycle is a LifecycleRegistry.
        if(activity is WGActivity && webFragmentProxyObserver != null) {
            (activity.lifecycle as LifecycleRegistry).addObserver(
                webFragmentProxyObserver as LifecycleObserver)
        }
        // Requires the fragment to have an arguments bundle. The URL is stored under "url" before
        // the observer is told the activity is created.
        arguments!!.putString("url", h5Url)
        webFragmentProxyObserver?.onFragmentActivityCreated(rootView!!)
        // Listeners are attached after the observer has received the root view.
        setScrollListener()
    }

    override fun transparentDistance(): Int {
        // The title bar becomes opaque over 200 dp of scroll; for example, at density 3 this
        // returns 600 px.
        return dp2px(200F).toInt()
    }
    /**
     * Installs four listeners on the observer: scroll, share QR code, video player and page load.
     * Each one checks isDestroyed_ before touching views.
     */
    private fun setScrollListener() {
        onScrollListener = object : WebProxyObserverServiceProtocol.OnScrollChangedListener {
            // Latest touch-driven scroll delta; onPageTop resets it to 0.
            internal var oldDistance: Long = 0
            // Blocks repeated onPageEnd handling until the delayed show below has run.
            internal var isPageEnd: Boolean = false
            override fun onScrollChanged(
                view: View?,
                webHeight: Float,
                l: Int,
                t: Int,
                oldl: Int,
                oldt: Int
            ) {
                TLog.d(TAG, "onScrollChanged t =" + t + ";distance=" + (t - oldt))
                if (isDestroyed_) {
                    return
                }
                if (isFullScreen) {
                    return
                }
                // Recorded on every scroll, touched or not, so the color can be restored later.
                mTopDistance = t
                setTitleBackgroundColor(t)
                if (isWebViewOnTouch) {
                    oldDistance = (t - oldt).toLong()
                    // Ignores jitter of 2 px or less. For example, t=500 and oldt=503 gives -3, an
                    // upward scroll that shows comments, while +5 hides them.
                    if (Math.abs(oldDistance) > 2) {
                        isTop = false
                        if (oldDistance < 0) {
                            showCommentLayout()
                        } else {
                            hideCommentLayout()
                        }
                    }
                }
            }

            override fun onPageEnd(view: View?, l: Int, t: Int, oldl: Int, oldt: Int) {
                TLog.d(TAG, "onPageEnd=" + (t - oldt))
                if (isDestroyed_) {
                    return
                }
                //页面到底了，显示评论区，展开
                if (!isPageEnd && !isFullScreen) {
                    isPageEnd = true
                    // Comments show 100 ms later; isPageEnd is cleared only inside the runnable
                    // and only if the fragment is still alive.
                    AppExecutors.getInstance().mainThread().executeDelay(object : Runnable {
                        override fun run() {
                            //到底部显示评论区
                            if (!isDestroyed_ && context != null) {
                                showCommentLayout()
                                isPageEnd = false
                            }
                        }
                    }, 100)
                    // Reports the milliseconds elapsed since beginTime with the end-of-article
                    // event.
                    reportServiceProtocol.userActionReport(sessionServiceProtocol.userId(),
                        "read_front_article_toend", buildParams(System.currentTimeMillis() - beginTime))
                }
            }

            override fun onPageTop(view: View?, l: Int, t: Int, oldl: Int, oldt: Int) {
                TLog.d(TAG, "onPageTop=" + (t - oldt))
                if (isDestroyed_) {
                    return
                }
                if (isFullScreen) {
                    return
                }
                // At the top the color is recomputed from t, and isTop plus oldDistance are reset.
                setTitleBackgroundColor(t)
                isTop = true
                oldDistance = 0
            }

            override fun isOnlyNotifyScrollChanged(view: View?): Boolean {
                return false
            }

        }
        webFragmentProxyObserver?.addOnScrollChangedListener(onScrollListener as WebProxyObserverServiceProtocol.OnScrollChangedListener)
        webFragmentProxyObserver?.setOnShareCreateQrcodeListener(object :
            WebProxyObserverServiceProtocol.OnShareCreateQrcodeListener {
            override fun onShareCreateQrcode(shareUri: String?) {
                if (!isDestroyed_ && context != null) {
                    try {
                        // Any parse or field error here is caught below and only logged.
                        val srcUri = Uri.parse(shareUri)
                        val bundle = GameStoryEntity()
                        bundle.title =
                            if (TextUtils.isEmpty(gameStoryEntity?.title)) {
                                srcUri.getQueryParameter("title")
                            } else {
                                gameStoryEntity?.title
                            }
                        /**跳转需要的内容信息结束 */

                        val shortUrl = srcUri.getQueryParameter("url")
                        val downloadUrl = srcUri.getQueryParameter("download_image_url")
                        /**生成二维码需要的内容信息结束 */
                        bundle.sub_title = srcUri.getQueryParameter("sub_title")
                        bundle.auther_name = srcUri.getQueryParameter("author")
                        // A fresh BgInfoEntity is required before img_url can be set on it.
                        bundle.bg_info = GameStoryEntity.BgInfoEntity()

                        bundle.short_url = shortUrl
                        bundle.bg_info.img_url = downloadUrl
                        val shareType = srcUri.host
                        var supportShare: ShareType? = null
                        // The share URI host picks the share type, ignoring case. create_qrcode and
                        // an unknown host leave supportShare null, which shows the QR code in the
                        // share panel (as the panel's own QR item does).
                        if (shareType.equals("wx_timeline_qrcode", ignoreCase = true)) {
                            supportShare = ShareType.SHARE_TYPE_WX_PYQ_QRCODE

                        } else if (shareType.equals("sina_qrcode", ignoreCase = true)) {
                            supportShare = ShareType.SHARE_TYPE_SINA_QRCODE
                        } else if (shareType.equals("qzon_qrcode", ignoreCase = true)) {
                            supportShare = ShareType.SHARE_TYPE_QZONE_QRCODE
                        }
                        // Without an activity, neither the QR view is shown nor the event
                        // reported.
                        if (activity != null) {
                            StoryViewHelper.createStoryQrcodeView(
                                activity as Activity,
                                bundle,
                                supportShare
                            )

                            ReportUtils.reportEvent(activity!!, ReportUtils.CREATE_QRCODE_EVENT)
                        }
                    } catch (e: Exception) {
                        TLog.printStackTrace(e)
                    }

                }
            }

        })
        webFragmentProxyObserver?.setVideoPlayerListener(object : IVideoPlayerViewListener {
            var titleOldColor: ColorStateList? = null

            /**
             * 退出全屏，退出全屏的回调
             */
            override fun exitFullScreen() {
                //退出全屏
                if (!isDestroyed_ && context != null) {
                    if (titleBarParent != null) {
                        titleBarParent!!.visibility = View.VISIBLE
                    }
                    if (backButton != null) {
                        backButton!!.visibility = View.VISIBLE
                    }
                    if (shareButton != null) {
                        shareButton!!.visibility = View.VISIBLE
                    }
                    if (titleOrgLayout != null) {
                        titleOrgLayout!!.visibility = View.VISIBLE
                    }
                    if (titleBarLine != null) {
                        titleBarLine!!.visibility = View.VISIBLE
                    }
                    if (pariseButton != null) {
                        pariseButton!!.visibility = View.VISIBLE
                    }
                    // The second call, after 1000 ms, repeats the show.
                    showCommentLayout()//显示要延时
                    AppExecutors.getInstance().mainThread().executeDelay({ showCommentLayout() }, 1000)
                    // mTopDistance holds the offset from before full screen, because
                    // onScrollChanged returns early while full screen is on.
                    setTitleBackgroundColor(mTopDistance)
                    // Cleared after the chrome is restored, which re-enables the scroll callbacks.
                    isFullScreen = false
                    val activity = getActivity()
                    // Lets the hosting pager swipe again if the activity supports that;
                    // entryFullScreen turns it off.
                    if (activity is WGViewPager.IRefreshAbleScrollViewPager) {
                        (activity as WGViewPager.IRefreshAbleScrollViewPager).setAbleScroll(true)
                    }
                }
            }

            /**
             * 进入全屏，进入全屏的回调
             */
            override fun entryFullScreen() {
                if (!isDestroyed_ && context != null) {
                    if (titleBarParent != null) {
                        titleBarParent!!.visibility = View.VISIBLE
                    }
                    if (backButton != null) {
                        backButton!!.visibility = View.VISIBLE
                        // Switches to the white back icon against the transparent bar set below.
                        backButton!!.setImageResource(R.drawable.nav_back_white)
                    }
                    if (titleBarLine != null) {
                        titleBarLine!!.visibility = View.INVISIBLE
                    }
                    if (shareButton != null) {
                        shareButton!!.visibility = View.INVISIBLE
                    }
                    if (titleOrgLayout != null) {
                        titleOrgLayout!!.visibility = View.VISIBLE
                    }
                    if (pariseButton != null) {
                        pariseButton!!.visibility = View.INVISIBLE
                    }
                    hideCommentLayout()
                    AppExecutors.getInstance().mainThread().executeDelay({ hideCommentLayout() }, 1000)
                    // Alpha 0x00 makes both bars fully transparent while the video fills the
                    // screen.
                    titleBarLayout?.setBackgroundColor(Color.argb(0x00, 0xFF, 0xFF, 0xFF))
                    statusBarView?.setBackgroundColor(Color.argb(0x00, 0xFF, 0xFF, 0xFF))
                    isFullScreen = true
                    val activity = getActivity()
                    if (activity is WGViewPager.IRefreshAbleScrollViewPager) {
                        (activity as WGViewPager.IRefreshAbleScrollViewPager).setAbleScroll(false)
                    }
                }
            }

            /**
             * 横屏，竖屏逻辑放到web自身来做
             */
            override fun entryLandscapeScreen() {

            }

            override fun entryPortraitScreen() {

            }

            override fun showVideoController() {
                if (!isDestroyed_ && context != null) {
                    // Only in full screen does the title bar follow the video controls; there it
                    // is shown with them and hidden by hideVideoController.
                    if (isFullScreen) {
                        titleBarLayout?.setBackgroundColor(Color.argb(0x00, 0xFF, 0xFF, 0xFF))
                        statusBarView?.setBackgroundColor(Color.argb(0x00, 0xFF, 0xFF, 0xFF))
                        if (titleBarParent != null) {
                            titleBarParent!!.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun hideVideoController() {
                if (!isDestroyed_ && context != null) {
                    if (isFullScreen) {
                        if (titleBarParent != null) {
                            titleBarParent!!.visibility = View.INVISIBLE
                        }
                    }
                }
            }
        })
        webFragmentProxyObserver?.setPageLoadListener(object : WebProxyObserverServiceProtocol.OnPageLoadListener {
            override fun onPageStarted(view: View?) {
                if (!isDestroyed_ && context != null) {
                    // On a low network the loading view is shown. Otherwise it is hidden after 200
                    // ms, but only if the story entity has loaded by then.
                    if (NetworkStateUtils.isLowNetwork(getContext())) {
                        if (loadingView != null) {
                            loadingView!!.visibility = View.VISIBLE
                        }
                    } else {
                        AppExecutors.getInstance().mainThread().executeDelay({
                            if (gameStoryEntity != null) {
                                if (loadingView != null) {
                                    loadingView!!.visibility = View.INVISIBLE
                                }
                            }
                        }, 200)
                    }

                }
            }

            override fun onPageFinished(view: View?) {
                if (!isDestroyed_ && context != null) {
                    // Lets a later onVisible start music, since this callback may arrive while the
                    // page is hidden.
                    isPageFinished = true
                    if (gameStoryEntity != null) {
                        // Music starts here only when edit_temp is 3 and the fragment is visible
                        // to the user. The cast assumes the observer also implements
                        // WebViewServiceInterface.
                        if (gameStoryEntity?.edit_temp == 3 && userVisibleHint) {
                            (webFragmentProxyObserver as WebViewServiceInterface).callJs("REQ_PLAY_MUSIC()")
                        }
                    }
                    if (loadingView != null) {
                        loadingView!!.visibility = View.INVISIBLE
                    }
                }
            }


        })


    }

    /**
     * Restores the title bar and buttons, then asks the page to reconfigure through REQ_CONFIG.
     */
    override fun onVisible() {
        super.onVisible()
        if (NetworkStateUtils.isNetworkAvailable(context)) {
            // The title bar background is updated only with a network; !isTop selects it after the
            // user has scrolled away from the top.
            setTitleBarBackground(!isTop)
        }
        webFragmentProxyObserver?.onVisible()
        if (titleBarParent != null) {
            titleBarParent!!.visibility = View.VISIBLE
        }
        if (backButton != null) {
            backButton!!.visibility = View.VISIBLE
        }
        if (shareButton != null) {
            shareButton!!.visibility = View.VISIBLE
        }
        (webFragmentProxyObserver as WebViewServiceInterface?)?.callJs("REQ_CONFIG()")
        if (gameStoryEntity != null) {
            // Combined with onPageFinished, music starts at whichever comes later, the page
            // finishing or the fragment becoming visible.
            if (gameStoryEntity?.edit_temp == 3 && isPageFinished) {
                (webFragmentProxyObserver as WebViewServiceInterface?)?.callJs("REQ_PLAY_MUSIC()")
            }
        }

    }

    /**
     * Forwards the change to the observer and stops music for edit_temp 3. It also removes the
     * touch listener from titleOrgLayout.
     */
    override fun onInVisible() {
        super.onInVisible()
        if (webFragmentProxyObserver != null) {
            webFragmentProxyObserver!!.onInVisible()
        }
        if (gameStoryEntity != null) {
            if (gameStoryEntity?.edit_temp == 3) {
                (webFragmentProxyObserver as WebViewServiceInterface?)?.callJs("REQ_STOP_MUSIC()")
            }
        }
        if (titleOrgLayout != null) {
            titleOrgLayout!!.setOnTouchListener(null)
        }

    }

    override fun onBackPressed(): Boolean {
        //退出全屏的逻辑，将退出分发给内核
        if (isFullScreen) {
            // In full screen the video view's tag is expected to be the player binding. Switching
            // it to portrait consumes the back press instead of leaving the page.
            val view = rootView?.findViewById<View>(R.id.web_video_play_view)
            val tag = view?.tag
            if (view != null && tag != null && tag is IBindUIVideoPlayer) {
                tag.entryPortraitScreen()
                return true
            }

        }
        // Outside full screen, or when no player tag is found, the parent fragment handles the
        // back press.
        return super.onBackPressed()
    }


}
