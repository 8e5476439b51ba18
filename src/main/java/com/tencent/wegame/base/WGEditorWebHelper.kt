/*
 * Sets up a WebView as a read-only rich text viewer. It builds a WGEditorWebChromeClient, installs
 * it with a background color and the strategy-detail settings, and then forwards HTML to it. As a
 * lifecycle observer it releases the WebView's editor setup on ON_DESTROY, so it must be added to
 * an owner's Lifecycle.
 */
package com.tencent.wegame.base

import android.content.Context
import android.webkit.WebView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.tencent.wegame.extend.richeditor.SimpleContentStateChangedListener
import com.tencent.wegame.extend.richeditor.WGEditorWebChromeClient
import com.tencent.wegame.extend.richeditor.WGRichEditorSetting
import com.tencent.wegame.gamecode.R

class WGEditorWebHelper(val context: Context, val webView: WebView) : LifecycleObserver {
    internal var client: WGEditorWebChromeClient

    init {
        client = WGEditorWebChromeClient(webView)
        // Image and video taps are received but ignored.
        client.setContentStateListener(object : SimpleContentStateChangedListener() {
            override fun onImgClicked(data: String) {

            }

            override fun onVideoClicked(data: String) {

            }
        })

        webView.webChromeClient = client
        webView.setBackgroundColor(context.resources.getColor(R.color.common_background))
        WGRichEditorSetting.initForStrategyDetail(webView)
        client.setReadOnly()
    }

    fun setHtml(html: String) {
        client.setHtml(html)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        WGRichEditorSetting.release(webView)
    }
}
