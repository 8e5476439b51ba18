/*
 * Observers are kept in a CopyOnWriteArrayList, so adding or removing one copies the array while
 * notifyObservers walks the old copy; observers are called in the order they were added.
 */
package com.tencent.wglogin.framework.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通知过程中增删观察者是安全的：通知遍历的是当时的快照
 */
public class WriteSafeObservableContainer<T> implements ObservableContainer<T> {

    private final CopyOnWriteArrayList<Observer<T>> observers = new CopyOnWriteArrayList<>();

    @Override
    public void addObserver(Observer<T> observer) {
        if (observer != null) {
            // addIfAbsent compares with equals, so adding the same observer twice keeps a single
            // entry.
            observers.addIfAbsent(observer);
        }
    }

    @Override
    public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyObservers(T content) {
        // If one observer throws, the exception leaves this loop and the observers after it do not
        // receive that content.
        for (Observer<T> observer : observers) {
            observer.onContentChanged(content);
        }
    }
}
