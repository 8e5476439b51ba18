/*
 * Adapts a Cronet UrlRequest's asynchronous callbacks into an OkHttp Response.Builder that another
 * thread waits on through the CountDownLatch. Redirects are followed and the body is read into a
 * direct buffer that can be replaced by a larger one. On success or failure, the status, headers,
 * protocol and message are set before the latch is counted down. The waiting thread should read
 * the builder only after the latch is released.
 */
package com.tencent.wegame.common.utils

import com.tencent.common.log.TLog
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import okhttp3.MultipartBody
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.chromium.net.CronetException
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo

class RequestCallback(val request: Request, val responseBuilder: Response.Builder, val downLatch: CountDownLatch, index: Int) :
    UrlRequest.Callback() {

    /**
     * One-based position of this request; it is used only to tag log lines.
     */
    val req_index: Int = index + 1

    /**
     * Holds the body received so far, with its position marking the byte count; it starts at 100
     * KB and may be swapped for a larger buffer during reads.
     */
    var buffer = ByteBuffer.allocateDirect(100 * 1024)

    /**
     * Set in onSucceeded; it also appears in the read log tags.
     */
    var isSucced = false

    /**
     * Redirects are followed automatically, so only the final response reaches onResponseStarted.
     */
    override fun onRedirectReceived(request: UrlRequest, info: UrlResponseInfo, newLocationUrl: String) {
        request.followRedirect()
    }

    /**
     * Attaches the original OkHttp request and starts the first read; every later read is issued
     * from onReadCompleted.
     */
    override fun onResponseStarted(req: UrlRequest, info: UrlResponseInfo) {
        responseBuilder.request(request)
        req.read(buffer)
    }

    override fun onReadCompleted(req: UrlRequest, info: UrlResponseInfo, byteBuffer : ByteBuffer) {
        TLog.d("OkHttpClientHolder_${req_index}_$isSucced", "byteBuffer.position()->${byteBuffer.position()}byteBuffer.limit()->${byteBuffer.limit()};receivedByteCount=${info.receivedByteCount}")
        // The target size is twice the total received so far: at 80 KB received it is 160 KB,
        // which exceeds a 100 KB limit. The buffer is then replaced, the bytes so far are copied,
        // and the position is restored so the next read appends.
        val tmpBufLen = (info.receivedByteCount * 2).toInt()
        if (byteBuffer.limit() < tmpBufLen) {
            buffer = ByteBuffer.allocateDirect(tmpBufLen)
            System.arraycopy(byteBuffer.array(), byteBuffer.arrayOffset(), buffer.array(), buffer.arrayOffset(), byteBuffer.position())
            buffer.position(byteBuffer.position())
        }
        TLog.d("OkHttpClientHolder_${req_index}_$isSucced", "copy byteBuffer.position()->${byteBuffer.position()}byteBuffer.limit()->${byteBuffer.limit()}")
        // Keeps reading until Cronet signals the end of the body through onSucceeded.
        req.read(buffer)
    }

    override fun onSucceeded(req: UrlRequest, info: UrlResponseInfo?) {
        TLog.i("OkHttpClientHolder_${req_index}", "${request.url()} onSucceeded;negotiatedProtocol=${info?.negotiatedProtocol}")
        isSucced = true
        // Copies bytes 0 up to the current position; the body is always typed multipart/mixed,
        // whatever the real content type.
        val bytes = ByteArray(buffer.position())
        buffer.position(0)
        buffer.get(bytes)
        val body = ResponseBody.create(MultipartBody.MIXED, bytes)
        responseBuilder.body(body)
        responseBuilder.message("")

        // Headers, status and protocol are set only when response info is present.
        info?.let {

            for (entry in it.allHeadersAsList) {
                val name = entry.key
                val value = entry.value
                responseBuilder.addHeader(name, value)
            }

            responseBuilder.code(it.httpStatusCode)

            try {
                val negotiatedProtocol = it.negotiatedProtocol
                //Protocol.get(内置协议)解析时会有异常，解析不了，需要增加额外的协议处理
                if(negotiatedProtocol.indexOf("quic") > -1){
                    responseBuilder.protocol(Protocol.QUIC);
                }else {
                    responseBuilder.protocol(Protocol.get(it.negotiatedProtocol))
                }
            } catch (e: IOException) {
                //http 回调上来的 协议标识解析不了的情况 使用QUIC
                e.printStackTrace();
                responseBuilder.protocol(Protocol.QUIC)
            }
        }

        // Counting down last, after the builder is filled, means the waiting thread sees a
        // complete response.
        downLatch.countDown()
    }

    override fun onFailed(req: UrlRequest, info: UrlResponseInfo?, error: CronetException?) {
        TLog.w("OkHttpClientHolder_${req_index}", "${request.url()} onFailed")
        // Without response info, the latch is released first so the waiter does not stay blocked,
        // and then the exception is thrown from the callback.
        if (info == null){
            downLatch.countDown()
            throw IOException(error?.message ?: "UrlResponseInfo is null")
        }
        for (entry in info!!.allHeadersAsList) {
            val name = entry.key
            val value = entry.value
            responseBuilder.addHeader(name, value)
        }
        responseBuilder.code(info.httpStatusCode)
        try {
            val negotiatedProtocol = info.negotiatedProtocol
            //Protocol.get(内置协议)解析时会有异常，解析不了，需要增加额外的协议处理
            if(negotiatedProtocol.indexOf("quic") > -1){
                responseBuilder.protocol(Protocol.QUIC);
            }else {
                responseBuilder.protocol(Protocol.get(info.negotiatedProtocol))
            }
        } catch (e: IOException) {
            //http 回调上来的 协议标识解析不了的情况 使用QUIC
            e.printStackTrace();
            responseBuilder.protocol(Protocol.QUIC)
        }

        // Carries the Cronet error text, or an empty message when there is none.
        responseBuilder.message(error?.message ?: "")
        downLatch.countDown()
    }

}
