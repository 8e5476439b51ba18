/*
 * Ends the load with STATE_OK when the bundle info already in the response passes isBundleValid;
 * otherwise passes control on.
 */
package com.tencent.wgx.rn.loader.cases;

import com.tencent.wgx.rn.loader.LocalBundleInfo;
import com.tencent.wgx.rn.loader.RNRequest;
import com.tencent.wgx.rn.loader.RNResponse;

public class CacheCheckCase extends SimpleLoadCase {
    @Override
    public boolean onLoad(RNRequest request, RNResponse response) {
        if (isBundleValid(response.getData())) {
            response.setCode(RNResponse.STATE_OK);
            return true;
        }
        return false;
    }

    /**
     * Never accepts; subclasses such as ReloadCacheCase supply the real test, so this class alone
     * always continues the chain.
     */
    protected boolean isBundleValid(LocalBundleInfo localBundleInfo) {
        return false;
    }

}
