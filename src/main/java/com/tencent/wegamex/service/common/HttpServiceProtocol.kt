package com.tencent.wegamex.service.common

import com.tencent.wegamex.service.WGServiceProtocol
import java.io.File
import java.nio.charset.Charset

interface HttpServiceProtocol : WGServiceProtocol {

    /**
     * data must match dataSource: a ByteArray for InMemoryByteArray, or a File or path String for
     * DiskFile. It is typed Any, so the compiler does not check this.
     */
    data class Entity(
        val dataSource: DataSource, // 提交内存数据或者文件
        val data: Any, // [InMemoryByteArray] -> [ByteArray],[DiskFile] -> [File] or [String](file path)
        val contentType: String, // 文件类型或者其他IANA提供的HTTP Provisional Message Header Fields, 例如application/json
        val name: String? = null, // 表单的名称
        val fileName: String? = null // 文件名
    )

    interface ResponseData {

        /** 网络请求完成状态 */
        fun httpStatusCode(): Int

        /** HTTP响应头 */
        fun httpHeaders(): Map<String, String>

        /** true = 是否是本地缓存数据 */
        val isLocalCache: Boolean

        /** 将网络HTTP回复的数据为文本 */
        fun asText(charset: Charset = Charsets.UTF_8): String

        /** 将网络HTTP回复的数据为数据流 */
        fun asByteArray(): ByteArray

        /** 将网络HTTP服务器回复的数据写到一个文件中，由业务代码保证磁盘空间是安全的 */
        fun writeTo(filePath: File)

        fun recycle()

    }

    enum class ErrorCode {
        Succeeded,
        NetworkUnavailable,
        Timeout,
        ServerError
    }

    /**
     * CacheOnly never goes to the network, so an absent cache cannot be filled by this strategy.
     */
    enum class NetworkStrategy {
        /** 使用网络请求 */
        NetworkOnly,
        /** 只缓存方式，本地磁盘，内存，以及sqlite数据库 */
        CacheOnly,
        /** 先缓存数据，如果数据过期，则发起网络请求，并回调两次 */
        CacheThenNetwork
    }

    enum class DataSource {
        DiskFile,
        InMemoryByteArray
    }

    /**
     * Under CacheThenNetwork this can be called twice, first with cached data, so handlers must
     * tolerate a second call and use isLocalCache to tell them apart. data is null when errCode is
     * not Succeeded, so check errCode before reading it.
     */
    interface OnFinishedListener {
        fun onFinished(errCode: ErrorCode, data: ResponseData?)
    }

    // region HTTP GET
    fun get(url: String,
            strategy: NetworkStrategy,
            onFinished: OnFinishedListener? = null)

    fun get(url: String,
            strategy: NetworkStrategy,
            customHttpHeaders: Map<String, String>?,
            onFinished: OnFinishedListener? = null)

    fun get(url: String, onFinished: OnFinishedListener? = null)
    // endregion

    // region HTTP POST
    fun post(url: String,
             data: ByteArray,
             contentType: String,
             onFinished: OnFinishedListener? = null)

    fun post(url: String,
             file: File,
             contentType: String,
             onFinished: OnFinishedListener? = null)

    fun post(url: String,
             formParams: List<Entity>,
             onFinished: OnFinishedListener? = null)

    fun post(url: String,
             formParams: List<Entity>,
             customHttpHeaders: Map<String, String>?,
             onFinished: OnFinishedListener? = null)
    // endregion

}
