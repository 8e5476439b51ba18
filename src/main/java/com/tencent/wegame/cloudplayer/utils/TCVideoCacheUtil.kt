/*
 * Supplies external-storage paths for the video download cache and for recorded video output, plus
 * a settable limit on cached items.
 */
package com.tencent.wegame.cloudplayer.utils

import android.os.Environment
import android.text.TextUtils
import java.io.File

/**
 * 视频缓存与录制路径工具
 */

object TCVideoCacheUtil {

    //缓存视频路径
    var downloadVideoCacheFolderPath: String? = null
        get() {
            // Returns the assigned path when it is non-empty; otherwise it builds the txcache path
            // under external storage on every read, without storing it.
            if (!TextUtils.isEmpty(field)) return field
            return Environment.getExternalStorageDirectory().getPath() + File.separator + "txcache"
        }

    //最多缓存n个视频
    var maxDownloadVideoCacheItems = 0

    private val OUTPUT_DIR_NAME = "TXUGC"

    /**
     * 录制视频的输出路径
     */
    val recordVideoOutputPath: String
        get() = Environment.getExternalStorageDirectory().toString() + File.separator + OUTPUT_DIR_NAME

}
