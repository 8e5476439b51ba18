/*
 * Runs its added cases in order, one case per load call, handing each case the chain itself as the
 * continuation.
 */
package com.tencent.wgx.rn.loader;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.List;

public class LoaderChain implements LoaderCase {


    private List<LoaderCase> mCaseList = new ArrayList<>();
    /**
     * Position of the next case; it is never reset, so a chain instance runs through once.
     */
    private int index = 0;

    public LoaderChain addCase(LoaderCase lc) {
        if (lc != null) {
            TLog.d("LoaderChain", "addcase :" + lc);
            mCaseList.add(lc);
        }
        return this;
    }

    @Override
    public void load(RNRequest request, RNResponse response, LoaderCase lc) {
        // Past the end the call returns without work, which ends the run; the lc argument is
        // ignored.
        if (index >= 0 && index < mCaseList.size()) {
            // Incrementing before the call means the case's call back reaches the following case.
            LoaderCase next = mCaseList.get(index++);
            if (next != null) {
                next.load(request, response, this);
            }
        }
    }
}
