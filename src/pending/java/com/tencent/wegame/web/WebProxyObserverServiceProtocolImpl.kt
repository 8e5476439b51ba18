package com.tencent.wegame.web

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver

import com.tencent.common.log.TLog
import com.tencent.smtt.sdk.QbSdk
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol

class WebProxyObserverServiceProtocolImpl : WebProxyObserverServiceProtocol {
    override fun getWebConfigLifecycleObserver(): LifecycleObserver = WebConfigObserver()

    /**
     * Every call builds a new observer bound to the given fragment.
     */
    override fun getWebFragmentProxyLifecycleObserver(fragment: Fragment): WebProxyObserverServiceProtocol.WebFragmentProxyLifecycleObserver =
        WebFragmentProxyObserver(fragment)

    override fun loadWebPage(
        context: Context,
        webParams: Bundle,
        webView: View
    ): Boolean {
        // With no params nothing loads and false is returned. Otherwise the result is true, even
        // when no webview exists under the view.
        if (webParams == null) {
            return false
        }
        val webview: com.tencent.smtt.sdk.WebView? = webView.findViewById(R.id.webview)
        // These JavaScript interface names are dropped before setup and loading, so page scripts
        // cannot call them.
        webview?.removeJavascriptInterface("searchBoxJavaBridge_")
        webview?.removeJavascriptInterface("accessibility")
        webview?.removeJavascriptInterface("accessibilityTraversal")
        WebViewHelper.initWebView(context, webview)
        webview?.setWebViewClient(object : com.tencent.smtt.sdk.WebViewClient() {
            override fun onPageStarted(webView: com.tencent.smtt.sdk.WebView, s: String?, bitmap: Bitmap?) {
                TLog.w(
                    "WebFragmentProxyObserver", "bitmap==null?" + (bitmap == null)
                )
                super.onPageStarted(webView, s, bitmap)
            }

            override fun onPageFinished(webView: com.tencent.smtt.sdk.WebView?, s: String?) {
                super.onPageFinished(webView, s)
                // Image loading is switched on once the page has finished.
                WebViewHelper.setLoadsImagesAutomatically(webView, true)
                val layoutParams = webView?.getLayoutParams()
                if (layoutParams != null) {
                    // Sets the view height to the content height. A view without layout params
                    // gets null set back.
                    layoutParams.height = webView!!.getContentHeight()
                }
                webView?.setLayoutParams(layoutParams)
            }

            override fun onReceivedError(
                webView: com.tencent.smtt.sdk.WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(webView, errorCode, description, failingUrl)
            }

            override fun shouldInterceptRequest(
                webView: com.tencent.smtt.sdk.WebView,
                request: com.tencent.smtt.export.external.interfaces.WebResourceRequest
            ): com.tencent.smtt.export.external.interfaces.WebResourceResponse? {
                // Returning null lets every request go through the normal network path.
                return null
            }

            override fun shouldOverrideUrlLoading(
                webView: com.tencent.smtt.sdk.WebView?,
                s: String?
            ): Boolean {
                // False keeps all navigation inside this webview.
                return false
            }
        }
        )
        // A missing or non-String web_url passes null to loadUrl.
        webview?.loadUrl(webParams.get("web_url") as? String)
        return true
    }

    override fun setQbSdkForceSysWebView(userForceSysWebView: Boolean) {
        if (userForceSysWebView) {
            QbSdk.unForceSysWebView()
        } else {
            QbSdk.forceSysWebView()
        }
    }

    override fun createWebFragment(webParams: Bundle): WebProxyObserverServiceProtocol.WebFragmentInterface {
        val fragment = WebFragment()
        // Null params become an empty Bundle, so arguments is never null.
        fragment.arguments = (webParams?: Bundle())
        return fragment
    }
}
