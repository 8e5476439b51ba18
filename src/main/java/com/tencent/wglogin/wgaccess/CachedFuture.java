/*
 * Adds a disk cache to WGAFuture. Keys are built from command, subcommand and an MD5 hex of the
 * request body, optionally suffixed with the user id. Network successes are written back
 * asynchronously. In once-reply mode the cache is read only when the network fails, and a hit is
 * delivered as a success. In twice-reply mode the cache is read up front, so the handler may get
 * both replies. AsyncTasks run cache work on a shared BlockCacheWorker; isReadingCache,
 * pendingError and hasSuppliedResponse reconcile a network error with a read still in flight.
 */
package com.tencent.wglogin.wgaccess;

import android.content.Context;
import android.os.AsyncTask;

import com.tencent.wglogin.connect.RequestPackage;
import com.tencent.wglogin.connect.ResponsePackage;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.framework.lambda.Apply1;
import com.tencent.wglogin.framework.utils.ChecksumUtils;
import com.tencent.wglogin.framework.utils.HexUtils;
import com.tencent.wglogin.wgaccess.cachepool.BlockCacheWorker;
import com.tencent.wglogin.wgauth.WGLicense;

import java.util.Locale;

public class CachedFuture extends WGAFuture{
    protected static final ALog.ALogger logger = new ALog.ALogger("WGAccess", "CachedFuture");


    private static Context sContext;
    private static BlockCacheWorker sBlockCacheWorker;
    private boolean forceUpdate;
    private boolean cacheNeedBoundUser;
    private boolean isReadingCache;
    private boolean hasSuppliedResponse;
    private WGAError.Type pendingError;
    private boolean isResponseTwice;
    private CachedResponseHandler cachedResponseHandler;
    private WGLicense license;


    /**
     * Must run before the first cache access, because the worker is built once from the stored
     * application context and then reused.
     */
    static void initBlockCacheWorker(Context context) {
        sContext = context.getApplicationContext();
    }

    static BlockCacheWorker getBlockCacheWorker() {
        if (sBlockCacheWorker == null) {
            sBlockCacheWorker = new BlockCacheWorker(sContext);
        }
        return sBlockCacheWorker;
    }

    /**
     * Null until onBuildRequestPackage has stored a license.
     */
    private String getUserId() {
        if (license == null) {
            return null;
        }
        return license.getUserId();
    }

    CachedFuture(WGARequest request, boolean forceUpdate) {
        super(request);
        this.forceUpdate = forceUpdate;
    }

    /**
     * Reads not bound to a user start here, before the request is sent, while user-bound reads
     * wait for onBuildRequestPackage. So enableUserBoundCache must be called before responseTwice
     * for the right path to be taken. The parent gets a null handler because replies go to
     * cachedResponseHandler.
     */
    public <T extends WGAResponse>WGAFuture responseTwice(Class<T> clazz, CachedResponseHandler<T> handler) {
        isResponseTwice = true;
        cachedResponseHandler = handler;
        tryFindCacheNotBoundUser();
        return super.response(clazz, null);
    }

    public <T extends WGAResponse>WGAFuture responseTwice(T response, CachedResponseHandler<T> handler) {
        isResponseTwice = true;
        cachedResponseHandler = handler;
        tryFindCacheNotBoundUser();
        return super.response(response, null);
    }

    public CachedFuture enableUserBoundCache() {
        cacheNeedBoundUser = true;
        return this;
    }

    private void tryFindCacheNotBoundUser() {
        if (needReadCache() && !cacheNeedBoundUser) {
            String key = buildRequestCacheKey(getRequest().getCommand(), getRequest().getSubcmd(), getRequest().getRequestBody());
            readCacheForTwiceReply(key);
        }
    }

    @Override
    protected RequestPackage onBuildRequestPackage(WGLicense license) {
        // The license is kept so user-bound keys can carry its user id; that read is keyed off the
        // built package's command, subcommand and body.
        this.license = license;

        RequestPackage requestPackage = super.onBuildRequestPackage(license);

        tryReadCacheForTwiceReplyBoundUser(requestPackage);

        return requestPackage;
    }

