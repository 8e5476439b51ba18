package com.tencent.wegame.story.view

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.utils.ViewSnapshotUtils
import com.tencent.wegame.story.R

class QrCodeSaveCallback(private val dialog: ShareDialog, private val activity: Activity, private val bitmap: Bitmap) : ViewSnapshotUtils.SaveImageCallback {
    /**
     * Only a non-empty path opens the dialog; the succ flag is not read, and an empty path changes
     * nothing.
     */
    override fun onSucc(succ: Boolean, path: String) {
        if (!TextUtils.isEmpty(path)) {
            this.dialog.setShareButtonTitles(ShareButtonTitlesMap())
            this.dialog.setShareButtonIcons(ShareButtonIconsMap())
            this.dialog.setImageShareParams(ImageShareItems(), path)
            this.dialog.setBeforeShareItemClickCallBack(BeforeShareItemClick(this))
            this.dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface) {
                    // Go back to fullscreen once the dialog is closed
                    val window = activity.window
                    // Plain assignment drops any other system UI flags set earlier, leaving
                    // fullscreen alone.
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                }
            })
            val layout = dialog.findViewById<View>(R.id.share_layout)
            // Hidden before show(), so the share layout never appears when the dialog opens.
            layout.visibility = View.GONE
            this.dialog.show()
        }
    }
}
