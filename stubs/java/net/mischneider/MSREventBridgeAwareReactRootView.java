// Stand-in for react-native-event-bridge 0.10 (events between a root view and its JS app; no JS engine runs here).
package net.mischneider;

import android.content.Context;

import com.facebook.react.ReactRootView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MSREventBridgeAwareReactRootView extends ReactRootView {
    static final List<MSREventBridgeAwareReactRootView> sRootViews = new CopyOnWriteArrayList<>();
    private MSREventBridgeEventReceiver mEventReceiver;

    public MSREventBridgeAwareReactRootView(Context context) {
        super(context);
        sRootViews.add(this);
    }

    public void setEventBridgeEventReceiver(MSREventBridgeEventReceiver receiver) {
        mEventReceiver = receiver;
    }

    public MSREventBridgeEventReceiver getEventBridgeEventReceiver() {
        return mEventReceiver;
    }

    @Override
    public void unmountReactApplication() {
        super.unmountReactApplication();
        sRootViews.remove(this);
    }
}
