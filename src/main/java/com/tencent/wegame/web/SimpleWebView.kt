/*
 * Extends the web view to tell weakly held listeners when its vertical scroll offset changes. Each
 * change is sorted into page end, page top, or an ordinary scroll, unless a listener asks to
 * receive only plain scroll notices. Listeners are added and removed by identity. Entries whose
 * listener has been garbage collected are pruned only while a scroll event is being dispatched.
 */
package com.tencent.wegame.web

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.smtt.sdk.WebView
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol
import java.lang.ref.WeakReference
import java.util.ArrayList

class SimpleWebView : WebView {
    /**
     * Holds the last vertical offset that was dispatched. A call with the same t returns early, so
     * a purely horizontal scroll notifies no listener.
     */
    private var currentPositionY: Int = 0

    /**
     * Registration does not keep a listener alive. A listener with no other strong reference can
     * be collected and silently stop receiving events.
     */
    private val mOnScrollChangedListeners: MutableList<WeakReference<WebProxyObserverServiceProtocol.OnScrollChangedListener>> = ArrayList()

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(context, attributeSet, i)

    constructor(context: Context, attributeSet: AttributeSet, i: Int, map: Map<String, Any>, b: Boolean) : super(context, attributeSet, i, map, b)

    constructor(context: Context, attributeSet: AttributeSet, i: Int, b: Boolean) : super(context, attributeSet, i, b)

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (currentPositionY == t) {
            return
        }
        currentPositionY = t
        val listeners = mOnScrollChangedListeners.iterator()
        while (listeners.hasNext()) {
            val scrollChangedListener = listeners.next().get()
            if (scrollChangedListener != null) {
                // contentHeight * scale is the rendered content height in pixels, and totalHeight
                // is the bottom edge of the viewport. For example, content 1000 at scale 2.0 gives
                // 2000. Height 800 plus webScrollY 1199 gives 1999, so the difference is 1.
                val currentTotalHeight = this.contentHeight * this.scale
                val totalHeight = (height + webScrollY).toFloat()
                if (scrollChangedListener.isOnlyNotifyScrollChanged(this)) {
                    scrollChangedListener.onScrollChanged(this, currentTotalHeight, l, t, oldl, oldt)
                    continue
                }
                // A gap of 2 pixels or less counts as the end. The end check runs before the top
                // check, so content that fits within the viewport at scroll 0 is reported as page
                // end.
                if (Math.abs(currentTotalHeight - totalHeight) <= 2) {
                    scrollChangedListener.onPageEnd(this, l, t, oldl, oldt)
                } else if (webScrollY == 0) {
                    scrollChangedListener.onPageTop(this, l, t, oldl, oldt)
                } else {
                    scrollChangedListener.onScrollChanged(this, currentTotalHeight, l, t, oldl, oldt)
                }
                continue
            }
            // the listener has been garbage collected
            listeners.remove()
        }
    }

    /**
     * Adding the same listener twice creates two entries, and that listener is then notified twice
     * per scroll.
     */
    fun addOnScrollChangedListener(onScrollChangedListener: WebProxyObserverServiceProtocol.OnScrollChangedListener) {
        mOnScrollChangedListeners.add(WeakReference(onScrollChangedListener))
    }

    fun removeOnScrollChangedListener(onScrollChangedListener: WebProxyObserverServiceProtocol.OnScrollChangedListener) {
        val iterator = mOnScrollChangedListeners.iterator()
        while (iterator.hasNext()) {
            val scrollChangedListener = iterator.next().get()
            // Matching uses ===, so an equal but distinct object is not removed. Every matching
            // entry is removed, including duplicates. Entries with cleared references are left
            // here for the next dispatch to prune.
            if (scrollChangedListener != null && scrollChangedListener === onScrollChangedListener) {
                iterator.remove()
            }
        }
    }
}
