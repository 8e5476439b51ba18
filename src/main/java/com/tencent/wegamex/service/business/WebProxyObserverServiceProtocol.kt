/*
 * Declares the service contract for hosting web pages: callers get lifecycle observers, load a
 * page into an existing View, or create a web fragment wrapper. The nested observer interfaces
 * carry the page URL and title and accept listeners for page loading, scrolling, video playback
 * and QR-code sharing. The fragment observer extends the base observer with fragment visibility
 * hooks. The companion constants are shared string keys.
 */
package com.tencent.wegamex.service.business

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver

import com.tencent.wegamex.service.WGServiceProtocol
import com.tencent.wegamex.service.business.videoplayer.IVideoPlayerViewListener

interface WebProxyObserverServiceProtocol : WGServiceProtocol {
    fun getWebConfigLifecycleObserver(): LifecycleObserver?

    fun setQbSdkForceSysWebView(useForceSysWebView: Boolean)
    /**
     * Takes a host Context, an argument Bundle and a target View, and reports the outcome as a
     * Boolean. Its meaning is decided by the implementation.
     */
    fun loadWebPage(context: Context, args: Bundle, view: View): Boolean
    fun createWebFragment(args: Bundle): WebFragmentInterface?
    fun getWebFragmentProxyLifecycleObserver(fragment: Fragment): WebFragmentProxyLifecycleObserver?

    companion object {
        // These keys are const, so their values are compiled into every caller. Changing one means
        // rebuilding each module that uses it, or the two sides will disagree.
        const val ON_RESUME_RELOAD_FLAG: String = "on_resume_reload_flag"
        const val TO_RELOAD_URL_FLAG: String = "to_reload_url_flag"

        const val QUERY_PARAM_URL = "url"
        const val QUERY_PARAM_TITLE = "title"
        const val PROXY_IP: String = "proxy_ip"
    }

    /**
     * Extends LifecycleObserver so an instance can be registered on an Android Lifecycle. Each
     * getter is paired with a setter for the same page state.
     */
    interface WebProxyLifecycleObserver : LifecycleObserver {
        fun setUrl(url: String)
        fun setTitle(title: String)

        fun requestNetStatus()
        fun getUrl(): String
        fun getTitle(): String

        fun setPageLoadListener(listener: OnPageLoadListener)
        fun setVideoPlayerListener(listener: IVideoPlayerViewListener)
        /**
         * Scroll listeners are added and removed, unlike the single set-style listeners. Callers
         * should pass the same instance to remove that they passed to add.
         */
        fun addOnScrollChangedListener(onScrollChangedListener: OnScrollChangedListener)
        fun removeOnScrollChangedListener(onScrollChangedListener: OnScrollChangedListener)

        /**
         * webview分享二维码事件
         */
        fun setOnShareCreateQrcodeListener(listener: OnShareCreateQrcodeListener)
        fun getOnShareCreateQrcodeListener(): OnShareCreateQrcodeListener?

        /**
         * 处理webview的down按键点击事件,如果页面内没有拦截，按键会继续触发Activity的onKeyDown
         * 方法,如果拦截处理了，就不会有后续了
         */
        fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
    }

    /**
     * Adds fragment-specific hooks: one receives the fragment's root view, and the other two
     * report visibility changes separately from lifecycle events.
     */
    interface WebFragmentProxyLifecycleObserver : WebProxyLifecycleObserver {
        fun onFragmentActivityCreated(rootView: View)
        fun onVisible()
        fun onInVisible()
    }

    /**
     * Wraps a created web fragment. getFragment may return null, so callers must check before
     * attaching it.
     */
    interface WebFragmentInterface {
        fun getFragment(): Fragment?

        fun getWebFragmentProxyLifecycleObserver(): WebFragmentProxyLifecycleObserver?

        fun onBackPressed(): Boolean
    }

    interface OnPageLoadListener {
        //页面开始加载时的回调
        fun onPageStarted(view: View?)

        //页面开始加载完成时的回调
        fun onPageFinished(view: View?)
    }

    //监听WebView滚动事件
    interface OnScrollChangedListener {
        /**
         * The l, t, oldl and oldt arguments follow the Android View.onScrollChanged convention:
         * the current and previous horizontal and vertical scroll offsets. webHeight is passed as
         * a Float.
         */
        fun onScrollChanged(view: View?, webHeight: Float, l: Int, t: Int, oldl: Int, oldt: Int)

        //是否只通知 scrollchanged 回调
        fun isOnlyNotifyScrollChanged(view: View?): Boolean
        /**
         * The edge callbacks receive the same offset arguments as onScrollChanged, but no height.
         */
        fun onPageEnd(view: View?, l: Int, t: Int, oldl: Int, oldt: Int)
        fun onPageTop(view: View?, l: Int, t: Int, oldl: Int, oldt: Int)
    }

    //webview分享二维码事件
    interface OnShareCreateQrcodeListener {
        /**
         * shareUri may be null, so listeners must handle a missing value.
         */
        fun onShareCreateQrcode(shareUri: String?)
    }

}
