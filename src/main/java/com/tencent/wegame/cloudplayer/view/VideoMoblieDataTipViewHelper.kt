/*
 * Controls a tip layout warning that playback off Wi-Fi uses mobile data, with the video size
 * shown in a highlight color. setSize builds the message, while show and hide toggle the layout.
 * Taps on the tip text go to the listener most recently passed to setPlayClickListener, which is
 * read at click time, so setting it after the init block still works.
 */
package com.tencent.wegame.cloudplayer.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.tencent.wegame.cloudplayer.R

class VideoMoblieDataTipViewHelper(private val moblieTipLayoutView: View) {

    private val context: Context = moblieTipLayoutView.context
    private val moblieTextView: TextView = moblieTipLayoutView.findViewById(R.id.moblie_net_tip)
    private var onClickListener: View.OnClickListener? = null

    init {
        moblieTextView.setOnClickListener {
            onClickListener?.onClick(it)
        }
    }

    fun isVisible() = moblieTipLayoutView.visibility == View.VISIBLE
    fun setSize(videoSize: Long) {
        // Zero or negative sizes return early and leave the previous text on screen.
        if (videoSize <= 0L) return
        // Units step by 1024. For example, 1,572,864 bytes is above 1024*1024 but below 1024^3, so
        // it reads 1.5M. Exactly 1024 bytes falls through to the last branch as 1024.0Bytes.
        val size = if (videoSize > 1024 * 1024 * 1024) {
            String.format("%.1fG", videoSize / (1024.0f * 1024.0f * 1024.0f))
        } else if (videoSize > 1024 * 1024) {
            String.format("%.1fM", videoSize / (1024.0f * 1024.0f))
        } else if (videoSize > 1024) {
            String.format("%.1fKB", videoSize / 1024.0f)
        } else {
            String.format("%.1fBytes", videoSize*1.0f)
        }

        val string = String.format("非WI-FI播放将消耗" + size + "流量")
        val spannableString = SpannableString(string)
        // 11 is the length of the text before the size, so only the size is highlighted
        spannableString.setSpan(ForegroundColorSpan(context.resources.getColor(com.tencent.wegame.resource.R.color.C0)), 11, size.length + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        moblieTextView.text = spannableString
    }

    fun setPlayClickListener(onClickListener: View.OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun hide() {
        moblieTipLayoutView.visibility = View.GONE
    }
    fun show() {
        moblieTipLayoutView.visibility = View.VISIBLE
    }
}
