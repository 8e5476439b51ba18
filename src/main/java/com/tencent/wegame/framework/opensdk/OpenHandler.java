/*
 * Base contract: a handler reports whether it accepts a code string.
 */
package com.tencent.wegame.framework.opensdk;

public interface OpenHandler {
    boolean canHandle(String code);
}
