/*
 * Registers the React Native service and, unless the device's ABI is x86 or it is a detected
 * emulator with phone-state permission granted, sets up where JS bundles come from. It points the
 * bundle file manager at a versioned unzip directory. It installs a network load case that builds
 * download URLs and unzips bundles, then starts loading each preloaded module. React Native itself
 * is started in one of two ways. Outside dev mode it starts at once; in dev mode it starts only
 * when the launcher-activity event arrives, using the Application captured during onInit.
 */
package com.tencent.wegame.rn

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.BV.LinearGradient.LinearGradientPackage
import com.blankj.utilcode.util.PermissionUtils
import com.dylanvann.fastimage.FastImageViewPackage
import com.facebook.react.ReactPackage
import com.facebook.react.shell.MainReactPackage
import com.horcrux.svg.SvgPackage
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerPackage
import com.tencent.wegame.common.eventbus.TopicSubscribe
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.config.EnvConfig
import com.tencent.wegame.resource.GlobalConfig
import com.tencent.wegame.rn.modules.logics.NativeLogicsReactPackage
import com.tencent.wegame.rn.modules.views.NativeViewsReactPackage
import com.tencent.wegamex.module.WGModuleInterface
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol
import com.tencent.wgx.rn.RNContextManager
import com.tencent.wgx.rn.dir.RNFileManager
import com.tencent.wgx.rn.extend.upgrade.loader.cases.SimpleNetLoadCase
import com.tencent.wgx.rn.loader.RNJSBundleManager
import com.tencent.wgx.rn.loader.SimpleLoadTaskChainDelegate
import com.tencent.wgx.rn.loader.cases.GetCacheCase
import com.tencent.wgx.rn.loader.cases.NetLoadCase
import com.tencent.wgx.utils.AppDirectoryUtils
import com.tencent.wgx.utils.PhoneUtils
import com.tencent.common.util.ZIP
import fr.greweb.reactnativeviewshot.RNViewShotPackage
import io.amarcruz.rnmeasuretext.RNMeasureTextPackage
import iyegoroff.RNTextGradient.RNTextGradientPackage
import java.io.File
import me.listenzz.modal.TranslucentModalReactPackage
import net.mischneider.MSREventBridgePackage

