@file:JvmName("WGImageUtilsKt")

package com.tencent.wegame.common.imageloader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.gifdecoder.GifHeaderParser
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import java.io.ByteArrayOutputStream

/**
 * Formats of image data, told by the data's first bytes.
 */
enum class ImageFormat {
    JPG,
    PNG,
    GIF,
    UNKNOWN
}

fun ByteArray.imageFormat(): ImageFormat {
    val data = this
    return when {
        data.size >= 3 && data[0] == 0xFF.toByte() && data[1] == 0xD8.toByte() && data[2] == 0xFF.toByte() -> ImageFormat.JPG
        data.size >= 8 && data[0] == 0x89.toByte() && data[1] == 'P'.toByte() && data[2] == 'N'.toByte() && data[3] == 'G'.toByte() -> ImageFormat.PNG
        data.size >= 6 && data[0] == 'G'.toByte() && data[1] == 'I'.toByte() && data[2] == 'F'.toByte() -> ImageFormat.GIF
        else -> ImageFormat.UNKNOWN
    }
}

@JvmName("imageFormatOf")
fun imageFormat(data: ByteArray): ImageFormat = data.imageFormat()

/** Width and height of the image that data holds, read without decoding its pixels. */
fun imageSize(data: ByteArray): Pair<Int, Int> {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeByteArray(data, 0, data.size, options)
    return Pair(options.outWidth, options.outHeight)
}

fun Bitmap.toByteArray(format: Bitmap.CompressFormat, quality: Int = 100): ByteArray {
    val bos = ByteArrayOutputStream()
    compress(format, quality, bos)
    return bos.toByteArray()
}

/**
 * How many frames of the GIF in gifData to merge into one so that a kept frame lasts about 200 ms
 * (the longest delay a merged frame gets); 1 keeps every frame.
 */
fun fitSampleCount(gifData: ByteArray): Int {
    val decoder = StandardGifDecoder(GifBitmapProvider(BitmapPoolAdapter()))
    decoder.setData(GifHeaderParser().setData(gifData).parseHeader(), gifData)
    val frameCount = decoder.frameCount
    if (frameCount <= 1) {
        return 1
    }
    var totalDelay = 0
    for (i in 0 until frameCount) {
        totalDelay += decoder.getDelay(i)
    }
    val averageDelay = totalDelay / frameCount
    return if (averageDelay <= 0) 2 else Math.max(1, 200 / averageDelay)
}
