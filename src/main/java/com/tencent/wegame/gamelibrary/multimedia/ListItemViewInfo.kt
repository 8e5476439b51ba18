/*
 * Holds a list row's view weakly, its last screen position, and its media helper.
 */
package com.tencent.wegame.gamelibrary.multimedia

import android.view.View

import java.lang.ref.WeakReference

class ListItemViewInfo {
    var itemViewRef: WeakReference<View>? = null
    var location = intArrayOf(-1, -1)
    var mediaHelper: RefreshCardMultiMediaHelper? = null
}
