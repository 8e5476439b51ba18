/*
 * Declares the stop and play calls that a card's media item must support.
 */
package com.tencent.wegame.gamelibrary.multimedia

interface IRefreshMultiMedia {
    fun stopVideo()

    fun playVideo()
}
