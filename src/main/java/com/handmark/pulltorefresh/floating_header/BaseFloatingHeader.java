/*
 * Gives floating headers a shared list of height-change listeners, held through weak references so
 * that registering does not by itself keep a listener alive. Subclasses call
 * notifyHeaderHeightChanged when their height changes; it first calls the single direct listener,
 * if one is set, then every registered listener that has not been collected.
 */
package com.handmark.pulltorefresh.floating_header;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFloatingHeader implements FloatingHeader {
  private OnHeaderHeightChangedListener headerHeightListener;
  private List<WeakReference<OnHeaderHeightChangedListener>> listeners;

  /**
   * Listeners whose referent has been collected stay in the list and are skipped here, not
   * removed.
   */
  public void notifyHeaderHeightChanged() {
    if(headerHeightListener != null) {
      headerHeightListener.onHeaderHeightChanged();
    }

    List<WeakReference<OnHeaderHeightChangedListener>> listeners = getListeners();
    for (WeakReference<OnHeaderHeightChangedListener> listenerRef : listeners) {
      OnHeaderHeightChangedListener listener = listenerRef.get();
      if (listener != null) {
        listener.onHeaderHeightChanged();
      }
    }
  }

  @Override
  public void addHeaderHeightChangedListener(OnHeaderHeightChangedListener listener) {
    List<WeakReference<OnHeaderHeightChangedListener>> listeners = getListeners();

    // Matches by identity, not equals, so one listener is never registered twice while it is still
    // reachable.
    boolean existListener = false;
    for(WeakReference<OnHeaderHeightChangedListener> listenerRef : listeners) {
      if(listenerRef.get() != null && listenerRef.get() == listener) {
        existListener = true;
        break;
      }
    }

    if(!existListener) {
      listeners.add(new WeakReference<OnHeaderHeightChangedListener>(listener));
    }
  }

  /**
   * Creates the list on first use and returns the live list, so additions made through it are seen
   * by notifyHeaderHeightChanged.
   */
  public List<WeakReference<OnHeaderHeightChangedListener>> getListeners() {
    if (listeners == null) {
      listeners = new ArrayList<>();
    }
    return listeners;
  }

}
