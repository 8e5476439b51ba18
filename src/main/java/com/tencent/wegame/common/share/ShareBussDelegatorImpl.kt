/*
 * Supplies the share module with default button resources and with ways to save a shared image
 * into the device photo album. A save runs as a chain: storage permissions are requested,
 * saveImageToLocal turns the URL into a local file path, and the bytes are read from that path.
 * The image format is then detected from those bytes, and saveImage inserts a MediaStore entry on
 * the disk-IO executor. Every toast raised from the background step is posted back to the main
 * thread. The only shared state is the companion resource map, which is filled once when the class
 * is initialised.
 */
package com.tencent.wegame.common.share

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.ImageView
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tencent.common.log.TLog
import com.tencent.wegame.common.imageloader.ImageFormat
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.imageloader.WGImageUtils
import com.tencent.wegame.common.imageloader.imageFormat
import com.tencent.wegame.framework.app.permission.PermissionUtils
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.share.R
import com.tencent.wgx.utils.toast.ToastUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream

class ShareBussDelegatorImpl : ShareBussDelegator {

    /**
     * Returns the same companion HashMap instance on every call, so anything that casts and
     * mutates it changes the buttons for every caller.
     */
    override fun getDefaultButtonResMap(): Map<ShareType, Array<Int>> {
        return mDefaultButtonResMap
    }

    override fun saveImageToPhotoAlbum(context: Context, imgUrl: String) {
        // A null or empty URL returns silently, without a toast or a permission request.
        if (TextUtils.isEmpty(imgUrl) || context == null) {
            return
        }

        // Asks for both write and read external storage. The save continues only from
        // onPermissionsGranted.
        var needPermissions = intArrayOf(PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, PermissionUtils.CODE_READ_EXTERNAL_STORAGE)
        // This is a static field on PermissionUtils, shared by every caller, and it is overwritten
        // right before each request.
        PermissionUtils.Request_Permission_Business = "用于保存图片到本地相册"
        // The cast requires an Activity context; any other Context type throws ClassCastException
        // here.
        PermissionUtils.requestPermissions(context as Activity, needPermissions, object :
            PermissionUtils.PermissionsGrant {
            override fun onPermissionsGranted(activity: Activity, requestCode: IntArray?) {
                // For non-http paths this lambda runs synchronously on the caller's thread. For
                // downloads it runs on the main thread after Glide finishes.
                saveImageToLocal(imgUrl!!) { filePath ->
                    val data = WGImageUtils.imageDataWithFilePath(filePath)
                    // If the file cannot be read into bytes (including an empty path from a
                    // download), a failure toast is shown and nothing is stored.
                    if (data == null) {
                        ToastUtils.showToast("保存图片失败")
                        return@saveImageToLocal
                    }
                    data?.let {
                        // The extension comes from the format detected in the bytes, not from the
                        // URL. A file named .png that holds JPEG data is therefore saved as jpeg.
                        var fileName = when (data.imageFormat()) {
                            ImageFormat.JPG -> ".jpg"
                            ImageFormat.PNG -> ".png"
                            ImageFormat.GIF -> ".gif"
                            else -> null
                        }
                        // A format other than JPG, PNG or GIF aborts with a failure toast before
                        // any background work starts.
                        if (fileName == null) {
                            ToastUtils.showToast("保存图片失败")
                            return@saveImageToLocal
                        }
                        // The MediaStore write runs off the main thread. Every toast below is
                        // therefore posted back through mainThread().
                        AppExecutors.getInstance().diskIO().execute {
                            try {
                                // jpg is stored as jpeg, gif as gif, everything else as png
                                fileName = when (fileName!!) {
                                    ".jpg" -> ".jpeg"
                                    ".gif" -> ".gif"
                                    else -> ".png"
                                }
                                // Worked example: ".jpg" is mapped to ".jpeg", and substring(1)
                                // gives "jpeg". The entry is then named "<millis>.jpeg" with MIME
                                // type "image/jpeg".
                                var storeImgSuccess = saveImage(
                                    context, it, System.currentTimeMillis().toString(),
                                    fileName!!.substring(1)
                                )
                                if (storeImgSuccess) {
                                    AppExecutors.getInstance().mainThread().execute {
                                        ToastUtils.showToast("图片已保存到手机相册")
                                    }
                                } else {
                                    AppExecutors.getInstance().mainThread().execute {
                                        ToastUtils.showToast("图片保存失败")
                                    }
                                }
                            } catch (e: IOException) {
                                TLog.e("", e.message)
                                AppExecutors.getInstance().mainThread().execute {
                                    ToastUtils.showToast("图片保存失败")
                                }
                            }
                        }
                    }
                }
            }

            // A refused permission shows the same failure toast as an unreadable file.
            override fun onPermissionsRefused(activity: Activity, requestCode: IntArray?) {
                ToastUtils.showToast("保存图片失败")
            }

            override fun onPermissionsForbidShow(activity: Activity, requestCode: IntArray?): Boolean {
                return false
            }
        })
    }

