// Stand-in for React Native 0.57 (a JS engine and renderer, not run here): the members the app calls.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each event to its listeners and lets it write itself to the JS side (which keeps nothing here). */
public class EventDispatcher {
    private final List<EventDispatcherListener> mListeners = new CopyOnWriteArrayList<>();
    private final RCTEventEmitter mEmitter = new RCTEventEmitter() {
        @Override
        public void receiveEvent(int targetTag, String eventName, WritableMap event) {
        }

        @Override
        public void receiveTouches(String eventName, WritableArray touches, WritableArray changedIndices) {
        }
    };

    public void dispatchEvent(Event event) {
        for (EventDispatcherListener listener : mListeners) {
            listener.onEventDispatch(event);
        }
        event.dispatch(mEmitter);
        event.onDispose();
    }

    public void addListener(EventDispatcherListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(EventDispatcherListener listener) {
        mListeners.remove(listener);
    }
}
