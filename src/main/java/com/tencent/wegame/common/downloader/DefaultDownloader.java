/*
 * Fetches a URL either as text or into a file, using a local cache (keyed by URL or a custom key)
 * to serve stored copies, to send conditional request headers and to record validators afterwards.
 * Text requests, GET or POST with a JSON body, run on the network executor: cached text is
 * delivered first as FROM_LOCAL, then the network result is delivered unless it matches what was
 * cached. File downloads run in downloadBySyn, or on the executor via download, and write into a
 * sibling ".bak" file that can resume from a stored byte offset before it is renamed. The
 * in-flight request and stream are kept in fields so cancel() can abort them, and cancelFlag,
 * checked in every read loop, turns the outcome into CANCEL.
 */
package com.tencent.wegame.common.downloader;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.utils.MD5;
import com.tencent.wegame.framework.app.thread.AppExecutors;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;
import okhttp3.OkHttpClient;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

public class DefaultDownloader implements Downloader {
    private static final String TAG = DefaultDownloader.class.getSimpleName();
    /**
     * Appended to the destination path to name the partial file that receives bytes until a
     * known-length download completes and is renamed.
     */
    private static final String CONTINUE_FILE_SUFFIX = ".bak";
    /**
     * Length of the preview log
     */
    private static final int PREVIEW_MAX_LENGTH = 100;

    /**
     * Request URL; file downloads also use it directly as their cache key, while text downloads go
     * through getCacheKey().
     */
    protected final String mUrl;
    /**
     * USER_CACHE adds conditional headers and falls back to the cache on failure; ONLY_FROM_NET
     * skips the early FROM_LOCAL callback; ONLY_FROM_LOCAL reads text only from the cache and
     * sends file downloads straight to the cached-file fallback.
     */
    private DownloadMode mMode;
    /**
     * When false, loadAsText still returns the received text but does not write it to the cache.
     */
    protected boolean mWriteCache = true;
    /**
     * Charset used when the sniffer finds none; the constructor replaces a null argument with
     * "utf8".
     */
    protected String mDefaultCharset = "utf8";
    /**
     * Optional custom key; null or empty means the URL is used, see getCacheKey.
     */
    private String mCacheKey;
    /**
     * Whether or not use the gzip compression
     */
    private boolean mEnableGzip = true;
    /**
     * record cookie
     */
    private String mCookiesByBatch = null;
    /**
     * Custom Cookie
     */
    private ArrayList<NameValuePair> mCurrentCookie;
    /**
     * Holds the in-flight GET or POST request so abortDownload, and through it cancel(), can abort
     * it from another thread.
     */
    private HttpRequestBase mCurrentHttpGet = null;
    /**
     * Response stream being read; abortDownload closes it so a blocked read ends.
     */
    private InputStream mCurrentStream = null;
    /**
     * Set by cancel() and reset to false when a new network transfer starts; read loops stop once
     * it is true and the result becomes CANCEL.
     */
    private boolean cancelFlag = false;
    /**
     * Bytes present in the partial file, including the resume offset; set to -1 once a download
     * completes, and read after an IOException as the offset to resume from.
     */
    private long mCurrentReadByteSize = 0;
    /**
     * When true, downloadByKnownLength records the current offset in the cache at each progress
     * tick, so an interrupted download can resume close to where it stopped.
     */
    private boolean mContinueSaveRepeatSize = false;
    /**
     * Minimum interval between progress updates, in milliseconds
     */
    private static final long TIME_SPAN = 100;
    /**
     * Last-modified time of the local cached file
     */
    private Date mLastModifiedDate;

    /**
     * GET selects createHttpGet; POS selects createHttpPost, which carries the JSON body.
     */
    public static enum DownLoadType {
        DOWN_LOAD_TYPE_GET,
        DOWN_LOAD_TYPE_POS
    }

    public enum DownloadMode {
        USER_CACHE,
        ONLY_FROM_NET,
        ONLY_FROM_LOCAL
    }

    /**
     * Substituted when downloadBySyn receives a null callback, so that its callback calls need no
     * null checks.
     */
    private static final Callback NULL_CALL_BACK = new Callback() {
        @Override
        public void onStartDownload(String sourceUrl) {
        }

        @Override
        public void onDownloadProgressChanged(String sourceUrl, float progress) {

        }

        @Override
        public void onDownloadFinished(String sourceUrl, ResultCode resultCode, Object resultEntity) {

        }
    };

    /**
     * Extra headers added to every text request; downloadBySyn builds a bare HttpGet and sends
     * neither these nor the cookies.
     */
    private Map<String, String> mHeaderMap;

    public DefaultDownloader(String url, DownloadMode downloadMode) {
        this(url, downloadMode, true, null);
    }

    public DefaultDownloader(String url, DownloadMode downloadMode, String charset) {
        this(url, downloadMode, true, charset);
    }

