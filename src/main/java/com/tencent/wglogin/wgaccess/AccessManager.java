/*
 * Entry point of the access layer. It owns one Channel and one WGAEngine built over it. It opens
 * the channel with a WrapperLicenseProvider, which supplies connect licenses through
 * ConnectLicenseFetcher and server info through ServerInfoFetcher. Each request becomes a future
 * whose task is queued on the engine. When the channel reports a kick, it closes the channel and
 * asks the app's WGAccessAuthProvider for a license, handing it an authorizer that reopens the
 * channel. open must come before use and close undoes it; isOpened makes repeated calls return
 * early.
 */
package com.tencent.wglogin.wgaccess;

import android.content.Context;

import com.tencent.wglogin.connect.Channel;
import com.tencent.wglogin.connect.ChannelStateReceiver;
import com.tencent.wglogin.connect.ConnectLicense;
import com.tencent.wglogin.connect.LicenseProvider;
import com.tencent.wglogin.connect.ServerInfo;
import com.tencent.wglogin.connect.WGConnect;
import com.tencent.wglogin.datastruct.SsoLicense;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.util.DeviceUtils;
import com.tencent.wglogin.wgauth.WGAuthManager;

public class AccessManager {
    private static final String TAG = AccessManager.class.getSimpleName();

    private final ALog.ALogger logger = new ALog.ALogger("WGAccess", TAG);

    private Channel channel;
    private WGAEngine engine;
    private boolean isOpened;
    private boolean isDebug = false;
    private WrapperLicenseProvider wrapProvider;
    private WGAccessAuthProvider accessAuthProvider;
    private boolean isKickedOut;

    /**
     * The WGAuthManager singleton is initialized first, so later getAuthManager calls here and in
     * the fetchers see the app id and key.
     */
    AccessManager(Context context, boolean isDebug, String appId, String appKey) {
        getAuthManager().init(context, isDebug, appId, appKey);
        this.isDebug = isDebug;
        channel = WGConnect.createChannel(DeviceUtils.getDeviceId(context));
        engine = new WGAEngine(context, channel);
    }
    //Channel状态接收器
    private ChannelStateReceiver stateReceiver = new ChannelStateReceiver() {
        @Override
        public void onStateMessage(State state) {
            // Only the kick-user state is handled. The engine learns the channel is unusable
            // before the channel closes, and isKickedOut marks that the provider's next answer
            // should reopen it.
            if (state == State.ChannelState_KickUser){
                logger.i("receive channel state kick user");
                getEngine().notifyChannelNotPrepared();
                getChannel().close();
                isKickedOut = true;
                if (accessAuthProvider != null) {
                    accessAuthProvider.needProvideLicense(WGAccessAuthProvider.Reason.KICK_OUT, kickWGAccessAuthorizer);
                }
            }
        }
    };

    /**
     * Authorizer handed to the provider after a kick. The isKickedOut check lets only the first
     * answer act, and close clears the flag so an answer after closing is ignored.
     * notifyAuthAlreadyCreated resumes with no license, leaving doFetch to the existing auth.
     */
    private WGAccessAuthorizer kickWGAccessAuthorizer = new WGAccessAuthorizer() {
        @Override
        public void authWithSsoLicense(SsoLicense license) {
            if (!isKickedOut) {
                return;
            }
            isKickedOut = false;
            wrapProvider.resumeFromKickout(license);
        }

        @Override
        public void notifyAuthAlreadyCreated() {
            if (!isKickedOut) {
                return;
            }
            isKickedOut = false;
            wrapProvider.resumeFromKickout(null);
        }
    };

    //Channel监听有证书获取事件的listener
    private OnLicenseFetcherListener mOnLicenseFetcherListener = new OnLicenseFetcherListener() {
        @Override
        public void onFetchLicenseSuccess(ConnectLicense license) {
            // The engine receives the WGAuthManager license; the ConnectLicense argument is not
            // used here.
            getEngine().notifyChannelPrepared(getAuthManager().getLicense());
        }

        @Override
        public void needAuthForReason(WGAccessAuthProvider.Reason reason) {
            if (accessAuthProvider != null) {
                // Passing licenseFetcher routes the provider's answer back to
                // ConnectLicenseFetcher, whose authorizer methods act only while it waits for
                // auth.
                accessAuthProvider.needProvideLicense(reason, wrapProvider.licenseFetcher);
            }
        }

    };

    /**
     * 【必须】必须执行的打开函数
     */
    public void open(WGAccessAuthProvider accessAuthProvider) {
        if (isOpened) {
            logger.i("open provider = " + accessAuthProvider + " isOpened");
            return;
        }
        isOpened = true;
        if (accessAuthProvider == null) {
            throw new RuntimeException("WGAccessAuthProvider can't be null");
        }
        this.accessAuthProvider = accessAuthProvider;
        // Each open gets a fresh wrapper and fetcher, so no SSO license or wait state carries over
        // from an earlier open. The channel pulls licenses and server info from this wrapper.
        wrapProvider = new WrapperLicenseProvider();
        logger.i("wrapProvider = " + wrapProvider);
        channel.open(wrapProvider);
        channel.registerStateReceiver(stateReceiver);
    }

