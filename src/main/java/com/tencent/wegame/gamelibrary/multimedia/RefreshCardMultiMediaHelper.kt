/*
 * Maps card positions to media items and remembers one selected position. selectPosition plays the
 * item at that position and stops every other item. updatePlayback and stopAllVideos act only on
 * IRefreshVideoView entries, while stopAll calls stopVideo on every entry. isSelectedVideo lets
 * the scroll helper decide whether a card's selected item is a video.
 */
package com.tencent.wegame.gamelibrary.multimedia

import java.util.HashMap

class RefreshCardMultiMediaHelper {
    var selectedPosition: Int = 0
        private set
    private val mediaMap = HashMap<Int, IRefreshMultiMedia>()


    fun addMedia(position: Int, refreshMultiMedia: IRefreshMultiMedia) {
        // Adding media at an occupied position replaces the earlier item.
        mediaMap[position] = refreshMultiMedia
    }

    /**
     * If no item is stored at position, every item is stopped, and the position is still recorded
     * as selected.
     */
    fun selectPosition(position: Int) {
        for ((key, value) in mediaMap) {
            if (key == position) {
                value.playVideo()
            } else {
                value.stopVideo()
            }
        }

        selectedPosition = position
    }

    /**
     * 更新选中position视频播放状态，同时会停止其它视频播放
     */
    fun updatePlayback() {
        for ((key, value) in mediaMap) {
            if (value is IRefreshVideoView) {
                if (key == selectedPosition) {
                    value.playVideo()
                } else {
                    value.stopVideo()
                }
            }
        }
    }

    /**
     * 停止所有视频播放
     */
    fun stopAllVideos() {
        for ((_, value) in mediaMap) {
            if (value is IRefreshVideoView) {
                value.stopVideo()
            }
        }
    }

    /**
     * 停止所有播放，包括 IRefreshVideoView, IRefreshMultiMedia
     */
    fun stopAll() {
        for ((_, value) in mediaMap) {
            value.stopVideo()
        }
    }

    /**
     * 判断选中的item是否是视频
     */
    fun isSelectedVideo(): Boolean {
        // Returns false when no item is stored at the selected position.
        for ((key, value) in mediaMap) {
            if (key == selectedPosition && value is IRefreshVideoView) {
                return true
            }
        }

        return false
    }
}
