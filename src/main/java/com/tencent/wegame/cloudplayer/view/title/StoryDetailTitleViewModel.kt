/*
 * Drives a title bar through a VideoTitleViewHelper so that the close button stays hidden and the
 * bar never shows in portrait, while in landscape it follows the caller's visibility flag. init
 * must run before any other method, because each of them dereferences the helper with !! and
 * throws if it is still null.
 */
package com.tencent.wegame.cloudplayer.view.title

import android.view.View

import com.tencent.wegame.cloudplayer.R

class StoryDetailTitleViewModel : ITitleViewModel {
    private var videoTitleViewHelper: VideoTitleViewHelper? = null

    /**
     *
     * @param titleLayoutView View
     */
    override fun init(
            titleLayoutView: View
    ) {
        videoTitleViewHelper = VideoTitleViewHelper(titleLayoutView)
        // With the close button gone, a listener passed to setCloseListener is still stored but
        // has nothing visible to be clicked.
        titleLayoutView.findViewById<View>(R.id.close).visibility = View.GONE
        // Starts the bar hidden; the portrait branch ignores the flag, so the result is invisible.
        setVisible(true, false)
    }

    /**
     *
     * @param isPortraitScreen Boolean
     * @param visible Boolean
     */
    override fun setVisible(
            isPortraitScreen: Boolean,
            visible: Boolean
    ) {
        if (isPortraitScreen) {
            videoTitleViewHelper!!.setVisible(false)
        } else {
            videoTitleViewHelper!!.setVisible(visible)
        }
    }

    /**
     *
     * @param title String
     */
    override fun setTitle(
            title: String
    ) {
        videoTitleViewHelper!!.setTitle(title)
    }

    /**
     *
     * @param onClickListener View.OnClickListener
     */
    override fun setCloseListener(
            onClickListener: View.OnClickListener
    ) {
        videoTitleViewHelper!!.setCloseListener(onClickListener)
    }

}
