/*
 * Listener that WGActivity holds weakly and calls from onActivityResult.
 */
package com.tencent.wegame.framework.app.activity

import android.content.Intent

interface ActivityResultCallback {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
