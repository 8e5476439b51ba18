/*
 * Supplies the memory cache limits for the image pipeline, which calls get() for them. The cache
 * size comes from the device's per-app memory class, read through the ActivityManager taken in the
 * constructor, and the other four limits are fixed.
 */
package com.tencent.wegame.rn;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class RNImageCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private final ActivityManager activityManager;

    @Override
    public MemoryCacheParams get() {
        return createMemoryCacheParams();
    }

    public RNImageCacheParamsSupplier(Context context) {
        activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public MemoryCacheParams createMemoryCacheParams() {
        return new MemoryCacheParams(
                computeMemoryCacheSize(),
                56,
                10,
                10,
                10);
    }


    /**
     * Memory class is in megabytes, so it is multiplied by 1048576 to get bytes. Below 32 MiB the
     * cache gets 4 MiB, below 64 MiB it gets 6 MiB, and otherwise a fifth of the memory. For
     * example, a class of 48 gives 50331648 bytes and so 6291456, while 256 gives 268435456 / 5 =
     * 53687091.
     */
    private int computeMemoryCacheSize() {
        int maxMemory =
                Math.min(activityManager.getMemoryClass() * 1048576, Integer.MAX_VALUE);
        if (maxMemory < 33554432) {
            return 4194304;
        } else if (maxMemory < 67108864){
            return 6291456;
        } else {
            return maxMemory / 5;
        }
    }
}
