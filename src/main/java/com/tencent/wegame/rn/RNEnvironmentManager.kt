/*
 * Keeps one shared React Native instance for the app and loads named JS bundles into it. init asks
 * the bundle manager for the base bundle, then builds the instance with the native packages and an
 * image pipeline whose caches register here for memory trimming. Bundle requests that arrive
 * before the instance is ready wait in pendingTasks and run when the instance's event listener
 * marks it initialized. If the base lookup fails, the state becomes an error and the queue is
 * failed. Activity lifecycle, activity results and trim calls are passed on to the instance
 * manager or to the registered caches.
 */
package com.tencent.wegame.rn

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.graphics.Bitmap
import com.BV.LinearGradient.LinearGradientPackage
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.common.memory.MemoryTrimType
import com.facebook.common.memory.MemoryTrimmable
import com.facebook.common.memory.MemoryTrimmableRegistry
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.CatalystInstanceImpl
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.common.LifecycleState
import com.facebook.react.devsupport.RedBoxHandler
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.shell.MainPackageConfig
import com.facebook.react.shell.MainReactPackage
import com.horcrux.svg.SvgPackage
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerPackage
import com.rnnestedscrollview.RNNestedScrollViewPackage
import com.tencent.common.log.TLog
import com.tencent.wegame.common.context.ContextHolder
import com.tencent.wegame.common.dir.DirManager
import com.tencent.wegame.rn.modules.logics.NativeLogicsReactPackage
import com.tencent.wegame.rn.modules.views.NativeViewsReactPackage
import fr.greweb.reactnativeviewshot.RNViewShotPackage
import io.amarcruz.rnmeasuretext.RNMeasureTextPackage
import iyegoroff.RNTextGradient.RNTextGradientPackage
import java.io.File
import net.mischneider.MSREventBridgePackage

object RNEnvironmentManager {
    private val TAG = this::class.java.simpleName

    /**
     * Reasons passed to loadJSBundle's onFailed callback.
     */
    enum class LoadingJSBundleResult {
        LoadingJSBundleResultSucceeded,
        LoadingJSBundleResultInvalidArguments,
        LoadingJSBundleResultInitializationFailed,
        LoadingJSBundleResultDownloadingJSBundleFailed
    }

    /**
     * Created by init; loadJSBundle checks isInitialized to tell whether init has run.
     */
    private lateinit var mJSBundleManager: RNJSBundleManager

    /**
     * Extra packages given to init, added after the built-in ones in getReactNativePackages.
     */
    private var customReactPackages: List<ReactPackage>? = null

    /**
     * Goes from Uninitialized to Initialized when the instance listener fires, or to Error when
     * the base bundle lookup fails; no shown code moves it back.
     */
    private enum class ReactInstanceState {
        ReactInstanceStateUninitialized,
        ReactInstanceStateInitialized,
        ReactInstanceStateError
    }

    private var state = ReactInstanceState.ReactInstanceStateUninitialized

    /**
     * Null until realInit builds it, so the forwarding methods below do nothing before then.
     */
    var reactInstanceManager: ReactInstanceManager? = null
        private set

    /**
     * Requests whose bundle was found while the state was Uninitialized; the ready listener drains
     * them, or failPendingTasks fails them.
     */
    private val pendingTasks = mutableListOf<LoadingTask>()

    /**
     * Names whose script has already run, so a repeat loadJSBundle call succeeds at once; a name
     * is added only after runLoadingTask returns.
     */
    private val loadedBundles = mutableListOf<String>()

    /**
     * Returns early once the state is Initialized or Error. While it is still Uninitialized, a
     * second call replaces the bundle manager and looks up the base bundle again.
     */
    fun init(enableDevMode: Boolean, customReactPages: List<ReactPackage>, preloadedModules: List<String>) {
        if (state == ReactInstanceState.ReactInstanceStateError || state == ReactInstanceState.ReactInstanceStateInitialized) {
            return
        }
        customReactPackages = customReactPages
        mJSBundleManager = RNJSBundleManager(preloadedModules)
        mJSBundleManager.loadBundle("base",
            object :
                RNJSBundleManager.BundleFoundListener {
                override fun onFound(assetUri: String?) {
                    // The !! throws if the manager reports a found bundle with a null URI.
                    realInit(assetUri!!, enableDevMode)
                }

                override fun onError(code: Int) {
                    // A failed base lookup moves the environment to Error and fails any bundles
                    // already queued; the code itself is not passed on.
                    failPendingTasks(code)
                }
            })
    }

