package com.tencent.wegame.story.view

import android.app.Activity
import android.text.TextUtils
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.common.share.ShareUtil
import com.tencent.wegame.common.utils.ViewSnapshotUtils
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.View
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.story.R

/**
 * 保存二维码回调
 */
internal class QrCodeSaveCallback(private val type: ShareType,
                                  private val activity: Activity,
                                  private val title: String,
                                  private val content: String) : ViewSnapshotUtils.SaveImageCallback {

    /**
     * The flag isSucc is ignored; sharing depends only on a non-empty image path. Types other than the
     * three QR-code ones do nothing.
     */
    override fun onSucc(isSucc: Boolean, imagePath: String) {
        if (!TextUtils.isEmpty(imagePath)) {
            when (type) {
                ShareType.SHARE_TYPE_WX_PYQ_QRCODE -> ShareUtil.getInstance().shareImageToWxQuan(imagePath)
                ShareType.SHARE_TYPE_QZONE_QRCODE -> ShareUtil.getInstance().shareImageToQZone(activity, imagePath)
                ShareType.SHARE_TYPE_SINA_QRCODE -> ShareUtil.getInstance().shareImageToSinaWeibo(activity, title, content, "", imagePath)
                else -> {
                }
            }
        }
    }

}

/**
 * Once the QR image is saved, sets the dialog up to share that image file and shows it.
 */
class QrCodeDialogSaveCallback(private val dialog: ShareDialog, override val activity: Activity, private val bitmap: Bitmap) : ViewSnapshotUtils.SaveImageCallback, QrCodeDialogCallback {
    override var imagePath: String = ""

    /**
     * Only a non-empty path opens the dialog; the succ flag is not read, and an empty path changes
     * nothing.
     */
    override fun onSucc(succ: Boolean, path: String) {
        if (!TextUtils.isEmpty(path)) {
            imagePath = path
            this.dialog.setShareButtonTitles(ShareTypeTitleMap())
            this.dialog.setShareButtonIcons(ShareTypeIconMap())
            this.dialog.setImageShareParams(ShareTypeOrderList(), path)
            this.dialog.setBeforeShareItemClickCallBack(ShareItemClickHandler(this))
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