    /**
     * A null charset falls back to "utf8", so mDefaultCharset is never null after construction.
     */
    public DefaultDownloader(String url, DownloadMode downloadMode, boolean writeCache, String charset) {
        mUrl = url;
        mMode = downloadMode;
        mWriteCache = writeCache;
        mDefaultCharset = charset;

        if (mDefaultCharset == null) {
            mDefaultCharset = "utf8";
        }
    }

    public void setCacheKey(String key) {
        mCacheKey = key;
    }

    /**
     * Set whether or not use the gzip compression
     */
    public void setGzipTransfer(boolean enableGzip) {
        mEnableGzip = enableGzip;
    }

    /**
     * Set Cookie
     */
    public void setCookies(String cookies) {
        // The batch string and the custom list exclude each other: setting one clears the other,
        // so only one Cookie source is active.
        mCookiesByBatch = cookies;
        mCurrentCookie = null;
    }

    /**
     * The user to add a custom Cookie
     * The existing Cookie saved temporarily Clear
     */
    public void addCookie(String name, String value) {
        mCookiesByBatch = null;
		if(mCurrentCookie==null){
			mCurrentCookie = new ArrayList<NameValuePair>();
		}
		mCurrentCookie.add(new NameValuePair(name, value));
    }
    
    /**
     * Whether to repeatedly save the number of bytes read so far while downloading
     * False by default
     */
    public void setRepeatSaveReadSize(boolean isSync){
    	mContinueSaveRepeatSize = isSync;
    }

    /**
     * Removes both cookie sources, so later requests carry no Cookie header.
     */
    public void clearCookie() {
        mCurrentCookie = null;
        mCookiesByBatch = null;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaderMap = headers;
    }