    private void tryReadCacheForTwiceReplyBoundUser(RequestPackage requestPackage) {
        if (needReadCache() && cacheNeedBoundUser) {
            String key = buildUserBoundCacheKey(requestPackage.getCommand(), requestPackage.getSubcmd(), requestPackage.getBody());
            readCacheForTwiceReply(key);
        }
    }

    private boolean needReadCache() {
        return isResponseTwice && !forceUpdate;
    }

    /**
     * Marks a reply as delivered so a later network error is swallowed. In once-reply mode
     * fromCache is not passed on and the parent handler is used.
     */
    protected void handleResponseSuccess(WGAResponse response, boolean fromCache) {
        hasSuppliedResponse = true;

        if (isResponseTwice) {
            if (cachedResponseHandler != null) {
                cachedResponseHandler.onRAResponse(response, fromCache);
            }
        } else {
            super.handleResponseSuccess(response);
        }
    }

    @Override
    protected void handleResponseSuccess(WGAResponse response) {
        // A network success stores the response package body under the same key shape used for
        // reads, then delivers the reply with fromCache false.
        updateCache();
        handleResponseSuccess(response, false);
    }

    private void updateCache() {
        String key = buildCacheKey();

        writeCacheAsync(key, getResponsePkg().getBody());
    }


    @Override
    protected void handleResponseError(WGAError.Type type) {
        // In once-reply mode without forceUpdate, the cache is the fallback and only a miss
        // reports the error. An error with a cached entry present becomes a success through
        // handleResponseSuccess(response, true).
        if (!forceUpdate && !isResponseTwice) {
            logger.w("try read cache as remote response occurred error");
            readCacheForOnceReply(type);
            return;
        }

        // A cache read still running decides the outcome: its callback reports the stashed error
        // on a miss and ignores it on a hit.
        if (isReadingCache) {
            pendingError = type;
            return;
        }

        if (hasSuppliedResponse) {
            return;
        }

        super.handleResponseError(type);
    }

    private void readCacheForOnceReply(final WGAError.Type pendingError) {
        String key = buildCacheKey();

        readCacheAsync(key, new Apply1<WGAResponse>() {
            @Override
            public void call(WGAResponse response) {
                if (response != null) {
                    handleResponseSuccess(response, true);
                } else {
                    // cache miss: report the remote error instead of reading the cache again
                    CachedFuture.super.handleResponseError(pendingError);
                }
            }
        });
    }

    private void readCacheForTwiceReply(String key) {
        readCacheAsync(key, new Apply1<WGAResponse>() {
            @Override
            public void call(WGAResponse response) {
                if (response != null) {
                    handleResponseSuccess(response, true);
                } else if (pendingError != null) {
                    handleResponseError(pendingError);
                    pendingError = null;
                }
            }
        });
    }

    /**
     * Runs on the main thread from onPostExecute, and a canceled future gets no callback. Cached
     * bytes are parsed as a response with the request's command and subcommand. An error from
     * handleResponsePkg removes the entry on this thread and counts as a miss.
     */
    private void handleReadCacheFront(final String key, final byte[] data, final Apply1<WGAResponse> callback) {

        if (isCanceled()) {
            logger.w("handleReadCacheFront: already canceled");
            return;
        }

        if (data == null) {
            callback.call(null);
            return;
        }

        logger.d("cache hit: key=" + key);

        handleResponsePkg(new ResponsePackage(getRequest().getCommand(), getRequest().getSubcmd(), data),
                callback,
                new Apply1<WGAError>() {
                    @Override
                    public void call(WGAError error) {
                        logger.w("cache has error, remove it, key=" + key);
                        removeCache(key);
                        callback.call(null);
                    }
                });
    }

