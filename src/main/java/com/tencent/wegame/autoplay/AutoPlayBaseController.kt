package com.tencent.wegame.autoplay

import android.view.View

/**
 * What a list's auto-play controller offers the media items bound to it; a controller overrides
 * the requests that it serves.
 */
interface AutoPlayBaseController {
    /**
     * An item asks to be played now, ahead of the controller's own choice when highPlayPriority.
     */
    fun play(refreshMultiMedia: IRefreshMultiMedia, view: View, highPlayPriority: Boolean) {}

    fun stop() {}

    fun stopVideo() {}
}
