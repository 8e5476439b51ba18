package com.tencent.wegame.personal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens the system page where the user grants or revokes this app's permissions.
 */
class PermissionPageUtils(private val activity: Activity, private val packageName: String) {

    fun jumpPermissionPage() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        activity.startActivity(intent)
    }
}
