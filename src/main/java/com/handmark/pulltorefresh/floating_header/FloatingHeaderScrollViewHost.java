package com.handmark.pulltorefresh.floating_header;

/**
 * A page that holds a FloatingHeaderScrollView.
 */
public interface FloatingHeaderScrollViewHost {
}
