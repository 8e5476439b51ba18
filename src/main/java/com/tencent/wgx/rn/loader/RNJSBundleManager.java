/*
 * Builds a fresh chain of load cases for each request and runs it to fill an RNResponse for a
 * module's JS bundle. The chain joins cases registered through addStartLoadTask, the steps of the
 * current LoadTaskChainDelegate, and the end-task list, in that order. getJSBundle runs it on the
 * calling thread; getJSBundleTask wraps it in an Observable that works on the io scheduler and
 * delivers on the Android main thread.
 */
package com.tencent.wgx.rn.loader;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.common.log.TLog;
import com.tencent.wgx.rn.loader.cases.CacheCheckCase;
import com.tencent.wgx.rn.loader.cases.GetCacheCase;
import com.tencent.wgx.rn.loader.cases.NetLoadCase;
import com.tencent.wgx.rn.loader.cases.ReloadCacheCase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RNJSBundleManager {

    /**
     * The instance is created when getInstance first loads this holder, through class
     * initialisation.
     */
    private static class InnerHolder {
        private static final RNJSBundleManager INSTANCE = new RNJSBundleManager();
    }

    public static RNJSBundleManager getInstance() {
        return InnerHolder.INSTANCE;
    }

    /**
     * Default delegate: the inherited cache steps and ReloadCacheCase end task with no network
     * step, since addCase drops the null net-load case.
     */
    private LoadTaskChainDelegate mLoadTaskChainDelegate =
            new SimpleLoadTaskChainDelegate() {
                @Override
                public NetLoadCase createNetLoadTask() {
                    return null;
                }
            };

    /**
     * Start cases go before all delegate steps; end cases are appended after them.
     */
    private List<LoaderCase> mStartLoadTasks = new ArrayList<>();
    private List<LoaderCase> mEndLoadTasks = new ArrayList<>();

    public void addStartLoadTask(LoaderCase loaderCase) {
        mStartLoadTasks.add(loaderCase);
    }

    public void setLoadTaskChainDelegate(LoadTaskChainDelegate loadTaskChainDelegate) {
        this.mLoadTaskChainDelegate = loadTaskChainDelegate;
    }

    /**
     * Observable.just rejects a null module name with a NullPointerException before any work is
     * scheduled.
     */
    public Observable<RNResponse> getJSBundleTask(String moduleName) {
        return Observable.just(moduleName).map(mDNames -> getJSBundle(mDNames))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public RNResponse getJSBundle(String moduleName) {
        TLog.i("RNJSBundleManager", "getJSBundle " + moduleName);
        LoaderCase loaderCase = createLoadChain();

        // Starts as failed with no data; only a case that sets STATE_OK changes the result, though
        // GetCacheCase may set data even when the load ends failed.
        RNResponse response = new RNResponse(RNResponse.STATE_FAILED, null);
        // The chain is passed as its own continuation; with the shown cases, which call on
        // synchronously, this returns once every case has run or one has ended the load.
        loaderCase.load(new RNRequest(moduleName), response, loaderCase);
        return response;
    }

    /**
     * Order: registered start tasks, delegate start tasks, get-cache, cache-check, net-load,
     * delegate end tasks, registered end tasks; null steps are skipped by addCase.
     */
    private LoaderCase createLoadChain() {

        LoaderChain loadChain = new LoaderChain();
        addTasks(mStartLoadTasks, loadChain);

        if (mLoadTaskChainDelegate != null) {
            addTasks(mLoadTaskChainDelegate.createStartTasks(), loadChain);
            loadChain
                    .addCase(mLoadTaskChainDelegate.createGetCacheTask())
                    .addCase(mLoadTaskChainDelegate.createCacheCheckTask())
                    .addCase(mLoadTaskChainDelegate.createNetLoadTask());

            addTasks(mLoadTaskChainDelegate.createEndTasks(), loadChain);
        } else {
            loadChain
                    .addCase(new GetCacheCase())
                    .addCase(new CacheCheckCase())
                    .addCase(new ReloadCacheCase());
        }
        addTasks(mEndLoadTasks, loadChain);
        return loadChain;
    }

    /**
     * Null or empty lists add nothing, which covers the default createStartTasks result.
     */
    private void addTasks(List<LoaderCase> loaderCaseList, LoaderChain chain) {
        if (!ObjectUtils.isEmpty(loaderCaseList) && chain != null) {
            for (LoaderCase loaderCaseTmp : loaderCaseList) {
                chain.addCase(loaderCaseTmp);
            }

        }
    }
}
