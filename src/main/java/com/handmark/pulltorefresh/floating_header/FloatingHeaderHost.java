package com.handmark.pulltorefresh.floating_header;

/**
 * Owns a floating header and binds it to the scroll views of its pages.
 */
public interface FloatingHeaderHost {
    void a(FloatingHeaderScrollView scrollView, boolean visible);
}
