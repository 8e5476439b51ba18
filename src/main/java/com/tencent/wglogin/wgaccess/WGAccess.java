/*
 * Static entry point that forwards every call to one shared AccessManager. init must run first,
 * because it creates the manager and the other methods use it without a null check. Calling them
 * earlier throws a NullPointerException. Requests return a WGAFuture or CachedFuture, to which
 * callers then attach handlers.
 */
package com.tencent.wglogin.wgaccess;

import android.content.Context;

import com.tencent.wglogin.connect.ChannelStateReceiver;
import com.tencent.wglogin.framework.common.ALog;

/**
 * AC异步框架接口类
 */

public class WGAccess {

    public static final String LOG_TAG = "WGAccess";
    private static AccessManager sDefaultManager;

    public static void init(
        Context appContext,
        boolean isDebugEnv,
        String sdkAppId,
        String qimei) {
        // Later calls are ignored even when given different arguments, so the first configuration
        // stays in effect.
        if (sDefaultManager != null) {
            return;
        }
        sDefaultManager = new AccessManager(appContext, isDebugEnv, sdkAppId, qimei);
    }

    /**
     * Returns null until init has run.
     */
    public static AccessManager getManager() {
        return sDefaultManager;
    }

    /**
     * 开启 SDK 内的 AC 服务
     */
    public static void open(WGAccessAuthProvider authProvider) {
        // Called after init, with the provider that is asked for a license when authentication is
        // missing, invalid or kicked out.
        ALog.i(LOG_TAG, "open");
        sDefaultManager.open(authProvider);
    }

    /**
     * 关闭AC连接
     */
    public static void close() {
        sDefaultManager.close();
    }

    /**
     * 关闭AC连接并清除鉴权
     */
    public static void closeAndClearAuth() {
        sDefaultManager.closeAndClearAuth();
    }

    public static void setInjectHandler(final InjectHandler injectHandler) {
        sDefaultManager.setInjectHandler(injectHandler);
    }

    /**
     * 请求异步框架
     * 异步回包
     */
    public static WGAFuture request(WGARequest request) {
        return sDefaultManager.request(request);
    }

    public static  CachedFuture requestCached(WGARequest request, boolean isReloadCache ) {
        return sDefaultManager.requestCached(request, isReloadCache);
    }

    /**
     * Typed overload for a WGASerializer, whose handler is typed to the serializer class itself.
     */
    public static <S extends WGASerializer> WGAFuture request(
        S pair, ResponseHandler<S> handler) {
        return sDefaultManager.request(pair, handler);
    }

    public static <S extends WGASerializer> WGAFuture requestCached(
        S pair, boolean isReloadCache, ResponseHandler<S> handler) {
        return sDefaultManager.requestCached(pair, isReloadCache, handler);
    }

    public static <S extends WGASerializer> WGAFuture requestCachedTwiceReply(
        S pair,
        boolean isReloadCache,
        CachedResponseHandler<S> handler) {
        return sDefaultManager.requestCachedTwiceReply(pair, isReloadCache, handler);
    }

    /**
     * 注册消息 Receiver
     */
    public static void registerMessageReceiver(MessageReceiver messageReceiver) {
        sDefaultManager.registerMessageReceiver(messageReceiver);
    }

    /**
     * 取消消息 Receiver
     */
    public static void unregisterMessageReceiver(MessageReceiver messageReceiver) {
        sDefaultManager.unregisterMessageReceiver(messageReceiver);
    }

    public static void registerStateReceiver(ChannelStateReceiver stateReceiver) {
        sDefaultManager.registerStateReceiver(stateReceiver);
    }

    public static void unregisterStateReceiver(ChannelStateReceiver stateReceiver) {
        sDefaultManager.unregisterStateReceiver(stateReceiver);
    }
}