    /**
     * 【必须】必须执行的关闭函数
     */
    public void close() {
        if (!isOpened) {
            return;
        }
        isOpened = false;
        isKickedOut = false;
        // Answering the fetcher with null wakes a fetch blocked waiting for auth, if there is one,
        // before the channel is closed.
        wrapProvider.licenseFetcher.authWithSsoLicense(null);
        channel.unregisterStateReceiver(stateReceiver);
        channel.close();
        accessAuthProvider = null;
    }

    /**
     * 关闭通道并且清除鉴权的缓存数据
     */
    public void closeAndClearAuth() {
        logger.e("closeAndClearAuth");
        // clearAuth runs even when the manager was not opened, since close only returns early.
        close();
        getAuthManager().clearAuth();
    }

    /**
     * 设置劫持接口
     */
    public void setInjectHandler(InjectHandler injectHandler) {
        engine.setInjectHandler(injectHandler);
    }

    /**
     * Each request variant returns its future at once; the queued task reports its result through
     * that future.
     */
    public WGAFuture request(WGARequest request) {
        WGAFuture packageFuture = new WGAFuture(request);
        engine.enqueue(packageFuture.asTask());
        return packageFuture;
    }

    /**
     * forceUpdate turns off every cache read in CachedFuture; the network reply is still written
     * to the cache.
     */
    public CachedFuture requestCached(WGARequest request, boolean forceUpdate) {
        CachedFuture packageFuture = new CachedFuture(request, forceUpdate);
        engine.enqueue(packageFuture.asTask());
        return packageFuture;
    }


    public <S extends WGASerializer> WGAFuture request(S serializer, ResponseHandler<S> handler) {
        WGAFuture packageFuture = new WGAFuture(serializer).response(serializer, handler);
        engine.enqueue(packageFuture.asTask());
        return packageFuture;
    }

    public <S extends WGASerializer> WGAFuture requestCached(S serializer, boolean forceUpdate, ResponseHandler<S> handler) {
        WGAFuture packageFuture = new CachedFuture(serializer, forceUpdate).response(serializer, handler);
        engine.enqueue(packageFuture.asTask());
        return packageFuture;
    }

    /**
     * The handler may run twice: once with a cached reply (fromCache true) and once with the
     * network reply (fromCache false). A network error is dropped once any reply was delivered.
     */
    public <S extends WGASerializer> WGAFuture requestCachedTwiceReply(S serializer, boolean forceUpdate, CachedResponseHandler<S> handler) {
        WGAFuture packageFuture = new CachedFuture(serializer, forceUpdate).responseTwice(serializer, handler);
        engine.enqueue(packageFuture.asTask());
        return packageFuture;
    }

    /**
     * 注册一个消息的接收器
     */
    public void registerMessageReceiver(MessageReceiver messageReceiver){
        messageReceiver.attach(channel);
    }
    public void unregisterMessageReceiver(MessageReceiver messageReceiver){
        messageReceiver.detach(channel);
    }

    public void registerStateReceiver(ChannelStateReceiver stateReceiver) {
        channel.registerStateReceiver(stateReceiver);
    }

    public void unregisterStateReceiver(ChannelStateReceiver stateReceiver) {
        channel.unregisterStateReceiver(stateReceiver);
    }


    private WGAuthManager getAuthManager() {
        return WGAuthManager.getInstance();
    }
    private WGAEngine getEngine(){
        return engine;
    }
    private Channel getChannel(){
        return channel;
    }

    public void reconnect() {
        if (channel!= null) {
            channel.reconnect();
        }
    }

    /**
     * provideLicense blocks its caller inside ConnectLicenseFetcher.fetch and returns null when no
     * license was obtained.
     */
    private class WrapperLicenseProvider implements LicenseProvider{
        private ConnectLicenseFetcher licenseFetcher;
        private ServerInfoFetcher serverInfoFetcher;

        public WrapperLicenseProvider(){
            licenseFetcher = new ConnectLicenseFetcher(mOnLicenseFetcherListener, getAuthManager());
            serverInfoFetcher = new ServerInfoFetcher(getAuthManager());
        }

        /**
         * A supplied license replaces the fetcher's SSO license. The channel is then reopened with
         * this same wrapper, so its next license request runs doFetch again.
         */
        public void resumeFromKickout(SsoLicense license) {
            if (license != null) {
                licenseFetcher.resumeFromKickout(license);
            }
            getChannel().open(this);
        }

        @Override
        public ConnectLicense provideLicense(){
            return licenseFetcher.fetch();
        }

        @Override
        public ServerInfo provideServerInfo() {
            return serverInfoFetcher.fetch(isDebug);
        }
    }
}
