/*
 * Sets up the SDK WebView used for web pages and manages its lifecycle and cookies. initWebView
 * turns on JavaScript and DOM storage, appends an app-specific suffix to the user agent, disables
 * caching and zoom controls, then writes session cookies through setCookies; refreshCookies
 * rewrites the same cookies later. resumeWeb and pauseWeb call the view's onResume and onPause by
 * reflection, and destroyWeb detaches the view before destroying it. Every cookie write first
 * clears the whole cookie store, so each call replaces all cookies rather than adding to them.
 */
package com.tencent.wegame.web

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import android.view.WindowManager

import com.blankj.utilcode.util.Utils
import com.tencent.common.log.TLog
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.wegame.common.utils.VersionUtils
import com.tencent.wegame.framework.app.activity.StatusBarHelper
import com.tencent.wegame.framework.app.channel.ChannelHelper
import com.tencent.wegame.resource.GlobalConfig
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wglogin.authsuite.WGLogin
import com.tencent.wglogin.datastruct.SsoAuthType
import com.tencent.wglogin.wgauth.WGLicense

import java.lang.reflect.Field
import java.nio.charset.Charset

import kotlin.jvm.JvmStatic

object WebViewHelper {
    private const val TAG = "WebViewHelper"

    @JvmStatic
    fun initWebView(context: Context?, webView: WebView?) {
        // With either argument null the view is left completely unconfigured, including cookies.
        if (context == null || webView == null) {
            return
        }
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY)
        webView.setScrollbarFadingEnabled(true)
        val settings = webView.settings
        // A failure here is only logged, and the remaining settings are still applied.
        try {
            settings.javaScriptEnabled = true;// 让webview支持JavaScript
        } catch (e: Exception) {
            TLog.w(TAG, "settings.setJavaScriptEnabled" + e.message)
        }
        // An empty ABI falls back to "x86". The value is lowercased and placed in the user agent
        // as the cpu/ token.
        var cpuType = Build.CPU_ABI
        if (TextUtils.isEmpty(cpuType)) {
            cpuType = "x86"
        }
        cpuType = cpuType.toLowerCase()

        // 设置Web视图
        settings.defaultTextEncodingName = "utf-8"

        settings.domStorageEnabled = true
        val previousUserAgent = settings.userAgentString
        val statusBarHeight = StatusBarHelper.getStatusBarHeight(context)
        // Converts the status bar height from pixels to dp. For example, 72 px at density 3.0
        // gives 24.0, which is appended as "StatusBarHeight/24.0".
        val heightDp = statusBarHeight / context.resources.displayMetrics.density
        if (previousUserAgent != null) {
            settings.setUserAgentString("$previousUserAgent "
                    + GlobalConfig.gWebUserAgentMark + "/" + VersionUtils.getVersionName() + "." + VersionUtils.getVersionCode() + " "
                    + GlobalConfig.gWebUserAgentMark + "cpu/" + cpuType + " "
                    + "StatusBarHeight/" + heightDp)

        } else {
            settings.setUserAgentString(" "+GlobalConfig.gWebUserAgentMark + "/" + VersionUtils.getVersionName() + "." + VersionUtils.getVersionCode() + " "
                    + GlobalConfig.gWebUserAgentMark + "cpu/" + cpuType + " "
                    + "StatusBarHeight/" + heightDp)

        }
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.builtInZoomControls = false

        // Every load bypasses the cache and goes to the network.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        // mixedContentMode exists only from API 21, and the constant comes from the platform
        // android.webkit class.
        if (Build.VERSION.SDK_INT >= 21) {
            // allow passive mixed content (images, media), block active mixed content such as scripts
            settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // Cookies are written last, after all settings, using the caller's context.
        setCookies(context)
    }

    /**
     * Walks a reflective chain. It reads WebView's mWebViewCore field, then mBrowserFrame declared
     * on that field's type, then the static sConfigCallback, and sets that object's mWindowManager
     * to the given manager. If any field is missing, the exception is only logged.
     */
    @JvmStatic
    fun setConfigCallback(windowManager: WindowManager) {
        try {
            var field: Field?
            field = WebView::class.java.getDeclaredField("mWebViewCore")
            field = field!!.type.getDeclaredField("mBrowserFrame")
            field = field!!.type.getDeclaredField("sConfigCallback")
            field!!.isAccessible = true

            // The field is static, so it is read with a null receiver. When it holds null, the
            // method returns without changing anything.
            val configCallback = field.get(null) ?: return

            field = field.type.getDeclaredField("mWindowManager")
            field!!.isAccessible = true
            field!!.set(configCallback, windowManager)
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }
    }

