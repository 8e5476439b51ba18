/*
 * A header that moves with a scroll offset, reports its height, and tells registered listeners
 * when that height changes.
 */
package com.handmark.pulltorefresh.floating_header;

public interface FloatingHeader {
  void setScrollOffset(int scrollOffeset);

  int getHeaderHeight();

  void addHeaderHeightChangedListener(OnHeaderHeightChangedListener listener);

  interface OnHeaderHeightChangedListener {
    void onHeaderHeightChanged();
  }
}
