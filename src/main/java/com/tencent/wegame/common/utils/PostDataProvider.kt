/*
 * Adapts an OkHttp request body to Cronet's upload interface. getLength serialises the whole body
 * once into a heap ByteBuffer, and read copies the next chunk into Cronet's buffer and advances
 * position. rewind resets position to zero so a retried upload resends the same bytes, and a
 * request without a body reports length 0.
 */
package com.tencent.wegame.common.utils

import com.tencent.common.log.TLog

import java.nio.ByteBuffer

import okhttp3.Request
import okhttp3.RequestBody

import okio.Buffer

import org.chromium.net.UploadDataProvider
import org.chromium.net.UploadDataSink

class PostDataProvider(val request: Request) : UploadDataProvider() {
    var buffer: ByteBuffer? = null
    var position = 0

    override fun getLength(): Long {
        val body = request.body() ?: return 0

        if(buffer == null){
            buffer = ByteBuffer.allocate(body.contentLength().toInt())
            val buffer = Buffer()
            body.writeTo(buffer)
            this.buffer!!.put(buffer.readByteArray())
        }
        return this.buffer!!.capacity().toLong()
    }

    override fun read(uploadDataSink: UploadDataSink, byteBuffer: ByteBuffer) {
        TLog.d("PostDataProvider", "byteBuffer.contentLength()->" + byteBuffer.limit() + ";position=" + byteBuffer.position() + ";buffer!!.capacity() - position=" + (buffer!!.capacity() - position))
        // The chunk size is the smaller of the bytes left and the target buffer's capacity; a
        // 10,000-byte body with an 8,192-byte buffer is sent as 8,192 bytes and then 1,808.
        val length = Math.min(buffer!!.capacity() - position, byteBuffer.capacity())
        byteBuffer.put(buffer!!.array(), position, length)
        position += length
        uploadDataSink.onReadSucceeded(false)
    }

    override fun rewind(uploadDataSink: UploadDataSink) {
        // 重新从头开始上传
        position = 0
        uploadDataSink.onRewindSucceeded()
    }
}
