/*
 * Helpers for sharing: they pass an image URL to the delegate to save (or show a toast if it is
 * empty), copy links to the clipboard, check URL syntax, read a file into bytes, shrink an image
 * until its JPEG bytes fit a limit, and tell PNG, JPG and GIF apart by their first three bytes.
 * The delegate is the only shared mutable state. Share calls do nothing while it is null.
 */
package com.tencent.wegame.common.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.tencent.wegame.common.share.common.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.regex.Pattern

/**
 * 公共方法工具类
 */
object ShareCommonUtils {
    private const val TAG = "ShareCommonUtils"
    /**
     * Process-wide and settable by anyone. Every call goes through ?. so a null delegate turns the
     * share helpers into silent no-ops.
     */
    var shareBussDelegator: ShareBussDelegator? = null  //分享弹窗代理实现

    /**
     * 分享链接下载图片
     */
    fun shareToLinkDownloadImage(context: Context, imgUrl: String) {
        // An empty path gets a toast instead of a save attempt. Both go through the delegate.
        if (TextUtils.isEmpty(imgUrl)) {
            shareBussDelegator?.showToast(context, context.getString(R.string.image_path_null))
            return
        }
        shareBussDelegator?.saveImageToPhotoAlbum(context, imgUrl)
    }

    /**
     * 分享复制链接到剪切板
     */
    fun shareCopyLink(context: Context, url: String) {
        copyText(context, url)
    }

    /**
     * 复制到系统剪切板
     */
    private fun copyText(context: Context, text: CharSequence) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "text" is only the clip's label. The pasted content is the given text.
        val clipData = ClipData.newPlainText("text", text)
        cm.setPrimaryClip(clipData)
    }

    fun isValidUrl(url: String): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val urlRegex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*" + "[-a-zA-Z0-9+&@#/%=~_|]"
        val p = Pattern.compile(urlRegex)
        val m = p.matcher(url)
        return m.matches()
    }

    /**
     * 根据路径获取图片二进制数据
     */
    fun imageDataWithFilePath(path: String): ByteArray? {
        val file = File(path)
        if (!file.exists()) {
            return null
        }
        try {
            // Returns null for a missing file or on IOException. Otherwise it returns a buffer
            // sized from the file length.
            val data = ByteArray(file.length().toInt())
            val fileInputStream = FileInputStream(path)
            fileInputStream.use { it.read(data) }
            return data
        } catch (e: IOException) {
            Log.e(TAG, e.message)
        }
        return null
    }


    /*压缩图片，多次压缩*/
    fun compressImage(localImagePath: String, maxImageSize: Int, callback: (compressData: ByteArray) -> Unit) {

        // Decoding and compressing run on a background thread. The callback runs in onPostExecute
        // on the main thread.
        object : AsyncTask<Void, Void, ByteArray>() {

            override fun doInBackground(vararg params: Void?): ByteArray? {
                try {
                    // A file that cannot be decoded yields an empty array, as any exception does,
                    // so callers must treat size 0 as failure.
                    val bitmap = BitmapFactory.decodeFile(localImagePath) ?: return ByteArray(0)
                    val bw = bitmap.width
                    val bh = bitmap.height
                    var baos = ByteArrayOutputStream()
                    val quality = 100
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
                    var datas = baos.toByteArray()
                    val beginLength = datas.size
                    var startTime = System.currentTimeMillis()
                    // Quality stays 100. Size drops only by scaling, and each pass scales the
                    // original bitmap, not the previous result.
                    if (datas.size > maxImageSize) {
                        var ratio = 0.8f
                        var scale = 1
                        while (datas.size > maxImageSize && ratio >= 0.00001) {
                            val newBitmap = Bitmap.createScaledBitmap(bitmap, (bw * ratio).toInt(), (bh * ratio).toInt(), true)
                            baos = ByteArrayOutputStream()
                            newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
                            datas = baos.toByteArray()
                            newBitmap.recycle()
                            // While output exceeds ten times the limit, ratio shrinks fivefold and
                            // the step does too. Example: with a 100 KB limit, a 1.5 MB result at
                            // 0.8 makes ratio 0.16 and step 0.02, so the next pass uses 0.14.
                            if (datas.size > maxImageSize * 10) {
                                ratio /= 5f
                                scale *= 5
                            }
                            // At scale 1 the ratios run 0.8, 0.7, 0.6 and so on. If the loop
                            // breaks, the last result is returned even if it is still over the
                            // limit.
                            val step = 0.1 / scale
                            // Subtracts only while the ratio stays above 0.001; otherwise the loop ends.
                            if (ratio - step > 0.001) {
                                ratio -= step.toFloat()
                            } else {
                                break
                            }
                            Log.d(TAG, "size: ${datas.size}\t ratio: $ratio\t scale: " + datas.size * 1.0 / beginLength + "\t useTime: " + (System.currentTimeMillis() - startTime))
                        }
                    }
                    // The original is recycled only after every scaled copy has been made from it.
                    bitmap.recycle()
                    return datas
                } catch (t: Exception) {
                    t.printStackTrace()
                }

                return ByteArray(0)
            }

            override fun onPostExecute(data: ByteArray) {
                super.onPostExecute(data)
                callback(data)
            }

        }.execute()
    }

    enum class ImageFormat {
        PNG, JPG, GIF, UNKNOWN
    }

    /*判断图片的文件格式*/
    fun imageFormat(byteData: ByteArray): ImageFormat {
        // Bytes 0 to 2 inclusive. Input needs at least three bytes, or slice throws.
        val byteArray = byteData.slice(0..2)
        val stringBuilder = StringBuilder("")
        for (b in byteArray) {
            // The mask keeps negative bytes to two hex digits. Single digits are zero-padded, so
            // 0x08 becomes "08".
            val v = b.toInt() and 0xFF
            val hv = Integer.toHexString(v)
            if (hv.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(hv)
        }
        // toHexString gives lowercase, hence uppercase(). Any other prefix is UNKNOWN.
        return when (stringBuilder.toString().uppercase()) {
            "89504E" -> ImageFormat.PNG
            "FFD8FF" -> ImageFormat.JPG
            "474946" -> ImageFormat.GIF
            else -> ImageFormat.UNKNOWN
        }
    }
}
