package com.tencent.wegamex.frameworks.downloadservice.cache;

import java.io.Serializable;

/**
 * A finished download: the URL and the file it was saved to. Kept in the cache under the URL.
 */
public class DownloadRecord implements Serializable {
    private String url;
    private String filePath;

    public DownloadRecord(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }
}
