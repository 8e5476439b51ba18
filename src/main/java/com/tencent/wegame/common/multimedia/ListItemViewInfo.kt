/*
 * Per-item holder linking weakly referenced item and video views to their media controller and
 * helper, plus a child position pair starting at -1, -1.
 */
package com.tencent.wegame.common.multimedia

import android.view.View
import java.lang.ref.WeakReference

class ListItemViewInfo {
    var itemViewWeakReference: WeakReference<View?>? = null

    var refreshMultiMedia: IRefreshMultiMedia? = null

    var refreshCardMultiMediaHelper: RefreshCardMultiMediaHelper? = null

    var realVideoViewWeakReference: WeakReference<View?>? = null

    var childViewPosition = intArrayOf(-1, -1)
}
