// Stand-in for React Native 0.57 (a JS engine and renderer, not run here): the members the app calls.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.List;

public class UIManagerModule extends ReactContextBaseJavaModule {
    /**
     * Events through this dispatcher reach its listeners but never JS; React Native's own
     * dispatcher delivers them to JS.
     */
    private final EventDispatcher mEventDispatcher = new EventDispatcher();
    private final List<ViewManager> mViewManagers;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        mViewManagers = viewManagers;
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    public ViewManager getViewManager(String name) {
        for (ViewManager manager : mViewManagers) {
            if (manager.getName().equals(name)) {
                return manager;
            }
        }
        return null;
    }
}
