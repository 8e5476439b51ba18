package com.tencent.wegame.personal.dsl

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.tencent.common.log.TLog
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.fragment.WGFragment

inline fun WGActivity.bindViewHelpers(block: WGActivity.() -> Unit) {
    block()
}

/**
 * Returns the found view after the block has run on it, so calls can be nested with text and
 * checkBox inside the block.
 */
inline fun WGActivity.subViewHelper(resId: Int, block: View.() -> Unit): View {
    return findViewById<View>(resId).also {
        it.block()
    }
}

inline fun View.text(resId: Int, block: TextView.() -> Unit): TextView {
    return findViewById<TextView>(resId).also {
        it.block()
    }
}

inline fun View.checkBox(resId: Int, block: CheckBox.() -> Unit) {
    findViewById<CheckBox>(resId).also {
        it.block()
    }
}

fun View.text(resId: Int, text: String) {
    findViewById<TextView>(resId).text = text
}

fun WGFragment.jumpIntent(jumpIntent: String) {
    val hostActivity = activity!!
    val pageUrl = "wgxpage://$jumpIntent"
    val intent = Intent().apply {
        data = Uri.parse(pageUrl)
    }
    // Stays false if resolution throws or finds no handler, and then nothing is started.
    var startActivityResult = false
    try {
        val activityInfo = intent.resolveActivity(hostActivity.packageManager)
        startActivityResult = activityInfo != null
    } catch (e: Exception) {
        TLog.printStackTrace(e)
    }

    if (startActivityResult)
        hostActivity.startActivity(intent)

}

fun View.onClick(block: View.() -> Unit) {
    setOnClickListener(object : SafeClickListener() {
        override fun onClicked(v: View) {
            // block runs with the view onClick was called on as its receiver, not with v.
            block()
        }
    })
}
