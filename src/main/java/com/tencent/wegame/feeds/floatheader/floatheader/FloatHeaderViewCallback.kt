/*
 * Watches a header view's height through a global layout listener and tells registered listeners
 * when it changes. The height seen at the last layout is kept in lastHeight, and only a differing
 * value triggers notifyHeaderHeightChanged. Listeners are held through weak references, so a
 * collected listener is skipped rather than called. List refresh and scroll updates are left to
 * subclasses.
 */
package com.tencent.wegame.feeds.floatheader.floatheader

import android.view.View
import android.view.ViewTreeObserver
import com.tencent.wegame.feeds.floatheader.floatheader.FloatHeaderViewHolder.OnHeaderHeightChangedListener

import java.lang.ref.WeakReference

abstract class FloatHeaderViewCallback(val headerView: View?) :
    FloatHeaderViewHolder {

    /**
     * 监听列表
     */
    private var listeners: MutableList<WeakReference<OnHeaderHeightChangedListener>>? = null

    /**
     * Starts at 0, so the first layout with a non-zero height notifies. A change from 0 to 120
     * fires once, and later layouts at 120 fire nothing.
     */
    private var lastHeight: Int = 0

    init{
        headerView?.let {
            val viewTreeObserver = headerView.viewTreeObserver
            // Registered only when a header view exists; with a null view, layout never triggers a
            // notification.
            viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val headerHeight = getHeaderHeight()
                    if (lastHeight != headerHeight){
                        lastHeight = headerHeight
                        notifyHeaderHeightChanged()
                    }
                }
            })
        }

    }

    /**
     * 获取浮头高度
     */
    override fun getHeaderHeight(): Int {
        return headerView?.height ?: 0
    }

    /**
     * 当浮头高度发生变化
     */
    override fun notifyHeaderHeightChanged() {
        for (weakRef in getListeners()) {
            val listener = weakRef.get()
            if (listener != null) {
                listener.onHeaderHeightChanged()
            }
        }
    }

    override fun addOnHeaderHeightChangedListener(listener: OnHeaderHeightChangedListener) {
        var isExist = false
        for (weakRef in getListeners()) {
            // The check uses identity, so the same object is added at most once, while an equal
            // but distinct listener is still added.
            if (weakRef.get() != null && weakRef.get() === listener) {
                isExist = true
                break
            }
        }
        if (!isExist) {
            getListeners().add(WeakReference(listener))
        }
    }

    override fun removeOnHeaderHeightChangedListener(listener: OnHeaderHeightChangedListener) {
        for (weakRef in getListeners()) {
            if (weakRef.get() != null && weakRef.get() === listener) {
                // Breaking right after the removal keeps the for-each iterator from advancing over
                // the changed list.
                getListeners().remove(weakRef)
                break
            }
        }
    }

    /**
     * Created lazily on first use. Cleared weak references are skipped by every loop, but nothing
     * prunes them.
     */
    fun getListeners(): MutableList<WeakReference<OnHeaderHeightChangedListener>> {
        if (listeners == null) {
            listeners = ArrayList()
        }
        return listeners!!
    }

}
