/*
 * Queues requests from EngineTasks and sends them over a Channel once a license marks the channel
 * prepared. enqueue posts each task to a main-thread Handler, which either sends it at once or
 * parks it in mWaitSendList with a timeout message. notifyChannelPrepared flushes that list, and
 * notifyChannelNotPrepared requeues or fails everything still awaiting a reply. Sent items sit in
 * mWaitReceiveList until the channel's listener reports a response or error. Each outcome goes to
 * the task first and then to the optional InjectHandler.
 */
package com.tencent.wglogin.wgaccess;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.wglogin.connect.Channel;
import com.tencent.wglogin.connect.OnResponseListener;
import com.tencent.wglogin.connect.RequestPackage;
import com.tencent.wglogin.connect.ResponsePackage;
import com.tencent.wglogin.connect.WGConnectError;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.wgauth.WGLicense;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class WGAEngine {
    private static final int TIME_OUT_MSG = 100;
    private static final ALog.ALogger logger = new ALog.ALogger("WGAccess", "WGAEngine");
    private Context context;
    private Channel channel;
    private List<RequestItem> mWaitSendList = new LinkedList<>();
    /**
     * In-flight requests, keyed by the package object given to the channel so that replies can be
     * matched back to their item.
     */
    private final Map<RequestPackage, RequestItem> mWaitReceiveList = new HashMap<>();
    /**
     * How long an item may wait in mWaitSendList before failing with WAIT_CHANNEL_TIMEOUT: 30 *
     * 1000 = 30000 ms.
     */
    private int mAuthWaitMillis = 30 * 1000;
    private boolean isChannelPrepared = false;
    private Handler mHandler;
    private WGLicense license;
    private InjectHandler injectHandler;

    WGAEngine(Context context, Channel channel) {
        this.context = context;
        this.channel = channel;
        CachedFuture.initBlockCacheWorker(context);
        // Bound to the main looper, so posted sends and timeout checks all run on the main thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case TIME_OUT_MSG:
                        handleWaitSendTimeoutItem((RequestItem) msg.obj);
                        break;
                }
            }
        };
        logger.i("WGAEngine 初始化");
    }

    public void setInjectHandler(InjectHandler injectHandler) {
        this.injectHandler = injectHandler;
    }

    /*
    1.外部的请求全部走Queue的概念
    2.没有阻塞
    3.Queue增加了线程保护，只能在主线程运行
     */
    public void enqueue(final EngineTask task) {
        final RequestItem item = new RequestItem(task);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                trySend(item);
            }
        });
    }

    /*
    1.如果没有初始化，直接加到待发送队列中去，等待WGAccess初始化完毕之后，统一往下走
    2.如果已经初始化，那么直接进行发包的逻辑处理
     */
    private void trySend(RequestItem item) {
        try {
            if (!isChannelPrepared()) {
                logger.e("trySend item = " + item + " !isChannelPrepared() Channel已经关闭");
                addWaitSendList(item);
                // Each parked item gets its own delayed message that carries the item, which
                // handleWaitSendTimeoutItem later checks.
                scheduleTimerEvent(item);
            } else {
                sendOutRequest(item);
            }
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
    }

    /**
     * Channel打开成功，发送授权成功，打开请求通道，进行数据的发送
     */
    void notifyChannelPrepared(WGLicense license) {
        // The license must be stored before flushing, because sendOutRequest builds packages from
        // it and records its user and auth type on each item.
        this.license = license;
        logger.i("notifyChannelPrepared ,authType=" + getAuthType() + ", uuid=" + getUserId() + " license=" + license);
        isChannelPrepared = true;
        sendRequestsInWaitList();
    }

    /**
     * Channel打开失败，关闭请求通道，清楚所有的请求列表
     */
    void notifyChannelNotPrepared() {
        isChannelPrepared = false;
        logger.i("notifyChannelNotPrepared, authType=" + getAuthType() + ", uuid=" + getUserId());
        // Only in-flight requests are affected; items already in mWaitSendList keep waiting with
        // their timers.
        clearRequestMap();
    }

    private void clearRequestMap() {
        /*
        等待收取回包的队列遍历处理
        1.某些请求如果可以中断，可以加到待发送列表中去
        2.某些请求不能中断，直接失败报错
         */
        for (Map.Entry<RequestPackage, RequestItem> entry : mWaitReceiveList.entrySet()) {
            RequestItem item = entry.getValue();
            EngineTask task = item.engineTask;
            // The task decides using the user and auth type recorded at send time. A retried item
            // is flagged broken so the next flush checks it against the new license, and it gets a
            // fresh timeout.
            if (task.maybeNeedRetry(item.userId, item.authType)) {
                logger.e("onAuthCleared, store the request maybe need retry: " + task);
                item.isBrokenRequest = true;
                addWaitSendList(item);
                scheduleTimerEvent(item);
            } else {
                item.notifyError(WGAError.Type.AUTH_CLEARED);
            }
        }
        // Cleared after the loop, so any late reply for these packages finds no item and is
        // dropped in mOnResponseListener.
        mWaitReceiveList.clear();
    }

    public boolean isChannelPrepared() {
        return isChannelPrepared;
    }

    private void addWaitSendList(RequestItem item) {
        mWaitSendList.add(item);
    }

    Context getContext() {
        return context;
    }

    Channel getChannel() {
        return channel;
    }

    InjectHandler getInjectHandler() {
        return injectHandler;
    }

    /**
     * 发送待发送队列中的所有请求
     * 在建立ConnectChannel成功才会调用
     * */
    private void sendRequestsInWaitList() {
        // cancelTimer drops every pending TIME_OUT_MSG at once, since each queued item is about to
        // be sent, failed or dropped.
        logger.v("sendRequestsInWaitList: queue size=" + mWaitSendList.size());
        //既然要发请求了，说明已经不需要在关心定时任务了
        cancelTimer();
        //保存待发送请求列表
        List<RequestItem> waitSendList = mWaitSendList;

        // The field gets a new list before the loop, so anything added to mWaitSendList meanwhile
        // goes there instead of into the list being iterated.
        mWaitSendList = new LinkedList<>();
        for (RequestItem item : waitSendList) {
            // Canceled items are dropped with no callback to their task.
            if (item.isCanceled) {
                logger.i("request already canceled: " + item);
                continue;
            }

            //如果在待发送列表存起来的是之前request持有的
            if (item.isBrokenRequest) {
                // A request broken by a lost channel is resent only if its task accepts the change
                // from the user and auth type it was sent with to the current ones. Otherwise it
                // fails with DISCARD_RETRY.
                if (!item.engineTask.needRetryWhenAuthChanged(
                        item.userId, item.authType, getUserId(), getAuthType())) {
                    item.notifyError(WGAError.Type.DISCARD_RETRY);
                    continue;
                }
                logger.w("sendRequestsInWaitList: send previous retry request: " + item.engineTask);
            }
            sendOutRequest(item);
        }
    }

    /*
    由任务构建请求包，记录到等待回包列表后发送
     */
    private void sendOutRequest(RequestItem item) {
        /*
        真正创建request的方法
         */
        RequestPackage requestPackage = item.engineTask.buildRequestPackage(getLicense());
        logger.i("sendOutRequest: requestPkg=" + requestPackage);
        // A null package fails the task with UNKNOWN. For a new item, requestPkg is still null at
        // this point, so the inject handler receives null; a broken item still holds its earlier
        // package.
        if (requestPackage == null) {
            logger.e("buildRequestPackage return null package: task=" + item.engineTask);
            handleResponseError(item, WGAError.Type.UNKNOWN);
            return;
        }

        if (requestPackage.getBody() == null) {
            logger.w("getRequestBody returned null, task=" + item.engineTask);
        }

        logger.i("sendOutRequest: getCommand=" + requestPackage.getCommand() + " getSubcmd=" + requestPackage.getSubcmd());
        // The sending user is kept for the retry checks after the channel drops, and the package
        // for the inject handler.
        item.userId = getUserId();
        item.authType = getAuthType();
        item.requestPkg = requestPackage;
        // Registered before sendRequest so that a reply reported during or right after the call
        // finds its item.
        addToWaitReceiveList(requestPackage, item);
        getChannel().sendRequest(requestPackage, mOnResponseListener);
        if (getInjectHandler() != null) {
            getInjectHandler().onSendRequest(requestPackage);
        }
    }

    /**
     * The item is the message object, and every such message shares the same what, which lets
     * cancelTimer remove them all together.
     */
    private void scheduleTimerEvent(RequestItem item) {
        Message msg = mHandler.obtainMessage(TIME_OUT_MSG, item);
        mHandler.sendMessageDelayed(msg, mAuthWaitMillis);
    }

    private void cancelTimer() {
        mHandler.removeMessages(TIME_OUT_MSG);
    }

    /**
     * 超时的话，代表现在连接还未建立
     */
    private void handleWaitSendTimeoutItem(RequestItem item) {
        // remove returns false when the item was already flushed out of the current list, so only
        // items still waiting get the error.
        if (mWaitSendList.remove(item)) {
            item.notifyError(WGAError.Type.WAIT_CHANNEL_TIMEOUT);
        }
    }

    public WGLicense getLicense() {
        return license;
    }

    private String getUserId() {
        // Returns "" when no license is set; getAuthType likewise returns null in that case.
        return license == null ? "" : license.getUserId();
    }

    private SsoAuthType getAuthType() {
        return license == null ? null : license.getAuthType();
    }

    /*
    1.记录下当前发送过后，等待返回的数据
    2.为了checkout返回的数据，使用的是RequestPackage作为唯一标识
     */
    private void addToWaitReceiveList(RequestPackage requestPkg, RequestItem item) {
        mWaitReceiveList.put(requestPkg, item);
    }

    private RequestItem removeFromWaitReceiveList(RequestPackage requestPkg) {
        RequestItem item = mWaitReceiveList.remove(requestPkg);
        return item;
    }

    /**
     * Notifies the task first, then the inject handler with the item's recorded package.
     */
    private void handleResponseError(RequestItem item, WGAError.Type err) {
        logger.e("handleResponseError: requestPkg=" + item.getRequestPkg() + ", error=" + err);
        item.notifyError(err);
        if (getInjectHandler() != null) {
            getInjectHandler().onRAError(item.getRequestPkg(), err);
        }
    }

    /**
     * 回包成功要进行回包的分发
     */
    private void handleResponseSuccess(RequestItem item, ResponsePackage responsePkg) {
        logger.v("handleResponseSuccess: " + responsePkg);
        item.notifyResponsePkg(responsePkg);
        if (getInjectHandler() != null) {
            getInjectHandler().onReceivedResponse(item.getRequestPkg(), responsePkg);
        }
    }

    private OnResponseListener mOnResponseListener = new OnResponseListener() {

        @Override
        public void onResponse(RequestPackage requestPkg, ResponsePackage responsePkg) {
            // Removing the entry means each package is answered at most once; a second report, or
            // one that arrives after clearRequestMap, is only logged.
            RequestItem item = removeFromWaitReceiveList(requestPkg);
            if (item == null) {
                logger.w("channel onResponse: a closed request: " + requestPkg);
                return;
            }
            handleResponseSuccess(item, responsePkg);
        }

        @Override
        public void onError(RequestPackage requestPkg, WGConnectError error) {
            RequestItem item = removeFromWaitReceiveList(requestPkg);
            if (item == null) {
                logger.w("channel onError: a closed request: " + requestPkg);
                return;
            }
            handleResponseError(item, WGAError.Type.fromCode(error.getCode()));
        }

    };
}
