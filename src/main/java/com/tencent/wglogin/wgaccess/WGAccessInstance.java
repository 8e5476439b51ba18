/*
 * Client-side front for a bound Android service that carries requests, push messages and
 * connection-state events across a Binder interface. A single instance starts and binds the
 * service. Until onServiceConnected supplies the remote interface, each call that needs it is
 * wrapped in a Runnable and queued in a SerialExecutor, and the connection callback then drains
 * that queue on its own thread. Requests are stored in one shared InnerWGASerializer under a
 * time-based id, which the service uses to fetch the command and body and to report the outcome.
 * Message receivers are kept in a map so they can be registered again after the service
 * reconnects, and results and pushes are handed to the caller on the main looper.
 */
package com.tencent.wglogin.wgaccess;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.wglogin.connect.ChannelStateReceiver;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.wgaccess.service.IChannelStateReceiver;
import com.tencent.wglogin.wgaccess.service.IMessageReceiver;
import com.tencent.wglogin.wgaccess.service.IWGASerializer;
import com.tencent.wglogin.wgaccess.service.IWGAccessService;
import com.tencent.wglogin.wgaccess.service.WGAccessService;
import com.tencent.wglogin.wgauth.WGLicense;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Singleton; queued calls only run once initialize has started binding and the service has
 * connected, since nothing else drains the queue.
 */
public class WGAccessInstance {

    private static final String TAG = "WGAccessInstance";

    public static final String WGACCESS_KICK_OFF = "WGAccessInstance_Kick_Off";
    public static final String WGACCESS_INVALID_TOKEN = "WGAccessInstance_Invalid_Token";


    private static WGAccessInstance instance;

    /**
     * Counter behind nextSeq; it is static, so receiver keys are shared across the whole process.
     */
    private static int org_seq;

    /**
     * Set true when the service connects and false on disconnect or binding death; it is static
     * and package-visible, so other classes in this package can read it.
     */
    static boolean linkSuccess = false;

    /**
     * Kept so the service can be bound again after a failed bind or a lost connection.
     */
    private Application sApp;
    /**
     * Remote interface; it is null until onServiceConnected and again after the connection drops,
     * and that null is what sends calls to the queue.
     */
    private IWGAccessService mConnectService;

