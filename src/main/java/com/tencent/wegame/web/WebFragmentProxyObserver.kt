/*
 * Hosts a Tencent X5 WebView inside a given Fragment and wires it to the app's services.
 * onFragmentActivityCreated finds the views, configures the WebView and its clients, loads the
 * start URL, and registers a session observer, a kick-off receiver and event-bus subscriptions.
 * The lifecycle callbacks pause, resume and destroy the page and switch the per-page proxy on and
 * off. Login changes, third-token refreshes and reload flags all end in loadUrl(true), which
 * reloads the page with a reload marker. H5 pages are answered through callJs. The fields are
 * shared across the main-thread callbacks without locking.
 */
package com.tencent.wegame.web

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import com.bumptech.glide.Glide
import com.tencent.common.log.TLog
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.wegame.common.eventbus.TopicSubscribe
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.dsl.ui.dp2px
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface
import com.tencent.wegame.web.handler.PlayWebVideoHandler
import com.tencent.wegame.web.proxy.WebViewProxyUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol
import com.tencent.wegamex.service.business.videoplayer.IVideoPlayerViewListener
import com.tencent.wegamex.service.common.RemoteConfigServiceProtocol
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wglogin.authsuite.WGLogin
import com.tencent.wglogin.datastruct.SsoAuthType

import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.util.HashMap

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fragment 代理业务外壳实现
 */
class WebFragmentProxyObserver(val outFragment: Fragment) : WebProxyObserverServiceProtocol.WebFragmentProxyLifecycleObserver, WebViewServiceInterface {
    private val TAG = "WebFragmentProxyObserver"
    private val PROGRESS_MAX = 80
    private val PROGRESS_FACTOR = 5
    private val PROGRESS_DEFAULT = 10
    private val PROGRESS_TIME = 200
    private var initX5CodeProgress = 0
    private var isLoginedLoadUrl = false


    /**
     * Set from the "title" argument in initWebView, or from outside through setTitle.
     */
    private var title = ""
    /**
     * Only filled from the "url" argument when still empty, so a URL given through setUrl before
     * the activity is created wins over the argument.
     */
    private var url = ""
    override fun getTitle() = title
    override fun setTitle(title: String) { this.title = title }
    override fun getUrl() = url
    override fun setUrl(url: String) { this.url = url }
    /**
     * Becomes "" when no "proxy_ip" argument exists, and isNeedProxy treats that as no proxy.
     */
    private var proxyIp: String? = null
    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null

    private val mHandler = Handler()

    private var onShareCreateQrcodeListener: WebProxyObserverServiceProtocol.OnShareCreateQrcodeListener? = null
    override fun getOnShareCreateQrcodeListener() = onShareCreateQrcodeListener
    override fun setOnShareCreateQrcodeListener(listener: WebProxyObserverServiceProtocol.OnShareCreateQrcodeListener) { onShareCreateQrcodeListener = listener }
    /**
     * H5页面新加关闭Button
     */
    private var hasCloseShowed = false

    /**
     * Starts as outFragment but is a var, so every later activity, arguments and context lookup
     * goes through whatever fragment is assigned here.
     */
    var fragment: Fragment = outFragment

    private val mProgressHandler = object : Runnable {
        override fun run() {
            initX5CodeProgress = progressBar?.progress ?: 0
            if (initX5CodeProgress == 0) {
                initX5CodeProgress = PROGRESS_DEFAULT
            } else if (initX5CodeProgress < PROGRESS_MAX) {
                initX5CodeProgress *= PROGRESS_FACTOR
            }
            if (initX5CodeProgress > PROGRESS_MAX) {
                initX5CodeProgress = PROGRESS_MAX
            }
            updateProgress(initX5CodeProgress)
            if (initX5CodeProgress == PROGRESS_MAX) {
                mHandler.removeCallbacks(this)
            } else {
                mHandler.postDelayed(this, PROGRESS_TIME.toLong())
            }
        }
    }

