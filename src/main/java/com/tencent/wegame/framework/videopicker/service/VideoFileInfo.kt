/*
 * Read-only picked-video details, Serializable so implementations can travel in Intents or
 * Bundles.
 */
package com.tencent.wegame.framework.videopicker.service

import java.io.Serializable

interface VideoFileInfo : Serializable {

    val fileName: String
    val filePath: String
    val size: Long
    val duration: Long
    val thumbPath: String

}
