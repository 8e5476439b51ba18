/*
 * Ties eleven handler instances to a lifecycle owner. Each handler is added to the OpenSDK
 * singleton on ON_START and removed on ON_STOP, so all of them are registered only while the owner
 * is started. The observer must be attached with the lifecycle's addObserver for the annotated
 * methods to run. Across repeated start/stop cycles, the same instances are added and removed
 * again each time.
 */
package com.tencent.wegame.web

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.web.handler.AccountBindingHandler
import com.tencent.wegame.web.handler.BrowseImagesHandler
import com.tencent.wegame.web.handler.IntegalHandler
import com.tencent.wegame.web.handler.UserWrittenOffHandler
import com.tencent.wegame.web.handler.WebCloseHandler
import com.tencent.wegame.web.handler.WebConfigHandler
import com.tencent.wegame.web.handler.WebDownImageHandler
import com.tencent.wegame.web.handler.WebRequestNetStatusHandler
import com.tencent.wegame.web.handler.WebRequestShareHandler
import com.tencent.wegame.web.handler.WebRequestShareImageHandler
import com.tencent.wegame.web.handler.WebShareHandler

class WebConfigObserver : LifecycleObserver {
    /**
     * Each handler is created once per observer and kept in a field. This means onStop passes
     * removeHandler exactly the objects that onStart passed to addHandler.
     */
    private val mShareHandler = WebShareHandler()
    private val mConfigHandler = WebConfigHandler()
    private val mRequestShareHandler = WebRequestShareHandler()
    private val mWebDownImageHandler = WebDownImageHandler()
    private val mWebRequestNetStatusHandler = WebRequestNetStatusHandler()
    private val mBrowseImagesHandler = BrowseImagesHandler()
    private val mBWebRequestShareImageHandler = WebRequestShareImageHandler()
    private val mWebNavigationHandler = AccountBindingHandler()
    private val mUserWrittenOffHandler = UserWrittenOffHandler()
    private val mIntegalHandler = IntegalHandler()
    private val mWebCloseHandler = WebCloseHandler()

    /**
     * Registers all eleven handlers with the singleton, starting with the config handler. A
     * handler added here must also be removed in onStop. Otherwise it stays attached to the
     * singleton after the owner stops, and it can be added a second time on the next start.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    fun onStart() {
        OpenSDK.getInstance().addHandler(mConfigHandler)
        OpenSDK.getInstance().addHandler(mShareHandler)
        OpenSDK.getInstance().addHandler(mRequestShareHandler)
        OpenSDK.getInstance().addHandler(mWebDownImageHandler)
        OpenSDK.getInstance().addHandler(mWebRequestNetStatusHandler)
        OpenSDK.getInstance().addHandler(mBrowseImagesHandler)
        OpenSDK.getInstance().addHandler(mBWebRequestShareImageHandler)
        OpenSDK.getInstance().addHandler(mWebNavigationHandler)
        OpenSDK.getInstance().addHandler(mUserWrittenOffHandler)
        OpenSDK.getInstance().addHandler(mIntegalHandler)
        OpenSDK.getInstance().addHandler(mWebCloseHandler)
    }

    /**
     * Removes the same eleven instances in the same order they were added. Handlers are not
     * registered again until the next ON_START.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun onStop() {
        OpenSDK.getInstance().removeHandler(mConfigHandler)
        OpenSDK.getInstance().removeHandler(mShareHandler)
        OpenSDK.getInstance().removeHandler(mRequestShareHandler)
        OpenSDK.getInstance().removeHandler(mWebDownImageHandler)
        OpenSDK.getInstance().removeHandler(mWebRequestNetStatusHandler)
        OpenSDK.getInstance().removeHandler(mBrowseImagesHandler)
        OpenSDK.getInstance().removeHandler(mBWebRequestShareImageHandler)
        OpenSDK.getInstance().removeHandler(mWebNavigationHandler)
        OpenSDK.getInstance().removeHandler(mUserWrittenOffHandler)
        OpenSDK.getInstance().removeHandler(mIntegalHandler)
        OpenSDK.getInstance().removeHandler(mWebCloseHandler)
    }

}
