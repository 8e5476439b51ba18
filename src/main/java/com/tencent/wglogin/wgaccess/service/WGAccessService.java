/*
 * Runs a bound service that lets client processes drive one shared WGAccess connection through the
 * IWGAccessService binder. A client's open call fills mWGLicense and saves it through
 * WGLicenseCache, and makeSureOpen then posts WGAccess setup to the main thread. Requests and push
 * receivers coming over the binder are wrapped in InnerWGASerializer and InnerMessageReceiver and
 * posted to mMainHandler. Receivers are indexed by package name and key in mAllReceivers, guarded
 * by the service lock. Channel state changes are sent on to remote IChannelStateReceiver
 * callbacks, and a network outage followed by a recovery makes the access manager reconnect.
 */
package com.tencent.wglogin.wgaccess.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseArray;

import com.tencent.mmkv.MMKV;
import com.tencent.wglogin.connect.ChannelStateReceiver;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.wgaccess.AccessManager;
import com.tencent.wglogin.wgaccess.ErrorHandler;
import com.tencent.wglogin.wgaccess.MessageReceiver;
import com.tencent.wglogin.wgaccess.ResponseHandler;
import com.tencent.wglogin.wgaccess.WGAError;
import com.tencent.wglogin.wgaccess.WGASerializer;
import com.tencent.wglogin.wgaccess.WGAccess;
import com.tencent.wglogin.wgaccess.WGAccessAuthProvider;
import com.tencent.wglogin.wgaccess.WGAccessAuthorizer;
import com.tencent.wglogin.wgauth.WGAuthEvent;
import com.tencent.wglogin.wgauth.WGAuthManager;
import com.tencent.wglogin.wgauth.WGLicense;
import com.tencent.wglogin.wgauth.WGLicenseCache;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * onCreate runs before any binder call, so mMainHandler, pref and the cached license are set
 * before the stub methods use them.
 */
public class WGAccessService extends Service {
    private static final String TAG = "WGAccessService";

    /**
     * Read from preferences in onCreate and overwritten by isDebug extras on start or bind, or by
     * the stub's init. It only reaches WGAccess.init when makeSureOpen's runnable runs, so a
     * change made after opening waits for the next open.
     */
    private boolean isDebug = false;
    /**
     * Static, so it is shared by the whole process and set only through initServerConfig; if that
     * was never called, null is passed to WGAccess.init.
     */
    private static String sWGServer;
    private static String sVipInfo;
    /**
     * Both are created lazily by makePreExist; every path that writes isDebug calls makePreExist
     * first so editor is never null there.
     */
    private SharedPreferences pref = null;
    private SharedPreferences.Editor editor = null;

    /**
     * Loaded from the cache in onCreate, filled in by the stub's open, and set to null after a
     * kick-out or a cleared auth; makeSureOpen does nothing while it is null or invalid.
     */
    private WGLicense mWGLicense;

    /**
     * 主looper handler，用于将任务投递到主线程.
     */
    private Handler mMainHandler;

    /**
     * Maps a client package name to its receivers keyed by the client's own int key; every access
     * holds the service monitor because binder threads and the main thread both reach it.
     */
    private HashMap<String, SparseArray<InnerMessageReceiver>> mAllReceivers = new HashMap<String, SparseArray<InnerMessageReceiver>>();

    /**
     * Action of the fallback broadcast sent to a client package when its receiver binder can no
     * longer take a push.
     */
    private static final String WGACCESS_AWAKE_ACTION = "com.tencent.wgaccess.awake.action";

