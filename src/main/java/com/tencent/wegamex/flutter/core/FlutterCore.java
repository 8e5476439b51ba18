/*
 * Process-wide holder of the shared FlutterEngineGroup and of the native modules, keyed by module
 * name. init must run once before getEngineGroup returns anything but null; it creates the group
 * and registers four built-in modules. Later addFlutterNativeModule calls extend the same map that
 * getFlutterNativeModule reads.
 */
package com.tencent.wegamex.flutter.core;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngineGroup;

import java.util.HashMap;
import java.util.Map;

public class FlutterCore {

    /**
     * The nested class is initialized on the first getInstance call, so creation is lazy and made
     * thread-safe by JVM class initialization.
     */
    static class Holder {
        private static FlutterCore holder = new FlutterCore();
    }

    public static FlutterCore getInstance() {
        return Holder.holder;
    }

    private FlutterEngineGroup engineGroup;

    private Map<String, FlutterNativeModuleInterface> moduleInterfaceMap = new HashMap<>();


    private FlutterCore() {
    }

    public void init(Context context) {
        if (null != engineGroup) {
            // A second call throws instead of replacing the group and registering the modules
            // again.
            throw new IllegalStateException("FlutterEngineGroup has aleady inited");
        }

        engineGroup = new FlutterEngineGroup(context);

        //添加通用flutter native modules
        addFlutterNativeModule(new FlutterCommonModule());
        //添加协议处理module
        addFlutterNativeModule(new FlutterProtoModule());
        //添加获取登录态信息module
        addFlutterNativeModule(new FlutterAccountInfoModule());
        //上报事件模块
        addFlutterNativeModule(new FlutterReportModule());
    }

    public FlutterEngineGroup getEngineGroup() {
        return engineGroup;
    }

    public void addFlutterNativeModule(FlutterNativeModuleInterface nativeModuleInterface) {
        String name = nativeModuleInterface.getModuleName();
        // A repeated name throws, naming the class already registered under it.
        if (moduleInterfaceMap.containsKey(name)) {
            throw new IllegalStateException("flutter native module " + name + " has added for class" + moduleInterfaceMap.get(name).getClass().toString());
        }
        moduleInterfaceMap.put(nativeModuleInterface.getModuleName(), nativeModuleInterface);
    }

    public FlutterNativeModuleInterface getFlutterNativeModule(String name) {
        return moduleInterfaceMap.get(name);
    }

}
