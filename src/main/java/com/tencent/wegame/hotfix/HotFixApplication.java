/*
 * Tinker bootstrap application that delegates to MGApplication through TinkerLoader, with tinker
 * flags 7 and load verification off.
 */
package com.tencent.wegame.hotfix;

import com.tencent.tinker.loader.app.TinkerApplication;

public class HotFixApplication extends TinkerApplication {

    public HotFixApplication() {
        super(7, "com.tencent.wegame.mangod.MGApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
