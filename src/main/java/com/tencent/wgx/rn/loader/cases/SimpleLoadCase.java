/*
 * Turns a load step into a yes-or-no decision: load stores the request and calls onLoad, and only
 * when onLoad returns false does it hand control to the continuation, so returning true ends the
 * whole chain.
 */
package com.tencent.wgx.rn.loader.cases;

import com.tencent.wgx.rn.loader.LoaderCase;
import com.tencent.wgx.rn.loader.RNRequest;
import com.tencent.wgx.rn.loader.RNResponse;

public abstract class SimpleLoadCase implements LoaderCase {

    private RNRequest request;

    public RNRequest getRequest() {
        return request;
    }

    @Override
    public void load(RNRequest request, RNResponse response, LoaderCase lc) {
        this.request = request;
        // The continuation gets lc as its own third argument; LoaderChain ignores that argument
        // and advances by its own index.
        if (!onLoad(request, response)) {
            lc.load(request, response, lc);
        }
    }

    //return true : 本次处理完毕
    public abstract boolean onLoad(RNRequest request, RNResponse response);

}