class RNLauncherModuleInterfaceImpl constructor(
    private val devMode: Boolean,
    private val customReactPages: List<ReactPackage>,
    private val preloadedModules: List<String>
) : WGModuleInterface {

    /**
     * Set only when onInit receives an Application; onAppLauncherActivityCreated relies on it and
     * throws if it is still null.
     */
    private var application: Application? = null

    override fun onInit(context: Context?) {
        if (context is Application) application = context
        // The service is registered before the ABI check, so it is available even when the bundle
        // and runtime setup below is skipped.
        WGServiceManager.getInstance().registerService(ReactNativeServiceProtocol::class.java, ReactNativeServiceImpl())
        val cpu = Build.CPU_ABI
        var isX86 = false
        if (!TextUtils.isEmpty(cpu)) {
            val lCpu = cpu.toLowerCase()
            // A lowercase substring match, so both "x86" and "x86_64" ABIs count as x86.
            if (lCpu.contains("x86")) {
                isX86 = true
            }
        }
        // Setup runs only on non-x86 ABIs, and then only if READ_PHONE_STATE is not granted or
        // PhoneUtils does not report an emulator.
        if (!isX86 && (!PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE) || !PhoneUtils.isEmulator())) {
            val bundleUrlPrefix: String
            val debugBundleUrlPrefix: String
            val branchBundleUrlPrefix: String
            // This version appears in every bundle URL and in the unzip root directory name, so
            // changing it makes bundles cached under the old directory go unused.
            val moduleVersion = "1.23.0"
            // The %s takes the module name and the %d the current millis; for example, module
            // "home" gives ".../release/home.android.zip?t=<millis>". The branch prefix takes the
            // branch first, then the module, then the time.
            bundleUrlPrefix = GlobalConfig.gStaticFileUrlPrefix + "/wegamex/jsbundles/Android/" + moduleVersion + "/release/%s.android.zip?t=%d"
            debugBundleUrlPrefix = GlobalConfig.gStaticFileUrlPrefix + "/wegamex/jsbundles/Android/" + moduleVersion + "/dev/%s.android.zip?t=%d"
            branchBundleUrlPrefix = GlobalConfig.gStaticFileUrlPrefix + "/wegamex/jsbundles/Android/" + moduleVersion + "/%s/%s.android.zip?t=%d"
            RNFileManager.getInstance().setupRootDir(context,
                    AppDirectoryUtils.reactBundleDirectory() + File.separator + "AllUnzippedReactBundles_" + moduleVersion
            )
            RNJSBundleManager.getInstance().setLoadTaskChainDelegate(object : SimpleLoadTaskChainDelegate() {
                override fun createNetLoadTask(): NetLoadCase {
                    return object : SimpleNetLoadCase() {
                        /**
                         * Chooses a URL for each download. With the debug source on and no branch,
                         * the dev prefix is used; with the debug source and a branch, the branch
                         * prefix is used; otherwise the release prefix is used. The millis query
                         * value differs on every call.
                         */
                        override fun getDownloadUrl(moduleName: String): String {
                            var modulePath: String
                            if (EnvConfig.useDebugJSBundleSource()) {
                                modulePath = if (TextUtils.isEmpty(EnvConfig.getBundleSourceBranch())) {
                                    String.format(debugBundleUrlPrefix, moduleName, System.currentTimeMillis())
                                } else {
                                    String.format(branchBundleUrlPrefix, EnvConfig.getBundleSourceBranch(), moduleName, System.currentTimeMillis())
                                }
                            } else {
                                modulePath = String.format(bundleUrlPrefix, moduleName, System.currentTimeMillis())
                            }
                            return modulePath
                        }

                        /**
                         * Returns whatever ZIP.unZipFile reports, so a failed unzip is passed back
                         * to the loader as false.
                         */
                        override fun unzipJSZIP(moduleName: String?, jsZip: File, assertDir: String): Boolean {
                            return ZIP.unZipFile(jsZip.absolutePath, assertDir)
                        }
                    }
                }
            })
            // This static flag is set after the delegate is installed and before any preload
            // starts, so those loads see the new value.
            GetCacheCase.VERSION_FILE_NECESSARY = false

            // 尝试预加载
            for (preloadedModule in preloadedModules) {
                if (!TextUtils.isEmpty(preloadedModule)) {
                    // The result is subscribed to only to start the load; nothing is consumed
                    // here. Empty names are skipped.
                    RNContextManager.getInstance().getAndApplyJSBundleAfterInited(preloadedModule).subscribe()
                }
            }

            // In dev mode, init is deferred to the event handler so the JS-debugger flag can be
            // supplied; otherwise the debugger is off. A non-Application context throws only after
            // the preloads have already started.
            if (devMode) {
                WGEventCenter.getDefault().register(this)
            } else {
                if (context is Application) {
                    try {
                        RNContextManager.getInstance().init(context, reactNativePackages, false, "ReactBusinesses/WeGameAppDebugEntry")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    throw IllegalStateException("context should be application")
                }
            }
        }
    }

    @TopicSubscribe(topic = "App_Launcher_Activity_Created")
    fun onAppLauncherActivityCreated(isJsDebuggerEnabled: Boolean?) {
        // A null flag counts as false, so the debugger is enabled only by an explicit true.
        application?.let {
            RNContextManager.getInstance().init(it, reactNativePackages, isJsDebuggerEnabled == true, "ReactBusinesses/WeGameAppDebugEntry")
        } ?: throw IllegalStateException("context should be application")
    }

    /**
     * The getter builds a new list on each access. Built-in packages come first, in a fixed order,
     * followed by customReactPages in their given order.
     */
    private val reactNativePackages: ArrayList<ReactPackage>
        get() = object : ArrayList<ReactPackage>() {
            init {
                add(MainReactPackage())
                add(MSREventBridgePackage())
                add(SvgPackage())
                add(LinearGradientPackage())
                add(RNViewShotPackage())

                add(NativeViewsReactPackage())
                add(RNTextGradientPackage())
                add(NativeLogicsReactPackage())
                add(ReactNativeExceptionHandlerPackage())

                add(RNMeasureTextPackage())

                add(FastImageViewPackage())
                add(TranslucentModalReactPackage())

                customReactPages?.let { list ->
                    for (rp in list) {
                        add(rp)
                    }
                }
            }
        }
}
