/*
 * A one-method listener that is handed a View.
 */
package com.tencent.wegame.story

import android.view.View

interface EndCallback {
    fun callback(view: View)
}
