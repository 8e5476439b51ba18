/*
 * Shrinks encoded image bytes either to a limit on the longer side or to a byte budget, with
 * separate paths for GIFs and still images. Still images are decoded to a Bitmap, then scaled or
 * re-encoded at a chosen JPEG quality. GIFs are decoded frame by frame with Glide's GIF decoder,
 * backed by the bitmap pool from Glide.get(context), and re-encoded with AnimatedGifEncoder.
 * compressImageDataWithSize drives the rest: it samples GIF frames or searches JPEG quality, then
 * calls compressImageDataWithLongWidth again and again with a shrinking long side. Other helpers
 * read a file into bytes, take a GIF's first frame as PNG, and turn an http URL into a path in
 * Glide's cache.
 */
package com.tencent.wegame.common.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.gifdecoder.GifHeaderParser
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.gifencoder.AnimatedGifEncoder
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.ExecutionException

/**
 * Holds no state besides TAG, so calls share nothing except Glide's process-wide bitmap pool.
 */
object WGImageUtils {
    private const val TAG = "WGImageUtils"

    /**
     * Returns null for an UNKNOWN format and the same array when the long side already fits; JPG
     * and PNG are scaled and re-encoded in their own format, and any other non-GIF format gives
     * null.
     */
    fun compressImageDataWithLongWidth(context: Context, rawData: ByteArray, limitLongWidth: Int): ByteArray? {
        val imageFormat = imageFormat(rawData)
        if (imageFormat == ImageFormat.UNKNOWN) {
            return null
        }
        val (width, height) = imageSize(rawData)
        val longWidth = Math.max(width, height)
        if (longWidth <= limitLongWidth) {
            return rawData
        }
        if (imageFormat == ImageFormat.GIF) {
            // The GIF long side is capped at 512, so a limit of 1080 still yields 512.
            return if (limitLongWidth > 512) {
                compressGifDataWithLongWidth(context, rawData, 512)
            } else compressGifDataWithLongWidth(context, rawData, limitLongWidth)
        }
        val originBitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.size)
        // Both sides use one ratio to keep the aspect: 4000x3000 with limit 1000 gives 0.25, so
        // 1000x750.
        val longRatio = limitLongWidth.toDouble() / longWidth
        val scaledBitmap = Bitmap.createScaledBitmap(originBitmap, (originBitmap.width * longRatio).toInt(), (originBitmap.height * longRatio).toInt(), true)
        // The original is recycled once the scaled copy exists; the scaled copy is recycled after
        // encoding.
        originBitmap.recycle()
        val imageData: ByteArray?
        when (imageFormat) {
            ImageFormat.JPG -> imageData = scaledBitmap.toByteArray(Bitmap.CompressFormat.JPEG)
            ImageFormat.PNG -> imageData = scaledBitmap.toByteArray(Bitmap.CompressFormat.PNG)
            else -> imageData = null
        }
        scaledBitmap.recycle()
        return imageData
    }

    fun compressImageDataWithSize(context: Context, rawData: ByteArray, limitDataSize: Int): ByteArray? {
        if (rawData.size <= limitDataSize) {
            return rawData
        }
        val imageFormat = imageFormat(rawData)
        if (imageFormat == ImageFormat.UNKNOWN) {
            return null
        }
        var imageData: ByteArray? = rawData
        var longWidth: Int
        if (imageFormat == ImageFormat.GIF) {
            // The first pass uses fitSampleCount's count; a count of 1 returns the data unchanged,
            // which is why the check below skips it.
            var sampleCount = fitSampleCount(imageData!!)
            while (imageData!!.size > limitDataSize) {
                val previousSize = imageData!!.size
                imageData = compressGifDataWithSampleCount(context, imageData, sampleCount)
                if (imageData == null) {
                    return null
                }
                // A reducing pass that no longer shrinks the data cannot reach the limit.
                if (sampleCount > 1 && imageData.size >= previousSize) {
                    return null
                }
                // Each later pass keeps every second frame, so 30 frames become 15, then 8, then
                // 4; at one frame a pass cannot shrink further and the check returns null.
                sampleCount = 2
            }
        } else {
            if (imageFormat == ImageFormat.JPG) {
                // Binary search on JPEG quality, aiming for 90%..100% of the size limit
                val bos = ByteArrayOutputStream()
                var maxQuality = 100
                var minQuality = 0
                var i = 0
                while (true) {
                    if (i > 6) {
                        break
                    }
                    // At most seven tries (i from 0 to 6); the first quality is 50, and a result
                    // over the limit gives 25 next, while one under 90% of the limit gives 75.
                    val quality = (maxQuality + minQuality) / 2
                    bos.reset()
                    // rawData is decoded on every try, so the tries do not lose quality on top of
                    // each other.
                    val bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.size)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos)
                    bitmap.recycle()
                    imageData = bos.toByteArray()
                    if (imageData!!.size < (limitDataSize * 0.9).toInt()) {
                        minQuality = quality
                    } else if (imageData!!.size > limitDataSize) {
                        maxQuality = quality
                    } else {
                        break
                    }
                    i++
                }
                bos.close()
                // The last try may fit while under 90% of the limit and is still returned; if it
                // is over the limit, that JPEG output becomes the input for resizing.
                if (imageData!!.size <= limitDataSize) {
                    return imageData
                }
            }

            val size = imageSize(imageData!!)
            longWidth = Math.max(size.first, size.second)
            while (imageData!!.size > limitDataSize) {
                // The square root of the byte ratio shrinks the pixel area by that ratio: 4 MB
                // against a 1 MB limit gives 0.5, so a 4000 long side becomes 2000.
                longWidth = (longWidth * Math.sqrt(limitDataSize.toDouble() / imageData!!.size)).toInt()
                // Each pass decodes the previous output again; the loop ends only when the data
                // fits or a pass returns null.
                imageData = compressImageDataWithLongWidth(context, imageData, longWidth)
                if (imageData == null) {
                    return null
                }
            }
        }

        return imageData
    }

    /**
     * Reads the whole file into an array sized from the file length; a missing file or an
     * IOException, which is logged, gives null.
     */
    fun imageDataWithFilePath(path: String): ByteArray? {
        val imageData: ByteArray?
        val file = File(path)
        if (!file.exists()) {
            return null
        }
        try {
            imageData = ByteArray(file.length().toInt())
            FileInputStream(path).use { fileInputStream ->
                fileInputStream.read(imageData)
            }
        } catch (e: IOException) {
            Log.e(TAG, e.message)
            return null
        }

        return imageData
    }

    /**
     * Data that is not a GIF is returned as it is; for a GIF, one advance() moves to frame 0 and
     * that frame is encoded as a PNG, so the result is a still image.
     */
    fun getFirstFrameData(context: Context, rawData: ByteArray): ByteArray? {
        val format = imageFormat(rawData)
        if (format != ImageFormat.GIF) {
            return rawData
        }
        val glide = Glide.get(context)
        val bitmapPool = glide.bitmapPool
        val gifBitmapProvider = GifBitmapProvider(bitmapPool)
        val gifDecoder = StandardGifDecoder(gifBitmapProvider)
        val gifHeaderParser = GifHeaderParser()
        gifHeaderParser.setData(rawData)
        gifDecoder.setData(gifHeaderParser.parseHeader(), rawData)
        gifDecoder.advance()
        val firstFrameBitmap = gifDecoder.nextFrame!!
        val firstFrameData = firstFrameBitmap.toByteArray(Bitmap.CompressFormat.PNG)
        firstFrameBitmap.recycle()
        return firstFrameData
    }

    /**
     * Reads every frame delay before decoding, because frames are only reached through advance()
     * in order; all scaled frames are kept in memory until encoding. Example: 800x600 with a limit
     * of 512 gives a ratio of 0.64, so 512x384.
     */
    private fun compressGifDataWithLongWidth(context: Context, rawData: ByteArray, limitLongWidth: Int): ByteArray? {
        val glide = Glide.get(context)
        val bitmapPool = glide.bitmapPool
        val gifBitmapProvider = GifBitmapProvider(bitmapPool)
        val gifDecoder = StandardGifDecoder(gifBitmapProvider)
        val gifHeaderParser = GifHeaderParser()
        gifHeaderParser.setData(rawData)
        val header = gifHeaderParser.parseHeader()
        gifDecoder.setData(header, rawData)
        val gifFrameCount = gifDecoder.frameCount
        val gifDelays = ArrayList<Int>()
        for (i in 0 until gifFrameCount) {
            gifDelays.add(gifDecoder.getDelay(i))
        }
        val scaleRatio = limitLongWidth.toFloat() / Math.max(header.width, header.height)
        val newWidth = (header.width * scaleRatio).toInt()
        val newHeight = (header.height * scaleRatio).toInt()
        val bitmapList = ArrayList<Bitmap>()
        for (i in 0 until gifFrameCount) {
            gifDecoder.advance()
            val scaledBitmap = Bitmap.createScaledBitmap(gifDecoder.nextFrame, newWidth, newHeight, true)
            bitmapList.add(scaledBitmap)
        }

        val bos = ByteArrayOutputStream()
        val encoder = AnimatedGifEncoder()
        try {
            encoder.start(bos)
            // A repeat of 0 makes the output GIF loop forever.
            encoder.setRepeat(0)
            var j = 0
            for (bitmap in bitmapList) {
                // Delays and frames share one index, so each scaled frame keeps its original
                // timing.
                encoder.setDelay(gifDelays[j++])
                encoder.addFrame(bitmap)
                bitmap.recycle()
            }
            encoder.finish()
            val imageData = bos.toByteArray()
            bos.close()
            return imageData
        } catch (e: IOException) {
            Log.e(TAG, e.message)
            return null
        }

    }

    /**
     * Returns the input when sampleCount is 1 or less; otherwise keeps only the frames whose index
     * is a multiple of sampleCount.
     */
    private fun compressGifDataWithSampleCount(context: Context, rawData: ByteArray, sampleCount: Int): ByteArray? {
        if (sampleCount <= 1) {
            return rawData
        }
        val glide = Glide.get(context)
        val bitmapPool = glide.bitmapPool
        val gifBitmapProvider = GifBitmapProvider(bitmapPool)
        val gifDecoder = StandardGifDecoder(gifBitmapProvider)
        val gifHeaderParser = GifHeaderParser()
        gifHeaderParser.setData(rawData)
        val header = gifHeaderParser.parseHeader()
        gifDecoder.setData(header, rawData)
        val gifFrameCount = gifDecoder.frameCount
        val gifDelays = ArrayList<Int>()
        for (i in 0 until gifFrameCount) {
            gifDelays.add(gifDecoder.getDelay(i))
        }
        val compressGifDelays = ArrayList<Int>()
        for (i in 0 until gifFrameCount) {
            if (i % sampleCount == 0) {
                var delay = gifDelays[i]
                // A kept frame's delay absorbs the frames dropped after it: delays 50, 60, 70, 80,
                // 90 with a count of 2 give 110, 150 and 90, because the last frame has no
                // follower.
                for (j in 1 until sampleCount) {
                    if (gifDelays.size > i + j) {
                        delay = delay + gifDelays[i + j]
                    }
                }
                // Merged delays are capped at 200, so 100+150 becomes 200.
                delay = Math.min(delay, 200)
                compressGifDelays.add(delay)
            }
        }

        val bitmapList = ArrayList<Bitmap>()
        for (i in 0 until gifFrameCount) {
            gifDecoder.advance()
            val bitmap = gifDecoder.nextFrame!!
            if (i % sampleCount == 0) {
                bitmapList.add(bitmap)
            } else {
                // Skipped frames are still decoded, since advance() must visit each frame in
                // order, and are recycled at once.
                bitmap.recycle()
            }
        }

        val bos = ByteArrayOutputStream()
        val encoder = AnimatedGifEncoder()
        try {
            encoder.start(bos)
            encoder.setRepeat(0)
            var j = 0
            for (bitmap in bitmapList) {
                encoder.setDelay(compressGifDelays[j++])
                encoder.addFrame(bitmap)
                bitmap.recycle()
            }

            encoder.finish()
            val imageData = bos.toByteArray()
            bos.close()
            return imageData
        } catch (e: IOException) {
            Log.e(TAG, e.message)
            return null
        }

    }

    /**
     * Blocks until Glide finishes the download and returns the path of the cached file; any URL
     * not starting with "http" gives null, while "https" passes the check, and errors from get()
     * are thrown to the caller.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun getFilePathFromUrl(context: Context, imgUrl: String): String? {
        if (imgUrl.startsWith("http")) {
            val glideFile = Glide.with(context)
                    .download(imgUrl)
                    .submit()
                    .get()
            return glideFile.path
        }
        return null
    }
}
