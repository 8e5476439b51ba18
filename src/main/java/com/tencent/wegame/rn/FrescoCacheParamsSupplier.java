/*
 * Supplies Fresco's bitmap memory cache limits. The total cache size comes from the app's
 * per-process memory class, while the entry counts and per-entry size stay fixed.
 */
package com.tencent.wegame.rn;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class FrescoCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private final ActivityManager mActivityManager;

    /**
     * The cache holds at most 56 entries. The eviction queue is capped at 10 entries but not in
     * bytes, and no single entry has a size cap.
     */
    private static final int MAX_CACHE_ENTRIES = 56;
    private static final int MAX_EVICTION_QUEUE_SIZE = Integer.MAX_VALUE;
    private static final int MAX_EVICTION_QUEUE_ENTRIES = 10;
    private static final int MAX_CACHE_ENTRY_SIZE = Integer.MAX_VALUE;


    public FrescoCacheParamsSupplier(Context context) {
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public MemoryCacheParams get() {
        return new MemoryCacheParams(getMaxCacheSize(), MAX_CACHE_ENTRIES, MAX_EVICTION_QUEUE_SIZE,
                MAX_EVICTION_QUEUE_ENTRIES, MAX_CACHE_ENTRY_SIZE);
    }


    /**
     * Picks the total cache size in bytes from the memory class. Under 32 MB it gives 4 MB, under
     * 64 MB it gives 6 MB, and otherwise a fifth of the memory class. For example, a 40 MB class
     * yields 6 MB, and a 256 MB class yields about 51 MB.
     */
    private int getMaxCacheSize() {
        final int maxMemory = Math.min(mActivityManager.getMemoryClass() * ByteConstants.MB,
                Integer.MAX_VALUE);
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            return maxMemory / 5;
        }
    }
}
