/*
 * A bundle-load step; it continues the load by calling load on lc.
 */
package com.tencent.wgx.rn.loader;

public interface LoaderCase {
    void load(RNRequest request, RNResponse response, LoaderCase lc);
}
