/*
 * Native handlers for the "native_common" Flutter module: closing the page, toasts, navigation,
 * confirm and action-sheet dialogs, and network and environment queries. Each annotated method is
 * dispatched by name through FlutterNativeAnnotationModule with the calling Activity, the request
 * arguments and the reply object. Navigation and dialogs are posted to the main thread through
 * AppExecutors, and dialogs reply later from their click listeners. Boolean answers are sent as
 * JSON strings such as {"result":true}.
 */
package com.tencent.wegamex.flutter.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.config.EnvConfig;
import com.tencent.wegame.common.utils.NetworkStateUtils;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.framework.opensdk.OpenSDK;
import com.tencent.wegamex.flutter.annotion.FlutterNativeAnnotationModule;
import com.tencent.wegamex.flutter.annotion.FlutterNativeMethod;
import com.tencent.wgx.utils.dialog.DialogUtils;
import com.tencent.wgx.utils.toast.ToastUtils;

import io.flutter.plugin.common.MethodChannel;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterCommonModule extends FlutterNativeAnnotationModule {

    @FlutterNativeMethod
    public void close(Activity context, Map<String, String> paramsMap, MethodChannel.Result result){
        // Finishes the calling Activity; nothing is sent on result.
        context.finish();
    }

    @FlutterNativeMethod
    public void showToast(Activity context, final Map<String, String> paramsMap, MethodChannel.Result result) {
        String message = paramsMap.get("message");
        // A missing message shows an empty toast instead of failing.
        message = null == message ? "" : message;
        ToastUtils.showToast(message);
    }

    @FlutterNativeMethod
    public void launchPage(final Activity context, final Map<String, String> paramsMap, MethodChannel.Result result) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                String url = paramsMap.get("url");
                url = null == url ? "" : url;
                if (url.startsWith("http")) {
                    OpenSDK.getInstance().handle(context, context.getResources().getString(R.string.app_page_scheme) + "://web?url=" + URLEncoder.encode(url));
                } else {
                    OpenSDK.getInstance().handle(context, url);
                }
            }
        });
    }

    @FlutterNativeMethod
    public void showSelectDialog(final Activity context, final Map<String, String> paramsMap, final MethodChannel.Result result) {
        final String title = paramsMap.get("title");
        final String msg = paramsMap.get("msg");
        final String negativeText = paramsMap.get("negativeText");
        final String positiveText = paramsMap.get("positiveText");

         // An empty or missing positiveText gives a single-button dialog using negativeText;
         // otherwise both buttons are shown.
         if (TextUtils.isEmpty(positiveText)) {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showAlertDialog(context, TextUtils.isEmpty(title) ? null : title, msg, negativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, Object> map = new HashMap<>();
                            // The reply is true only when the positive button was pressed, false
                            // for any other button.
                            map.put("result", which == DialogInterface.BUTTON_POSITIVE);
                            result.success(new Gson().toJson(map).toString());
                        }
                    });
                }
            });
        } else { //默认就会显示两个按钮
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showAlertDialog(context, TextUtils.isEmpty(title) ? null : title, msg, negativeText, positiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("result", which == DialogInterface.BUTTON_POSITIVE);
                            result.success(new Gson().toJson(map).toString());
                        }
                    });
                }
            });
        }
    }


    @FlutterNativeMethod
    public void showActionSheetDialog(final Activity context, final Map<String, ?> map, final MethodChannel.Result result) {
        // This catch covers only the work before posting; errors inside the posted Runnable are
        // not caught here.
        try {
            Object actions = map.get("titleList");
            // titleList must be a List of CharSequence entries; when it is missing or not a List,
            // no sheet is shown and no reply is sent.
            if (null != actions && actions instanceof List) {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        CharSequence[] items = new CharSequence[((List) actions).size()];
                        int index = 0;
                        for (Object action : (List) actions) {
                            items[index] = (CharSequence) action;
                            index++;
                        }
                        DialogUtils.showActionDialog(context, "", items, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Map<String, Object> map = new HashMap<>();
                                // Replies with the zero-based position of the tapped entry, e.g.
                                // {"index":2}.
                                map.put("index", position);
                                result.success(new Gson().toJson(map).toString());
                            }
                        });
                    }
                });
            }
        } catch (Throwable paramsin) {
            TLog.printStackTrace(paramsin);
        }
    }


    @FlutterNativeMethod
    public void isNetworkAvailable(Activity context, Map<String, String> paramsMap, MethodChannel.Result result) {
        Map<String, Object> map = new HashMap<>();
        // Answered at once on the calling thread, unlike the dialog handlers.
        map.put("result", NetworkStateUtils.isNetworkAvailable(context));
        result.success(new Gson().toJson(map).toString());
    }


    @FlutterNativeMethod
    public void isTestEnv(Activity context, Map<String, String> paramsMap, MethodChannel.Result result) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", EnvConfig.isTestEnv());
        result.success(new Gson().toJson(map).toString());
    }

    @Override
    public String getModuleName() {
        // Key under which FlutterCore registers this module; it must be unique among registered
        // modules.
        return "native_common";
    }
}
