/*
 * Abstract loader-chain setup for upgradable bundles: the chain starts with a version-info case
 * supplied by a subclass and then uses upgrade-specific net load, cache read and cache check
 * cases. The cache expiry callback is fixed to null and final, so subclasses cannot supply one.
 */
package com.tencent.wgx.rn.extend.upgrade;

import com.tencent.wgx.rn.extend.upgrade.loader.cases.GetAndUpdateVersionInfoCase;
import com.tencent.wgx.rn.extend.upgrade.loader.cases.UpgradCacheCheckCase;
import com.tencent.wgx.rn.extend.upgrade.loader.cases.UpgradeGetCacheCase;
import com.tencent.wgx.rn.extend.upgrade.loader.cases.UpgradeNetLoadCase;
import com.tencent.wgx.rn.loader.LoaderCase;
import com.tencent.wgx.rn.loader.SimpleLoadTaskChainDelegate;
import com.tencent.wgx.rn.loader.cases.NetLoadCase;
import com.tencent.wgx.rn.loader.cases.ReloadCacheCase;

import java.util.ArrayList;
import java.util.List;

public abstract class UpgradeLoadTaskChainDelegate extends SimpleLoadTaskChainDelegate {

    @Override
    protected final ReloadCacheCase.ExpireTimeCallback getCacheExpireCallback() {
        return null;
    }

    /**
     * 创建任务链起点0，可以为null
     */
    @Override
    public List<LoaderCase> createStartTasks(){
        // A null case from the subclass yields a null task list, not an empty one.
        GetAndUpdateVersionInfoCase versionInfo = this.createVersionInfoCase();
        if(versionInfo != null) {
            List<LoaderCase> tasks = new ArrayList<>();
            tasks.add(versionInfo);
            return tasks;
        }
        return null;
    }

    /**
     * 创建获取网络任务1-检测基础版本是否有更新
     * 创建获取更新的业务版本信息
     */
    protected abstract GetAndUpdateVersionInfoCase createVersionInfoCase();

    /**
     * 创建读取网络任务2
     */
    @Override
    public NetLoadCase createNetLoadTask(){
        return new UpgradeNetLoadCase();
    }

    /**
     * 这个任务只能读取缓存的结果，不能更新缓存时间
     */
    @Override
    public LoaderCase createGetCacheTask(){
        return new UpgradeGetCacheCase();
    }

    /**
     * 这个任务只能核对缓存的结果，不能更新缓存时间
     */
    @Override
    public LoaderCase createCacheCheckTask(){
        return new UpgradCacheCheckCase();
    }

}
