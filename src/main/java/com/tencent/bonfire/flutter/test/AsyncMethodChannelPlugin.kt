/*
 * Serves a test async channel named test_channel: it answers each incoming call with several
 * values over time and also calls back into Flutter. onAttachedToEngine must run before any call
 * arrives, because it creates the lateinit channel and registers this object as the handler.
 * onMethodCall sends one value at once and schedules three more tasks on the main-thread handler,
 * so every call adds its own delayed replies and invocations.
 */
package com.tencent.bonfire.flutter.test

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.tencent.bonfire.flutter.async_channel.AsyncMethodCallHandler
import com.tencent.bonfire.flutter.async_channel.AsyncMethodCallResult
import com.tencent.bonfire.flutter.async_channel.AsyncMethodChannel

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class AsyncMethodChannelPlugin: FlutterPlugin, AsyncMethodCallHandler{

  private lateinit var channel: AsyncMethodChannel

  /**
   * Bound to the main looper, so every delayed reply and outbound invocation below runs on the UI
   * thread.
   */
  val handler = Handler(Looper.getMainLooper())

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = AsyncMethodChannel(flutterPluginBinding.binaryMessenger, "test_channel")
    channel.setAsyncMethodCallHandler(this)
  }

  /**
   * At 0 s it replies once, at 2 s it invokes android_call, and at 5 s it sends the second value,
   * calls end(), then asks Flutter for multiple results; the two 5 s tasks run in posting order.
   */
  override fun onMethodCall(method: MethodCall, result: AsyncMethodCallResult) {
    result.success("android answer the method name=${method.method}; request value=${method.arguments} call first value")

    handler.postDelayed({
      result.success("android answer the method name=${method.method}; request value=${method.arguments} call second value")
      result.end()
    },5000)

    handler.postDelayed({
      // error and notImplemented are empty, so only successful Flutter replies leave a trace in
      // the log.
      channel.invokeMethod("android_call", "hello flutter",object : MethodChannel.Result{
        override fun success(result: Any?) {
          Log.e("MainActivity", "request flutter method result= ${result}")
        }

        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {

        }

        override fun notImplemented() {

        }

      })
    },2000)

    handler.postDelayed({
      channel.invokeMethodForMultipleResult("android_call_multiple_result", "hello flutter android_call_multiple_result",object : MethodChannel.Result{
        override fun success(result: Any?) {
          Log.e("MainActivity", "request flutter method result= ${result}")
        }

        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {

        }

        override fun notImplemented() {

        }

      })
    },5000)

  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}
