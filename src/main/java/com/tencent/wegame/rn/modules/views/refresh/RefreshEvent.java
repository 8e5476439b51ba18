/*
 * React Native event telling JavaScript that the view with the given tag has started a refresh;
 * dispatch sends its name with a null payload.
 */
package com.tencent.wegame.rn.modules.views.refresh;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class RefreshEvent extends Event<com.facebook.react.views.swiperefresh.RefreshEvent> {
    protected RefreshEvent(int viewTag) {
        super(viewTag);
    }

    @Override
    public String getEventName() {
        // The layout manager maps this name to the onRefresh prop.
        return "topRefresh";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }
}