    private void writeCacheAsync(String key, byte[] data) {
        new CacheWriteTask().execute(new CacheTaskInfo(key, data, null));
    }

    private void readCacheAsync(String key, Apply1<WGAResponse> callback) {
        new CacheReadTask().execute(new CacheTaskInfo(key, null, callback));
    }

    private void removeCacheAsync(String key) {
        new CacheRemoveTask().execute(key);
    }

    private byte[] readCache(String key) {
        return getBlockCacheWorker().readBytes(key);
    }

    private void writeCache(String key, byte[] data) {
        getBlockCacheWorker().write(key, data);
    }

    private boolean removeCache(String key) {
        return getBlockCacheWorker().remove(key);
    }

    public static void clearAll() {
        getBlockCacheWorker().clearAll();
    }




    /**
     * Protected so subclasses can change the body part of the key; a null result leaves the key
     * without it.
     */
    protected String generateDataKey(byte[] data) {
        return HexUtils.toHex(ChecksumUtils.calculateStreamMd5(data));
    }


    /**
     * Writes and once-reply reads both go through here, so they share one key shape for a given
     * cacheNeedBoundUser setting.
     */
    private String buildCacheKey() {
        String key;

        if (cacheNeedBoundUser) {
            key = buildUserBoundCacheKey(getRequest().getCommand(), getRequest().getSubcmd(), getRequest().getRequestBody());
        } else {
            key = buildRequestCacheKey(getRequest().getCommand(), getRequest().getSubcmd(), getRequest().getRequestBody());
        }

        return key;
    }

    private String buildUserBoundCacheKey(int command, int subcmd, byte[] body) {
        String userId = getUserId();
        String key = buildRequestCacheKey(command, subcmd, body);
        return key + "_" + userId;
    }

    private String buildRequestCacheKey(int command, int subcmd, byte[] body) {
        // Example: command 26 with subcmd 2 gives pb_0x1a_2_ followed by the body's MD5 hex.
        // Locale.ROOT keeps the digits ASCII whatever the device locale.
        String key = String.format(Locale.ROOT, "pb_0x%x_%d_", command, subcmd);
        String dataKey = generateDataKey(body);
        if (dataKey != null) {
            key += dataKey;
        }
        return key;
    }

    private class CacheReadTask extends AsyncTask<CacheTaskInfo, Void, CacheTaskInfo> {
        @Override
        protected void onPreExecute() {
            // onPreExecute runs inside execute on the calling thread, so the flag is set before
            // readCacheAsync returns and an error arriving meanwhile is stashed.
            isReadingCache = true;
            super.onPreExecute();
        }

        @Override
        protected CacheTaskInfo doInBackground(CacheTaskInfo... params) {
            CacheTaskInfo cacheTaskInfo = params[0];
            String key = cacheTaskInfo.key;
            cacheTaskInfo.data = readCache(key);
            return cacheTaskInfo;
        }

        @Override
        protected void onPostExecute(CacheTaskInfo result) {
            // Cleared before the callback so an error it reports is not stashed again.
            isReadingCache = false;
            handleReadCacheFront(result.key, result.data, result.callback);
        }
    }

    private class CacheWriteTask extends AsyncTask<CacheTaskInfo, Void, Boolean> {
        @Override
        protected Boolean doInBackground(CacheTaskInfo... params) {
            CacheTaskInfo cacheTaskInfo = params[0];
            String key = cacheTaskInfo.key;
            byte[] data = cacheTaskInfo.data;
            writeCache(key, data);
            return true;
        }
    }

    private class CacheRemoveTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            String key = params[0];
            return removeCache(key);
        }
    }

    /**
     * Carries the key, the bytes read in the background and the callback to run afterwards.
     */
    private static class CacheTaskInfo {
        public CacheTaskInfo(String key, byte[] data, Apply1<WGAResponse> callback) {
            this.key = key;
            this.data = data;
            this.callback = callback;
        }
        String key;
        byte[] data;
        Apply1<WGAResponse> callback;
    }
}