    /**
     * Remembers that a disconnect was seen, so reconnect fires only on the change from down to up
     * and not on every connected broadcast.
     */
    private boolean waitReconnect = false;
    /**
     * Example: Wi-Fi drops (flag set), then mobile data comes up (flag cleared, reconnect called
     * once); more connected broadcasts after that do nothing.
     */
    private final BroadcastReceiver mNetworkChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isNetConnected(WGAccessService.this.getApplicationContext())){
                //网络断开
                waitReconnect = true;
                ALog.e(TAG, "mNetworkChangedReceiver waitReconnect = true");
            }else{
                //网络恢复
                if(waitReconnect){
                    waitReconnect = false;
                    // The manager may be null if WGAccess was never initialised; the flag is
                    // already cleared by then, so this outage causes no reconnect.
                    AccessManager accesssMnaager = WGAccess.getManager();
                    if(accesssMnaager != null){
                        ALog.e(TAG, "mNetworkChangedReceiver AccessManager.reconnect");
                        accesssMnaager.reconnect();
                    }
                }
            }

        }
    };


    /**
     * Must run before makeSureOpen's runnable executes, because the values are read only at that
     * moment and passed to WGAccess.init.
     */
    public static void initServerConfig(String wgserver, String vipinfo) {
        sWGServer = wgserver;
        sVipInfo = vipinfo;
    }


    /**
     * Set true only at the end of the posted open runnable, and set false by kick-out, cleared
     * auth, close and a fresh open.
     */
    private Boolean isOpen = false;
    /**
     * Created on the first successful open and kept, so later reopens reuse the monitor that is
     * already running.
     */
    private WGAuthManager.AuthMonitor authMonitor = null;

    /**
     * Called from open and before each request and receiver call, so a license restored from the
     * cache opens the connection lazily on first use.
     */
    private void makeSureOpen() {
        ALog.i(TAG, "makeSureOpen isOpen:" + isOpen + ",mWGLicense:" + mWGLicense);
        if (isOpen) {
            return;
        }
        // With no valid license nothing is posted; calls that follow still post their own work,
        // which then reaches WGAccess unopened.
        if(mWGLicense == null || !mWGLicense.isValid()){
            return;
        }

        // Posting before the caller posts its own runnable means that, on the single main looper,
        // initialisation runs before that request or registration.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because a kick-out or cleared auth may have set the license to
                // null between the post and this run.
                if (mWGLicense == null) {
                    return;
                }
                ALog.i(TAG, "IWGAccessService initWGAccess init do" + " isDebug:" + isDebug
                        + "，mWGLicense ticket set:" + (mWGLicense.getTicket() != null)
                        + ",\n wgserver:" + sWGServer);
                WGAccess.init(WGAccessService.this, isDebug, sWGServer, sVipInfo);
                WGAuthManager.getInstance().setExtraWGLicense(mWGLicense);

                // On KICK_OUT the app is told by broadcast, the connection is closed and the
                // license is dropped, so makeSureOpen stays idle until a new open supplies
                // credentials; INVALID is only logged; any other reason reports the auth as
                // already present.
                WGAccess.open( new WGAccessAuthProvider() {
                    @Override
                    public void needProvideLicense(Reason reason, WGAccessAuthorizer authorizer) {
                        if (reason == Reason.KICK_OUT) {
                            ALog.i(TAG, "onKickOff");
                            Intent intent = new Intent("WGAccessInstance_Kick_Off");
                            getApplicationContext().sendBroadcast(intent);
                            //被踢下线，清理登录数据
                            WGAccess.closeAndClearAuth();
                            mWGLicense = null;
                            isOpen = false;

                        } else if (reason == Reason.INVALID) {
                            ALog.e(TAG, "reason == Reason.INVALID");
                        } else {
                            authorizer.notifyAuthAlreadyCreated();
                        }
                    }
                });
                if (authMonitor == null) {
                    ALog.e(TAG, "new AuthMonitor()");
                    // Any auth event other than AUTH_CLEARED is ignored here.
                    authMonitor = WGAuthManager.getInstance().new AuthMonitor() {
                        @Override
                        protected void onAuthEvent(WGAuthEvent event) {
                            ALog.e(TAG, "woqu onAuthEvent event:" + event.getEventType());
                            switch (event.getEventType()) {
                                case AUTH_CLEARED:
                                    invalidTick();
                                    break;
                                default:
                                    break;
                            }
                        }

                    };
                    authMonitor.start();
                }
                // Registered on every open, so channel state changes reach the remote callbacks
                // held in channelStateReceivers.
                WGAccess.registerStateReceiver(mChannelStateReceiver);
                //真正open成功
                isOpen = true;
            }
        });
    }


    /**
     * Runs when WGAuthManager reports AUTH_CLEARED; apart from the broadcast action it takes the
     * same steps as the kick-out branch, leaving the service closed with no license.
     */
    private void invalidTick() {
        ALog.e(TAG, "invalidTick");
        Intent intent = new Intent("WGAccessInstance_Invalid_Token");
        getApplicationContext().sendBroadcast(intent);
        ALog.e(TAG, "sendBroadcast WGACCESS_INVALID_TOKEN");


        //关闭接入层
        WGAccess.closeAndClearAuth();
        //清除缓存
        mWGLicense = null;
        isOpen = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised before the license cache below is created and loaded.
        MMKV.initialize(this);
        // pref has to exist before isDebug is read from it a few lines down.
        makePreExist();
        //cache wglicense
        WGLicenseCache cache = new WGLicenseCache(this);
        cache.load();
        mWGLicense = cache.deepCopy();
        isDebug = pref.getBoolean("isDebug", false);
        // Every WGAccess call posted through this handler runs on the main thread in the order it
        // was posted.
        mMainHandler = new Handler(getMainLooper());
        ALog.i(TAG, "IWGAccessService onCreate");
        // 注册广播（用来监听网络变化）
        try {
            // Any of the three actions may show a connectivity change; the receiver checks the
            // current state itself, so duplicates are harmless.
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // If registration throws SecurityException it is ignored and network changes no longer
            // trigger a reconnect.
            registerReceiver(mNetworkChangedReceiver, filter);
        } catch (SecurityException ignored) {
        }
    }

    /**
     * Idempotent: each of the two objects is created only once and then reused.
     */
    private void makePreExist() {
        if (pref == null) pref = getSharedPreferences("wg_access_server_data", Context.MODE_PRIVATE);
        if (editor == null) editor = pref.edit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ALog.i(TAG, "IWGAccessService onStartCommand");
        makePreExist();
        if (intent != null) {
            if (intent.hasExtra("isDebug")) {
                isDebug = intent.getBooleanExtra("isDebug", false);
                editor.putBoolean("isDebug", isDebug);
                editor.apply();
            }
        }
        // The system will not restart the service on its own after killing it; when it is created
        // again, onCreate reloads the license from the cache.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ALog.i(TAG, "IWGAccessService onDestroy");
        // A null name unregisters every stored receiver of every package from WGAccess; the map
        // entries stay in place.
        clearReceivers(null);
        
        // 保存Cache
        WGLicenseCache cache = new WGLicenseCache(this);
        // When the license is null nothing is saved, so whatever was saved earlier stays in the
        // cache for the next onCreate.
        if(mWGLicense != null){
            cache.set(mWGLicense);
            cache.save();
        }
        
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which happens when registration failed in onCreate; the catch covers
            // that.
            unregisterReceiver(mNetworkChangedReceiver);
        } catch (Throwable e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ALog.i(TAG, "IWGAccessService onUnbind");
        if (null == intent)
            return super.onUnbind(intent);

        intent.getStringExtra("bind_name");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        ALog.i(TAG, "IWGAccessService onRebind");
        if (null == intent) {
            super.onRebind(intent);
            return;
        }

        // Rebinding clients get a receiver slot for their package, the same as a first bind.
        String packageName = intent.getStringExtra("bind_name");
        if (null != packageName) {
            makesurePackageExist(packageName);
        }

        super.onRebind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        ALog.i(TAG, "IWGAccessService onBind");
        if (null != intent) {
            ALog.e(TAG, String.format("on bind,intent = %s", intent.toString()));

            // The bind_name extra names the client package; creating its slot here lets a later
            // registerMessageReceiver store the receiver.
            String packageName = intent.getStringExtra("bind_name");
            if (null != packageName) {
                makesurePackageExist(packageName);
            }
        }
        makePreExist();
        if (intent != null) {
            if (intent.hasExtra("isDebug")) {
                isDebug = intent.getBooleanExtra("isDebug", false);
                editor.putBoolean("isDebug", isDebug);
                editor.apply();
            }
        }
        // Every client gets the same stub instance, so they all share one license and one
        // connection.
        return mAcServiceStub;
    }

    /**
     * Creates the package slot if it is missing, so the lookup only returns null when no receiver
     * is stored under that key.
     */
    private InnerMessageReceiver existReceiver(String packageName, int key) {
        makesurePackageExist(packageName);
        synchronized (this) {
            InnerMessageReceiver receiver = mAllReceivers.get(packageName).get(key);
            return receiver;
        }
    }

    private void makesurePackageExist(String packageName) {
        if (null == packageName)
            return;
        synchronized (this) {
            SparseArray<InnerMessageReceiver> oldReceivers = mAllReceivers.get(packageName);
            if (null == oldReceivers) {
                oldReceivers = new SparseArray<InnerMessageReceiver>();
                mAllReceivers.put(packageName, oldReceivers);
            }
        }
    }

    /**
     * Only unregisters receivers from WGAccess; the SparseArrays keep their entries.
     */
    private void clearReceivers(String packageName) {
        synchronized (this) {
            if (null == packageName) {
                Iterator it = mAllReceivers.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, SparseArray<InnerMessageReceiver>> v = (Map.Entry<String, SparseArray<InnerMessageReceiver>>) it.next();
                    SparseArray<InnerMessageReceiver> oldReceivers = v.getValue();
                    for (int i = 0; i < oldReceivers.size(); i++) {
                        InnerMessageReceiver receiver = oldReceivers.valueAt(i);
                        WGAccess.unregisterMessageReceiver(receiver);
                    }
                }
            } else {
                SparseArray<InnerMessageReceiver> oldReceivers = mAllReceivers.get(packageName);
                if (null != oldReceivers) {
                    for (int i = 0; i < oldReceivers.size(); i++) {
                        InnerMessageReceiver receiver = oldReceivers.valueAt(i);
                        WGAccess.unregisterMessageReceiver(receiver);
                    }
                }
            }
        }
    }

    /**
     * 网络是否可用
     *
     * @param context
     * @return false 表示网络不可用，true 则可用
     */
    public static boolean isNetConnected(Context context) {
        // Returns true only when an active network exists, reports isConnected and its state is
        // CONNECTED; a missing ConnectivityManager counts as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                if (ni.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * RemoteCallbackList drops callbacks whose process has died; register and unregister are
     * posted to the main thread.
     */
    private final RemoteCallbackList<IChannelStateReceiver> channelStateReceivers = new RemoteCallbackList<>();
    private ChannelStateReceiver mChannelStateReceiver = new ChannelStateReceiver() {
        @Override
        public void onStateMessage(State state) {
            // beginBroadcast returns a snapshot count, and finishBroadcast must follow before
            // another broadcast can begin, which is why it sits after the loop and not inside it.
            int N = channelStateReceivers.beginBroadcast();
            //通知给各个客户端的观察者
            for (int i = 0; i < N; ++i) {
                try {
                    // Only the integer code of the state crosses the process boundary; a
                    // RemoteException from one client is logged and the loop goes on.
                    channelStateReceivers.getBroadcastItem(i).onStateMessage(state.getCode());
                } catch (RemoteException e) {
                    ALog.e(TAG, e.getMessage());
                }
            }
            channelStateReceivers.finishBroadcast();
        }
    };

    /**
     * These methods run on binder threads; most post their WGAccess work to mMainHandler so that
     * it runs on the main thread.
     */
    private final IWGAccessService.Stub mAcServiceStub = new IWGAccessService.Stub() {

        @Override
        public int init(boolean tisDebug) throws RemoteException {
            ALog.i(TAG, "IWGAccessService.Stub init" + " tisDebug:" + tisDebug);
            isDebug = tisDebug;
            makePreExist();
            editor.putBoolean("isDebug", isDebug);
            editor.apply();
            return 0;
        }

        @Override
        public void registerStateReceiver(final IChannelStateReceiver receiver) throws RemoteException {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null != receiver) {
                            channelStateReceivers.register(receiver);
                        }
                    } catch (Exception e) {
                        ALog.e(TAG, e.getMessage());
                    }
                }
            });


        }

        @Override
        public void unregisterStateReceiver(final IChannelStateReceiver receiver) throws RemoteException {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null != receiver) {
                            channelStateReceivers.unregister(receiver);
                        }
                    } catch (Exception e) {
                        ALog.e(TAG, e.getMessage());
                    }
                }
            });

        }

        @Override
        public void open(String puserId, String popenId, int pauthType, String pticket, String psso, boolean pnewUser) throws RemoteException {
            ALog.i(TAG, "open isOpen:" + isOpen + ",mWGLicense:" + mWGLicense);

            //更新License
            if (mWGLicense == null) {
                mWGLicense = new WGLicense();
            }
            ALog.i(TAG, "~~~~~~ open token set:" + (pticket != null));

            mWGLicense.setNewUser(pnewUser);
            mWGLicense.setUserId(puserId);
            mWGLicense.setAuthType(SsoAuthType.fromCode(pauthType));
            mWGLicense.setOpenId(popenId);
            mWGLicense.setTicket(pticket);
            mWGLicense.setSsoOpenId(psso);

            //存储License
            WGLicenseCache cache = new WGLicenseCache(WGAccessService.this);
            if (mWGLicense != null) {
                cache.set(mWGLicense);
                cache.save();
            }

            isOpen = false;
            makeSureOpen();
        }

        @Override
        public void close() throws RemoteException {
            ALog.i(TAG, "IWGAccessService.Stub close");
            // The license is kept, so the next request or registration reopens the connection
            // through makeSureOpen.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        WGAccess.close();
                        isOpen = false;
                    } catch (Exception e) {
                        ALog.e(TAG, e.getMessage());
                    } finally {
                        isOpen = false;
                    }
                }
            });

        }

        @Override
        public void closeAndClearAuth() throws RemoteException {
            ALog.i(TAG, "IWGAccessService.Stub closeAndClearAuth");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        WGAccess.close();
                        isOpen = false;
                    } catch (Exception e) {
                        ALog.e(TAG, e.getMessage());
                    } finally {
                        isOpen = false;
                    }
                }
            });
        }


        @Override
        public void request(final long serializerid, final IWGASerializer serializer) throws RemoteException {
            ALog.i(TAG, "IWGAccessService.Stub request serializer = " + serializer);
            makeSureOpen();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ALog.i(TAG, "IWGAccessService.Stub request do" + " serializer = " + serializer);

                        // Each callback passes serializerid back to the client so it can match the
                        // answer to its own request object.
                        InnerWGASerializer cmd = new InnerWGASerializer(serializerid, serializer);
                        WGAccess.request(cmd, new ResponseHandler<InnerWGASerializer>() {

                            @Override
                            public void onACResponse(InnerWGASerializer response) {
                                try {
                                    ALog.i(TAG, "IWGAccessService.Stub request suc" + " serializer = " + serializer);
                                    // Only the id is reported on success; the body already went to
                                    // the client through parseResponseData.
                                    serializer.onSuccess(serializerid);
                                } catch (Exception e) {
                                    ALog.e(TAG, e.getMessage());
                                }

                            }
                        }).error(new ErrorHandler() {

                            @Override
                            public void onACError(WGAError error) {
                                try {
                                    ALog.i(TAG, "IWGAccessService.Stub request fail code:" + error.getErrorType().getCode() + ",msg=" + error.toString() + "  serializer = " + serializer);

                                    // The numeric code comes from the error type, and the text
                                    // from the error's toString.
                                    serializer.onError(serializerid, error.getErrorType().getCode(), error.toString());
                                } catch (Exception e) {
                                    ALog.e(TAG, e.getMessage());
                                }

                            }
                        });

                    } catch (Exception e) {
                        ALog.e(TAG, e.getMessage());
                    }
                }
            });

        }

        @Override
        public void registerMessageReceiver(final IMessageReceiver receiver) throws RemoteException {
            ALog.i(TAG, "IWGAccessService.Stub registerMessageReceiver");
            makeSureOpen();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The package name, key and business types are all read from the client
                        // through the binder, so a dead client ends in the catch below.
                        String packageName = receiver.getInditify();
                        int key = receiver.getkey();
                        int[] businessType = receiver.businessTypes();
                        InnerMessageReceiver oldReceiver = existReceiver(packageName, key);
                        if (null != oldReceiver) {
                            ALog.i(TAG, "IWGAccessService.Stub unregisterMessageReceiver undo" + " key:" + key + ",packageName:" + packageName);
                            WGAccess.unregisterMessageReceiver(oldReceiver);
                        }

                        ALog.i(TAG, "IWGAccessService.Stub registerMessageReceiver do" + " key:" + key + ",packageName:" + packageName);
                        InnerMessageReceiver innerMessageReceiver = new InnerMessageReceiver(receiver, businessType, key, packageName);
                        WGAccess.registerMessageReceiver(innerMessageReceiver);

                        synchronized (WGAccessService.this) {
                            // existReceiver created this slot a few lines earlier, so the null
                            // check only guards a missing entry.
                            SparseArray<InnerMessageReceiver> oldReceivers = mAllReceivers.get(packageName);
                            if (null != oldReceivers) {
                                oldReceivers.put(key, innerMessageReceiver);
                            }
                        }

                    } catch (Exception e) {
                        ALog.e(TAG, e.getMessage());
                    }
                }
            });
        }

        @Override
        public void unregisterMessageReceiver(final IMessageReceiver receiver) throws RemoteException {
            ALog.i(TAG, "IWGAccessService.Stub unregisterMessageReceiver");
            makeSureOpen();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String packageName = receiver.getInditify();
                        int key = receiver.getkey();
                        ALog.i(TAG, "IWGAccessService.Stub unregisterMessageReceiver" + " key:" + key + ",packageName:" + packageName);
                        InnerMessageReceiver oldReceiver = existReceiver(packageName, key);
                        if (null == oldReceiver)
                            return;

                        synchronized (WGAccessService.this) {
                            SparseArray<InnerMessageReceiver> oldReceivers = mAllReceivers.get(packageName);
                            if (null != oldReceivers) {
                                InnerMessageReceiver saveReceiver = oldReceivers.get(key);
                                if (null != saveReceiver) {
                                    WGAccess.unregisterMessageReceiver(saveReceiver);
                                    oldReceivers.delete(key);
                                }
                                ALog.i(TAG, "IWGAccessService.Stub unregisterMessageReceiver do" + " key:" + key);
                            }
                        }
                    } catch (Exception e) {
                        ALog.e(TAG, e.getMessage());
                    }
                }
            });
        }

    };

    /**
     * Adapts a remote IWGASerializer to WGASerializer. Every call forwards serializerid, and a
     * remote failure is logged: command and subcommand then fall back to 0 and the body to null.
     */
    private static class InnerWGASerializer extends WGASerializer {

        private IWGASerializer serializer;
        private long serializerid;

        InnerWGASerializer(long serializerid, IWGASerializer serializer) {
            this.serializerid = serializerid;
            this.serializer = serializer;
        }

        @Override
        protected void parseResponseData(byte[] data) throws IOException {
            try {
                serializer.parseResponseData(serializerid, data);
            } catch (Exception e) {
                ALog.e(TAG, e.getMessage());
            }
        }

        @Override
        public int getCommand() {
            try {
                return serializer.getCommand(serializerid);
            } catch (Exception e) {
                ALog.e(TAG, e.getMessage());
                return 0;
            }
        }

        @Override
        public int getSubcmd() {
            try {
                return serializer.getSubcmd(serializerid);
            } catch (Exception e) {
                ALog.e(TAG, e.getMessage());
                return 0;
            }
        }

        @Override
        protected byte[] getRequestBody() {
            try {
                return serializer.getRequestBody(serializerid);
            } catch (Exception e) {
                ALog.e(TAG, e.getMessage());
                return null;
            }
        }
    }

    /**
     * Delivers pushes for the given business types to one client binder and falls back to a
     * broadcast when that binder is dead; the key argument is not stored.
     */
    private class InnerMessageReceiver extends MessageReceiver {
        private IMessageReceiver receiver;
        private String packageName;

        public InnerMessageReceiver(IMessageReceiver receiver, int[] businessTypes, int key, String packageName) {
            super(businessTypes);
            this.receiver = receiver;
            this.packageName = packageName;
        }

        /**
         * The broadcast is limited to the client package when one is known, and carries cmd,
         * subcmd and data as extras.
         */
        private void notifyClientMsgAvaiable(int command, int subcmd, byte[] data) {//通过广播把Push消息通知给客户端

            Intent intent = new Intent(WGACCESS_AWAKE_ACTION);
            if (null != packageName) {
                intent.setPackage(packageName);
            }
            intent.putExtra("cmd", command);
            intent.putExtra("subcmd", subcmd);
            intent.putExtra("data", data);
            WGAccessService.this.sendBroadcast(intent);
        }

        @Override
        protected void onReceivePushMessage(int command, int subcmd, byte[] data) {
            try {
                ALog.i(TAG, "onReceivePushMessage cmd:" + command + ",subcmd:" + subcmd);
                if (null == receiver) {
                    ALog.i(TAG, "onReceivePushMessage receiver is null cmd:" + command + ",subcmd:" + subcmd);
                    return;
                }
                IBinder iBinder = receiver.asBinder();
                // A dead binder is detected before the call and the push goes out as a broadcast
                // instead, so the client process can still get it.
                if (iBinder.isBinderAlive()) {
                    receiver.onReceivePushMessage(command, subcmd, data);
                } else {
                    ALog.e(TAG, "binder is die");
                    notifyClientMsgAvaiable(command, subcmd, data);
                }
            } catch (Exception e) {
                // A binder that dies during the call throws DeadObjectException and also triggers
                // the broadcast; any other exception is only logged.
                if (e instanceof DeadObjectException) {
                    notifyClientMsgAvaiable(command, subcmd, data);
                    ALog.e(TAG, "caught: binder is die, send push to client");
                }
                ALog.e(TAG, "receiver is dead " + e);

            }
        }
    }

}