    /**
     * Must run after the fragment's view exists, since every view is looked up in rootView. The
     * webview, progress bar and video layout ids must all be present; the video layout cast throws
     * if it is missing.
     */
    override fun onFragmentActivityCreated(rootView: View) {
        webView = rootView.findViewById(R.id.webview)
        progressBar = rootView.findViewById(R.id.webview_progressbar)

        webView?.apply {
            initWebView()

            loadUrl(false)
        }

        val videoPlayLayout = rootView.findViewById(R.id.web_video_play_view) as ViewGroup
        mPlayWebVideoHandler.setVideoPlayerView(videoPlayLayout)

        // The observer is created here and kept in a field so onDestroy can detach it;
        // observeForever is not bound to any lifecycle.
        loginStatuObserver = Observer {
            // 登录态改变时(比如切换账号)，WEB也要处理
            if (isFirstStateObserver) {
                // The first delivery only reports the current session state, so it is skipped and
                // the page is not reloaded right after its first load.
                isFirstStateObserver = false
            } else {
                // 刷新下cookie，并且reload url
                refreshCookies()
            }
        }

        WGServiceManager.findService(SessionServiceProtocol::class.java)?.getSessionState()?.observeForever(loginStatuObserver!!)

        // Each registration here is matched by the unregisterReceiver call in onDestroy.
        val intentFilter = IntentFilter("WGAccessInstance_Kick_Off")
        fragment.activity?.registerReceiver(mKickOffReceiver, intentFilter)
    }

