/*
 * Wires the update feature into the module system at start-up: it creates the upgrade manager
 * singleton, registers the update service, and, when a React Native service is present, bridges
 * two JavaScript events to it. A check event runs the service's update check and answers the
 * sending JS module with a result event. An update event opens the upgrade prompt on the current
 * activity. The manager must exist before the service is used, since the service reaches it only
 * through the static getter.
 */
package com.tencent.wegame.module.app.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.wegamex.module.WGModuleInterface;
import com.tencent.wegamex.service.WGServiceCallback;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.AppUpdateServiceProtocol;
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public class AppUpdateModuleInterfaceImpl implements WGModuleInterface {
    @Override
    public void onInit(Context context) {

        // createInstance keeps the first instance, so a repeated onInit reuses the manager built
        // with the first context.
        AppUpgradeManager.createInstance(context);

        WGServiceManager.getInstance().registerService(AppUpdateServiceProtocol.class, new AppUpdateService());

        ReactNativeServiceProtocol reactNativeService = WGServiceManager.findService(ReactNativeServiceProtocol.class);
        // Without a React Native service no JS events are bridged, but the update service stays
        // registered for native callers.
        if(reactNativeService != null) {
            reactNativeService.observeEventFromJsModule("start_check_new_version_event",
                    null,
                    new Function4<String, Bundle, String, Activity, Unit>() {
                        @Override
                        public Unit invoke(String key, Bundle param, String moduleName, Activity currentActivity) {

                            AppUpdateServiceProtocol appUpdateService = WGServiceManager.findService(AppUpdateServiceProtocol.class);

                            // The service is looked up again when the event arrives; when it is
                            // absent this branch still posts a negative result to the JS side.
                            if (appUpdateService != null) {

                                appUpdateService.checkUpdate(new WGServiceCallback<AppUpdateServiceProtocol.AppUpdateInfo>() {
                                    @Override
                                    public void onSuccess(int code, AppUpdateServiceProtocol.AppUpdateInfo data) {

                                        // Only a zero code with non-null data flagged as updated
                                        // reports an update. For example, hasUpdated true with
                                        // version "123" posts needsUpdate=true and version="123";
                                        // anything else posts false with an empty version.
                                        if (code == 0 && data != null && data.getHasUpdated()) {
                                            postResultEvent(true, data.getUpdateVersion(), moduleName);
                                        } else {
                                            postResultEvent(false, "", moduleName);
                                        }
                                    }

                                    @Override
                                    public void onFail(String errMsg) {

                                        postResultEvent(false, "", moduleName);
                                    }
                                });

                            } else {

                                postResultEvent(false, "", moduleName);
                            }

                            // Function4 is declared to return a Kotlin Unit, and null is returned
                            // here, as in the lambda below.
                            return null;
                        }

                        // Replies go to the moduleName that sent the check event, through the
                        // reactNativeService captured from onInit.
                        private void postResultEvent(boolean needsUpdate, String version, String moduleName) {
                            Bundle event = new Bundle();
                            event.putBoolean("needsUpdate", needsUpdate);
                            event.putString("version", version);

                            reactNativeService.postEventToJsModule("on_check_new_version_result",
                                    event, moduleName);
                        }
                    });


            reactNativeService.observeEventFromJsModule("update_app_version",
                    null,
                    (key, param, moduleName, currentActivity) -> {

                        AppUpdateServiceProtocol appUpdateService = WGServiceManager.findService(AppUpdateServiceProtocol.class);

                        if (appUpdateService != null) {

                            // The manager opens a prompt only after a check has found an update
                            // and while no prompt is already open, so this event can have no
                            // visible effect.
                            appUpdateService.showUpdateDialog(currentActivity);
                        }

                        return null;
                    });
        }
    }
}
