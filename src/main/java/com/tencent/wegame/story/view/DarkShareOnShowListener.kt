/*
 * When the share dialog is shown, this listener expands it to the full window. Half a second
 * later, on the main looper, it makes the dialog's share layout visible.
 */
package com.tencent.wegame.story.view

import android.content.DialogInterface
import android.view.View
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.thread.MainLooper
import com.tencent.wegame.story.R

class DarkShareOnShowListener(private val shareDialog:ShareDialog):DialogInterface.OnShowListener{
    override fun onShow(dialog: DialogInterface) {
        shareDialog.fullWindows()
        // The layout is revealed 500 ms after fullWindows() runs, not as part of the same show
        // callback.
        MainLooper.getInstance().postDelayed(Runnable {
            val shareLayout:View = shareDialog.findViewById(R.id.share_layout)
            shareLayout.visibility = View.VISIBLE
        },500)
    }
}
