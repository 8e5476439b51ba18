package com.tencent.wegame.story.view

import android.app.Activity

/**
 * The activity and the saved QR image path that the share item handler works with.
 */
interface QrCodeDialogCallback {
    val activity: Activity
    val imagePath: String
}
