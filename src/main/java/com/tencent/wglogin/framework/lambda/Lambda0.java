/*
 * Callback that takes no arguments and returns a value of type R, usable as a lambda target.
 */
package com.tencent.wglogin.framework.lambda;

public interface Lambda0<R> {
    R call();
}
