/*
 * Performs HTTP GET and POST requests through a shared OkHttp client and reports results to an
 * optional listener, with GET keeping a disk cache of response bodies. A GET may first deliver the
 * cached file, then send a conditional request using a stored Last-Modified value, and on 304
 * serves the cached file again. On 200 it writes the new body to the cache. Requests run on the
 * network IO executor, and callbacks fire on that thread, except the network-unavailable callback,
 * which fires on the caller's thread. The cache file and the cache-service entries share one MD5
 * key derived from the URL.
 */
package com.tencent.wegame.mangod.http_service

import android.text.TextUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.Utils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.common.utils.OkHttpClientHolder
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.common.HttpServiceProtocol
import com.tencent.wgx.utils.AppDirectoryUtils
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.UUID
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class HttpServiceImpl : HttpServiceProtocol {

    override fun get(url: String, onFinished: HttpServiceProtocol.OnFinishedListener?) {
        get(url, HttpServiceProtocol.NetworkStrategy.NetworkOnly, onFinished)
    }

    override fun get(url: String, strategy: HttpServiceProtocol.NetworkStrategy, onFinished: HttpServiceProtocol.OnFinishedListener?) {
        get(url, strategy, null, onFinished)
    }

    override fun get(
            url: String,
            strategy: HttpServiceProtocol.NetworkStrategy,
            customHeaders: Map<String, String>?,
            onFinished: HttpServiceProtocol.OnFinishedListener?) {
        // MD5 of the full URL, so two URLs that differ only in query order get separate cache
        // entries.
        val urlKey = EncryptUtils.encryptMD5ToString(url)
        val cacheFile = File(AppDirectoryUtils.dataCacheDirectory(), urlKey)
        val cacheService = WGServiceManager.findService(CacheServiceProtocol::class.java)
        val uuid = HTTP_STATUS_CODE_CACHE_KEY_PREFIX + urlKey

        // For any strategy other than NetworkOnly, an existing cache file is delivered at once,
        // and the network request below still proceeds, so the listener may be called twice.
        if (strategy != HttpServiceProtocol.NetworkStrategy.NetworkOnly && cacheFile.exists()) {
            // The status code is stored as a string; when no entry exists it is reported as 0.
            val statusCode = cacheService.get(uuid, String::class.java)

            AppExecutors.getInstance().networkIO().execute({
                onFinished?.onFinished(
                        HttpServiceProtocol.ErrorCode.Succeeded,
                        ResponseDataImpl(cacheFile, true, if (statusCode != null) Integer.parseInt(statusCode) else 0)
                )
            })
        }

        // CacheOnly with no cache file returns without calling the listener at all.
        if (strategy == HttpServiceProtocol.NetworkStrategy.CacheOnly) {
            return
        }

        if (!NetworkStateUtils.isNetworkAvailable(Utils.getApp())) {
            onFinished?.onFinished(HttpServiceProtocol.ErrorCode.NetworkUnavailable, null)
            return
        }

        val timeCacheKey = LAST_MODIFIED_CACHE_KEY_PREFIX + urlKey
        val lastModified: String? = cacheService.get(timeCacheKey, String::class.java)

        var builder = Request.Builder().url(url)
        builder = assignHeaders(builder, customHeaders)

        // A conditional request is sent only when both the body file and its Last-Modified value
        // exist, so a stale timestamp without a file cannot trigger a 304 that has nothing to
        // serve.
        builder = if (cacheFile.exists() && lastModified != null) {
            assignHeaders(builder, mapOf(Pair("If-Modified-Since", lastModified)))
        } else {
            builder
        }

        val req = builder.build()
        executeRequest(req, { resp ->
            val errorCode = transformStatusCode(resp)
            // Closing here releases the connection, since no ResponseDataImpl will take over the
            // body.
            if (errorCode != HttpServiceProtocol.ErrorCode.Succeeded) {
                resp?.close()
                onFinished?.onFinished(errorCode, null)
                return@executeRequest
            }

            val newLastModified = resp?.header("Last-Modified")
            if (newLastModified != null) {
                cacheService.put(timeCacheKey, newLastModified)
            }

            onFinished?.onFinished(
                    errorCode,
                    if (resp?.code() == HTTP_STATUS_CODE_NOT_MODIFIED) {
                        // Unchanged on the server: serve the cached copy
                        resp.close()
                        // The cached file is reported with code 304, so callers can tell that it
                        // was revalidated rather than freshly downloaded.
                        ResponseDataImpl(cacheFile, false, HTTP_STATUS_CODE_NOT_MODIFIED)
                    } else {
                        // Writing to the cache happens before the listener sees the data. The code
                        // string is then stored, for example "200", which the cache path above
                        // parses back to 200.
                        val dataImpl = ResponseDataImpl(resp!!.body(), false, resp.code(), extractHeaders(resp))
                        dataImpl.writeTo(cacheFile)
                        cacheService.put(uuid, resp.code().toString())
                        dataImpl
                    }
            )
        })
    }

    override fun post(url: String, data: ByteArray, contentType: String, onFinished: HttpServiceProtocol.OnFinishedListener?) {
        post(url, listOf(HttpServiceProtocol.Entity(HttpServiceProtocol.DataSource.InMemoryByteArray, data, contentType)), onFinished)
    }

    override fun post(url: String, file: File, contentType: String, onFinished: HttpServiceProtocol.OnFinishedListener?) {
        post(url, listOf(HttpServiceProtocol.Entity(HttpServiceProtocol.DataSource.DiskFile, file, contentType)), onFinished)
    }

    override fun post(url: String, data: List<HttpServiceProtocol.Entity>, onFinished: HttpServiceProtocol.OnFinishedListener?) {
        post(url, data, null, onFinished)
    }

    override fun post(url: String, data: List<HttpServiceProtocol.Entity>, customHeaders: Map<String, String>?, onFinished: HttpServiceProtocol.OnFinishedListener?) {
        // An empty entity list returns without any listener call.
        if (data.isEmpty()) {
            return
        }

        if (!NetworkStateUtils.isNetworkAvailable(Utils.getApp().applicationContext)) {
            onFinished?.onFinished(HttpServiceProtocol.ErrorCode.NetworkUnavailable, null)
            return
        }

        val postData = buildRequestBody(data, customHeaders)
        val builder = Request.Builder().post(postData).url(url)
        val req = assignHeaders(builder, customHeaders).build()

        executeRequest(req, { resp ->
            val errorCode = transformStatusCode(resp)
            onFinished?.onFinished(
                    errorCode,
                    if (errorCode != HttpServiceProtocol.ErrorCode.Succeeded) {
                        resp?.close()
                        null
                    } else {
                        ResponseDataImpl(resp!!.body(), false, resp.code(), extractHeaders(resp))
                    }
            )
        })
    }

    private fun buildRequestBody(
            data: List<HttpServiceProtocol.Entity>,
            customHeaders: Map<String, String>?): RequestBody {
        // A single entity becomes the raw body with its own content type, so its name and any
        // Content-Type header play no part in building the body.
        if (data.size == 1) {
            return createRequestPart(data[0])
        }

        var boundary = UUID.randomUUID().toString()
        // Media type is the first part of Content-Type; a "boundary=" part overrides the generated boundary
        val mediaType =
                (customHeaders?.get("Content-Type") ?: "multipart/mixed").run {
                    // For example, "multipart/form-data; boundary=abc" splits into
                    // "multipart/form-data" and " boundary=abc", giving boundary "abc" and media
                    // type "multipart/form-data". With no ";", the whole string is the media type.
                    val pieces: List<String> = split(";")
                    if (pieces.size > 1) {
                        for (piece in pieces) {
                            if (piece.contains("boundary")) {
                                val pieces2: List<String> = piece.trim().split("=")
                                if (pieces2.size > 1) {
                                    boundary = pieces2[1]
                                }
                            }
                        }
                    }
                    return@run pieces.first()
                }

        val builder = MultipartBody.Builder(boundary)
        builder.setType(MediaType.parse(mediaType))
        for (reqData in data) {
            // Unnamed entities are plain parts. Named ones become form-data parts whose filename
            // is URL-encoded and left empty when null or empty.
            if (reqData.name == null) {
                builder.addPart(createRequestPart(reqData))
            } else {
                builder.addFormDataPart(
                        reqData.name!!,
                        URLEncoder.encode(reqData.fileName.takeUnless { TextUtils.isEmpty(it) } ?: "", "utf-8"),
                        createRequestPart(reqData)
                )
            }
        }
        return builder.build()
    }

    private fun createRequestPart(data: HttpServiceProtocol.Entity): RequestBody {
        // The cast relies on dataSource matching the runtime type of data; a mismatch throws
        // ClassCastException on the caller's thread.
        return if (data.dataSource == HttpServiceProtocol.DataSource.DiskFile) {
            RequestBody.create(MediaType.parse(data.contentType), data.data as File)
        } else {
            RequestBody.create(MediaType.parse(data.contentType), data.data as ByteArray)
        }
    }

    /**
     * A null response stands for any IOException during the call, and it is reported as Timeout.
     * Only 200 and 304 count as success.
     */
    private fun transformStatusCode(resp: Response?): HttpServiceProtocol.ErrorCode =
            if (resp == null) {
                HttpServiceProtocol.ErrorCode.Timeout
            } else {
                if (resp.code() != HTTP_STATUS_CODE_OK && resp.code() != HTTP_STATUS_CODE_NOT_MODIFIED) {
                    TLog.w("HttpServiceImpl", "response error url=${resp.request()?.url() ?: ""} code = ${resp.code()}")
                    HttpServiceProtocol.ErrorCode.ServerError
                } else {
                    HttpServiceProtocol.ErrorCode.Succeeded
                }
            }

    private fun extractHeaders(resp: Response?): Map<String, String>? {
        if (resp == null) {
            return null
        }

        val headers = resp.headers()
        // Header names are case-insensitive: "ProtoBody" finds a "Protobody" header.
        val extractedHeaders = sortedMapOf<String, String>(String.CASE_INSENSITIVE_ORDER)
        for (headerName in headers.names()) {
            // Only the first value of a repeated header is kept.
            extractedHeaders[headerName] = headers.values(headerName)[0]
        }
        return extractedHeaders
    }

    private fun assignHeaders(builder: Request.Builder, customHeaders: Map<String, String>?): Request.Builder {
        if (customHeaders == null) {
            return builder
        }

        customHeaders.keys.forEach {
            // addHeader appends rather than replaces, so a header already on the builder is sent
            // twice. In a POST, a Content-Type header is also sent as a request header.
            builder.addHeader(it, customHeaders.getValue(it))
        }

        return builder
    }

    private fun executeRequest(req: Request, onFinished: (resp: Response?) -> Unit) {
        // The call and the listener both run on the network IO thread. Only IOException is caught,
        // so other exceptions from the call or the listener escape into the executor.
        AppExecutors.getInstance().networkIO().execute({
            try {
                val resp = OkHttpClientHolder.httpClient.newCall(req).execute()
                onFinished(resp)
            } catch (e: IOException) {
                onFinished(null)
            }
        })
    }

    companion object {
        const val HTTP_STATUS_CODE_NOT_MODIFIED = 304
        const val HTTP_STATUS_CODE_OK = 200

        /**
         * The prefixes keep the timestamp and status-code entries for one URL key apart within the
         * shared cache service.
         */
        const val LAST_MODIFIED_CACHE_KEY_PREFIX = "HttpServiceImpl_LastModified_"
        const val HTTP_STATUS_CODE_CACHE_KEY_PREFIX = "HttpServiceImpl_StatusCode_"
    }
}