    /**
     * Inserts the MediaStore row first and then writes the bytes through the resolver's output
     * stream. It returns true right after flush. On an IOException the inserted row is deleted and
     * the method returns false, so no empty album entry is left behind.
     */
    fun saveImage(context: Context, dataBuffer: ByteArray, picName: String, extName: String): Boolean {
        var out: OutputStream? = null
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DESCRIPTION, "")
        values.put(MediaStore.Images.Media.DISPLAY_NAME, picName + "." + extName)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + extName)
        values.put(MediaStore.Images.Media.TITLE, picName + "." + extName)
        // If the resolver cannot create the row, the method returns false before any stream is
        // opened.
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        try {
            out = context.contentResolver.openOutputStream(uri)
            out?.write(dataBuffer)
            out?.flush()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // The stream is closed in finally on both the success and the failure path. A close
            // error is only printed.
            try {
                if (out != null) {
                    out!!.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // This line is reached only after an IOException, because the try block returns true
        // otherwise.
        context.contentResolver.delete(uri, null, null)
        return false
    }

    /**
     * Follows the same insert, write and delete-on-failure steps as saveImage. It returns the
     * content URI as a string on success and null otherwise.
     */
    fun saveImageForPath(context: Context, dataBuffer: ByteArray, picName: String, extName: String): String? {
        var out: OutputStream? = null
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DESCRIPTION, "")
        values.put(MediaStore.Images.Media.DISPLAY_NAME, picName + "." + extName)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + extName)
        values.put(MediaStore.Images.Media.TITLE, picName + "." + extName)
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (uri != null) {
            try {
                out = context.contentResolver.openOutputStream(uri)
                out?.write(dataBuffer)
                out?.flush()
                return uri.toString()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    if (out != null) {
                        out!!.close()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // Rolls back the inserted row only when a URI was obtained and the write then threw.
            context.contentResolver.delete(uri, null, null)
        }
        return null
    }

    override fun showToImageView(context: Context?, imgUrl: String?, imageView: ImageView?) {
        // A null context, null view or empty URL does nothing. Otherwise the loader is called with
        // the literal third argument 0.
        if (null == context || TextUtils.isEmpty(imgUrl) || null == imageView) {
            return
        }
        WGImageLoader.displayImage(imgUrl!!, imageView!!, 0)
    }

    override fun showToast(context: Context, msg: String) {
        if (null == msg) {
            return
        }
        ToastUtils.showToast(msg)
    }

    /**
     * Any URL starting with "http", which includes https, is downloaded. Everything else is
     * treated as a local path and handed back unchanged on the caller's thread.
     */
    override fun saveImageToLocal(imgUrl: String, callback: (String) -> Unit) {
        if (!imgUrl.startsWith("http")) {
            callback(imgUrl)
        } else {
            // downloadOnly with preload fetches the image into a file without binding it to a
            // view. The listener is the only way the result comes back.
            Glide.with(Utils.getApp())
                .downloadOnly().load(imgUrl)
                .listener(object : RequestListener<File> {
                    override fun onResourceReady(
                        resource: File?,
                        model: Any?,
                        target: Target<File>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A null resource yields "", which the photo-album flow then treats as an
                        // unreadable file.
                        AppExecutors.getInstance().mainThread().execute {
                            callback(resource?.absolutePath ?: "")
                        }
                        // Returning false lets Glide continue its normal handling of the finished
                        // request.
                        return false
                    }

                    // On failure the callback is posted to the main thread with "". Returning
                    // false leaves Glide's own failure handling in place.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<File>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        AppExecutors.getInstance().mainThread().execute {
                            callback("")
                        }
                        return false
                    }

                }).preload()
        }
    }

    /**
     * Runs the shell command "getprop <name>" and returns the first line of its output. The result
     * is null when the output is empty, and also when an IOException occurs.
     */
    fun getProp(name: String): String? {
        var line: String? = null
        var input: BufferedReader? = null
        try {
            // The name is concatenated straight into the command string, so spaces inside it
            // become extra arguments.
            val p = Runtime.getRuntime().exec("getprop $name")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            line = input!!.readLine()
            // The reader is closed here and again in finally; closing an already closed
            // BufferedReader has no further effect.
            input!!.close()
        } catch (ex: IOException) {

            return null
        } finally {
            try {
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return line
    }

    /**
     * Copies the file in 1444-byte chunks and does nothing when the source does not exist. Every
     * exception is printed and swallowed, so a caller cannot tell success from failure.
     */
    fun copyFile(oldPath: String, newPath: String) {

        try {

            var byteSum = 0

            var oldFile = File(oldPath)

            if (oldFile.exists()) {

                var inStream = FileInputStream(oldPath)

                var fs = FileOutputStream(newPath)

                var buffer = ByteArray(1444)

                var length = 0

                try {

                // read returns -1 at end of stream. That value ends the loop and is never written.
                while (length != -1) {

                    length = inStream.read(buffer)

                    if (length != -1) {

                        byteSum += length

                        // Prints the running byte total to standard output after each chunk. For
                        // example, a 3000-byte file prints 1444, 2888 and 3000.
                        println(byteSum)

                        fs.write(buffer, 0, length)

                    }

                }

                } finally {

                // Both streams are closed even when a read or write throws inside the loop.
                inStream.close()

                fs.close()

                }

            }

        } catch (e: Exception) {

            e.printStackTrace()

        }

    }

    override fun reportShare(type: ShareType) {

    }

    /**
     * Each value is a two-element array: a drawable id at index 0 and a string id at index 1.
     */
    companion object {
        val mDefaultButtonResMap = HashMap<ShareType, Array<Int>>()
        init {
            mDefaultButtonResMap.put(
                ShareType.SHARE_TYPE_WX_FRIEND,
                arrayOf(R.drawable.share_icon_wx, R.string.common_share_wx)
            )
            // Mini-program sharing reuses the WeChat friend icon and label.
            mDefaultButtonResMap.put(
                ShareType.SHARE_TYPE_WX_MINI,
                arrayOf(R.drawable.share_icon_wx, R.string.common_share_wx)
            )
            mDefaultButtonResMap.put(
                ShareType.SHARE_TYPE_WX_PYQ,
                arrayOf(R.drawable.share_icon_wx_pyq, R.string.common_share_wx_pyq)
            )
            // Each QR-code variant shares the icon and label of its base share type.
            mDefaultButtonResMap.put(
                ShareType.SHARE_TYPE_WX_PYQ_QRCODE,
                arrayOf(R.drawable.share_icon_wx_pyq, R.string.common_share_wx_pyq)
            )
            mDefaultButtonResMap.put(
                ShareType.SHARE_TYPE_QQ,
                arrayOf(R.drawable.share_icon_qq, R.string.common_share_qq)
            )
            mDefaultButtonResMap.put(
                ShareType.SHARE_TYPE_QZONE,
                arrayOf(R.drawable.share_icon_qqzone, R.string.common_share_qzone)
            )
            mDefaultButtonResMap.put(
                ShareType.SHARE_TYPE_QZONE_QRCODE,
                arrayOf(R.drawable.share_icon_qqzone, R.string.common_share_qzone)
            )
            mDefaultButtonResMap.put(
                ShareType.SHARE_TYPE_CREATE_QRCODE,
                arrayOf(R.drawable.share_icon_qrcode, R.string.common_share_create_qrcode)
            )
            mDefaultButtonResMap.put(
                ShareType.SHARE_TYPE_DOWNLOAD_IMAGE,
                arrayOf(R.drawable.share_icon_download, R.string.common_share_download)
            )
            mDefaultButtonResMap.put(
                ShareType.SHARE_TYPE_SINA_QRCODE,
                arrayOf(R.drawable.share_icon_wb, R.string.common_share_sina)
            )
            // DOWNLOAD_IMAGE is put a second time with identical resources. This put replaces the
            // earlier entry with an equal array, so the map's contents do not change.
            mDefaultButtonResMap.put(
                ShareType.SHARE_TYPE_DOWNLOAD_IMAGE,
                arrayOf(R.drawable.share_icon_download, R.string.common_share_download)
            )
            // HashMap does not keep insertion order. Code iterating this map cannot rely on the
            // order of these puts.
            mDefaultButtonResMap.put(
                ShareType.SHARE_TYPE_SINA,
                arrayOf(R.drawable.share_icon_wb, R.string.common_share_sina)
            )
            mDefaultButtonResMap.put(
                ShareType.SHARE_TYPE_COPY,
                arrayOf(R.drawable.share_copy, R.string.common_share_copy)
            )
            mDefaultButtonResMap.put(
                ShareType.SHARE_TYPE_FULL_IMAGE,
                arrayOf(R.drawable.share_icon_full_image, R.string.common_share_full_image)
            )
            mDefaultButtonResMap.put(
                ShareType.SHARE_TYPE_EDIT_GAMESHEET_TITLE,
                arrayOf(R.drawable.share_icon_edit_gamesheet_title, R.string.common_share_edit_title)
            )
            mDefaultButtonResMap.put(
                ShareType.SHARE_TYPE_DELETE,
                arrayOf(R.drawable.share_icon_delete, R.string.common_share_delete)
            )
        }
    }
}
