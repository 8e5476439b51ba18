/*
 * Wraps one title layout: it shows or hides the whole layout, sets the title text and forwards
 * close-button clicks to a listener that can be replaced at any time.
 */
package com.tencent.wegame.cloudplayer.view.title

import android.view.View
import android.widget.TextView

import com.tencent.wegame.cloudplayer.R

class VideoTitleViewHelper(private val titleLayoutView: View) {

    /**
     * The layout must contain a TextView with this id; a missing or different view makes
     * construction throw.
     */
    private val titleView: TextView = titleLayoutView.findViewById<View>(R.id.title) as TextView

    private var onClickListener: View.OnClickListener? = null

    init {
        // The lambda reads the field at click time, so clicks before setCloseListener do nothing
        // and later calls swap the target without rebinding.
        titleLayoutView.findViewById<View>(R.id.close)
                .setOnClickListener { view -> onClickListener?.onClick(view) }
    }

    /**
     * @param[visible] 是否可见
     */
    fun setVisible(
        visible: Boolean
    ) {
        if (visible) {
            titleLayoutView.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the layout's space, so nearby views do not shift when the bar hides.
            titleLayoutView.visibility = View.INVISIBLE
        }
    }

    /**
     * @param[title] title
     */
    fun setTitle(
        title: String
    ) {
        titleView.text = title
    }

    /**
     * @param[onClickListener] 点击事件
     */
    fun setCloseListener(
        onClickListener: View.OnClickListener
    ) {
        this.onClickListener = onClickListener
    }
}
