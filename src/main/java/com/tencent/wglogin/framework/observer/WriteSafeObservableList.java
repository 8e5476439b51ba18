/*
 * An abstract base that holds a private linked list of T items.
 */
package com.tencent.wglogin.framework.observer;

import java.util.LinkedList;
import java.util.List;

public abstract class WriteSafeObservableList<T> {

    private List<T> items = new LinkedList<>();

}
