/*
 * Supplies the cases RNJSBundleManager chains: start and end lists around the cache-read,
 * cache-check and network steps.
 */
package com.tencent.wgx.rn.loader;

import java.util.List;

public interface LoadTaskChainDelegate {
    LoaderCase createGetCacheTask();

    LoaderCase createCacheCheckTask();

    List<LoaderCase> createEndTasks();

    LoaderCase createNetLoadTask();

    List<LoaderCase> createStartTasks();
}
