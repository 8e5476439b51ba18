/*
 * Extends the React Native view delegate with app behaviour. It forwards native events to the
 * handlers registered in WgxRNEventManager and listens on the app event bus for global events
 * aimed at its module and component, posting them to JS. It also shows a progress dialog while the
 * bundle loads, tailors the error view's text and retry, and reports the load result. It registers
 * on the event bus in the constructor and unregisters in stop, so stop must run to release it.
 */
package com.tencent.wegame.rn;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.wegame.common.config.EnvConfig;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegamex.components.smartprogress.SmartProgress;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wgx.rn.RNContextManager;
import com.tencent.wgx.rn.extend.msr_event.RNEventHandler;
import com.tencent.wgx.rn.extend.msr_event.viewdelegate.MSREventRNDelegate;
import com.tencent.wgx.rn.loader.RNResponse;
import com.tencent.wgx.utils.PhoneUtils;

import java.util.List;

import net.mischneider.MSREventBridgeReceiverCallback;

import org.greenrobot.eventbus.Subscribe;

public class WgxRNDelegate extends MSREventRNDelegate {
    private SmartProgress mSmartProgress;

    private String moduleName;
    private String componentName;

    public WgxRNDelegate(LifecycleOwner owner, Context context, String componentName, String moduleName, Bundle bundle) {
        super(owner, context, componentName, moduleName, bundle);

        this.moduleName = moduleName;
        this.componentName = componentName;

        WGEventCenter.getDefault().register(this);

        // Both callbacks ask each shared handler in list order and stop at the first that returns
        // true. Null entries are skipped, and with no handlers the event counts as unhandled.
        setEventHandler(new RNEventHandler() {
            @Override
            public boolean onHandleEvent(View view, String event, ReadableMap args) {
                List<RNEventHandler> eventHandlers = WgxRNEventManager.getInstance().getRNEVentHandlers();
                if (ObjectUtils.isEmpty(eventHandlers)) {
                    return false;
                }
                for (RNEventHandler eventHandler : eventHandlers) {
                    if (eventHandler != null && eventHandler.onHandleEvent(view, event, args)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onHandleEventCallback(View view, String event, ReadableMap args, MSREventBridgeReceiverCallback callback) {
                List<RNEventHandler> eventHandlers = WgxRNEventManager.getInstance().getRNEVentHandlers();
                if (ObjectUtils.isEmpty(eventHandlers)) {
                    return false;
                }
                for (RNEventHandler eventHandler : eventHandlers) {
                    if (eventHandler != null && eventHandler.onHandleEventCallback(view, event, args, callback)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void stop() {
        super.stop();

        WGEventCenter.getDefault().unregister(this);
    }

    @Override
    public View getRootView() {
        final View rootView = super.getRootView();
        // Tags the root view with the module name each time the view is fetched.
        rootView.setTag(R.id.tag_rn_view_module_name, moduleName);
        return rootView;
    }

    @Override
    protected View getEmptyView(final RNResponse response) {
        View emptyView = super.getEmptyView(response);
        // Clears the inherited click handler. A retry click is set again below only when the base
        // module has loaded.
        emptyView.setOnClickListener(null);
        TextView textView = emptyView.findViewById(R.id.tv_empty_prompt);
        if (textView != null && null != response) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rn_loading_jsbundle_network_error_icon, 0, 0);
            String tips;

            // Looks up the shared module loaded under the key base. If it is missing or failed,
            // the text asks the user to restart the app, or says the page cannot be viewed on an
            // emulator.
            RNResponse baseResponse = (RNResponse) RNContextManager.getInstance().getLoadedModules().get("base");
            boolean baseCommonModuleLoaded = baseResponse != null && baseResponse.isSuccess();

            if (!baseCommonModuleLoaded) {
                if (PhoneUtils.isEmulator()) {
                    tips = "当前页面不支持模拟器查看";
                } else {
                    tips = "页面初始化失败，请重启APP重试";
                }
            } else {
                // With the base module loaded, tapping the empty view calls start again to reload
                // the page.
                emptyView.setOnClickListener(v -> {
                    start();
                });
                // The permission is checked before the connection state is read. Without the
                // permission, the network-error text is shown.
                if (PermissionUtils.isGranted(Manifest.permission.ACCESS_NETWORK_STATE) && NetworkUtils.isConnected()) {
                    tips = "加载失败，请点击重试";
                } else {
                    tips = "网络异常，请点击重试";
                }
            }

            textView.setText(tips);

            // In debug bundle mode, tapping the text opens the config page through a VIEW intent.
            if (EnvConfig.useDebugJSBundleSource()) {
                textView.setOnClickListener(v -> {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("wgxpage://config"));
                    getContext().startActivity(intent);
                });
            }
        }
        return emptyView;
    }

    @Override
    protected View getLoadingView() {
        // Each loading view shows a fresh progress dialog, which onJSLoadFinished hides.
        showSmartProgress();
        return super.getLoadingView();
    }

    @Override
    protected void onJSLoadFinished(RNResponse response) {
        // Hides the dialog before the base class handles the response. It then reports the bundle
        // name along with succeeded or failed.
        hideSmartProgress();
        super.onJSLoadFinished(response);

        ReportServiceProtocol reportService = WGServiceManager.findService(ReportServiceProtocol.class);
        reportService.traceEvent(getContext(), "load_react_bundle_result",//上报RN bundle加载结果
                "bundle_name", moduleName, "result", response.isSuccess() ? "succeeded" : "failed");
    }

    private void showSmartProgress() {
        // Dismisses any earlier dialog first, so repeated loading views do not stack dialogs.
        hideSmartProgress();
        mSmartProgress = new SmartProgress(getContext());
        mSmartProgress.setAnimationDrawableRes(R.drawable.loading_dark);
        mSmartProgress.show("加载中");
    }

    private void hideSmartProgress() {
        if (null != mSmartProgress && mSmartProgress.isShowing()) {
            mSmartProgress.dismiss();
            mSmartProgress = null;
        }
    }

    @Subscribe
    public void onSubscribeGlobleEvent(WgxRNEventManager.RNGlobleEvent event) {
        // Drops events once isRelease reports true.
        if (isRelease()) {
            return;
        }
        // Posts only the events that RNGlobleEvent.isValid matches to this delegate's module and
        // component names.
        if (null != event && event.isValid(moduleName, componentName)) {
            postEventToJs(event.getEventName(), event.getArgs());
        }
    }
}
