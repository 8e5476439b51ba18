/*
 * Once a page snapshot has been saved to a file, sets up the given share dialog to share that
 * image and shows it, passing the activity and page bitmap on to its click and dismiss handlers.
 */
package com.tencent.wegame.story

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View

import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.utils.ViewSnapshotUtils

internal class QrCodeSaveImageCallback(
    private val shareDialog: ShareDialog,
    private val activity: Activity,
    private val pageImageBitmap: Bitmap
): ViewSnapshotUtils.SaveImageCallback {
    /**
     * isSucc is never read; only a non-empty imagePath leads to the dialog being set up and shown,
     * and an empty path does nothing.
     */
    override fun onSucc(isSucc: Boolean, imagePath: String) {
        if (!TextUtils.isEmpty(imagePath)) {
            shareDialog.setShareButtonTitles(ShareTitleMap())
            shareDialog.setShareButtonIcons(ShareIconMap())
            shareDialog.setImageShareParams(ShareTypeList(), imagePath)
            shareDialog.setBeforeShareItemClickCallBack(ShareQrCodeItemClickCallBack(activity, pageImageBitmap))
            shareDialog.setOnDismissListener(QrCodeDialogDismissListener(activity))
            // The share_layout view is hidden before show(), so the dialog opens without it.
            shareDialog.findViewById<View>(R.id.share_layout).visibility = View.GONE
            shareDialog.show()
        }
    }

}
