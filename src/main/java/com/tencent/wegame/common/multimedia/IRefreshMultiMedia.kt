/*
 * Common controls for a media item that can be polled, paused, resumed and stopped.
 */
package com.tencent.wegame.common.multimedia

interface IRefreshMultiMedia {
    fun isPlaying(): Boolean

    fun pause()

    fun play()

    fun stop()
}
