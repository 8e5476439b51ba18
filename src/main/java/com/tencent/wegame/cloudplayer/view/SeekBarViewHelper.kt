/*
 * Wraps the interactive seek bar and a secondary progress bar from one root view, keeping both at
 * the same value. Events from the seek bar are passed on to a single optional external listener.
 * The helper also records whether the user is dragging, from touch start to touch stop, and
 * exposes this through isSeeking.
 */
package com.tencent.wegame.cloudplayer.view

import android.view.View
import android.widget.ProgressBar
import android.widget.SeekBar

import com.tencent.common.log.TLog
import com.tencent.wegame.cloudplayer.R

class SeekBarViewHelper(rootView: View) {
    companion object {
        private val TAG = "CloudPlayer|SeekBarViewHelper"
    }

    private var seekBar : SeekBar
    private var progressBar : ProgressBar
    private var seekBarChangeListener: SeekBar.OnSeekBarChangeListener? = null

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch.
     */
    private var mIsSeeking = false
    val isSeeking: Boolean get() = mIsSeeking

    init {
        // These casts throw if either id is missing from the root view or belongs to another view
        // type.
        seekBar = rootView.findViewById<View>(R.id.media_controller_progress) as SeekBar
        progressBar = rootView.findViewById<View>(R.id.default_controller_progress) as ProgressBar
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Also fires for changes from setProgress; in that case fromUser is false.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                TLog.d(TAG, "onProgressChanged progress:${progress}")
                if (seekBarChangeListener != null) {
                    seekBarChangeListener!!.onProgressChanged(seekBar, progress, fromUser)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mIsSeeking = true
                if (seekBarChangeListener != null) {
                    seekBarChangeListener!!.onStartTrackingTouch(seekBar)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mIsSeeking = false
                if (seekBarChangeListener != null) {
                    seekBarChangeListener!!.onStopTrackingTouch(seekBar)
                }
            }
        })
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    fun setSeekBarChangeListener(seekBarChangeListener: SeekBar.OnSeekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener
    }

    /**
     * Setting the seek bar also fires onProgressChanged with fromUser false, which reaches the
     * external listener.
     */
    fun setProgress(progress: Int) {
        seekBar.progress = progress
        progressBar.progress = progress
    }

    fun setProgressBarVisible(isVisible: Boolean) {
        // INVISIBLE keeps the bar's layout space, so the views around it do not shift.
        progressBar.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }


}
