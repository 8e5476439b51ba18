/*
 * Turns device orientation sensor readings into IVideoScreenSet calls: landscape fullscreen when
 * the device is held sideways and portrait when it is upright. The listener is built in init but
 * gets no readings until enableOrientationListener is called; disableOrientation stops it. A
 * reading is ignored for portrait videos, for unknown orientation, when the player is not playing,
 * when it is not within 10 degrees of 0, 90, 180 or 270, or when system auto-rotate is off.
 * oldRotation keeps the last applied rotation so the same position is not applied twice.
 */
package com.tencent.wegame.cloudplayer.utils

import android.content.Context
import android.hardware.SensorManager
import android.provider.Settings
import android.view.OrientationEventListener
import com.tencent.common.log.TLog
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer

class VideoOrientationHelper(
    val videoScreenSet: IVideoScreenSet,
    val player: ICommVideoPlayer,
    val context: Context
) {

    private var mOrientationEventListener: OrientationEventListener? = null
    /**
     * Set when the snapped rotation differs from oldRotation and cleared once a screen change is
     * applied.
     */
    private var needChange: Boolean = false
    private var oldRotation: Int = 0
    /**
     * Last snapped rotation (0, 90, 180 or 270); readable from outside.
     */
    var orientationCount: Int = 0

    interface IVideoScreenSet {
        fun entryLandscapeFullScreen(rotation: Int)
        fun entryPortraitScreen()
        fun isPortraitVideo(): Boolean
    }

    init {
        mOrientationEventListener =
            object : OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
                override fun onOrientationChanged(orientation: Int) {
                    if (videoScreenSet.isPortraitVideo()) {
                        return
                    }
                    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                        return
                    }
                    if (!player.isPlaying) {
                        return
                    }
                    // Snaps to the nearest quarter turn within an open 10-degree band: 355 becomes
                    // 0, 85 becomes 90 and 275 becomes 270, while 45 or exactly 10 is ignored.
                    if (orientation > 350 || orientation < 10) {
                        orientationCount = 0
                    } else if (orientation > 80 && orientation < 100) {
                        orientationCount = 90
                    } else if (orientation > 170 && orientation < 190) {
                        orientationCount = 180
                        // 180 is stored as oldRotation right away but causes no screen change, so
                        // a later upright reading counts as a change and calls entryPortraitScreen
                        // again.
                        oldRotation = orientationCount
                    } else if (orientation > 260 && orientation < 280) {
                        orientationCount = 270
                    } else {
                        return
                    }
                    // If reading the auto-rotate setting throws, the error is logged and
                    // processing goes on as if auto-rotate were on.
                    try {
                        // 判断当前是否开启了系统自动旋转
                        if (Settings.System.getInt(
                                this@VideoOrientationHelper.context.contentResolver,
                                Settings.System.ACCELEROMETER_ROTATION
                            ) == 0
                        ) {
                            return
                        }
                    } catch (e: Exception) {
                        TLog.printStackTrace(e)
                    }

                    if (oldRotation != orientationCount) {
                        needChange = true
                    }
                    // Only 90 and 270 enter landscape and only 0 returns to portrait; each call
                    // updates oldRotation so repeated readings at the same position do nothing.
                    if (needChange && (orientationCount == 90 || orientationCount == 270)) {
                        oldRotation = orientationCount
                        videoScreenSet.entryLandscapeFullScreen(orientationCount)
                        needChange = false
                    } else if (needChange && orientationCount == 0) {
                        oldRotation = orientationCount
                        videoScreenSet.entryPortraitScreen()
                        needChange = false
                    }
                }
            }
    }

    fun enableOrientationListener() {
        mOrientationEventListener?.enable()
    }

    fun disableOrientation() {
        mOrientationEventListener?.disable()
    }
}
