// Plain stand-in for RePlugin's host callbacks (RePlugin is not served): the hooks a host overrides.
package com.qihoo360.replugin;

import android.content.Context;
import android.content.Intent;

public class RePluginCallbacks {

    protected final Context mContext;

    public RePluginCallbacks(Context context) {
        mContext = context;
    }

    /** Asked when a plug-in activity is started whose plug-in isn't installed; true if the host handled it. */
    public boolean onPluginNotExistsForActivity(Context context, String plugin, Intent intent, int process) {
        return false;
    }
}
