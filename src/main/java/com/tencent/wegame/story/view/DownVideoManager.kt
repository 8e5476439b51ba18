/*
 * Saves a video from a URL to shared storage as a timestamped .mp4 and then asks the media scanner
 * to index it. When the caller is an Activity, startDownload first asks for write-storage
 * permission and goes on only once it is granted; other contexts go straight to the download.
 * startDownloadApkReal creates one DownloadService on first use and runs one download at a time
 * through mIsDownloading. On success it sends the scan broadcast and shows a toast. A single
 * shared instance comes from createInstance.
 */
package com.tencent.wegame.story.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextUtils

import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.framework.app.permission.PermissionUtils
import com.tencent.wegamex.frameworks.downloadservice.DefaultNotificationBuild
import com.tencent.wegamex.frameworks.downloadservice.DownloadService
import com.tencent.wegamex.frameworks.downloadservice.DownloadTask
import com.tencent.wegamex.frameworks.downloadservice.NotificationBuild
import com.tencent.wegamex.frameworks.downloadservice.SimpleDownloadCallback
import com.tencent.wgx.utils.toast.ToastUtils

import java.io.File

class DownVideoManager private constructor(private val mContext: Context) {

    /**
     * Set before a download is posted and cleared when it finishes, whatever the outcome. While it
     * is true, new requests are dropped, not queued.
     */
    private var mIsDownloading: Boolean = false
    private var mDownloadService: DownloadService? = null

    fun startDownload(context: Context, url: String) {
        // Only an Activity can host the permission prompt. A refusal does nothing, so no download
        // starts.
        if (context is Activity) {
            PermissionUtils.Request_Permission_Business = "用于下载视频"
            PermissionUtils.requestPermission(context, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, object : PermissionUtils.PermissionGrant {
                override fun onPermissionGranted(activity: Activity, requestCode: Int) {
                    startDownloadApkReal(context, url)
                }

                override fun onPermissionRefused(activity: Activity, requestCode: Int) {

                }

                override fun onPermissionForbidShow(activity: Activity, requestCode: Int): Boolean {
                    return false
                }

            })
        } else {
            // Non-Activity callers skip the permission request and use the context held by the
            // instance.
            startDownloadApkReal(mContext, url)
        }
    }

    private fun startDownloadApkReal(context: Context, url: String) {
        if (mIsDownloading) return
        mIsDownloading = true

        // Created once with the instance's context and reused for every later download.
        if (mDownloadService == null) {
            mDownloadService = DownloadService.Factor.get(
                mContext,
                DefaultNotificationBuild() as NotificationBuild
            )
        }
        val tempFile: File
        // A non-empty value of this system property puts the file in a folder named 相机 directly
        // under external storage; otherwise it goes in the public Pictures directory. In both
        // cases the file name is the current time in milliseconds.
        val vivoOs = DeviceUtils.getProp("ro.vivo.os.version")
        if (!TextUtils.isEmpty(vivoOs)) {
            tempFile = File(Environment.getExternalStorageDirectory().toString() + File.separator + "相机" + File.separator + System.currentTimeMillis() + ".mp4")
        } else {
            tempFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis().toString() + ".mp4")
        }

        mDownloadService!!.postDownload(
            DownloadTask.Factory.urlDownloadTask(url, tempFile, false),
            object : SimpleDownloadCallback() {
                override fun onDownloadFinish(
                    task: DownloadTask,
                    success: Boolean,
                    cancelled: Boolean
                ) {
                    mIsDownloading = false
                    // A failed or cancelled download ends here, with no broadcast and no toast.
                    if (!success || cancelled) return

                    val uri = Uri.parse("file://" + tempFile.absolutePath)
                    context.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri
                        )
                    )
                    ToastUtils.showToast("视频已保存到手机相册")
                }
            })
    }

    companion object {
        private var instance: DownVideoManager? = null

        /**
         * The first call's context stays in the static field. Later calls return the same instance
         * and ignore their argument.
         */
        fun createInstance(context: Context): DownVideoManager {
            if (instance == null) {
                instance = DownVideoManager(context)
            }

            return instance!!
        }
    }
}
