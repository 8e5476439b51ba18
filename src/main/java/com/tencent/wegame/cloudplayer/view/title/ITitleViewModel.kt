package com.tencent.wegame.cloudplayer.view.title

import android.view.View

/**
 * Drives a player's title bar. init must be called first: the shown implementations dereference
 * the helper it creates in every other method.
 */
interface ITitleViewModel {
    /**
     * title init
     * @param[titleLayoutView] title layout view
     */
    fun init(
        titleLayoutView: View
    )

    /**
     * set title view visible
     * @param[isPortraitScreen] is Portrait
     * @param[visible] is visible
     */
    fun setVisible(
        isPortraitScreen: Boolean,
        visible: Boolean
    )

    /**
     * set title
     * @param[title] title
     */
    fun setTitle(
        title: String
    )

    /**
     * set close onclick listener
     * @param[onClickListener] listener
     */
    fun setCloseListener(
        onClickListener: View.OnClickListener
    )
}
