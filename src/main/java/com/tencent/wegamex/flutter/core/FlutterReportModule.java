/*
 * Handles the "native_data_report" Flutter module: traceEvent passes an event name and its
 * parameters to the ReportServiceProtocol service found through WGServiceManager.
 */
package com.tencent.wegamex.flutter.core;

import android.app.Activity;

import com.tencent.wegamex.flutter.annotion.FlutterNativeAnnotationModule;
import com.tencent.wegamex.flutter.annotion.FlutterNativeMethod;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.Properties;

public class FlutterReportModule extends FlutterNativeAnnotationModule {

    @FlutterNativeMethod
    public void traceEvent(Activity context, Map<String,?> paramsMap, MethodChannel.Result result){
        ReportServiceProtocol reportService = WGServiceManager.findService(ReportServiceProtocol.class);
        // Reports only when the service is found and an "event" key exists; params are copied only
        // when they form a Map.
        if (null != reportService && paramsMap.containsKey("event")) {
            Properties properties = new Properties();
            if (paramsMap.containsKey("params")) {
                Object o = paramsMap.get("params");
                if (o instanceof Map) {
                    properties.putAll((Map)o);
                }
            }
           reportService.traceEvent(context, (String) paramsMap.get("event"), properties);
        }
        // Replies with an empty success string whether or not the event was reported.
        result.success("");
    }

    @Override
    public String getModuleName() {
        return "native_data_report";
    }
}
