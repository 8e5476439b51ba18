// Stand-in for react-native-event-bridge 0.10 (events between a root view and its JS app; no JS engine runs here).
package net.mischneider;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/** JS calls onEvent/onEventCallback with its root view's module name; native events go out through the event dispatcher. */
public class MSREventBridgeModule extends ReactContextBaseJavaModule {
    public MSREventBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MSREventBridge";
    }

    private static MSREventBridgeEventReceiver receiverOf(String rootModuleName) {
        for (MSREventBridgeAwareReactRootView view : MSREventBridgeAwareReactRootView.sRootViews) {
            if (rootModuleName.equals(view.getJSModuleName()) && view.getEventBridgeEventReceiver() != null) {
                return view.getEventBridgeEventReceiver();
            }
        }
        return null;
    }

    @ReactMethod
    public void onEvent(String rootModuleName, String name, ReadableMap info) {
        MSREventBridgeEventReceiver receiver = receiverOf(rootModuleName);
        if (receiver != null) {
            receiver.onEvent(name, info);
        }
    }

    @ReactMethod
    public void onEventCallback(String rootModuleName, String name, ReadableMap info, final Callback callback) {
        MSREventBridgeEventReceiver receiver = receiverOf(rootModuleName);
        if (receiver != null) {
            receiver.onEventCallback(name, info, new MSREventBridgeReceiverCallback() {
                @Override
                public void onSuccess(WritableMap data) {
                    callback.invoke(null, data);
                }

                @Override
                public void onError(String error) {
                    callback.invoke(error, null);
                }
            });
        }
    }

    public static void emitEventForView(final ReactRootView view, MSREventBridgeInstanceManagerProvider provider,
                                        final String name, final WritableMap info) {
        ReactInstanceManager manager = provider.getEventBridgeReactInstanceManager();
        ReactContext context = manager == null ? null : manager.getCurrentReactContext();
        if (context == null) {
            return;
        }
        context.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new Event(view.getId()) {
            @Override
            public String getEventName() {
                return name;
            }

            @Override
            public void dispatch(RCTEventEmitter rctEventEmitter) {
                rctEventEmitter.receiveEvent(getViewTag(), name, info);
            }
        });
    }
}
