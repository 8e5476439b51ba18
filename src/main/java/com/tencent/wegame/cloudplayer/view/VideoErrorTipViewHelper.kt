/*
 * Shows an error text in the given layout and hides the layout with GONE. The try_play button
 * forwards clicks to a listener read at click time, so clicks before setTryPlayOnClickListener is
 * called do nothing.
 */
package com.tencent.wegame.cloudplayer.view

import android.view.View
import android.widget.TextView
import com.tencent.wegame.cloudplayer.R

class VideoErrorTipViewHelper(private val errorTipLayoutView: View) {
    private val errorTextView: TextView

    private var onClickListener: View.OnClickListener? = null

    init {
        errorTextView = this.errorTipLayoutView.findViewById<View>(R.id.error_tip) as TextView
        this.errorTipLayoutView.findViewById<View>(R.id.try_play).setOnClickListener { v -> if (null != onClickListener) onClickListener!!.onClick(v) }
    }

    fun setTryPlayOnClickListener(onClickListener: View.OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun hide() {
        errorTipLayoutView.visibility = View.GONE
    }

    fun show(errorMsg: String) {
        errorTextView.text = errorMsg
        errorTipLayoutView.visibility = View.VISIBLE
    }
}
