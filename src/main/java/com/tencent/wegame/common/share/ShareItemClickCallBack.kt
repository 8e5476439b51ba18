/*
 * Callback for a tapped share item; it receives the item's view and ShareType and returns a
 * Boolean.
 */
package com.tencent.wegame.common.share

import android.view.View

interface ShareItemClickCallBack {
    fun onShareItemClickCallBack(itemView: View, shareType: ShareType): Boolean
}
