/*
 * Runs an OkHttp Request through a Cronet engine while acting as an OkHttp Call. execute builds a
 * UrlRequest whose RequestCallback receives this call's responseBuilder and downLatch, starts it,
 * then blocks on the latch and builds the Response from the builder. enqueue runs that same
 * blocking execute on the bridge's executor and reports to the OkHttp Callback. Each instance owns
 * one latch of count one and one builder, and clone creates a new instance with fresh ones.
 */
package com.tencent.wegame.common.utils

import com.tencent.wegame.framework.app.thread.AppExecutors
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.chromium.net.CronetEngine
import org.chromium.net.UrlRequest

class CronetCall(val cronetEngine: CronetEngine, val request: Request, val index: Int) : Call {
    private var executed: Boolean = false
    private var cancel: Boolean = false
    private val responseBuilder: Response.Builder
    /**
     * Count of one, shared with RequestCallback; execute returns a response only after the latch
     * reaches zero.
     */
    private val downLatch: CountDownLatch

    init {
        executed = false
        cancel = false
        responseBuilder = Response.Builder()
        downLatch = CountDownLatch(1)
    }

    private fun newRequest(): UrlRequest {
        val requestBuilder = cronetEngine.newUrlRequestBuilder(request.url().toString(), RequestCallback(request, responseBuilder, downLatch, index),
                AppExecutors.getInstance().diskIO())
        requestBuilder.setHttpMethod(request.method())
        val headers = request.headers().names()
        // Headers are copied by name with request.header, which yields the last value when a name
        // repeats.
        for (header in headers) {
            requestBuilder.addHeader(header, request.header(header))
        }
        // With a body, Content-Type comes from the body's media type. Without a body or a media
        // type, a JSON UTF-8 Content-Type is added only if the caller set none (Cronet refuses an
        // upload without one).
        if (request.body() != null) {
            request.body()?.contentType()?.let { requestBuilder.addHeader("Content-Type", it.toString()) }
            requestBuilder.setUploadDataProvider(PostDataProvider(request), AppExecutors.getInstance().diskIO())
        }
        if (request.body()?.contentType() == null && !headers.contains("Content-Type")) {
            requestBuilder.addHeader("Content-Type", "application/json;charset=UTF-8")
        }
        return requestBuilder.build()
    }

    override fun request(): Request {
        return request
    }

    override fun enqueue(responseCallback: Callback) {
        // runs the blocking execute() on the bridge's queue executor
        OkHttpToCronetBridge.queenExecutor.execute {
            try {
                val response = execute()
                // A response outside 2xx is reported through onFailure with its message, so
                // onResponse only ever sees successful responses.
                if (response.isSuccessful) {
                    responseCallback.onResponse(this@CronetCall, response)
                } else {
                    responseCallback.onFailure(this@CronetCall, IOException(response.message()))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                responseCallback.onFailure(this@CronetCall, IOException(e.message))
            }
        }
    }

    override fun execute(): Response {
        executed = true
        val urlRequest = newRequest()
        urlRequest.start()
        try {
            // The 10-second wait bounds how long execute blocks; on timeout the Cronet request is
            // cancelled before IOException is thrown.
            if (downLatch.await(10, TimeUnit.SECONDS)) {
                return responseBuilder.build()
            } else {
                urlRequest.cancel()
                throw IOException("Timeout")
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
            throw IOException(e.message)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            throw IOException(e.message)
        }

    }

    override fun cancel() {
        this.cancel = true
    }

    override fun isExecuted(): Boolean {
        return executed
    }

    override fun isCanceled(): Boolean {
        return cancel
    }

    /**
     * A clone needs its own latch and builder, because a CountDownLatch of one cannot be reset
     * once counted down.
     */
    override fun clone(): CronetCall {
        return CronetCall(cronetEngine, request, index)
    }

}
