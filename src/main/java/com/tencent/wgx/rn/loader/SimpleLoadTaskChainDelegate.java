/*
 * Gives LoadTaskChainDelegate defaults so a subclass only supplies the network step: read cache, a
 * check that never accepts, no start tasks, and one end task that revalidates the cache by age.
 * Overriding getCacheExpireCallback sets how long a cached bundle stays valid for that end task.
 */
package com.tencent.wgx.rn.loader;

import com.tencent.wgx.rn.loader.cases.CacheCheckCase;
import com.tencent.wgx.rn.loader.cases.GetCacheCase;
import com.tencent.wgx.rn.loader.cases.NetLoadCase;
import com.tencent.wgx.rn.loader.cases.ReloadCacheCase;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleLoadTaskChainDelegate implements LoadTaskChainDelegate {

    @Override
    public LoaderCase createGetCacheTask() {
        return new GetCacheCase();
    }

    @Override
    public LoaderCase createCacheCheckTask() {
        return new CacheCheckCase();
    }

    @Override
    public List<LoaderCase> createEndTasks() {
        // A new ReloadCacheCase on every call; its constructor stores the first-seen time for the
        // app version if none is stored yet.
        ReloadCacheCase reloadCacheCase = new ReloadCacheCase(getCacheExpireCallback());
        List<LoaderCase> endTasks = new ArrayList<>();
        endTasks.add(reloadCacheCase);
        return endTasks;

    }

    @Override
    public abstract NetLoadCase createNetLoadTask();

    /**
     * Null adds nothing to the chain.
     */
    @Override
    public List<LoaderCase> createStartTasks() {
        return null;
    }

    /**
     * Null makes ReloadCacheCase keep the module named base, in any letter case, valid forever,
     * while others get expiry 0 and fail the check.
     */
    protected ReloadCacheCase.ExpireTimeCallback getCacheExpireCallback() {
        return null;
    }
}
