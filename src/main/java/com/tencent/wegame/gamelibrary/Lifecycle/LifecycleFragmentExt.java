/*
 * Gives a WGFragment its own LifecycleRegistry and returns it as the fragment's lifecycle, so
 * lifecycle-aware components can observe it as a LifecycleRegistryOwner.
 */
package com.tencent.wegame.gamelibrary.Lifecycle;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LifecycleRegistryOwner;

import com.tencent.wegame.framework.app.fragment.WGFragment;

public class LifecycleFragmentExt extends WGFragment implements LifecycleRegistryOwner {
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public LifecycleRegistry getLifecycle() {
        return lifecycleRegistry;
    }
}
