/*
 * Callback that takes one value of type T and returns nothing, usable as a lambda target.
 */
package com.tencent.wglogin.framework.lambda;

public interface Apply1<T> {
    void call(T t);
}
