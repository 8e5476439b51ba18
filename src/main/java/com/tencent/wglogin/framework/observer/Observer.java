/*
 * Callback that receives each content value a container passes to notifyObservers.
 */
package com.tencent.wglogin.framework.observer;

public interface Observer<T> {
    void onContentChanged(T content);
}
