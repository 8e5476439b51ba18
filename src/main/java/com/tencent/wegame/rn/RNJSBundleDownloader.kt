/*
 * Downloads a React Native JS bundle from a URL into a local file and revalidates it with a stored
 * Last-Modified value. downloadBundle reads that value from the cache service and drops it when
 * the target file is missing. It then sends a GET on the network executor, adding
 * If-Modified-Since when a value is kept. A 304 reports the existing file as cached, while a 200
 * streams the body to the file, stores the new Last-Modified and reports a fresh download.
 * removeCache forgets the stored value, so the next download is unconditional.
 */
package com.tencent.wegame.rn

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.tencent.common.log.TLog
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.CacheServiceProtocol
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

class RNJSBundleDownloader {

    /**
     * Built on the first download and reused by later downloads on this instance.
     */
    private var client: OkHttpClient? = null

    constructor() {

    }

    /**
     * With no stored value, the next downloadBundle sends no If-Modified-Since header, so the
     * server has to return the full bundle.
     */
    fun removeCache(bundleUrl: String) {
        WGServiceManager.findService(CacheServiceProtocol::class.java).remove(bundleUrl)
    }

    /**
     * Listener callbacks run on the network executor thread, not on the caller's thread.
     */
    fun downloadBundle(bundleUrl: String, path: File, listener: DownloaderEventListener) {
        val service = WGServiceManager.findService(CacheServiceProtocol::class.java)
        // Keyed by the bundle URL; the value is the Last-Modified header saved after the last
        // completed 200 download.
        var modifiedTime: String? = service.get(bundleUrl, String::class.java)
        // Without a local file there is nothing to revalidate, so fetch the whole bundle
        if (!path.exists()) {
            modifiedTime = null
        }

        // Read-only copy for the background lambda to capture.
        val cachedModifiedTime = modifiedTime
        AppExecutors.getInstance().networkIO().execute {
            TLog.i(TAG, "start downloading url=$bundleUrl to=${path.absolutePath} withModifiedTime=$cachedModifiedTime")
            var response: Response? = null
            try {
                if (null == client) {
                    client = OkHttpClient.Builder()
                            .connectTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .addNetworkInterceptor(StethoInterceptor())
                            .build()
                }
                val requestBuilder = Request.Builder().url(bundleUrl)
                if (null != cachedModifiedTime) {
                    requestBuilder.addHeader("If-Modified-Since", cachedModifiedTime)
                }
                val call = client?.newCall(requestBuilder.build())
                response = call?.execute()
                // Only 200 and 304 count as answers; any other status, or no response, goes to
                // error -1.
                if (null != response && (response.code() == 200 || response.code() == 304)) {
                    // A 304 whose file has disappeared since the check above falls through to
                    // error -2.
                    if (response.code() == 304 && path.exists()) {
                        listener.onDownloaded(bundleUrl, path, true)
                    } else if (response.code() == 200) {
                        val stream = response.body()?.byteStream()!!
                        val bis = BufferedInputStream(stream)
                        val fos = FileOutputStream(path)
                        try {
                            val buffer = ByteArray(1024)
                            var length: Int = bis.read(buffer)
                            // read returns -1 at end of stream; each pass writes up to 1024 bytes.
                            while (length != -1) {
                                fos.write(buffer, 0, length)
                                length = bis.read(buffer)
                            }
                        } catch (e: Exception) {
                            // Removing the partial file means a later call sees no file and
                            // requests the whole bundle without If-Modified-Since.
                            path.delete()
                            throw e
                        } finally {
                            fos.close()
                            bis.close()
                        }

                        // Saved only after the file is fully written; without a Last-Modified
                        // header the previously stored value stays in place.
                        response.header("Last-Modified")?.let {
                            service.put(bundleUrl, it)
                        }
                        listener.onDownloaded(bundleUrl, path, false)
                    } else {
                        listener.onError(-2, bundleUrl, path)
                    }
                } else {
                    TLog.e(TAG, "failed to download url=$bundleUrl result=${response?.code()}")
                    listener.onError(-1, bundleUrl, path)
                    
                }
            } catch (e: Exception) {
                TLog.printStackTrace(e)
                // Error -3 covers every exception, including write failures rethrown above.
                listener.onError(-3, bundleUrl, path)
            } finally {
                // Runs on every path, so the response is closed after success, error codes and
                // exceptions alike.
                response?.close()
            }
        }
    }

    interface DownloaderEventListener {
        /**
         * fromCache is true only for a 304 answer with the file still present.
         */
        fun onDownloaded(url: String, path: File, fromCache: Boolean): Unit
        /**
         * code is -1 for a bad or missing response, -2 for a 304 without a file, and -3 for an
         * exception.
         */
        fun onError(code: Int, url: String, path: File): Unit
    }

    companion object {
        val TAG: String = RNJSBundleDownloader::class.java.simpleName!!
    }
}
