/*
 * Sets up Fresco's image pipeline for the app, and later passes Android memory-trim levels on to
 * the pipeline. Call init first. Fresco registers its trimmable objects through the custom
 * registry given in init, and that registry keeps them in one shared list. trimMemory walks the
 * same list, so it does nothing before init has run or when nothing has registered.
 */
package com.tencent.wegame.rn

import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import com.blankj.utilcode.util.Utils
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.common.memory.MemoryTrimType
import com.facebook.common.memory.MemoryTrimmable
import com.facebook.common.memory.MemoryTrimmableRegistry
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.tencent.wegame.common.utils.OkHttpClientHolder
import com.tencent.wgx.utils.AppDirectoryUtils
import java.io.File

/**
 * RN专用的Fresco Helper类
 */
object FrescoHelper {

    /**
     * Filled and emptied only by the registry in init. trimMemory reads it.
     */
    private val mMemoryTrimmableItems = mutableListOf<MemoryTrimmable>()

    fun init() {
        // Both the main and the small-image disk cache configs come from this one builder, so both
        // use a "fresco" folder under the app's image cache directory.
        val diskConfigBuilder = DiskCacheConfig.newBuilder(Utils.getApp())
        diskConfigBuilder.setBaseDirectoryPath(File(AppDirectoryUtils.imageCacheDirectory()))
        diskConfigBuilder.setBaseDirectoryName("fresco")

        // RGB_565 stores 2 bytes per pixel rather than 4 for ARGB_8888. Network images are fetched
        // through the app's shared OkHttp client.
        Fresco.initialize(Utils.getApp(), ImagePipelineConfig.newBuilder(Utils.getApp())
                .setBitmapMemoryCacheParamsSupplier(FrescoCacheParamsSupplier(Utils.getApp()))
                .setDownsampleEnabled(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setMainDiskCacheConfig(diskConfigBuilder.build())
                .setSmallImageDiskCacheConfig(diskConfigBuilder.build())
                .setNetworkFetcher(WeGameOkHttpNetworkFetcher(OkHttpClientHolder.getHttpClient()))
                .setResizeAndRotateEnabledForNetwork(true)
                .setMemoryTrimmableRegistry(object : MemoryTrimmableRegistry {

                    // Each registered item is stored so that a later trimMemory call can reach it.
                    override fun registerMemoryTrimmable(trimmable: MemoryTrimmable) {
                        mMemoryTrimmableItems.add(trimmable)
                    }

                    override fun unregisterMemoryTrimmable(trimmable: MemoryTrimmable) {
                        mMemoryTrimmableItems.remove(trimmable)
                    }
                })
                .build()
        )
    }

    /**
     * Turns an Android onTrimMemory level into a Fresco trim type and applies it to every
     * registered item. For example, TRIM_MEMORY_UI_HIDDEN becomes OnAppBackgrounded.
     */
    fun trimMemory(level: Int) {
        val trimType: MemoryTrimType
        when (level) {
            // The RUNNING_* levels arrive while the app is still in the foreground. Any level not
            // listed here falls through to OnCloseToDalvikHeapLimit.
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE, ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW, ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> trimType = MemoryTrimType.OnSystemLowMemoryWhileAppInForeground
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> trimType = MemoryTrimType.OnAppBackgrounded
            ComponentCallbacks2.TRIM_MEMORY_BACKGROUND, ComponentCallbacks2.TRIM_MEMORY_MODERATE, ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> trimType = MemoryTrimType.OnSystemLowMemoryWhileAppInBackground
            else -> trimType = MemoryTrimType.OnCloseToDalvikHeapLimit
        }

        // Every item receives the same trim type.
        for (trimmable in mMemoryTrimmableItems) {
            trimmable?.trim(trimType)
        }
    }

}