    private static int nextSeq(){
        // Returns the counter before incrementing, reduced modulo 65535, so keys repeat: the call
        // made when org_seq is 65535 returns 0 again.
        return org_seq++ % 65535;
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized WGAccessInstance getInstance(){
        if(null == instance){
            instance = new WGAccessInstance();
        }
        return instance;
    }

    private WGAccessInstance() {

    }

    /***
     *
     * @param bindName application来区分多个接入方
     *
     */
    public void initialize(Application app, String bindName, boolean isDebug){
        // bindName and isDebug must be stored before bindService runs, because it copies both into
        // the Intent extras.
        ALog.i(TAG, "isDebug:" + isDebug);
        sApp = app;
        this.bindName = bindName;
        this.isDebug = isDebug;
        bindService(app);
    }

    private IWGAccessService getConnectService() {
        return mConnectService;
    }

    public void initServerConfig(String server, String entrance) {
        // TextUtils.isEmpty rejects both null and an empty string, so a missing server fails here
        // with an exception.
        if(TextUtils.isEmpty(server)) {
            throw new RuntimeException("wg server must not be empty!!!");
        } else {
            WGAccessService.initServerConfig(server, entrance);
        }
    }
    
    public void init() {
        try {
            // When connected, the remote init runs immediately; otherwise it waits in the queue
            // and reads mConnectService only when drained, by which time onServiceConnected has
            // set it.
            if(mConnectService != null) {
                mConnectService.init(isDebug);
            }
            else {
                mSExcutor.addrun(new Runnable() {
                    public void run() {
                        try {
                            mConnectService.init(isDebug);
                        } catch (Exception e) {
                            ALog.e(TAG, e.getMessage());
                        }
                    }
                });
            }
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
        }
    }

    public void open(final WGLicense license){
        // init is called or queued first, and the serial queue keeps that order, so the service is
        // initialised before open reaches it.
        init();
        try {
            ALog.i(TAG, "open");

            if(mConnectService != null) {
                // The service's open takes the license as separate fields, with the auth type sent
                // as its numeric code.
                mConnectService.open(license.getUserId(), 
                        license.getOpenId(), 
                        license.getAuthType().getCode(), 
                        license.getTicket(), 
                        license.getSsoOpenId(),
                        license.getNewUser());
            }
            else {
                mSExcutor.addrun(new Runnable() {
                    public void run() {
                        try {
                            mConnectService.open(license.getUserId(), 
                                    license.getOpenId(), 
                                    license.getAuthType().getCode(), 
                                    license.getTicket(), 
                                    license.getSsoOpenId(),
                                    license.getNewUser());
                        } catch (Exception e) {
                            ALog.e(TAG, e.getMessage());
                        }
                    }
                });
            }
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
        }
    }

    public void close() {

        try {
            // Same connected-or-queued pattern as init; remote failures are logged and swallowed,
            // so the caller gets no signal that close failed.
            if(mConnectService != null) {
                mConnectService.close();
            }
            else {
                mSExcutor.addrun(new Runnable() {
                    public void run() {
                        try {
                            mConnectService.close();
                        } catch (Exception e) {
                            ALog.e(TAG, e.getMessage());
                        }
                    }
                });
            }
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
        }
    }

    public void closeAndClearAuth() {

        ALog.e(TAG, "closeAndClearAuth");

        try {
            if(mConnectService != null) {
                // Like close, but asks the service to also clear the stored auth; the call is
                // queued if not yet connected.
                mConnectService.closeAndClearAuth();
            }
            else {
                mSExcutor.addrun(new Runnable() {
                    public void run() {
                        try {
                            mConnectService.closeAndClearAuth();
                        } catch (Exception e) {
                            ALog.e(TAG, e.getMessage());
                        }
                    }
                });
            }
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
        }
    }

    /**
     * Combines the success and error callback interfaces, so one object receives either outcome of
     * a request.
     */
    public abstract static class WResponsHandler<S extends WGAResponse> implements ResponseHandler<S>, ErrorHandler {
    }


    /**
     * One instance is shared by every request; the service gets it along with an id and calls back
     * through it, possibly from Binder threads, so each method is synchronized on it to guard both
     * maps.
     */
    public class InnerWGASerializer<S extends WGASerializer> extends IWGASerializer.Stub {

        /**
         * serializerMap and handlerMap hold the same keys: register adds to both,
         * removeSerializerid drops from both, and timeout pruning applies the same age test at one
         * timestamp to each.
         */
        private final Map<Long, S> serializerMap = new HashMap<Long, S>();

        private final Map<Long, WResponsHandler<S>> handlerMap = new HashMap<Long, WResponsHandler<S>>();

        /**
         * Example: two calls made at 1000000 ms get ids 1000000 and 1000001, and the second entry
         * then looks 1 ms younger when timeouts are checked.
         */
        public synchronized long register(S serializer, WResponsHandler<S> handler) {
            // The id is the registration time in milliseconds, moved up past any id still in use.
            // removeTimeOutSerializerid reads the key itself as the entry's age, so the key must
            // stay a timestamp.
            long serializerid = System.currentTimeMillis();
            while (serializerMap.containsKey(serializerid)) {
                serializerid++;
            }
            serializerMap.put(serializerid, serializer);
            handlerMap.put(serializerid, handler);

            // Pruning runs only here, so stale entries are cleared only when a new request
            // registers.
            removeTimeOutSerializerid();

            return serializerid;
        }

        @Override
        public synchronized int getCommand(long serializerid) throws RemoteException {
            // An id that finished, timed out or was never registered gets -1 here, and the same
            // applies in getSubcmd.
            if (serializerMap.containsKey(serializerid)) {
                return serializerMap.get(serializerid).getCommand();
            } else {
                return -1;
            }
        }

        @Override
        public synchronized int getSubcmd(long serializerid) throws RemoteException {
            if (serializerMap.containsKey(serializerid)) {
                return serializerMap.get(serializerid).getSubcmd();
            } else {
                return -1;
            }
        }

        @Override
        public synchronized byte[] getRequestBody(long serializerid) throws RemoteException {
            // Unknown ids yield an empty byte array rather than null.
            if (serializerMap.containsKey(serializerid)) {
                return serializerMap.get(serializerid).getRequestBody();
            } else {
                return "".getBytes();
            }
        }

        @Override
        public synchronized void parseResponseData(long serializerid, byte[] data) throws RemoteException {
            try {
                // The parsed data stays in the serializer object, and onSuccess later hands that
                // same object to the handler; parse exceptions are only logged and do not trigger
                // onError.
                if (serializerMap.containsKey(serializerid)) {
                    serializerMap.get(serializerid).parseResponseData(data);
                }
            } catch (Exception e) {
                ALog.e(TAG, e.getMessage());
            }

        }

        @Override
        public synchronized void onError(long serializerid, final int errorCode, final String msg) throws RemoteException {
            final WResponsHandler<S> handler = handlerMap.get(serializerid);
            final S serializer = serializerMap.get(serializerid);
            // Removing the entry before dispatch means a later onError or onSuccess for the same
            // id finds nothing and only logs, so each request completes at most once.
            removeSerializerid(serializerid);

            if (handler != null && serializer != null) {
                ALog.i(TAG,
                        "InnerWGASerializer handler:" + handler 
                        + " onError:" + errorCode
                        + "msg:" + msg 
                        + " cmd:" + serializer.getCommand() 
                        + ",subcmd:" + serializer.getSubcmd());
                // Handlers run on the main looper, not on the thread that delivered the result.
                mainLoopHandler.post(new Runnable() {

                    public void run() {
                        // The numeric error code from the service is mapped back to a
                        // WGAError.Type.
                        handler.onACError(new WGAError(serializer, WGAError.Type.fromCode(errorCode)));
                    }
                });
            } else {

                ALog.i(TAG, "onError handler = " + handler + " serializer = " + serializer + " serializerid = " + serializerid);
            }

        }

        @Override
        public synchronized void onSuccess(long serializerid) throws RemoteException {
            final WResponsHandler<S> handler = handlerMap.get(serializerid);
            final S serializer = serializerMap.get(serializerid);
            // Same remove-before-dispatch step as onError, so a repeated callback is dropped.
            removeSerializerid(serializerid);

            if (handler != null && serializer != null) {
                ALog.i(TAG, "InnerWGASerializer handler:" + handler 
                        + " onSuccess cmd:" + serializer.getCommand() 
                        + ",subcmd:" + serializer.getSubcmd());
                mainLoopHandler.post(new Runnable() {

                    public void run() {
                        // The handler receives the serializer that parseResponseData filled.
                        handler.onACResponse(serializer);
                    }
                });
            } else {
                ALog.i(TAG, "onSuccess handler = " + handler + " serializer = " + serializer + " serializerid = " + serializerid);
            }

        }

        private void removeSerializerid(long serializerid) {
            handlerMap.remove(serializerid);
            serializerMap.remove(serializerid);
        }

        /**
         * Age is now minus key. Example: a key of 1000000 checked at 1120001 has an age of 120001
         * ms, over the 120000 ms limit, so the entry is dropped with no callback to its handler.
         */
        private void removeTimeOutSerializerid() {
            long timeMillis = System.currentTimeMillis();
            {
                Iterator<Map.Entry<Long, S>> it = serializerMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Long, S> entry = it.next();
                    if ((timeMillis - entry.getKey()) > 120 * 1000) {
                        ALog.e(TAG, "removeTimeOutSerializerid serializerMap key = " + entry.getKey());
                        it.remove();
                    }
                }
            }
            {
                Iterator<Map.Entry<Long, WResponsHandler<S>>> it = handlerMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Long, WResponsHandler<S>> entry = it.next();
                    if ((timeMillis - entry.getKey()) > 120 * 1000) {
                        ALog.e(TAG, "removeTimeOutSerializerid handlerMap key = " + entry.getKey());
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * The raw type lets the single instance accept any WGASerializer subtype; request fixes the
     * type at each call.
     */
    private final InnerWGASerializer oneInnerWGASerializer = new InnerWGASerializer();

    /***
     *
     * @param serializer 请求对象
     * @param handler 响应回调
     */
    public <S extends WGASerializer> void request(S serializer, WResponsHandler<S> handler){
        try {
            // If the last bind attempt threw, a rebind is scheduled on the main looper before the
            // request is registered.
            checkBindInfo();
            ALog.i(TAG, "mConnectService:"+mConnectService);
            // Registration happens before the connection check, so the id exists whether the call
            // goes out now or later from the queue.
            final long serializerid = oneInnerWGASerializer.register(serializer, handler);

            if (mConnectService != null) {
                mConnectService.request(serializerid, oneInnerWGASerializer);
            } else {
                mSExcutor.addrun(new Runnable() {
                    public void run() {
                        try {
                            mConnectService.request(serializerid, oneInnerWGASerializer);
                        } catch (Exception e) {
                            ALog.e(TAG, e.getMessage());
                        }
                    }
                });
            }
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
        }

    }


    /**
     * Main-looper handler used for every callback into user code and for changes to the
     * state-receiver list.
     */
    private Handler mainLoopHandler = new Handler(Looper.getMainLooper());

    /**
     * Wraps a MessageReceiver for the service, reporting bindName as its identity, a sequence key
     * fixed at construction, and the wrapped receiver's business types.
     */
    private class InnerMessageReceiver extends IMessageReceiver.Stub {

        private MessageReceiver messageReceiver;
        /**
         * Assigned once when the wrapper is built, so registering the same wrapper again after a
         * reconnect presents the same key.
         */
        private int mySeq = nextSeq();

        InnerMessageReceiver(MessageReceiver messageReceiver) {
            this.messageReceiver = messageReceiver;
        }

        @Override
        public String getInditify() throws RemoteException {
            return bindName;
        }

        @Override
        public int getkey() throws RemoteException {
            return mySeq;
        }

        @Override
        public int[] businessTypes() throws RemoteException {
            return this.messageReceiver.businessTypes();
        }

        @Override
        public void onReceivePushMessage(final int cmd, final int subCmd, final byte[] data) throws RemoteException {
            // Pushes are forwarded on the main looper, with data passed through as received.
            mainLoopHandler.post(new Runnable() {

                public void run() {
                    messageReceiver.onReceivePushMessage(cmd, subCmd, data);
                }
            });
        }
    }

    /**
     * Kept so resumeBroadCast can register each wrapper again after a reconnect; access is guarded
     * by synchronized(this).
     */
    private HashMap<MessageReceiver, InnerMessageReceiver> mRegisterReceivers = new HashMap<MessageReceiver, InnerMessageReceiver>();

    public void registerMessageReceiver(MessageReceiver broadCastReceiver) {
        ALog.i(TAG, "registerMessageReceiver ");
        synchronized (this) {
            // Registering the same receiver twice is ignored, so the service never gets two
            // wrappers for it.
            if (mRegisterReceivers.containsKey(broadCastReceiver)) {
                ALog.i(TAG, "registerMessageReceiver 01");
                return;
            }

            try {
                final InnerMessageReceiver innerReceiver = new InnerMessageReceiver(broadCastReceiver);
                // Stored before the remote call, so even if that call throws, the receiver stays
                // in the map and is registered again on reconnect.
                mRegisterReceivers.put(broadCastReceiver, innerReceiver);

                if (mConnectService != null) {
                    ALog.i(TAG, "registerMessageReceiver 02");
                    mConnectService.registerMessageReceiver(innerReceiver);
                } else {
                    mSExcutor.addrun(new Runnable() {
                        public void run() {
                            try {
                                ALog.i(TAG, "registerMessageReceiver 03");
                                mConnectService.registerMessageReceiver(innerReceiver);
                            } catch (Exception e) {
                                ALog.e(TAG, e.getMessage());
                            }
                        }
                    });
                }
            } catch (Exception e) {
                ALog.e(TAG, e.getMessage());
            }
        }
    }

    public void unregisterMessageReceiver(MessageReceiver broadCastReceiver) {
        ALog.i(TAG, "unregisterMessageReceiver ");
        synchronized (this) {
            // Receivers that were never registered are ignored.
            if (!mRegisterReceivers.containsKey(broadCastReceiver)) {
                ALog.i(TAG, "unregisterMessageReceiver 01");
                return;
            }

            final InnerMessageReceiver innerReceiver = mRegisterReceivers.get(broadCastReceiver);
            
            if(innerReceiver == null) {
                ALog.i(TAG, "unregisterMessageReceiver 02");
                return;
            }
            
            try {
                // Removed from the map first, so a later reconnect does not register it again even
                // if the remote unregister fails.
                mRegisterReceivers.remove(broadCastReceiver);
                ALog.i(TAG, "unregisterMessageReceiver 0111" );
            } catch (Exception e) {
                ALog.e(TAG, e.getMessage());
            }
            
            try {
                if (mConnectService != null) {
                    ALog.i(TAG, "unregisterMessageReceiver 03");
                    // The wrapper object created at registration is passed back, so the service
                    // receives the same object it was given.
                    mConnectService.unregisterMessageReceiver(innerReceiver);
                } else {
                    mSExcutor.addrun(new Runnable() {
                        public void run() {
                            try {
                                ALog.i(TAG, "unregisterMessageReceiver 04");
                                mConnectService.unregisterMessageReceiver(innerReceiver);
                            } catch (Exception e) {
                                ALog.e(TAG, e.getMessage());
                            }
                        }
                    });
                }
            } catch (Exception e1) {
                ALog.e(TAG, e1.getMessage());
            }
        }
    }

    /**
     * Touched only inside Runnables on the main looper, both when the list changes and when
     * onStateMessage dispatches, so it is used from one thread.
     */
    private ArrayList<ChannelStateReceiver> mWGChannelStateReceivers = new ArrayList<ChannelStateReceiver>();

    /**
     * 注册链接状态回调
     */
    public void registerStateReceiver(final ChannelStateReceiver channelstatereceiver) {
        // The add is posted, so a state message already queued ahead of this Runnable is not
        // delivered to the new receiver; duplicates are skipped.
        mainLoopHandler.post(new Runnable() {

            public void run() {
                ALog.i(TAG, "registerStateReceiver");
                if (!mWGChannelStateReceivers.contains(channelstatereceiver)) {
                    mWGChannelStateReceivers.add(channelstatereceiver);
                }

            }

        });
    }

    /**
     * 去注册链接状态回调
     */
    public void unregisterStateReceiver(final ChannelStateReceiver channelstatereceiver) {
        mainLoopHandler.post(new Runnable() {

            public void run() {
                ALog.i(TAG, "unregisterStateReceiver");
                if(mWGChannelStateReceivers.contains(channelstatereceiver)) {
                    mWGChannelStateReceivers.remove(channelstatereceiver);
                }
            }

        });

    }


    private String bindName = null;
    private boolean isDebug = false;
    /**
     * Records whether the last bind attempt threw; checkBindInfo reads it to decide on a rebind.
     */
    private boolean isBindFail = false;
    
    private void bindService(Application applicationContext) {
        Intent intent = new Intent(applicationContext, WGAccessService.class);
        intent.putExtra("bind_name", bindName);
        intent.putExtra("isDebug", isDebug);
        try {
            // startService followed by bindService with BIND_AUTO_CREATE creates the service and
            // connects to it; the bindService result is only logged, and isBindFail reflects
            // exceptions only.
            applicationContext.startService(intent);
            boolean success = applicationContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            ALog.i(TAG, "bind success:" + success + "isDebug:" + isDebug);
            isBindFail = false;
        } catch (Exception e) {
            ALog.i(TAG, "bind fail: oppo bind isDebug:" + isDebug);
            isBindFail = true;
        }
       
    }
    
    private void checkBindInfo() {
        if(!isBindFail) return;
        
        // Removing any pending copy first keeps at most one rebind queued, however many requests
        // arrive.
        mainLoopHandler.removeCallbacks(reBindRunnable);
        mainLoopHandler.post(reBindRunnable);
    }
    
    Runnable reBindRunnable = new Runnable() {
        public void run() {
            // If a connection arrived in the meantime, only the flag is cleared.
            if (mConnectService != null) {
                isBindFail = false;
            } else {
                bindService(sApp);
            }
        }
    };

    int linkState = -1;   // -1 初始状态  0 断开链接  1 链接中
    ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the interface sends later calls to the queue until the service reconnects,
            // and the bind is retried at once.
            mConnectService = null;
            linkSuccess = false;
            linkState = 0;
            bindService(sApp);
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            mConnectService = IWGAccessService.Stub.asInterface(service);
            linkSuccess = true;
            // Order matters: resumeEventBroadCast queues the state-receiver registration, then
            // scheduleNext drains the whole queue on this thread, including calls made while
            // disconnected.
            resumeEventBroadCast();
            mSExcutor.scheduleNext();
            // Message receivers are replayed only after a drop (state 0); on the first connect
            // (state -1) registerMessageReceiver had already queued them.
            if (linkState == 0) {
                resumeBroadCast();
            }
            linkState = 1;
        }

        @Override
        public void onBindingDied(ComponentName name) {
            // Handled the same way as onServiceDisconnected.
            mConnectService = null;
            linkSuccess = false;
            linkState = 0;
            bindService(sApp);
        }
    };

    /**
     * Registers each stored wrapper again, in map order, under the same lock that guards the map;
     * a failure for one wrapper is logged and the loop continues.
     */
    private void resumeBroadCast() {
        ALog.i(TAG, "resumeBroadCast");
        if(mConnectService == null){
            return;
        }

        // init runs first, so the service is initialised before the receivers are registered
        // again.
        init();

        synchronized (this) {
            ALog.i(TAG, "resumeBroadCast 2");
            Iterator<Map.Entry<MessageReceiver, InnerMessageReceiver>> it = mRegisterReceivers.entrySet().iterator();
            while (it.hasNext()) {
                try {
                    ALog.i(TAG, "registerMessageReceiver 03");
                    getConnectService().registerMessageReceiver(it.next().getValue());
                } catch (Exception e) {
                    ALog.e(TAG, e.getMessage());
                }
            }
        }

    }

    /**
     * Called from onServiceConnected after the interface is set, so init goes straight to the
     * service; the state-receiver registration is queued and runs when scheduleNext is called
     * right after.
     */
    private void resumeEventBroadCast() {

        init();

        mSExcutor.addrun(new Runnable(){
            public void run() {
                try {
                    mConnectService.registerStateReceiver(mInnerChannelStateReceiver);
                } catch (Exception e) {
                    ALog.e(TAG, e.getMessage());
                }
            }
        });

    }

    /**
     * A single wrapper for the life of the instance, so each reconnect registers the same object.
     */
    private InnerChannelStateReceiver mInnerChannelStateReceiver = new InnerChannelStateReceiver();

    private class InnerChannelStateReceiver extends IChannelStateReceiver.Stub {

        @Override
        public void onStateMessage(int statusCode) throws RemoteException {
            ALog.i(TAG, "onStateMessage stateCode:" + statusCode);
            final int stateCode = statusCode;
            // Fans the code out on the main looper to each registered ChannelStateReceiver, after
            // converting it with State.formCode.
            mainLoopHandler.post(new Runnable() {
                public void run() {
                    for (Iterator<ChannelStateReceiver> iterator = mWGChannelStateReceivers.iterator(); iterator.hasNext();) {
                        ChannelStateReceiver mChannelStateReceiver = iterator.next();
                        mChannelStateReceiver.onStateMessage(ChannelStateReceiver.State.formCode(stateCode));
                    }
                }

            });
        }

    }

    /**
     * Runs each command directly on the calling thread.
     */
    final Executor executor = new Executor() {

        public void execute(Runnable command) {
            command.run();
        }
    };

    private SerialExecutor mSExcutor = new SerialExecutor(executor);


    /**
     * Queue of deferred service calls: addrun only stores a task, and nothing runs until
     * scheduleNext is called.
     */
    static class SerialExecutor {

        final Queue<Runnable> tasks;
        final Executor executor;
        Runnable active;

        SerialExecutor(Executor executor) {
            // LinkedBlockingQueue lets addrun be called from any thread without an outer lock.
            this.tasks = new LinkedBlockingQueue();
            this.executor = executor;
        }

        public void addrun(Runnable r) {
            tasks.add(r);
        }

        /**
         * The finally block pulls the next task even when this one throws, so one failing task
         * does not stall the rest.
         */
        public synchronized void execute(final Runnable r) {
            try {
                r.run();
            } finally {
                scheduleNext();
            }

        }

        protected void scheduleNext() {
            // Example: with tasks A and B queued, scheduleNext runs A, the finally after A runs B,
            // and the finally after B finds the queue empty, so the chain stops.
            if ((active = tasks.poll()) != null) {
                execute(active);
            }
        }
    }
}
