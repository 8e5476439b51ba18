package com.tencent.wegame.common.ui;

import android.content.Context;

/**
 * The progress dialog under the name its story and publishing callers import: the components'
 * SmartProgress.
 */
public class SmartProgress extends com.tencent.wegamex.components.smartprogress.SmartProgress {

    public SmartProgress(Context context) {
        super(context);
    }
}
