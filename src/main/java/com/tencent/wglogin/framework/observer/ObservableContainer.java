/*
 * Contract for registering Observer callbacks and pushing one content value to all of them,
 * implemented by WriteSafeObservableContainer.
 */
package com.tencent.wglogin.framework.observer;

public interface ObservableContainer<T> {
    void addObserver(Observer<T> observer);

    void removeObserver(Observer<T> observer);

    void notifyObservers(T content);
}
