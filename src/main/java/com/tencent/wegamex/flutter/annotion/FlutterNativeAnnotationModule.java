/*
 * Base for Flutter native modules that answers a request by calling the subclass method of the
 * same name that carries @FlutterNativeMethod. These methods are collected once, in the
 * constructor, through FlutterNativeMethodAnnotation.
 */
package com.tencent.wegamex.flutter.annotion;

import android.app.Activity;

import com.tencent.wegamex.flutter.core.FlutterNativeModuleInterface;

import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class FlutterNativeAnnotationModule implements FlutterNativeModuleInterface {

    private HashMap<String, Method> nativeMethodMap = new HashMap<>();

    public FlutterNativeAnnotationModule() {
        // getClass() is the runtime subclass, and only methods declared directly on it are
        // collected.
        nativeMethodMap.putAll(FlutterNativeMethodAnnotation.injectMethodInfo(getClass()));
    }

    @Override
    public void handlerModuleRequest(Activity context, String requestName, Map<String, ? extends Object> paramsMap, MethodChannel.Result result) {
        if (nativeMethodMap.containsKey(requestName)) {
            try {
                // Handlers must take (Activity, Map, MethodChannel.Result) in that order;
                // reflection failures reply with an empty error code, and unknown names get
                // notImplemented.
                nativeMethodMap.get(requestName).invoke(this,context, paramsMap, result);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                result.error("", e.getMessage(), null);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                result.error("", e.getMessage(), null);
            }
        } else {
            result.notImplemented();
        }
    }

}
