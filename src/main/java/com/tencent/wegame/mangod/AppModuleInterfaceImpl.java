package com.tencent.wegame.mangod;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.utils.WXUtils;
import com.tencent.wegame.framework.opensdk.NormalOpenHandler;
import com.tencent.wegame.framework.opensdk.OpenSDK;
import com.tencent.wegame.framework.opensdk.WebOpenHandler;
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface;
import com.tencent.wegamex.module.WGModuleInterface;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol;

import java.util.HashMap;

public class AppModuleInterfaceImpl implements WGModuleInterface {
    private static final String ACTION_PARAM_KEY = "action";
    /**
     * Maps host name to sub-handler; written once in onInit and read by the callservice handler,
     * so it stays null until onInit runs.
     */
    private HashMap<String, CallServiceSchemeHandler> mHandlers;

    @Override
    public void onInit(Context context) {
        // Double-brace initialization: an anonymous HashMap subclass whose instance initializer
        // registers the entries; it keeps a reference to this module instance.
        mHandlers = new HashMap<String, CallServiceSchemeHandler>() {{
            put("broadcast", new CallServiceSchemeHandler() {
                @Override
                public void handle(Activity activity, String url, WebViewServiceInterface service) {
                    Uri uri = Uri.parse(url);

                    String action = uri.getQueryParameter(ACTION_PARAM_KEY);
                    if (TextUtils.equals(action, "post_event")) {
                        String eventName = uri.getQueryParameter("event_name");
                        Bundle bundle = new Bundle();
                        for (String key : uri.getQueryParameterNames()) {
                            // event_name and action are routing keys, so they are kept out of the
                            // payload; every other parameter is copied as a string.
                            if (!TextUtils.equals(key, "event_name") && !TextUtils.equals(key, ACTION_PARAM_KEY)) {
                                bundle.putString(key, uri.getQueryParameter(key));
                            }
                        }

                        // When event_name is absent, eventName is null and is passed on as is.
                        WGEventCenter.getDefault().post(eventName, bundle);

                        // The React Native service is optional; when it is not registered, only
                        // the native event center receives the event.
                        ReactNativeServiceProtocol protocol = WGServiceManager.findService(ReactNativeServiceProtocol.class);
                        if (protocol != null) {
                            protocol.postEventToJsModule(eventName, bundle, null);
                        }
                    }
                }
            });
        }};

        // 注册处理器
        // 自定义 scheme 驱动事件
        // callservice://broadcast
        OpenSDK.getInstance().addHandler(new WebOpenHandler() {
            @Override
            public boolean canHandle(String url) {
                Uri uri = Uri.parse(url);
                // Claims a URL only when the scheme is callservice and the host has a registered
                // sub-handler, so unknown hosts are declined.
                return TextUtils.equals(uri.getScheme(), "callservice") && mHandlers.containsKey(uri.getHost());
            }

            @Override
            public void handle(Activity activity, String url, WebViewServiceInterface service) {
                Uri uri = Uri.parse(url);
                CallServiceSchemeHandler callServiceSchemeHandler = mHandlers.get(uri.getHost());
                // The null check guards the lookup here because handle parses the URL again on its
                // own rather than reusing the canHandle result.
                if (callServiceSchemeHandler != null) {
                    callServiceSchemeHandler.handle(activity, url, service);
                }
            }
        });

        // 微信小程序
        OpenSDK.getInstance().addHandler(new NormalOpenHandler() {
            @Override
            public boolean canHandle(String url) {
                Uri uri = Uri.parse(url);
                return TextUtils.equals(uri.getScheme(), "wxmini") && TextUtils.equals(uri.getHost(), "open");
            }

            @Override
            public void handle(Activity activity, String url) {
                Uri uri = Uri.parse(url);
                String appId = uri.getQueryParameter("mini_app_id");
                String path = uri.getQueryParameter("mini_path");

                // Missing parameters arrive as null and are handed over unchanged.
                WXUtils.INSTANCE.openMiniProgram(activity, appId, path);
            }
        });
    }

    /**
     * Base for sub-handlers. canHandle always returns true because selection already happens by
     * host in the map, so subclasses implement only handle.
     */
    private abstract class CallServiceSchemeHandler implements WebOpenHandler {
        @Override
        public boolean canHandle(String url) {
            return true;
        }
    }
}