    /**
     * Configures the WebView once, before the first loadUrl. Image loading is turned off here and
     * turned on again in onPageFinished, so text shows before images are fetched.
     */
    private fun initWebView() {
        title = fragment.arguments?.getString("title") ?: ""
        if (!TextUtils.isEmpty(title)) fragment.activity?.title = title
        if (TextUtils.isEmpty(url)) {
            url = fragment.arguments?.getString("url") ?: ""
        }
        proxyIp = fragment.arguments?.getString("proxy_ip") ?: ""
        if (isNeedProxy()) {
            WebViewProxyUtils.setProxy(webView, proxyIp)
        } else {
            WebViewProxyUtils.closeProxy(webView)
        }

        WebViewHelper.initWebView(fragment.activity?.applicationContext, webView)
        WebViewHelper.setLoadsImagesAutomatically(webView, false)

        //移除系统注入的JS接口
        webView?.removeJavascriptInterface("searchBoxJavaBridge_")
        webView?.removeJavascriptInterface("accessibility")
        webView?.removeJavascriptInterface("accessibilityTraversal")

        fragment.activity?.window?.setFormat(PixelFormat.TRANSLUCENT);
        fragment.activity?.applicationContext?.let {
            WebViewHelper.setConfigCallback(it.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        }

        webView?.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView, progress: Int) {
                super.onProgressChanged(webView, progress)
                // Routed through updateProgress so the bar never drops below the floor in
                // initX5CodeProgress and hides itself at 100.
                updateProgress(progress)
            }
        })

        webView?.setWebViewClient(object : WebViewClient() {
            // Returning false lets the WebView load the URL itself; returning true consumes it.
            // Example: with an activity present, a URL that OpenSDK handles is consumed, a valid
            // URL loads in place, and anything else is opened by an outside app or dropped.
            override fun shouldOverrideUrlLoading(webView: WebView, s: String?): Boolean {
                if (fragment.activity == null) {
                    return false
                }
                // The cast assumes the host activity is a WGActivity and throws otherwise.
                val activity = fragment.activity as WGActivity
                if (OpenSDK.getInstance().handle(activity, s, this@WebFragmentProxyObserver)) {
                    return true
                }
                val navLeftButtonsLayout = activity.findViewById<LinearLayout>(com.tencent.wegame.framework.app.R.id.nav_left_buttons)
                val isValidUrl = WebViewHelper.isValidUrl(s)

                // The close button needs the navigation bar to exist and a valid URL to be
                // loading, and it is only added the first time.
                if (navLeftButtonsLayout != null && isValidUrl && !hasCloseShowed) {
                    hasCloseShowed = true

                    val btnLayout = activity.findViewById<LinearLayout>(com.tencent.wegame.framework.app.R.id.nav_left_buttons)
                    val buttonView = TextView(activity.applicationContext)
                    buttonView.text = "关闭"
                    buttonView.setTextColor(0xFF66E6ED.toInt())
                    val linearLayout = LinearLayout(activity.applicationContext)
                    // The button is 44 dp wide and as tall as its parent (-1 is MATCH_PARENT).
                    val layoutParams = LinearLayout.LayoutParams(dp2px(activity, 44f).toInt(), -1)
                    linearLayout.layoutParams = layoutParams
                    linearLayout.gravity = Gravity.CENTER_VERTICAL
                    linearLayout.addView(buttonView)
                    // 这里在后面追加一个关闭按钮
                    btnLayout.addView(linearLayout)
                    linearLayout.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            activity.finish()
                        }
                    })
                    // Rebinds the bar's first child so it steps back through web history and only
                    // finishes the activity when there is no history left.
                    val imageView = btnLayout.getChildAt(0)
                    imageView.setOnClickListener(object : SafeClickListener() {
                        override fun onClicked(v: View) {
                            if (webView.canGoBack()) {
                                webView.goBack()
                            } else {
                                fragment.activity!!.finish()
                            }
                        }
                    })

                }
                // WebViewHelper.isValidUrl decides which URLs stay in the WebView; everything
                // after this handles the rest.
                if (isValidUrl) {
                    return false
                }

                try {
                    val parse = Uri.parse(s)

                    if (parse == null) {
                        return false
                    }
                    // Only schemes on the remote "scheme_list" are sent out as ACTION_VIEW
                    // intents; any other scheme is consumed and ignored.
                    if (checkScheme(parse.scheme ?: "")) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = parse
                        activity.startActivity(intent)
                    }

                } catch (e: ActivityNotFoundException) {
                }
                // Reached for every non-valid URL, so the WebView never tries to load such a URL,
                // even when no app could open it.
                return true
            }

            override fun onPageStarted(webView: WebView, s: String?, bitmap: Bitmap?) {
                TLog.w(TAG, "bitmap==null?${bitmap == null}")
                super.onPageStarted(webView, s, bitmap)
                mHandler.removeCallbacks(mProgressHandler)
                onPageLoadListener?.onPageStarted(webView);
            }

            override fun onPageFinished(webView: WebView, s: String?) {
                super.onPageFinished(webView, s)
                // Turns image loading back on now that the page is done.
                WebViewHelper.setLoadsImagesAutomatically(webView, true)
                // Clearing the floor lets the next page's progress start again from what the
                // WebView reports.
                initX5CodeProgress = 0
                if (progressBar != null) {
                    progressBar?.visibility = View.GONE
                }
                // The "true" tag under the webview id is set once any page finishes loading.
                webView.setTag(R.id.webview, "true")
                onPageLoadListener?.onPageFinished(webView);
            }

            override fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(webView, errorCode, description, failingUrl)

                if (progressBar != null) {
                    progressBar?.visibility = View.GONE
                }
            }

            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                return null
            }
        })
        WGEventCenter.getDefault().register(this)
    }

    /**
     * Matches the scheme against the remote list ignoring case. A missing list, or a list with no
     * match, gives false; null entries never match.
     */
    private fun checkScheme(schemaString: String): Boolean {
        val configService: RemoteConfigServiceProtocol = WGServiceManager.findService(RemoteConfigServiceProtocol::class.java)
        val schemaList: List<String>? = configService.stringArrayByPath("scheme_list")
        schemaList?.run {
            forEach {
                if (it?.equals(schemaString, true) == true) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Reports an "open_web_url" event, then loads the decoded URL. With relaodFlag true it adds
     * reload_flag=1, joined by "&" when the URL already has a "?" and by "?" otherwise. Example:
     * "a?b=1" becomes "a?b=1&reload_flag=1". Any exception, including a null fragment context, is
     * only logged and no page is loaded.
     */
    private fun loadUrl(relaodFlag: Boolean?) {
        try {
            WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(fragment.context!!, "open_web_url", "url", url)
            val url_ = URLDecoder.decode(url)
            var url: String = url_
            if (relaodFlag == true) {
                var paramsStartStr = ""
                if (this.url.indexOf("?", 0) > -1) {
                    paramsStartStr = "&"
                } else {
                    paramsStartStr = "?"
                }
                // 增加reload_flag参数作为刷新数据标识
                url = "${this.url}$paramsStartStr" + "reload_flag=1"
            }
            webView?.loadUrl(url)
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }
    }

    /**
     * The script text is passed to the page as a "javascript:" URL, so js must be a complete
     * statement.
     */
    override fun callJs(js: String) {
        webView?.loadUrl("javascript:" + js)
    }

    /**
     * The back key is always consumed: it steps back in web history, or finishes the activity when
     * there is none. Every other key returns false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView!!.canGoBack()) {
                webView?.goBack()
            } else {
                fragment.activity?.finish()
            }
            return true
        } else {
            return false
        }
    }

    private var netReceiver: BroadcastReceiver? = null

    /**
     * H5需要获取网络状态的接口
     */
    override fun requestNetStatus() {
        // The broadcast receiver is registered once per instance and later network changes report
        // through it; each call also reports the current state right away.
        if (fragment?.activity == null) return
        if (netReceiver == null) {
            netReceiver = NetworkStateUtils.registerNetworkBroadcast(fragment.activity) { callbackNetWorkStatus() }
        }
        callbackNetWorkStatus()
    }

    /**
     * Sends the page 0 when there is no network, 4 on Wi-Fi and 3 otherwise. Example: on Wi-Fi the
     * page runs NetworkTypeChange("4").
     */
    private fun callbackNetWorkStatus() {
        var status = 0
        if (NetworkStateUtils.isNetworkAvailable(fragment.activity)) {
            // 对接H5固定返回值 3:移动网络，4:WIFI
            status = if (NetworkStateUtils.isWifiDataEnable(fragment.activity))
                4
            else
                3
        }

        callJs("NetworkTypeChange(\"" + status + "\")")
    }

    private var isFirstStateObserver = true

    /**
     * Refreshes the WebView cookies and then reloads with the reload marker. WX and OPEN_QQ
     * accounts with an empty third token reload at once. In every WX or OPEN_QQ case a 3000 ms
     * main-thread task also reloads, unless the immediate reload has already happened.
     */
    private fun refreshCookies() {
        if (fragment?.activity == null) return
        val activity = fragment.activity!!

        WebViewHelper.refreshCookies(activity)
        val service = WGServiceManager.findService(SessionServiceProtocol::class.java)
        val isUserLoggedIn = service.isUserLoggedIn()

        val license = WGLogin.getWGLicense()
        if (isUserLoggedIn) {
            val accountType = service.userAccountType()
            if (accountType == SsoAuthType.WX.code || accountType == SsoAuthType.OPEN_QQ.code) {
                if (license != null && TextUtils.isEmpty(license.thirdToken)) {
                    loadUrl(true)
                    TLog.d(TAG, "refreshCookies login loadUrl")
                    // Once set, this field is never cleared, so the delayed task of any later
                    // refresh also skips its reload.
                    isLoginedLoadUrl = true
                }
                AppExecutors.getInstance().mainThread().executeDelay(object : Runnable {
                    override fun run() {
                        if (!isLoginedLoadUrl) {
                            loadUrl(true)
                        }
                    }
                }, 3000)
            } else {
                loadUrl(true)
            }
        } else {
            TLog.d(TAG, "refreshCookies guest loadUrl")
            loadUrl(true)
        }
    }

    /**
     * Does nothing before a progress bar exists. While initX5CodeProgress is non-zero, lower
     * values are raised to it. Example: a floor of 50 and a reported 30 show 50, while 100 shows
     * 100 and hides the bar.
     */
    private fun updateProgress(progress: Int) {
        if (progressBar == null) {
            return
        }
        if (initX5CodeProgress != 0 && progress < initX5CodeProgress) {
            progressBar?.progress = initX5CodeProgress
        } else {
            progressBar?.progress = progress
        }
        if (progress == 100) {
            progressBar?.visibility = View.GONE
        } else {
            progressBar?.visibility = View.VISIBLE
        }
    }

    private var isFirstResume = true

    /**
     * Arguments with "on_resume_reload_flag" = "1" reload on every resume except the first, since
     * the first resume follows the initial load. An intent extra "to_reload_url_flag" = "1"
     * reloads once and is then removed, so it does not fire again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        WebViewHelper.resumeWeb(webView)
        val reloadFlag = fragment.arguments?.getString("on_resume_reload_flag")
        val reloadUrlFlag = fragment?.activity?.intent?.getStringExtra("to_reload_url_flag")
        // The proxy is turned off in onPause and onInVisible, so it is set again whenever the page
        // comes back.
        if (isNeedProxy()) {
            WebViewProxyUtils.setProxy(webView, proxyIp)
        }
        if (!TextUtils.isEmpty(reloadFlag) && reloadFlag!!.equals("1")) {
            if (!isFirstResume) {
                WebViewHelper.refreshCookies(fragment.activity!!)
                loadUrl(true)
            }
        } else if (!TextUtils.isEmpty(reloadUrlFlag) && reloadUrlFlag!!.equals("1")) {
            WebViewHelper.refreshCookies(fragment.activity!!)
            loadUrl(true)
            fragment?.activity?.intent?.removeExtra("to_reload_url_flag")
        }

        isFirstResume = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        WebViewHelper.pauseWeb(webView)
        if (isNeedProxy()) {
            WebViewProxyUtils.closeProxy(webView)
        }
    }

    /**
     * The video handler is taken off OpenSDK here and added again only in onVisible.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        mPlayWebVideoHandler.onStop()
        OpenSDK.getInstance().removeHandler(mPlayWebVideoHandler)
        mWebConfigObserver.onStop()
    }

    /**
     * Releases everything that onFragmentActivityCreated and initWebView set up. The event-bus
     * unregistration and session-observer removal stop any further refreshCookies calls after the
     * WebView is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected fun onDestroy() {
        if (netReceiver != null && fragment?.activity != null) {
            NetworkStateUtils.unRegisterReceiver(fragment.activity, netReceiver)
            netReceiver = null
        }
        WGEventCenter.getDefault().unregister(this)
        WebViewHelper.destroyWeb(webView)
        loginStatuObserver?.apply {
            WGServiceManager.findService(SessionServiceProtocol::class.java).getSessionState().removeObserver(this)
        }
        mHandler?.removeCallbacks(mProgressHandler)

        // The kick-off receiver is only unregistered while the activity is still reachable.
        if (mKickOffReceiver != null && fragment?.activity != null) {
            fragment.activity?.unregisterReceiver(mKickOffReceiver)
        }
        mPlayWebVideoHandler.onDestroy()
    }

    /**
     * Pairs with onInVisible: the video handler and config observer only listen while the page is
     * visible, and the proxy follows the same span.
     */
    override fun onVisible() {
        OpenSDK.getInstance().addHandler(mPlayWebVideoHandler)
        mWebConfigObserver.onStart()
        if (isNeedProxy()) {
            WebViewProxyUtils.setProxy(webView, proxyIp)
        }
    }

    override fun onInVisible() {
        mPlayWebVideoHandler.onStop()
        OpenSDK.getInstance().removeHandler(mPlayWebVideoHandler)
        mWebConfigObserver.onStop()
        if (isNeedProxy()) {
            WebViewProxyUtils.closeProxy(webView)
        }
    }

    /**
     * A kick-off broadcast only closes the page when the current URL is exactly the fixed logout
     * page address.
     */
    private val mKickOffReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // 被踢下线时，若当前为登出页则关闭页面
            if (url.equals("https://web.example/logout/index.html")) {
                fragment.activity?.finish()
            }
        }
    }

    /**
     * 评论列表变化，通知H5刷新
     */
    @TopicSubscribe(topic = "comment_list_change")
    fun onCommentRefresh(extra: HashMap<String, Any>) {
        // Receives the "comment_list_change" topic because initWebView registers this object with
        // WGEventCenter; the payload is not read.
        callJs("comment_op_callback()")
    }

    @TopicSubscribe(topic = "OnThirdTokenRefresh")
    fun onThirdTokenRefresh() {
        refreshCookies()
    }

    /**
     * Only a SimpleWebView can report scrolling; for any other WebView these calls do nothing.
     */
    override fun addOnScrollChangedListener(onScrollChangedListener: WebProxyObserverServiceProtocol.OnScrollChangedListener) {
        val simpleWebView = webView
        if (simpleWebView is SimpleWebView) {
            simpleWebView.addOnScrollChangedListener(onScrollChangedListener)
        }
    }

    override fun removeOnScrollChangedListener(onScrollChangedListener: WebProxyObserverServiceProtocol.OnScrollChangedListener) {
        val simpleWebView = webView
        if (simpleWebView is SimpleWebView) {
            simpleWebView.removeOnScrollChangedListener(onScrollChangedListener)
        }
    }

    private val mPlayWebVideoHandler = PlayWebVideoHandler()
    override fun setVideoPlayerListener(listener: IVideoPlayerViewListener) {
        mPlayWebVideoHandler.setVideoPlayerListener(listener)
    }

    private val mWebConfigObserver = WebConfigObserver();

    private var loginStatuObserver: Observer<SessionServiceProtocol.SessionState>? = null;

    private var onPageLoadListener: WebProxyObserverServiceProtocol.OnPageLoadListener? = null

    override fun setPageLoadListener(listener: WebProxyObserverServiceProtocol.OnPageLoadListener) {
        this.onPageLoadListener = listener
    }

    /**
     * Any non-empty proxyIp turns the proxy on.
     */
    private fun isNeedProxy(): Boolean {
        return !TextUtils.isEmpty(proxyIp)
    }

    /**
     * Sends a blocking HEAD request, so it must be called off the main thread. Returns the
     * response's content-type header, or "" when it is missing. Network errors are thrown to the
     * caller.
     */
    fun head(url: String): String {
        val client = OkHttpClient.Builder().build()
        val request = Request.Builder().url(url).head().build()
        val call = client.newCall(request).execute()
        return call.use { it.header("content-type") } ?: ""
    }

    /**
     * Blocks in Glide's get(), so it must be called off the main thread. A type ending in "gif"
     * returns the raw bytes, and failures there are thrown. Any other type is decoded to a bitmap
     * and re-encoded as JPEG at quality 100, with failures giving null.
     */
    fun syncLoad(url: String, type: String): ByteArray? {
        if (type.endsWith("gif")) {
            val submit = Glide.with(fragment.context!!)
                    .`as`(ByteArray::class.java)
                    .load(url)
                    .submit()
            return submit.get()
        } else {
            val submit = Glide.with(fragment.context!!)
                    .asBitmap()
                    .load(url)
                    .submit()
            try {
                val bitmap = submit.get()
                val baos = ByteArrayOutputStream()
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                return baos.toByteArray();
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

    }
}
