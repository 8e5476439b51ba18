/*
 * Carries one scroll sample of the refresh view to JS: obtain builds a fresh event for a view tag,
 * and dispatch sends it to that view under the name onScroll as nested maps of offset, velocity,
 * content size and layout size, plus the tag as target.
 */
package com.tencent.wegame.rn.modules.views.refresh;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The refresh layout's onScroll event, in the form of a scroll view's: content offset, velocity,
 * content size and layout size.
 */
public class WGScrollEvent extends Event<WGScrollEvent> {
    private int scrollX;
    private int scrollY;
    private float xVelocity;
    private float yVelocity;
    private int contentWidth;
    private int contentHeight;
    private int scrollViewWidth;
    private int scrollViewHeight;

    private WGScrollEvent() {
    }

    /**
     * Allocates a new event on each call rather than reusing one; init records the view tag that
     * dispatch and the target entry use.
     */
    public static WGScrollEvent obtain(int viewTag, int scrollX, int scrollY, float xVelocity, float yVelocity,
                                       int contentWidth, int contentHeight, int scrollViewWidth, int scrollViewHeight) {
        WGScrollEvent event = new WGScrollEvent();
        event.init(viewTag);
        event.scrollX = scrollX;
        event.scrollY = scrollY;
        event.xVelocity = xVelocity;
        event.yVelocity = yVelocity;
        event.contentWidth = contentWidth;
        event.contentHeight = contentHeight;
        event.scrollViewWidth = scrollViewWidth;
        event.scrollViewHeight = scrollViewHeight;
        return event;
    }

    @Override
    public String getEventName() {
        return "onScroll";
    }

    @Override
    public boolean canCoalesce() {
        // Returning true lets React Native's dispatcher merge a pending onScroll of the same view
        // with a newer one, so JS may skip intermediate positions and get the newer one.
        return true;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    /**
     * The int offsets and sizes are widened to doubles, so scrollY 120 arrives in JS as the number
     * 120 under contentOffset.y.
     */
    private WritableMap serializeEventData() {
        WritableMap contentOffset = Arguments.createMap();
        contentOffset.putDouble("x", scrollX);
        contentOffset.putDouble("y", scrollY);
        WritableMap velocity = Arguments.createMap();
        velocity.putDouble("x", xVelocity);
        velocity.putDouble("y", yVelocity);
        WritableMap contentSize = Arguments.createMap();
        contentSize.putDouble("width", contentWidth);
        contentSize.putDouble("height", contentHeight);
        WritableMap layoutMeasurement = Arguments.createMap();
        layoutMeasurement.putDouble("width", scrollViewWidth);
        layoutMeasurement.putDouble("height", scrollViewHeight);

        WritableMap event = Arguments.createMap();
        event.putMap("contentOffset", contentOffset);
        event.putMap("velocity", velocity);
        event.putMap("contentSize", contentSize);
        event.putMap("layoutMeasurement", layoutMeasurement);
        // target repeats the view tag inside the payload itself.
        event.putInt("target", getViewTag());
        return event;
    }
}
