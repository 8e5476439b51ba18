/*
 * Wraps one HTTP response whose body comes either from a file on disk or from an OkHttp response
 * body, and hands it out as bytes, text or a copy written to another file, together with its
 * status code, headers and cache flag. Each constructor fills one of the two sources.
 * getInputStream uses the file when one is set and otherwise reads a cloned in-memory copy of the
 * body. asText and writeTo both read through getInputStream, while asByteArray reads an OkHttp
 * body directly. Once the caller is done, recycle closes the network body.
 */
package com.tencent.wegame.mangod.http_service

import com.tencent.common.log.TLog
import com.tencent.wegamex.service.common.HttpServiceProtocol
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.nio.charset.Charset

class ResponseDataImpl : HttpServiceProtocol.ResponseData {

    companion object {
        const val BLOCK_SIZE = 1024
    }

    private var mDiskFile: File? = null

    private var mIsLocalCache: Boolean = false

    private var mHttpStatusCode: Int = 0

    private var mHttpHeaders: Map<String, String>? = null

    private var mOkHttpResponseBody: okhttp3.ResponseBody? = null

    /**
     * File-backed response; the status defaults to 200 and the headers to null, which httpHeaders
     * turns into an empty map.
     */
    constructor(file: File, isLocalCache: Boolean = false, statusCode: Int = 200, httpHeaders: Map<String, String>? = null) {
        mDiskFile = file
        mIsLocalCache = isLocalCache
        mHttpStatusCode = statusCode
        mHttpHeaders = httpHeaders
    }

    /**
     * Network-backed response. No file is set, so every stream read comes from this body and needs
     * it to be non-null.
     */
    constructor(okHttpResponseBody: okhttp3.ResponseBody?, isLocalCache: Boolean = false, statusCode: Int = 200, httpHeaders: Map<String, String>? = null) {
        mOkHttpResponseBody = okHttpResponseBody
        mIsLocalCache = isLocalCache
        mHttpStatusCode = statusCode
        mHttpHeaders = httpHeaders
    }

    override val isLocalCache: Boolean
        get() = mIsLocalCache

    override fun asByteArray(): ByteArray {
        // An OkHttp body is returned whole through bytes() and the file path is not touched.
        if (mOkHttpResponseBody != null) {
            return mOkHttpResponseBody!!.bytes()
        }
        var inputStream: InputStream? = null
        // The array is sized to the file length, or 0 when there is no file, and filled by a
        // single read call.
        val bytes = ByteArray((if (mDiskFile != null) (mDiskFile!!.length()) else 0).toInt())
        var readCount = 0
        try {
            inputStream = getInputStream()
            readCount = inputStream!!.read(bytes)
        } catch (e: Exception) {
            TLog.printStackTrace(e)
            throw e
        } finally {
            inputStream?.close()
        }
        // A read that reports end of stream (-1) gives an empty array instead of the zero-filled
        // buffer.
        if (readCount == -1) {
            return ByteArray(0)
        }
        return bytes
    }

    override fun asText(charset: Charset): String {
        var result = ""
        var inputStreamReader: InputStreamReader? = null
        try {
            inputStreamReader = InputStreamReader(getInputStream(), charset)
            // readText keeps line terminators, so the text is returned as read. Exceptions are
            // logged and rethrown.
            result = inputStreamReader.readText()
        } catch (e: Exception) {
            TLog.printStackTrace(e)
            throw e
        } finally {
            inputStreamReader?.close()

        }
        return result
    }

    override fun writeTo(path: File) {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            inputStream = getInputStream()
            outputStream = FileOutputStream(path)
            // Copies in BLOCK_SIZE (1024-byte) chunks. On an error the partly written file is
            // removed and the error is rethrown.
            val buffer = ByteArray(BLOCK_SIZE)
            var length = inputStream!!.read(buffer)
            while (length != -1) {
                outputStream.write(buffer, 0, length)
                length = inputStream!!.read(buffer)
            }
        } catch (e: Exception) {
            TLog.printStackTrace(e)
            // The output stream exists only once path was opened for writing. If the
            // FileOutputStream constructor failed, any file already at path is left in place.
            if (outputStream != null) {
                path.delete()
            }
            throw e
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    }

    override fun httpStatusCode(): Int {
        return mHttpStatusCode
    }

    /**
     * A missing header map comes back as an empty map, so callers never get null.
     */
    override fun httpHeaders(): Map<String, String> {
        return mHttpHeaders ?: emptyMap()
    }

    /**
     * Closes only the OkHttp body. A file-backed response has nothing to release, and a close
     * failure is logged, not thrown.
     */
    override fun recycle() {
        try {
            mOkHttpResponseBody?.close()
        } catch (exception: IOException) {
            TLog.printStackTrace(exception)
        }
    }

    private fun getInputStream(): InputStream {
        // When a disk file is set it takes priority, and each call opens a fresh stream that the
        // caller must close.
        if (mDiskFile != null) {
            return FileInputStream(mDiskFile)
        }
        // Read from a copy of the buffered body so the response body itself stays readable
        val source = mOkHttpResponseBody!!.source()
        // Requesting Long.MAX_VALUE makes okio read until the body is exhausted, so the whole body
        // is in the buffer before it is cloned.
        source.request(Long.MAX_VALUE)
        return source.buffer().clone().inputStream()
    }
}
