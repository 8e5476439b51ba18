package com.tencent.wegame.common.downloader;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.wegame.common.utils.MD5;

import org.apache.http.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The downloader's local copies: for each key (a url or a cache key) the file that holds its last
 * answer and the validators that came with it (Last-Modified, ETag) or the offset a broken download
 * reached. Kept in the app's cache directory, one small JSON record a key.
 */
public class CacheManager {

    /** What is kept of one key's last answer. */
    public static class ExpireData {
        public String filePath;
        public String lastModified;
        public String etag;
        public long httpRange;
    }

    private static CacheManager sDefault;

    private final File dir;
    private final Gson gson = new Gson();

    private CacheManager(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized CacheManager getDefault() {
        if (sDefault == null && Utils.getApp() != null) {
            sDefault = new CacheManager(new File(Utils.getApp().getCacheDir(), "downloader"));
        }
        return sDefault;
    }

    private File recordFile(String key) {
        return new File(dir, MD5.getMd5HexStr(key) + ".json");
    }

    public synchronized ExpireData getExpireData(String key) {
        String json = com.tencent.wegame.common.downloader.Utils.readFileAsString(recordFile(key), "utf8");
        return json == null ? null : gson.fromJson(json, ExpireData.class);
    }

    public synchronized void addCache(String key, ExpireData expireData) throws IOException {
        try (FileOutputStream out = new FileOutputStream(recordFile(key))) {
            out.write(gson.toJson(expireData).getBytes(StandardCharsets.UTF_8));
        }
    }

    public synchronized void removeExpireData(String key) {
        recordFile(key).delete();
    }

    /** The file kept for the key, or null. */
    public synchronized File getFileFromCache(String key) {
        ExpireData expireData = getExpireData(key);
        return expireData == null || expireData.filePath == null ? null : new File(expireData.filePath);
    }

    /**
     * Keeps the text of an answer under the key, in cacheFile or (when null) a file of its own, with
     * the answer's validators.
     */
    public synchronized void addTextToCacheFile(String key, HttpResponse response, String text, File cacheFile) throws IOException {
        File file = cacheFile != null ? cacheFile : new File(dir, MD5.getMd5HexStr(key) + ".txt");
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        ExpireData expireData = new ExpireData();
        expireData.filePath = file.getAbsolutePath();
        expireData.lastModified = com.tencent.wegame.common.downloader.Utils.getHeaderValue(response, "Last-Modified");
        expireData.etag = com.tencent.wegame.common.downloader.Utils.getHeaderValue(response, "Etag");
        addCache(key, expireData);
    }
}