    /**
     * Null when there is no instance or any link in the chain is null.
     */
    fun isJsDevModeEnabled() = reactInstanceManager?.getDevSupportManager()?.getDevSettings()?.isJSDevModeEnabled()

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        reactInstanceManager?.onActivityResult(activity, requestCode, resultCode, data)
    }

    fun destroy() {
        reactInstanceManager?.destroy()
    }

    /**
     * Filled by the registry handed to Fresco in getReactNativePackages; it may hold null entries
     * because the registry accepts them.
     */
    private val trimmables = mutableListOf<MemoryTrimmable?>()

    // Maps the system trim level to a Fresco trim type and trims all registered caches
    fun onTrimMemory(level: Int) {
        // Fallback for any level not matched below. The checks do not overlap, so at most one of
        // them changes it; for example TRIM_MEMORY_RUNNING_LOW becomes
        // OnSystemLowMemoryWhileAppInForeground.
        var type: MemoryTrimType = MemoryTrimType.OnCloseToDalvikHeapLimit
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            type = MemoryTrimType.OnAppBackgrounded
        }
        // The RUNNING levels mean the app is still in the foreground while memory is short.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            type = MemoryTrimType.OnSystemLowMemoryWhileAppInForeground
        }

        // These levels mean the app is in the background and the system is low on memory.
        if (level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND || level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE || level == ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            type = MemoryTrimType.OnSystemLowMemoryWhileAppInBackground
        }

        trimmables.forEach {
            it?.trim(type)
        }
    }

    fun onHostPause(activity: Activity) {
        reactInstanceManager?.onHostPause(activity)
    }

    fun onHostResume(activity: Activity, callback: DefaultHardwareBackBtnHandler?) {
        reactInstanceManager?.onHostResume(activity, callback)
    }

    fun onHostDestroy(activity: Activity) {
        reactInstanceManager?.onHostDestroy(activity)
    }

    /**
     * Reports its result only through the callbacks: onSucceeded once the script has run, or
     * onFailed with a reason. A request found before the instance is ready is answered later, when
     * the queue is drained or failed.
     */
    fun loadJSBundle(
        jsBundleName: String,
        onSucceeded: () -> Unit,
        onFailed: (LoadingJSBundleResult) -> Unit
    ) {
        if (jsBundleName.isEmpty()) {
            TLog.e(TAG, "RNEnvironmentManager.loadJSBundle failed:jsBundleName is empty")
            onFailed(LoadingJSBundleResult.LoadingJSBundleResultInvalidArguments)
            return
        }
        // Calls made before init or after the base bundle failed fail here; others may wait.
        if (state == ReactInstanceState.ReactInstanceStateError || !::mJSBundleManager.isInitialized) {
            onFailed(LoadingJSBundleResult.LoadingJSBundleResultInitializationFailed)
            return
        }
        // A name that has already run succeeds without asking the bundle manager again.
        if (loadedBundles.contains(jsBundleName)) {
            onSucceeded()
            return
        }
        mJSBundleManager.loadBundle(jsBundleName,
            object :
                RNJSBundleManager.BundleFoundListener {
                override fun onFound(bundleUri: String?) {
                    val task =
                        LoadingTask(
                            jsBundleName,
                            bundleUri!!,
                            onSucceeded,
                            onFailed
                        )
                    // Branches on the state at the moment the bundle is found, not when
                    // loadJSBundle was called: Initialized runs it now, Uninitialized queues it
                    // for the ready listener, and Error fails it.
                    when (state) {
                        ReactInstanceState.ReactInstanceStateInitialized -> {
                            runLoadingTask(task)
                            loadedBundles.add(task.bundleName)
                        }
                        ReactInstanceState.ReactInstanceStateUninitialized -> {
                            pendingTasks.add(task)
                        }
                        else -> {
                            TLog.e(
                                TAG,
                                "RNEnvironmentManager.loadJSBundle failed as environment is not valid:bundle=$bundleUri"
                            )
                            onFailed(LoadingJSBundleResult.LoadingJSBundleResultInitializationFailed)
                        }
                    }
                }

                // A lookup error fails only this request; the environment state does not change.
                override fun onError(code: Int) {
                    TLog.e(TAG, "RNEnvironmentManager.loadJSBundle failed:code=$code")
                    onFailed(LoadingJSBundleResult.LoadingJSBundleResultDownloadingJSBundleFailed)
                }
            })
    }

    /**
     * Builds the instance with the base bundle as its initial script. Its lifecycle starts at
     * BEFORE_CREATE until an activity passes through onHostResume.
     */
    private fun realInit(assetUri: String, enableDebugMode: Boolean) {
        val builder = ReactInstanceManager.builder()
            .setApplication(ContextHolder.getApplication())
            .setJSMainModulePath("ReactBusinesses/WeGameAppDebugEntry")
            .setUseDeveloperSupport(enableDebugMode)
            .addPackages(getReactNativePackages())
            .setRedBoxHandler(null as RedBoxHandler?)
            .setUIImplementationProvider(WeGameUIImplementationProvider())
            .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
        builder.setJSBundleLoader(createJSBundleLoader(assetUri))
        reactInstanceManager = builder.build()!!
        // The listener fires once a React context exists, and only then can runLoadingTask reach a
        // catalyst instance. Queued tasks run here in the order they arrived, and the queue is
        // then cleared so none runs twice.
        reactInstanceManager?.addReactInstanceEventListener(ReactInstanceManager.ReactInstanceEventListener {
            state = ReactInstanceState.ReactInstanceStateInitialized
            pendingTasks.forEach {
                runLoadingTask(it)
                loadedBundles.add(it.bundleName)
            }
            pendingTasks.clear()
        })
        // Creation starts only if the builder has not already begun it; in debug mode, remote JS
        // debugging is turned on before the context is created.
        if (reactInstanceManager?.hasStartedCreatingInitialContext() == false) {
            if (enableDebugMode) {
                reactInstanceManager?.getDevSupportManager()?.getDevSettings()?.setRemoteJSDebugEnabled(enableDebugMode)
            }
            reactInstanceManager?.createReactContextInBackground()
        }

        // The bundle scan starts only after the base bundle has been found and the instance has
        // been built.
        mJSBundleManager.scanBundles()
    }

    /**
     * Needs a current React context, which exists once the state is Initialized; if it is missing,
     * casting null to CatalystInstanceImpl throws and onSucceeded is not called.
     */
    private fun runLoadingTask(task: LoadingTask) {
        val bundleLoader = createJSBundleLoader(task.bundleUri)
        val instance =
            reactInstanceManager?.getCurrentReactContext()?.getCatalystInstance() as CatalystInstanceImpl
        bundleLoader.loadScript(instance)
        task.onSucceeded()
    }

    private fun createJSBundleLoader(jsBundleUri: String): JSBundleLoader {
        return if (jsBundleUri.startsWith("assets://")) {
            JSBundleLoader.createAssetLoader(
                ContextHolder.getApplicationContext(),
                jsBundleUri,
                false
            )
        } else JSBundleLoader.createFileLoader(jsBundleUri)
    }

    /**
     * Sets Error first, so later loadJSBundle calls fail at the state check, then fails each
     * queued request with InitializationFailed.
     */
    private fun failPendingTasks(code: Int) {
        state = ReactInstanceState.ReactInstanceStateError
        pendingTasks.forEach {
            it.onFailed(LoadingJSBundleResult.LoadingJSBundleResultInitializationFailed)
        }
        pendingTasks.clear()
    }

    /**
     * Holds one request until it can run: bundleUri goes to the loader, and bundleName goes into
     * loadedBundles.
     */
    private class LoadingTask(
        val bundleName: String,
        val bundleUri: String,
        val onSucceeded: () -> Unit,
        val onFailed: (LoadingJSBundleResult) -> Unit
    )

    /**
     * Sets up Fresco for MainReactPackage: disk caches in a fresco folder under the image
     * directory, RGB_565 bitmaps at two bytes per pixel instead of four, downsampling, and a
     * registry that routes cache trimmables into trimmables. The main and small-image disk caches
     * are built from the same builder, so they share the same directory and name. It reads
     * customReactPackages, so it only sees packages set by init.
     */
    private fun getReactNativePackages(): ArrayList<ReactPackage> {
        val diskCacheConfigBuilder = DiskCacheConfig.newBuilder(ContextHolder.getApplicationContext())
        diskCacheConfigBuilder.setBaseDirectoryPath(File(DirManager.imageDirectory()))
        diskCacheConfigBuilder.setBaseDirectoryName("fresco")
        val frescoConfig = ImagePipelineConfig.newBuilder(ContextHolder.getApplicationContext())
            .setBitmapMemoryCacheParamsSupplier(RNImageCacheParamsSupplier(ContextHolder.getApplicationContext()))
            .setDownsampleEnabled(true)
            .setBitmapsConfig(Bitmap.Config.RGB_565)
            .setMainDiskCacheConfig(diskCacheConfigBuilder.build())
            .setSmallImageDiskCacheConfig(diskCacheConfigBuilder.build())
            .setResizeAndRotateEnabledForNetwork(true)
            .setMemoryTrimmableRegistry(object : MemoryTrimmableRegistry {
                override fun registerMemoryTrimmable(trimmable: MemoryTrimmable?) {
                    trimmables.add(trimmable)
                }

                override fun unregisterMemoryTrimmable(trimmable: MemoryTrimmable?) {
                    trimmables.remove(trimmable)
                }
            })
            .build()

        val mainPackageConfig = MainPackageConfig.Builder().setFrescoConfig(frescoConfig).build()

        /**
         * An anonymous ArrayList filled in its init block; the custom packages come last, after
         * all the built-in ones.
         */
        return object : ArrayList<ReactPackage>() {
            init {
                add(MainReactPackage(mainPackageConfig))
                add(MSREventBridgePackage())
                add(SvgPackage())
                add(LinearGradientPackage())
                add(RNNestedScrollViewPackage())
                add(RNViewShotPackage())
                add(NativeViewsReactPackage())
                add(RNTextGradientPackage())
                add(NativeLogicsReactPackage())
                add(ReactNativeExceptionHandlerPackage())
                add(RNMeasureTextPackage())
                customReactPackages?.forEach {
                    add(it)
                }
            }
        }
    }
}