    /**
     * Modification time of the cached file last read by a text download, or null when none was
     * found; each text download resets it before looking.
     */
    public Date getLastModifyDate() {
        return mLastModifiedDate;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void downloadText(final Callback<String> callback) {
        innerDownloadText(callback, DownLoadType.DOWN_LOAD_TYPE_GET, null);

    }

    @Override
    public void downloadTextPost(final Callback<String> callback, final String jsonString) {
        innerDownloadText(callback, DownLoadType.DOWN_LOAD_TYPE_POS, jsonString);
    }

    /**
     * In ONLY_FROM_LOCAL, onStartDownload fires on the calling thread and the cache is read on the
     * disk executor, with ERROR when the text is missing or empty; any other mode runs the whole
     * lookup and request on the network executor.
     */
    private void innerDownloadText(final Callback<String> callback, final DownLoadType type, final String jsonString) {

        if (mMode == DownloadMode.ONLY_FROM_LOCAL) {
            callback.onStartDownload(mUrl);
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    final String localText = loadLocalText();
                    final ResultCode resultCode = TextUtils.isEmpty(localText) ? ResultCode.ERROR : ResultCode.FROM_LOCAL;
                    callback.onDownloadFinished(mUrl, resultCode, localText);
                }
            });
        } else {

            AppExecutors.getInstance().networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    final String cacheKey = getCacheKey();
                    mLastModifiedDate = null;

                    CacheManager cacheManager = CacheManager.getDefault();
                    File localFile = null;
                    CacheManager.ExpireData expireData = null;
                    if (cacheManager != null) {
                        expireData = cacheManager.getExpireData(cacheKey);
                        if (expireData != null) {
                            localFile = new File(expireData.filePath);
                        }
                    }
                    String localText = null;
                    if (localFile != null && localFile.exists()) {
                        mLastModifiedDate = new Date(localFile.lastModified());
                        localText = Utils.readFileAsString(localFile, "utf8");
                    }
                    // Cached text is reported before the request so the caller can show it at
                    // once; ONLY_FROM_NET skips this but still passes the text on for the MD5
                    // comparison.
                    if (callback != null && !TextUtils.isEmpty(localText)) {
                        if (mMode != DownloadMode.ONLY_FROM_NET) {
                            callback.onDownloadFinished(getUrl(), ResultCode.FROM_LOCAL, localText);
                        }
                    }

                    // Aborts any earlier request of this instance and clears an old cancellation
                    // before the new transfer starts.
                    abortDownload();
                    cancelFlag = false;

                    // Validators go on only when text was actually read, so an entry whose file is
                    // gone leads to an unconditional request.
                    final CacheManager.ExpireData offlineExpreData = localText != null ? expireData : null;
                    final String offlineText = localText != null ? localText : null;
                    // No explicit target file is passed for text fetched this way.
                    final File cacheFile = null;
                    download(callback, getUrl(), offlineExpreData, cacheKey, offlineText, cacheFile, type, jsonString);
                }
            });
        }
    }

    @Override
    public void downloadAsText(Callback<String> callback, File cacheFile) {
        innerDownLoadAsText(callback, cacheFile, DownLoadType.DOWN_LOAD_TYPE_GET, null);
    }

    @Override
    public void downloadAsTextPost(Callback<String> callback, File cacheFile, String jsonString) {
        innerDownLoadAsText(callback, cacheFile, DownLoadType.DOWN_LOAD_TYPE_POS, jsonString);
    }

    /**
     * Unlike innerDownloadText, the cache lookup and file read run on the calling thread and only
     * the request goes to the executor; cacheFile supplies local text when the cache has no entry
     * and is passed on as the target for new text.
     */
    private void innerDownLoadAsText(final Callback<String> callback, final File cacheFile, final DownLoadType type, final String jsonString) {
        final String cacheKey = getCacheKey();
        mLastModifiedDate = null;

        CacheManager cacheManager = CacheManager.getDefault();
        // A cache entry, when present, replaces cacheFile as the source of local text.
        File localFile = cacheFile;
        CacheManager.ExpireData expireData = null;
        if (cacheManager != null) {
            expireData = cacheManager.getExpireData(cacheKey);
            if (expireData != null) {
                localFile = new File(expireData.filePath);
            }
        }

        String localText = null;
        if (localFile != null && localFile.exists()) {
            mLastModifiedDate = new Date(localFile.lastModified());
            localText = Utils.readFileAsString(localFile, "utf8");
        }

        if (callback != null && !TextUtils.isEmpty(localText)) {
            if (mMode != DownloadMode.ONLY_FROM_NET) {
                callback.onDownloadFinished(getUrl(), ResultCode.FROM_LOCAL, localText);
            }
        }

        abortDownload();
        cancelFlag = false;
        final CacheManager.ExpireData offlineExpreData = (localText != null && expireData != null) ? expireData : null;
        final String offlineText = localText != null ? localText : null;

        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                download(callback, getUrl(), offlineExpreData, cacheKey, offlineText, cacheFile, type, jsonString);
            }
        });
    }

    @Override
    public void downloadBySyn(File cacheFile, Callback<File> callback)  {
        downloadBySyn(cacheFile, false, callback);
    }

    @Override
    public void downloadBySyn(File cacheFile, boolean continueDownaload, Callback<File> callback)  {
        abortDownload();
        cancelFlag = false;
        final Callback safeCallback;
        if(callback == null){
        	safeCallback = NULL_CALL_BACK;
        }else{
        	safeCallback = callback;
        }
        try {
        	safeCallback.onStartDownload(mUrl);
            // Throwing sends ONLY_FROM_LOCAL into the catch block, which serves the cached file
            // when one exists.
            if (mMode == DownloadMode.ONLY_FROM_LOCAL) {
                throw new RuntimeException("Get url from local");
            }

            HttpClient httpClient = createHttpClient();
            HttpGet httpGet = new HttpGet(mUrl);
            mCurrentHttpGet = httpGet;

            CacheManager cacheManager = CacheManager.getDefault();
            File localFile = null;
            long continueDownaloadOffset = 0;
            if (cacheManager != null) {
                // File downloads look up the cache by mUrl rather than getCacheKey().
                final CacheManager.ExpireData expireData = cacheManager.getExpireData(mUrl);
                if (expireData != null) {
                	if(continueDownaload){
                		// A resume takes priority: conditional headers are added only when no
                		// resume offset was set up, and only in USER_CACHE mode.
                		continueDownaloadOffset = prepareContinueDownload(httpGet, expireData);
                    	TLog.d(TAG, "downloadBySyn(): continueDownaloadOffset = "+continueDownaloadOffset);
                	}
                	if(continueDownaloadOffset<=0){
                		if (mMode == DownloadMode.USER_CACHE) {
                            localFile = prepareCacheFile(httpGet, expireData);
                        }
                	}
                }
            }

            HttpResponse response = httpClient.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            // 304 means the cached file is current: it is copied into cacheFile unless it is the
            // same file, and cacheFile is reported.
            if (statusCode == 304) {
                if(!cacheFile.equals(localFile)){
                	Utils.copyFile(localFile, cacheFile, true);
                }
                safeCallback.onDownloadFinished(mUrl, ResultCode.FROM_LOCAL, cacheFile);
            } else if(statusCode==200 || statusCode==206){
            	//The file download caching
            	continueDownaloadOffset = statusCode==206?continueDownaloadOffset:0;
            	TLog.d(TAG, "downloadBySyn(): start download at offset  = "+continueDownaloadOffset);
            	downloadFromRemote(response, cacheFile,safeCallback, continueDownaloadOffset);
            }else{
            	// The error body's stream is closed before throwing, so the catch block picks the
            	// outcome.
            	final HttpEntity errorEntity = response.getEntity();
            	if (errorEntity != null) {
            		Utils.closeQuietly(errorEntity.getContent());
            	}
            	throw new IOException("download fail, status code = "+statusCode);
            }
        } catch (Exception e) {
        	e.printStackTrace();
            // Any failure while cancelFlag is set is reported as CANCEL, with no cache fallback.
            if (cancelFlag) {
            	safeCallback.onDownloadFinished(mUrl, ResultCode.CANCEL, null);
            } else {
            	CacheManager cacheManager = CacheManager.getDefault();
                // On failure, USER_CACHE and ONLY_FROM_LOCAL report the cached file for mUrl as it
                // is, without copying it to cacheFile.
                if (cacheManager != null && (mMode == DownloadMode.USER_CACHE || mMode == DownloadMode.ONLY_FROM_LOCAL)) {
                    File localFile = cacheManager.getFileFromCache(mUrl);
                    if (localFile != null && localFile.exists()) {
                    	safeCallback.onDownloadFinished(mUrl, ResultCode.FROM_LOCAL, localFile);
                        return;
                    }
                }
                safeCallback.onDownloadFinished(mUrl, ResultCode.ERROR, null);
            }
        }
    
    }
    
    @Override
    public void download(final File cacheFile, final Callback<File> callback){
    	download(cacheFile, false, callback);
    }
    
    /**
     * Runs downloadBySyn on the network executor, so callbacks arrive on that thread.
     */
    public void download(final File cacheFile, final boolean continueDownload, final Callback<File> callback) {
    	AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
            	downloadBySyn(cacheFile, continueDownload,callback);
            }
        });
    }

    @Override
    public synchronized void cancel() {
        cancelFlag = true;
        abortDownload();
    }

    /**
     * Custom cookies are joined into one header, e.g. a=1 and b=2 become "a=1; b=2; "; the batch
     * string, if set, goes in its own Cookie header; mHeaderMap entries follow, then the body is
     * attached as a UTF-8 entity.
     */
    private HttpPost createHttpPost(String url, String jsonStr) {
        HttpPost httpPost = new HttpPost(url);
        if (mCurrentCookie != null && mCurrentCookie.size() > 0) {
            StringBuilder cookies = new StringBuilder();
            for (NameValuePair cookie : mCurrentCookie) {
                cookies.append(cookie.getName()).append("=").append(cookie.getValue()).append("; ");
            }
            httpPost.addHeader("Cookie", cookies.toString());
        }
        if (!TextUtils.isEmpty(mCookiesByBatch)) {
            httpPost.addHeader("Cookie", mCookiesByBatch);
        }
        if (mHeaderMap != null) {
            for (Map.Entry<String, String> entry : mHeaderMap.entrySet()) {
                httpPost.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // If the encoding is rejected, the request goes out without a body.
        try {
            StringEntity entity = new StringEntity(jsonStr, "utf-8");
            httpPost.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return httpPost;

    }

    /**
     * Same headers as createHttpPost, without a body.
     */
    private HttpGet createHttpGet(String url) {
        HttpGet httpGet = new HttpGet(url);
        if (mCurrentCookie != null && mCurrentCookie.size() > 0) {
            StringBuilder cookies = new StringBuilder();
            for (NameValuePair cookie : mCurrentCookie) {
                cookies.append(cookie.getName()).append("=").append(cookie.getValue()).append("; ");
            }
            httpGet.addHeader("Cookie", cookies.toString());
        }
        if (!TextUtils.isEmpty(mCookiesByBatch)) {
            httpGet.addHeader("Cookie", mCookiesByBatch);
        }
        if (mHeaderMap != null) {
            for (Map.Entry<String, String> entry : mHeaderMap.entrySet()) {
                httpGet.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return httpGet;
    }

    /**
     * Returns null when there is no cache manager, no entry or no file; updates mLastModifiedDate
     * when a file is read.
     */
    private String loadLocalText() {
        String localText = null;
        File localFile = null;
        final CacheManager cacheManager = CacheManager.getDefault();
        if (cacheManager != null) {
            CacheManager.ExpireData expireData = cacheManager.getExpireData(getCacheKey());
            if (expireData != null) {
                localFile = new File(expireData.filePath);
            }
        }

        if (localFile != null && localFile.exists()) {
            mLastModifiedDate = new Date(localFile.lastModified());
            localText = Utils.readFileAsString(localFile, "utf8");
        }
        
        return localText;
    }

    /**
     * Does nothing when callback is null. Builds the request, adding conditional headers in
     * USER_CACHE, executes it and maps the status to a ResultCode; the finally block delivers the
     * outcome, except FROM_LOCAL, which was already delivered or adds nothing new.
     */
    private void download(final Callback<String> callback, String url, CacheManager.ExpireData expireData,
                          String cacheKey, String localText, File cacheFile, DownLoadType type, String jsonString) {
        // Stays -1 in the log when no status was received.
        int resultCode = -1;
        if (callback != null) {
            ResultCode code = ResultCode.ERROR;
            final long timeBegin = System.currentTimeMillis();
            try {
                callback.onStartDownload(url);

                HttpClient httpClient = createHttpClient();

                if (expireData != null) {
                    Log.v("Downloader", "download lastModified = " + expireData.lastModified + " , url = " + url);
                }

                final HttpRequestBase httpGet;
                if (DownLoadType.DOWN_LOAD_TYPE_GET == type) {
                    httpGet = createHttpGet(url);
                    if (mEnableGzip) {
                        httpGet.addHeader("Accept-Encoding", "gzip");
                    }
                    mCurrentHttpGet = httpGet;

                    CacheManager cacheManager = CacheManager.getDefault();
                    // Conditional headers go out only while the cached file still exists;
                    // otherwise the stale entry is removed so later requests are unconditional.
                    if (cacheManager != null && mMode == DownloadMode.USER_CACHE) {
                        if (expireData != null) {
                            File expireDataFile = new File(expireData.filePath);
                            if (expireDataFile.exists()) {
                                // max-age=0 asks any intermediate cache to revalidate instead of
                                // answering from its own copy.
                                httpGet.addHeader("Cache-Control", "max-age=0");
                                if (!isEmpty(expireData.lastModified)) {
                                    httpGet.addHeader("If-Modified-Since", expireData.lastModified);
                                }
                                if (!isEmpty(expireData.etag)) {
                                    httpGet.addHeader("If-None-Match", expireData.etag);
                                }
                            } else {
                                cacheManager.removeExpireData(cacheKey);
                            }
                        }
                    }

                } else {
                    httpGet = createHttpPost(url, jsonString);
                    if (mEnableGzip) {
                        httpGet.addHeader("Accept-Encoding", "gzip");
                    }
                    mCurrentHttpGet = httpGet;
                    CacheManager cacheManager = CacheManager.getDefault();
                    if (cacheManager != null && mMode == DownloadMode.USER_CACHE) {
                        if (expireData != null) {
                            File expireDataFile = new File(expireData.filePath);
                            if (expireDataFile.exists()) {
                                httpGet.addHeader("Cache-Control", "max-age=0");
                                if (!isEmpty(expireData.lastModified)) {
                                    httpGet.addHeader("If-Modified-Since", expireData.lastModified);
                                }
                                if (!isEmpty(expireData.etag)) {
                                    httpGet.addHeader("If-None-Match", expireData.etag);
                                }
                            } else {
                                cacheManager.removeExpireData(cacheKey);
                            }
                        }
                    }
                }

                final HttpResponse response = httpClient.execute(httpGet);
                resultCode = response.getStatusLine().getStatusCode();

                // Logging only; decompression is decided in loadAsText.
                final Header ce = response.getFirstHeader("Content-Encoding");
                if (ce != null) {
                    final HttpEntity en = response.getEntity();
                    final long len = (en != null ? en.getContentLength() : 0);
                    TLog.d(TAG, "Content-Encoding:" + ce.getValue() + ", length:" + len);
                }
                Log.v("Downloader", "ResultCode = " + resultCode);
                // 200: the body is read and cached, then compared with the earlier local text by
                // MD5; equal hashes give FROM_LOCAL, so no second callback repeats what the caller
                // already has.
                if(resultCode == 200) {
                    final String text = loadAsText(response, cacheFile);
                    try {
                        if (mMode == DownloadMode.ONLY_FROM_NET || TextUtils.isEmpty(localText)) {
                            code = ResultCode.SUCCESS;
                        } else {
                            String md5Local = MD5.getMd5HexStr(localText);
                            String md5New = MD5.getMd5HexStr(text);
                            if (md5Local != null && md5New != null && md5Local.equals(md5New)) {
                                code = ResultCode.FROM_LOCAL;
                            } else {
                                code = ResultCode.SUCCESS;
                            }
                        }
                    } finally {
                        // In a finally so the new text replaces localText even if hashing throws;
                        // it is what gets delivered and logged.
                        localText = text;
                    }
                }else if(resultCode == 304){
                    // 304: no new body; with FROM_LOCAL no finish callback is made here.
                    code = ResultCode.FROM_LOCAL;
                }else{
                    // Any other status keeps code at ERROR after closing the body stream.
                    final HttpEntity errorEntity = response.getEntity();
                    if (errorEntity != null) {
                        Utils.closeQuietly(errorEntity.getContent());
                    }
                }
            } catch (ClientProtocolException e) {
                TLog.e(TAG, formatErrorMsg(url, e));
                code = ResultCode.ERROR;
            } catch (SocketTimeoutException e) {
                TLog.e(TAG, formatErrorMsg(url, e));
                code = ResultCode.TIMEOUT;
            } catch (IOException e) {
                TLog.e(TAG, formatErrorMsg(url, e));
                code = ResultCode.ERROR;
            } catch (Exception e) {
                TLog.e(TAG, formatErrorMsg(url, e));
                code = ResultCode.ERROR;
            } finally {
                final long spend = System.currentTimeMillis() - timeBegin;
                TLog.d(TAG, String.format(Locale.getDefault(), "finish download result:%d canceled ?%b url:%s, elapse :%d len:%s(%s)",
                        resultCode, cancelFlag, url, spend, localText == null ? null : localText.length(), getStringPreview(localText, PREVIEW_MAX_LENGTH)));
                // Cancellation overrides every outcome, FROM_LOCAL included, so a cancelled call
                // ends with one CANCEL callback carrying whatever text is held.
                if(cancelFlag){
                	code = ResultCode.CANCEL;
                }
                if(code != ResultCode.FROM_LOCAL){
                    callback.onDownloadFinished(url, code, localText);
                }
                if (code == ResultCode.ERROR) {
                    TLog.e(TAG, "download resultCode:" + code + " url:" + url + " statusCode:" + resultCode);
                }
            }
        }
    }

    /**
     * acquire string preview
     */
    private static String getStringPreview(String src, int previewLength) {
        if (src == null) {
            return null;
        }
        int previewLen = clamp(previewLength, 0, src.length());
        String preview = src.substring(0, previewLen);
        boolean isComplete = previewLen >= src.length();
        if (!isComplete) {
            preview += "...";
        }
        return preview;
    }

    /**
     * Example: clamp(100, 0, 40) is 40, clamp(-5, 0, 40) is 0.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * description 格式化错误信息
     */
    private String formatErrorMsg(String url, Exception exception) {
        return String.format("download error %s %s, %s", exception.getMessage(), url, exception.getClass());
    }

    /**
     * description 获取缓存的key mCacheKey为空 key为url
     */
    private String getCacheKey() {
        return TextUtils.isEmpty(mCacheKey) ? getUrl() : mCacheKey;
    }

    /**
     * Returns the recorded path even when the file is missing, but adds revalidation headers only
     * when it exists; null when no path is recorded.
     */
    private File prepareCacheFile(HttpGet httpGet, CacheManager.ExpireData expireData) {
        File localFile = null;
        if (expireData.filePath != null) {
            localFile = new File(expireData.filePath);
            if (localFile.exists()) {
                httpGet.addHeader("Cache-Control", "max-age=0");
                if (!isEmpty(expireData.lastModified)) {
                    httpGet.addHeader("If-Modified-Since", expireData.lastModified);
                }
                if (!isEmpty(expireData.etag)) {
                    httpGet.addHeader("If-None-Match", expireData.etag);
                }
            }
        }
        return localFile;
    }
    
    /**
     * Resumes only when the stored offset is positive and the ".bak" partial still exists.
     * Example: httpRange 4096 sends "bytes=4096-" and returns 4096; otherwise 0.
     */
    private long prepareContinueDownload(HttpGet httpGet, CacheManager.ExpireData expireData){
    	long offset = 0;
    	if(expireData.filePath!=null && expireData.httpRange>0){
    		final File file = new File(expireData.filePath);
    		final File continueDownloadFile = getContinueDownloadFile(file);
    		if(continueDownloadFile.exists()){
    			httpGet.addHeader("RANGE", "bytes=" + expireData.httpRange + "-");
    			offset = expireData.httpRange;
    		}
    	}
    	return offset;
    	
    }

    /**
     * Reads the whole body into memory, decompresses gzip, decodes with the sniffed charset and
     * caches the text unless cancelled or mWriteCache is false. Returns null when cancelled; a
     * missing entity or stream throws NullPointerException, which download reports as ERROR.
     */
    protected String loadAsText(HttpResponse response, File cacheFile) throws IOException {
        String retText = null;

        final HttpEntity entity = response.getEntity();
        if (entity == null) {
            throw new NullPointerException();
        } else {
            InputStream inputStream = entity.getContent();
            mCurrentStream = inputStream;
            if (mCurrentStream != null) {
                InputStream isToRead = null;
                final Header headerEncoding = response.getFirstHeader("Content-Encoding");
                //Check the GZIP compression format
                if (headerEncoding != null && headerEncoding.getValue() != null) {
                    // Case-insensitive substring match, so any Content-Encoding value that
                    // contains "gzip" triggers decompression.
                    if (headerEncoding.getValue().toLowerCase().indexOf("gzip") > -1) {
                        isToRead = new GZIPInputStream(mCurrentStream);
                    }
                }

                if(isToRead == null){
                	isToRead = mCurrentStream;
                }

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream(10 * 1024);
                final byte[] buffer = new byte[5 * 1024];
                try {
                    int len = 0;
                	// Cancellation is checked after each read; partial data collected so far is
                	// dropped further down.
                	while(-1 != (len = isToRead.read(buffer)) && !cancelFlag){
                		outputStream.write(buffer, 0, len);
                	}
                } finally {
                    Utils.closeQuietly(outputStream);
                    Utils.closeQuietly(isToRead);
                }
                
                // Closing a ByteArrayOutputStream has no effect, so its bytes are still readable
                // here; the sniffer gets its own copy, and that copy's stream is closed inside
                // getContentCharsetOrNull.
                String charset = getContentCharset(response, new ByteArrayInputStream(outputStream.toByteArray()));
                byte[] data = outputStream.toByteArray();
                if (data != null) {
                    String strData = new String(data, charset);
                    final CacheManager cacheManager = CacheManager.getDefault();
                    if (cacheManager != null && !cancelFlag && mWriteCache) {
                        try {
                            cacheManager.addTextToCacheFile(getCacheKey(), response, strData, cacheFile);
                        } catch (Exception e) {
                            TLog.e(TAG, "add to cache error : " + e.getMessage());
                        }
                    }
                    // A cancel that arrives after the loop still returns null, even though the
                    // text may already be cached.
                    retText = cancelFlag ? null : strData;
                }
            } else {
                throw new NullPointerException();
            }
        }
        return retText;
    }
    
    @SneakyThrows
    protected void downloadFromRemote(HttpResponse response, File localFile,final Callback callback, long continueDownaloadStart) {
        final HttpEntity entity = response.getEntity();
        if (entity == null) {
            throw new NullPointerException();
        } else {
            InputStream in = entity.getContent();
            mCurrentStream = in;
            if (mCurrentStream != null) {
                IOException error = null;
                long continueDownloadBreakOffset = 0;
                long size = entity.getContentLength();
                final byte[] buffer = new byte[5 * 1024];
                if (size < 0) {
                    downloadByUnknownLength(localFile, in, buffer);
                    continueDownloadBreakOffset = -1;
                } else {
                	try {
						continueDownloadBreakOffset = downloadByKnownLength(localFile, in, buffer, callback, continueDownaloadStart, size, response);
					} catch (IOException e) {
						error = e;
						// After a failed write, the bytes read so far become the resume offset
						// stored below.
						continueDownloadBreakOffset = mCurrentReadByteSize;
					}
                }
                // The entry is recorded unless a fresh download was cancelled with no offset left.
                // Example: a cancelled unknown-length download gives start 0 and offset -1, so
                // nothing is recorded; a cancelled known-length one stores its byte count.
                if(continueDownaloadStart>0 || continueDownloadBreakOffset>0 || !cancelFlag ){
                	addFileToCacheFile(mUrl, response, localFile, continueDownloadBreakOffset);
                	TLog.d(TAG, "downloadFromRemote(): continueDownloadStart = "+ continueDownloadBreakOffset);
                }
                // Rethrown after recording, so downloadBySyn reports CANCEL, a cached fallback or
                // ERROR.
                if(error!=null){
                	throw error;
                }
                else if(cancelFlag){
                	callback.onDownloadFinished(mUrl, ResultCode.CANCEL, null);
                }else{
                	callback.onDownloadFinished(mUrl, ResultCode.SUCCESS, localFile);
                }
            }else{
            	throw new NullPointerException();
            }
        }
    }
    
    /**
     * Stores this response's Last-Modified and ETag with the destination path and resume offset
     * under url; the partial file is found later by adding ".bak" to that path. Cache errors are
     * logged, not thrown.
     */
    public void addFileToCacheFile(String url, HttpResponse response, File localFile, long continueBreakPoint){
            CacheManager cacheManager = CacheManager.getDefault();
            if (cacheManager != null) {
                String lastModified = Utils.getHeaderValue(response, "Last-Modified");
                String eTag = Utils.getHeaderValue(response, "Etag");
                CacheManager.ExpireData expireData = new CacheManager.ExpireData();
                expireData.lastModified = lastModified;
                expireData.etag = eTag;
                expireData.filePath = localFile.getAbsolutePath();
                expireData.httpRange = continueBreakPoint;
                try {
                    cacheManager.addCache(url, expireData);
                } catch (Exception e) {
                    TLog.e(TAG, "add to cache error : " + e.getMessage());
                }
            }
    }

    /**
     * Each step has its own try so a failing abort still lets the stream close; both fields are
     * cleared, so a second call does nothing.
     */
    private void abortDownload() {
        try {
            if (mCurrentHttpGet != null) {
                mCurrentHttpGet.abort();
                mCurrentHttpGet = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            if (mCurrentStream != null) {
                mCurrentStream.close();
                mCurrentStream = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    @SneakyThrows
    private void downloadByUnknownLength(File destFile, InputStream in, byte[] buffer){
    	 FileOutputStream fos = null;
         try {
             fos = new FileOutputStream(destFile);
             int numread = 0;
             while (-1 != (numread = in.read(buffer)) && !cancelFlag) {
                 fos.write(buffer, 0, numread);
             }
         } finally {
             Utils.closeQuietly(in);
             if (fos != null) {
                 fos.close();
             }
         }
    }

    /**
     * Percentage from 0 to 100, e.g. 250 of 1000 gives 25.0; a total of zero or less returns 0
     * instead of dividing.
     */
    private float computeProgress(long currentSize, long totalSize){
        double percent = 0;
        if (totalSize <= 0) {
            return 0;
        }
        percent = (double) currentSize / totalSize;
        return (float) percent * 100;
    }
    
    /**
     * Example: "/data/x.apk" becomes "/data/x.apk.bak".
     */
    private File getContinueDownloadFile(File destFile){
    	return new File(destFile.getAbsoluteFile() + CONTINUE_FILE_SUFFIX);
    }
    
    
    /**
     * contentLenth is this response's body length, so on resume the total is start plus it.
     * Example: start 4000 and a 6000-byte body give size 10000 and an initial progress of 40.
     * Bytes go into the partial file at the offset, and it is renamed over destFile on completion.
     */
    private long downloadByKnownLength(File destFile, InputStream in, byte[] buffer, Callback callback, long start, long contentLenth, HttpResponse response) throws IOException {
         RandomAccessFile randomAccessFile = null;
         mCurrentReadByteSize = start<0 ? 0 : start;
         final long size = contentLenth + mCurrentReadByteSize;
         float progress = computeProgress(mCurrentReadByteSize, size);
         callback.onDownloadProgressChanged(mUrl, progress);
         TLog.d(TAG, "downloadByKnownLength() : start = "+mCurrentReadByteSize+" ,size = "+size);
         try {
        	 //Continuous transmission
        	final File continueDownloadFile = getContinueDownloadFile(destFile); 
         	randomAccessFile = new RandomAccessFile(continueDownloadFile,"rw");
         	
        	 randomAccessFile.seek(mCurrentReadByteSize);
        	 
        	int numread = 0;
         	// Starting one span in the past makes the first chunk report progress at once.
         	long lastProgressTime = System.currentTimeMillis() - TIME_SPAN;
         	long now;
         	while (-1 != (numread = in.read(buffer)) && !cancelFlag) {
             	randomAccessFile.write(buffer, 0, numread);
             	mCurrentReadByteSize += numread;
        	
             	now = System.currentTimeMillis();
             	if(now - lastProgressTime >= TIME_SPAN){
	                float fprogress = computeProgress(mCurrentReadByteSize, size);
	                callback.onDownloadProgressChanged(mUrl, fprogress);
	
             		// Both branches move lastProgressTime; repeat-saving only adds a cache write
             		// per tick.
             		if(mContinueSaveRepeatSize){
	         	 		addFileToCacheFile(mUrl, response, destFile, mCurrentReadByteSize);
	         	 		lastProgressTime = now;
             		}else{
             			lastProgressTime = now;
             		}
             	}
	        }
         	
         	// Closed before renaming; the second close in the finally block then does nothing.
         	randomAccessFile.close();
         	if (!cancelFlag) {
         		//Download complete, no offset left to resume from
         		mCurrentReadByteSize = -1;
                // mCurrentReadByteSize is already -1 here, so a rename failure records no resume
                // offset in downloadFromRemote.
                if(! continueDownloadFile.renameTo(destFile.getAbsoluteFile())){
                	throw new IOException("rename file fail.");
                }
                boolean delete = continueDownloadFile.delete();
                if(!delete){
                    TLog.e(TAG, "DefaultDownLoader downloadByKnownLength delete fail");
                }
            }

        }  finally {
        	Utils.closeQuietly(in);
        	Utils.closeQuietly(randomAccessFile);
        }
        // Cancelled: the offset to resume from, e.g. 7000 after 3000 new bytes on a 4000 start;
        // completed: -1.
        return cancelFlag ? mCurrentReadByteSize : -1;
	}

    private static boolean isEmpty(String target) {
        return target == null || target.length() == 0;
    }

    /**
     * Falls back to mDefaultCharset when sniffing fails or finds nothing.
     */
    private String getContentCharset(final HttpResponse response, InputStream in) {
        final List<NameValuePair> headerList = getHeaders(response);
        final String charset = getContentCharsetOrNull(headerList,in);
        return charset == null ? mDefaultCharset : charset;
    }

    /**
     * Copies the response headers into a list for the sniffer; the list is empty when there are
     * none.
     */
    private List<NameValuePair> getHeaders(final HttpResponse response) {
        Header[] responseHeaders = response.getAllHeaders();
        final int headerCount = responseHeaders != null ? responseHeaders.length : 0;

        final List<NameValuePair> headerList = new ArrayList<NameValuePair>(headerCount);
        if (headerCount > 0) {
            for (Header hdr : responseHeaders) {
                String name = hdr.getName();
                String value = hdr.getValue();
                final NameValuePair header = new NameValuePair(name, value);
                headerList.add(header);
            }
        }
        return headerList;
    }

    /**
     * {@link EncodingSniffer}
     */
    private String getContentCharsetOrNull(List<NameValuePair> headers,InputStream in) {

        try {
            return EncodingSniffer.sniffEncoding(headers,in);
        } catch (IOException e) {
            return null;
        }finally{
        	Utils.closeQuietly(in);
        }
    }

    @SuppressWarnings({"deprecation", "unused"})
    private static synchronized HttpClient createHttpClient() {

        OkApacheClient okApacheClient = new OkApacheClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addNetworkInterceptor(new StethoInterceptor()).build());
        return okApacheClient;
    }
}
