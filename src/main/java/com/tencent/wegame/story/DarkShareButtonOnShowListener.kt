/*
 * Once the share dialog is shown, this makes it fill the window, then reveals its share_layout
 * view half a second later on the main thread.
 */
package com.tencent.wegame.story

import android.content.DialogInterface
import android.view.View
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.framework.app.thread.AppExecutors

/**
 * 暗黑模式，Dialog 弹出之后
 */
class DarkShareButtonOnShowListener(private val shareDialog: ShareDialog) : DialogInterface.OnShowListener {
    
    override fun onShow(dialog: DialogInterface) {
        shareDialog.fullWindows()
        
        // The reveal is posted with a 500 ms delay, so share_layout keeps its earlier visibility
        // until the delay has passed.
        AppExecutors.getInstance().mainThread()
            .executeDelay(Runnable { shareDialog.findViewById<View>(R.id.share_layout).visibility = View.VISIBLE }, 500L)
    }
}
