/*
 * Title-bar model that keeps the bar visible in portrait and, in landscape, shows it only when
 * asked, passing all view work to a VideoTitleViewHelper created in init. It leaves the close
 * button visible and sets no starting visibility. Every other method uses !! on the helper, so
 * init must be called first.
 */
package com.tencent.wegame.cloudplayer.view.title

import android.view.View

class WholePageTitleViewModel : ITitleViewModel {
    private var videoTitleViewHelper: VideoTitleViewHelper? = null

    /**
     *
     * @param titleLayoutView View
     */
    override fun init(
            titleLayoutView: View
    ) {
        videoTitleViewHelper = VideoTitleViewHelper(titleLayoutView)
    }

    /**
     * 设置可见性
     *
     * @param isPortraitScreen 是否竖屏
     * @param visible 是否可见
     */
    override fun setVisible(
            isPortraitScreen: Boolean,
            visible: Boolean
    ) {
        if (isPortraitScreen) {
            // Portrait ignores the flag, so setVisible(true, false) still shows the bar.
            videoTitleViewHelper!!.setVisible(true)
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
