/*
 * A callback pair that reports, for a URL, either the loaded bitmap or a failure code.
 */
package com.tencent.wegame.common.share

import android.graphics.Bitmap

interface LoadImageListener {
    fun onLoadSucceeded(url: String, bitmap: Bitmap)
    fun onLoadFailed(code: Int, url: String)
}
