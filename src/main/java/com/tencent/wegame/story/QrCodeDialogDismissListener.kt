/*
 * Restores fullscreen on the given activity's window each time the dialog this listener is
 * attached to is dismissed.
 */
package com.tencent.wegame.story

import android.app.Activity
import android.content.DialogInterface
import android.view.View

class QrCodeDialogDismissListener constructor(private val activity: Activity): DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        val decorView = activity.getWindow().getDecorView()
        val option = View.SYSTEM_UI_FLAG_FULLSCREEN
        // The assignment replaces every other system UI flag instead of adding to them.
        decorView.systemUiVisibility = option
    }
}
