/*
 * Opens pages from URI strings through implicit Intents. Each launcher checks with the package
 * manager first and starts the Activity only when a match exists. A lookup that throws is logged
 * and counted as no match, so a bad link silently does nothing.
 */
package com.tencent.wegame.framework.app.dsl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.tencent.common.log.TLog

/**
 * Any scheme is accepted here, and nothing happens when no Activity resolves.
 */
fun Activity.launchActivity(uri: String) {
    val intent = Intent()
    intent.data = Uri.parse(uri)

    var canResolve = false
    try {
        canResolve = (intent.resolveActivity(packageManager) != null)
    } catch (e: Exception) {
        TLog.printStackTrace(e)
    }

    if (canResolve) {
        startActivity(intent)
    }
}

/**
 * 开启Activity
 *
 * @param hostUrl 匹配link配置的url
 */
fun Activity.launchActivityUsingDefaultScheme(hostUrl: String) {
    val uri = "wgxpage://$hostUrl"

    val intent = Intent()
    intent.data = Uri.parse(uri)

    var canResolve = false
    try {
        canResolve = (intent.resolveActivity(packageManager) != null)
    } catch (e: Exception) {
        TLog.printStackTrace(e)
    }

    if (canResolve) {
        startActivity(intent)
    }
}

/**
 * Returns false both when nothing matches and when the lookup throws.
 */
fun canResolveIntent(context: Context, intent: Intent): Boolean {
    return try {
        (intent.resolveActivity(context.packageManager) != null)
    } catch (e: Exception) {
        TLog.printStackTrace(e)
        false
    }
}
