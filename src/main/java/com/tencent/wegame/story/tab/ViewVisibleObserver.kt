/*
 * Fans resume and pause events out to listeners held only by weak references, so registering
 * doesn't keep them alive. Collected entries are skipped but never removed, and a listener added
 * twice is called twice.
 */
package com.tencent.wegame.story.tab

import java.lang.ref.WeakReference
import java.util.ArrayList

class ViewVisibleObserver {
    private val mListener = ArrayList<WeakReference<ViewVisibleListener>>()

    fun onResume() {
        for (reference in mListener) {
            reference.get()?.onResume()
        }
    }

    fun onPause() {
        for (reference in mListener) {
            reference.get()?.onPause()
        }
    }

    fun addListener(listener: ViewVisibleListener) {
        mListener.add(WeakReference(listener))
    }

}
