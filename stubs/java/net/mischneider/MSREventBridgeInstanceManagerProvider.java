// Stand-in for react-native-event-bridge 0.10 (events between a root view and its JS app; no JS engine runs here).
package net.mischneider;

import com.facebook.react.ReactInstanceManager;

public interface MSREventBridgeInstanceManagerProvider {
    ReactInstanceManager getEventBridgeReactInstanceManager();
}
