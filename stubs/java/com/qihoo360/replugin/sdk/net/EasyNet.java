// Plain stand-in for RePlugin's plug-in SDK layer (RePlugin and its plug-in server are not served):
// sends a GET with its parameters and hands the JSON answer on as an UninstallPlugin (the one
// answer the host asks for).
package com.qihoo360.replugin.sdk.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.qihoo360.replugin.sdk.model.response.UninstallPlugin;

import com.tencent.wegame.common.utils.OkHttpClientHolder;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

public class EasyNet {

    private static final EasyNet INSTANCE = new EasyNet();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EasyNet getInstance() {
        return INSTANCE;
    }

    public IRequest getRequest() {
        return (method, url, params, listener) -> new Thread(() -> {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
            try (InputStream in = new URL(OkHttpClientHolder.serverUrl(builder.build().toString())).openStream()) {
                String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                UninstallPlugin response = new Gson().fromJson(body, UninstallPlugin.class);
                main.post(() -> listener.onSuccess(response));
            } catch (Exception e) {
                main.post(() -> listener.onError(-1, 0, e.toString(), null));
            }
        }).start();
    }
}