    @JvmStatic
    fun setLoadsImagesAutomatically(webView: WebView?, onFinished: Boolean) {
        if (webView == null) return

        // With true, auto-loading is switched on only if it is currently off. With false, it is on
        // from KITKAT upward and off below, so on older versions images stay off until a later
        // call with true.
        if (onFinished) {
            if (!webView.settings.loadsImagesAutomatically) {
                webView.settings.loadsImagesAutomatically = true
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.settings.loadsImagesAutomatically = true
            } else {
                webView.settings.loadsImagesAutomatically = false
            }
        }
    }

    @JvmStatic
    fun rebuildRequestUrl(requestUrl: String): String {
        if (TextUtils.isEmpty(requestUrl)) {
            return requestUrl
        }

        val imgFetchMode = String.format("imgmode=" + "auto")

        return if (requestUrl.contains("?")) {
            "$requestUrl&$imgFetchMode"
        } else {
            "$requestUrl?$imgFetchMode"
        }
    }

    @JvmStatic
    fun isValidUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        return try {
            val uri = Uri.parse(url) ?: return false
            if (!"http".equals(uri.scheme, ignoreCase = true)) {
                "https".equals(uri.scheme, ignoreCase = true) && !TextUtils.isEmpty(uri.host)
            } else {
                !TextUtils.isEmpty(uri.host)
            }
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun resumeWeb(webView: WebView?) {
        if (webView == null) {
            return
        }
        try {
            // Looks up the public onResume by name at runtime. Any failure is logged and ignored.
            webView.javaClass.getMethod("onResume").invoke(webView)
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }
    }

    @JvmStatic
    fun pauseWeb(webView: WebView?) {
        if (webView == null) {
            return
        }
        try {
            // Same reflective call as resumeWeb, but for onPause.
            webView.javaClass.getMethod("onPause").invoke(webView)
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }
    }

    @JvmStatic
    fun destroyWeb(webView: WebView?) {
        if (webView == null) {
            return
        }
        // Loading is stopped and child views are removed whether or not the view can be destroyed
        // afterward.
        webView.stopLoading()
        webView.removeAllViews()

        val parent = webView.parent
        // The view is destroyed only when its parent is a ViewGroup. Otherwise an exception is
        // created only for its stack trace, and the WebView is not destroyed.
        if (parent != null && parent is ViewGroup) {
            parent.removeView(webView)
            webView.destroy()
        } else {
            val e = UnsupportedOperationException("WebView not in view system !")
            TLog.printStackTrace(e)
        }
    }

    @JvmStatic
    fun refreshCookies(activity: Activity) {
        // Rebuilds the full cookie set, including the wipe in setCookies.
        setCookies(activity)
    }

    /**
     * Clears the store, then sets mac_code on both domains. When a user is logged in, it also adds
     * identity, ticket, version and channel cookies. Each cookie carries a domain attribute equal
     * to the domain it is set on.
     */
    private fun setCookies(context: Context) {
        //将token通过cookie传下去
        val syncManager = CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        // Because all cookies are wiped first, a logged-out call leaves only the two mac_code
        // cookies.
        cookieManager.removeAllCookie()

        cookieManager.setAcceptCookie(true)
        val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
        // Without a report service the value is empty, giving "mac_code=".
        cookieManager.setCookie("qq.com", "mac_code=" + (reportService?.getQimei() ?: "") + ";domain=qq.com")
        cookieManager.setCookie("wegame.com", "mac_code=" + (reportService?.getQimei() ?: "") + ";domain=wegame.com")

        val service = WGServiceManager.findService(SessionServiceProtocol::class.java)
        if (service.isUserLoggedIn()) {
            cookieManager.setCookie("qq.com", "userId=" + service.userId() + ";domain=qq.com")
            // WGLogin.requestWT() is called separately for each domain's ticket cookie.
            cookieManager.setCookie("qq.com", "tid=" + WGLogin.requestWT() + ";domain=qq.com")
            cookieManager.setCookie("qq.com", "accountType=" + service.userAccountType() + ";domain=qq.com")
            cookieManager.setCookie("qq.com", "user_id=" + service.userId() + ";domain=qq.com")
            cookieManager.setCookie("qq.com", "account_id=" + service.userId() + ";domain=qq.com")
            cookieManager.setCookie("qq.com", "mappid=" + GlobalConfig.gServerAppId + ";domain=qq.com")
            cookieManager.setCookie("qq.com", "client_type=" + GlobalConfig.gClientType + ";domain=qq.com")
            cookieManager.setCookie("qq.com", "client_ver=" + VersionUtils.getVersionCode() + ";domain=qq.com")
            cookieManager.setCookie("qq.com", "ver_name=" + VersionUtils.getVersionName() + ";domain=qq.com")
            cookieManager.setCookie("qq.com", "head_flag=16;domain=qq.com")
            cookieManager.setCookie("qq.com", "hot_patch=" + VersionUtils.isUseHotPatch(Utils.getApp() as Context) + ";domain=qq.com")
            cookieManager.setCookie("qq.com", "channel_id=" + ChannelHelper.readChannel(Utils.getApp() as Context) + ";domain=qq.com")

            cookieManager.setCookie("wegame.com", "tgp_id=" + service.userId() + ";domain=wegame.com")
            cookieManager.setCookie("wegame.com", "tgp_ticket=" + WGLogin.requestWT() + ";domain=wegame.com")
            cookieManager.setCookie("wegame.com", "tgp_user_type=" + service.userAccountType() + ";domain=wegame.com")
            cookieManager.setCookie("wegame.com", "tgp_env=online;domain=wegame.com")

            val wGLicense = WGLogin.getWGLicense()
            // A missing license is only logged. The cookies above are kept, but the two per-host
            // cookie sets are skipped.
            if (wGLicense == null) {
                TLog.e(TAG, "setCookies wGLicense is null")
            } else {
                TLog.i(TAG, "setCookies ssoOpenId:" + wGLicense.ssoOpenId)

                addCookie(cookieManager, "mwegame.qq.com", wGLicense)
                addCookie(cookieManager, "gouhuo.qq.com", wGLicense)
            }

            // The account type chooses one extra credential. WX adds openId only when it is
            // non-empty, and WT adds skey, decoded with the platform default charset. Other types
            // add nothing.
            val accountType = service.userAccountType()
            if (accountType == SsoAuthType.WX.code) {
                val openId = service.openId()
                if (!TextUtils.isEmpty(openId)) {
                    cookieManager.setCookie("qq.com", "openId=$openId;domain=qq.com")
                    cookieManager.setCookie("wegame.com", "openId=$openId;domain=wegame.com")
                }
            } else if (accountType == SsoAuthType.WT.code) {
                val qqSKey = service.qqSKey()
                if (qqSKey != null) {
                    val qqSKeyStr = String(qqSKey, Charset.defaultCharset())
                    cookieManager.setCookie("qq.com", "skey=$qqSKeyStr;domain=qq.com")
                    cookieManager.setCookie("wegame.com", "skey=$qqSKeyStr;domain=wegame.com")
                }
            }
        }
        // Pushes the changes through the sync manager created at the start of the method.
        syncManager.sync()
    }

    /**
     * For one host, sets openid, acctype (qq for OPEN_QQ, wx for WX, none for other types),
     * access_token and app_version. Nothing is set when the session service is not found.
     */
    private fun addCookie(cookieManager: CookieManager, bornfireDomain: String, wGLicense: WGLicense) {
        val service = WGServiceManager.findService(SessionServiceProtocol::class.java)
        if (service != null) {
            cookieManager.setCookie(bornfireDomain, "openid=" + wGLicense.ssoOpenId + ";domain=" + bornfireDomain)
            val accountType = service.userAccountType()
            if (accountType == SsoAuthType.OPEN_QQ.code) {
                cookieManager.setCookie(bornfireDomain, "acctype=qq;domain=$bornfireDomain")
            } else if (accountType == SsoAuthType.WX.code) {
                cookieManager.setCookie(bornfireDomain, "acctype=wx;domain=$bornfireDomain")
            }
            cookieManager.setCookie(bornfireDomain, "access_token=" + wGLicense.thirdToken + ";domain=" + bornfireDomain)
            cookieManager.setCookie(bornfireDomain, "app_version=" + VersionUtils.getVersionCode() + ";domain=" + bornfireDomain)
        }
    }
}
