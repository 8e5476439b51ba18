package com.tencent.wegamex.flutter.launch

import android.content.Intent
import android.os.Bundle

import com.tencent.bonfire.flutter.async_channel.AsyncMethodChannel
import com.tencent.common.log.TLog
import com.tencent.wegame.framework.app.activity.WGActivityHelper
import com.tencent.wegamex.flutter.core.EventChannelConnect
import com.tencent.wegamex.flutter.core.FlutterMethodCallHandler
import com.tencent.wegamex.flutter.core.NativeMethodCallHandler
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import io.flutter.plugin.common.EventChannel

import java.util.Properties

/**
 * FlutterActivity与原生交互方案：
 * 1、通过注册MethodChannel来处理Flutter对原生的调用
 * 2、通过注册EventChannel来实现原生向Flutter广播事件，例如onResume
 */
class FlutterLauncherActivity : FlutterActivity() {

    companion object {

        //Extra used to configured FlutterFlutterFragment's and FlutterActivity's background transparency.
        const val EXTRA_BACKGROUND_MODE = "background_mode"

        // Extra used to configured FlutterFlutterFragment's and FlutterActivity's initial Flutter route.
        const val EXTRA_INITIAL_ROUTE = "route"

        // Extra used to cached Flutter engine id.
        const val EXTRA_CACHED_ENGINE_ID = "cached_engine_id"

        // Extra used to decide whether the Flutter engine is destroyed together with the activity.
        const val EXTRA_DESTROY_ENGINE_WITH_ACTIVITY = "destroy_engine_with_activity"

        fun withNewEngine(): NewEngineIntentBuilder {
            return NewEngineIntentBuilder(FlutterLauncherActivity::class.java)
        }
    }

    private var eventChannel: EventChannel.EventSink? = null
    private var nativeChannel: AsyncMethodChannel? = null

    /*设置每个Flutter页面的名字filename，来区分每个界面*/
    protected fun getPageName(): String? {
        // Page name is the business_name query parameter; null when there is no data URI or no
        // such parameter.
        val data = this.intent.data
        return if (data == null) null else data.getQueryParameter("business_name")
    }


    /**
     * 设置Flutter的路由intent
     */
    private fun setFlutterIntentData() {
        // Route and engine extras are filled only when background_mode is absent, so an intent
        // that already carries it keeps its own route and engine settings.
        if (intent.getStringExtra(EXTRA_BACKGROUND_MODE) == null) {
            // The initial route is the data URI's whole query string, or null when the intent has
            // no data URI.
            intent.putExtra(
                EXTRA_INITIAL_ROUTE,
                intent.data?.query
            )
            // Defaults to true when the query lacks destroy_engine_with_activity; with no data URI
            // the extra is null.
            intent.putExtra(
                EXTRA_DESTROY_ENGINE_WITH_ACTIVITY,
                intent.data?.getBooleanQueryParameter(EXTRA_DESTROY_ENGINE_WITH_ACTIVITY, true)
            )
            //设置背景样式
            intent.putExtra(
                EXTRA_BACKGROUND_MODE,
                FlutterActivityLaunchConfigs.BackgroundMode.opaque.name
            )
        }
    }


    private fun registerMethodChannel() {
        nativeChannel =
            AsyncMethodChannel(flutterEngine!!.dartExecutor.binaryMessenger, "com.tencent.wegamex.flutter_to_native")
        //Flutter调用原生通信
        nativeChannel!!.setMethodCallHandler(NativeMethodCallHandler(this))

        //原生调用Flutter，向Flutter广播事件
        EventChannel(
            flutterEngine?.dartExecutor?.binaryMessenger,
            "com.tencent.wegamex.native_to_flutter"
        ).setStreamHandler(FlutterMethodCallHandler(object : EventChannelConnect {
            // onResume has usually fired before Dart subscribes, when eventChannel was still null,
            // so the first onResume is sent on connect.
            override fun onConnect(arguments: Any?, events: EventChannel.EventSink?) {
                eventChannel = events
                val map = mutableMapOf<String, String>()
                map["eventName"] = "onResume"
                eventChannel?.success(map)
            }

            override fun onDisConnect(arguments: Any?) {
                eventChannel = null
            }
        }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        TLog.d(this.javaClass.simpleName, "onCreate intent=" + intent?.toString())
        super.onCreate(savedInstanceState)
        setFlutterIntentData()
        // flutterEngine is dereferenced with !!, so this must run after super.onCreate, which
        // attaches the engine.
        registerMethodChannel()

        // Until the app has launched normally, the launcher is opened with the data URI as the
        // pending jump, and this activity finishes.
        if (WGActivityHelper.sEverLaunchedFlag) {
            // 正常Activity方案接入

            val protocol = WGServiceManager.findService(ReportServiceProtocol::class.java)
            // OpenPage_ is only traced for pages with a business_name.
            if (!(getPageName() == null) && protocol != null) {
                protocol.traceEvent(this, "OpenPage_" + getPageName(), Properties())
            }
        } else {
            // 冷启动方案接入
            val launcherIntent = Intent(this, WGActivityHelper.launcherClazz)
            val intent = this.intent
            if (intent != null && intent.data != null) {
                launcherIntent.putExtra(WGActivityHelper.PENDING_JUMP_INTENT_KEY, intent.data?.toString())
            }
            startActivity(launcherIntent)
            finish()
        }

    }

    override fun onResume() {
        super.onResume()
        var map = mutableMapOf<String, String>()
        map["eventName"] = "onResume"
        eventChannel?.success(map)

        var protocol = WGServiceManager.findService(
            ReportServiceProtocol::class.java)
        // tracePageBegin here pairs with tracePageEnd in onPause, keyed by the same page name.
        if (!(getPageName() == null) && protocol != null) {
            protocol.tracePageBegin(this, getPageName()!!)
        }
    }

    override fun onPause() {
        super.onPause()
        var map = mutableMapOf<String, String>()
        map["eventName"] = "onPause"
        eventChannel?.success(map)
        if (!(getPageName() == null)) {
            var protocol = WGServiceManager.findService(ReportServiceProtocol::class.java)
            protocol?.tracePageEnd(this, getPageName()!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the handler so Flutter calls no longer reach NativeMethodCallHandler, which holds
        // this activity.
        nativeChannel?.setAsyncMethodCallHandler(null)
    }




}
