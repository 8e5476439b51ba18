/*
 * Keeps the media items of one card, keyed by child position, and plays the entry at the shown
 * position while stopping the others. refreshShowItemPosition acts on every media type and records
 * showItemPosition. playVideo, stopVideo, showPositionIsVideoItem and isPlayingVideo act only on
 * IRefreshVideoView entries, and the position-based ones read that stored position.
 */
package com.tencent.wegame.common.multimedia

import java.util.HashMap

class RefreshCardMultiMediaHelper {

    /**
     * 当前显示子项目位置
     */
    var showItemPosition: Int = 0

    private val iRefreshMultiMediaMap = HashMap<Int, IRefreshMultiMedia>()

    /**
     * Replaces any entry already at this position without stopping it.
     */
    fun put(position: Int, refreshMultiMedia: IRefreshMultiMedia) {
        iRefreshMultiMediaMap[position] = refreshMultiMedia
    }

    /**
     * A position with no entry stops everything but is still recorded as shown.
     */
    fun refreshShowItemPosition(position: Int) {
        for ((key, value) in iRefreshMultiMediaMap) {
            if (key == position) {
                value.play()
            } else {
                value.stop()
            }
        }
        showItemPosition = position
    }

    fun playVideo() {
        for ((key, value) in iRefreshMultiMediaMap) {
            if (value is IRefreshVideoView) {
                if (key == showItemPosition) {
                    value.play()
                } else {
                    value.stop()
                }
            }
        }
    }

    fun stopVideo() {
        for ((_, value) in iRefreshMultiMediaMap) {
            if (value is IRefreshVideoView) {
                value.stop()
            }
        }
    }

    fun stop() {
        for ((_, value) in iRefreshMultiMediaMap) {
            value.stop()
        }
    }

    fun showPositionIsVideoItem(): Boolean {
        for ((key, value) in iRefreshMultiMediaMap) {
            if (key == showItemPosition && value is IRefreshVideoView) {
                return true
            }
        }
        return false
    }

    fun isPlayingVideo(): Boolean {
        for ((key, value) in iRefreshMultiMediaMap) {
            if (key == showItemPosition && value is IRefreshVideoView) {
                return value.isPlaying()
            }
        }
        return false
    }

}
