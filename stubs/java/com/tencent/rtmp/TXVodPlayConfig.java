/*
 * Stand-in for the LiteAV player SDK (com.tencent.rtmp): the on-demand player's settings, kept
 * and not otherwise used (the stand-in caches nothing).
 */
package com.tencent.rtmp;

public class TXVodPlayConfig {
    private boolean enableAccurateSeek;
    private String cacheFolderPath;
    private int maxCacheItems;

    public void setEnableAccurateSeek(boolean enable) {
        enableAccurateSeek = enable;
    }

    public String getCacheFolderPath() {
        return cacheFolderPath;
    }

    public void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public int getMaxCacheItems() {
        return maxCacheItems;
    }

    public void setMaxCacheItems(int max) {
        maxCacheItems = max;
    }
}
