/*
 * Drives autoplay for a RecyclerView paired with a snap helper. When the helper reports a snapped
 * view, or when play or refresh runs, the IRefreshMultiMedia stored in that view's list_autoplay
 * tag is started through realPlay. At most one media plays at a time, held in currentPlayMedia and
 * currentPlayView. realPlay stops the old pair before it starts a new one, and stop clears both
 * fields.
 */
package com.tencent.wegame.autoplay

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.tencent.autoplay.R
import com.tencent.wegame.common.recyecleview.snaphelper.MyLinearSnapHelper

/**
 * logTag is used only as the suffix of TAG, so controllers with different tags can be told apart
 * in the log.
 */
open class AutoPlaySnapRecycleViewController constructor(
    val recyclerView: RecyclerView,
    val myLinearSnapHelper: MyLinearSnapHelper,
    private val logTag: String = ""
) : AutoPlayBaseController {

    /**
     * Set only by realPlay and cleared only by stop; it always changes together with
     * currentPlayView.
     */
    var currentPlayMedia: IRefreshMultiMedia? = null
    private var currentPlayView: View? = null

    private val TAG: String = "AutoPlaySnapRecycleView|$logTag"

    init {
        // The listener is registered during construction, so every snap from then on drives
        // playback; position changes alone are ignored.
        myLinearSnapHelper.addShowItemPositionChangedListener(object : MyLinearSnapHelper.ShowItemPositionChangedListener {
            override fun onShowItemPositionChanged(newShowPosition: Int, oldShowPosition: Int) {

            }

            // Runs after a snap. Plays the child equal to snapView if it carries an
            // IRefreshMultiMedia tag under list_autoplay. Otherwise it stops whatever is playing.
            override fun findSnapView(snapView: View) {
                d("findSnapView")
                var findSnapSuccess = false
                // Scans the attached children for the one equal to snapView, and plays it only if
                // it carries a media tag.
                recyclerView.run {
                    (0..childCount).mapNotNull {
                        getChildAt(it)
                    }.forEach { view ->
                        val tag = view.getTag(R.id.list_autoplay)
                        if (tag is IRefreshMultiMedia && snapView != null) {
                            if (view == snapView) {
                                d("findSnapView realPlay")
                                realPlay(tag, view)
                                findSnapSuccess = true
                            }
                        }
                    }
                }

                // A snap onto a view with no media tag, or onto no matching child, silences the
                // previous item.
                if (!findSnapSuccess) {
                    stop()
                }
            }

        })
    }

    /**
     * Asks the snap helper for the snapped view, using the current layout manager; the result can
     * be null.
     */
    fun findSnapView(): View? {
        val layoutManager = recyclerView.layoutManager
        return myLinearSnapHelper.findSnapView(layoutManager)
    }

    /**
     * Unlike the listener path, this does nothing when there is no snapped view or it has no tag,
     * and it leaves any current playback running.
     */
    fun play() {
        findSnapView()?.also { view ->
            val tag = view.getTag(R.id.list_autoplay)
            if (tag is IRefreshMultiMedia) {
                realPlay(tag, view)
            }
        }
    }

    private fun realPlay(autoPlayMedia: IRefreshMultiMedia, view: View) {
        // Compares with equals, so re-snapping onto the media already playing neither stops it nor
        // restarts it.
        if (autoPlayMedia != currentPlayMedia) {
            stop()
            autoPlayMedia.run {
                play(view)
                d("play success [realPlay] autoPlayMedia:$autoPlayMedia, view:$view")
                // The state is recorded only after play(view) returns, so stop() inside this
                // method still sees the previous pair.
                currentPlayMedia = autoPlayMedia
                currentPlayView = view
            }
        }
    }

    override fun stop() {
        d("stop() currentPlayMedia:$currentPlayMedia, currentPlayView:$currentPlayView")
        // The media's stop is called only when both fields are set, but both fields are cleared in
        // every case.
        currentPlayMedia?.takeIf {
            currentPlayView != null
        }?.also {
            it.stop(currentPlayView!!)
            d("stop success [stop] currentPlayMedia:$currentPlayMedia, currentPlayView:$currentPlayView")
        }
        currentPlayView = null
        currentPlayMedia = null
    }

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun w(msg: String) {
        Log.w(TAG, msg)
    }

    fun refresh() {
        // Posting defers play to a later turn of the view's message queue, after the current call
        // has returned.
        recyclerView.post {
            play()
        }
    }
}
