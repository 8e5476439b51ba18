// Stand-in for Bugly Beta (the maker's patch delivery service, which can't be had): it keeps the
// listener and installs nothing; no patch ever arrives, so no listener call is made.
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

public class Beta {
    public static BetaPatchListener betaPatchListener;

    public static void installTinker(Object applicationLike) {
    }
}
