/*
 * Shows a full-screen guide dialog whose content comes from a caller-supplied layout resource,
 * over a dark translucent backdrop. The companion show builds and displays it in one call. It
 * returns null instead of failing when no context is given.
 */
package com.tencent.wegame.gamecode

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager

class PublishStoryGuideDialog(context: Context, val mWebResId: Int) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature has to run before setContentView, or Android throws.
        val window = window
        window?.requestFeature(Window.FEATURE_NO_TITLE)

        // With a null root, the layout's own root size is ignored. The window's MATCH_PARENT
        // layout below sets the size.
        val view = LayoutInflater.from(context).inflate(mWebResId, null)
        setContentView(view)

        // The leading hex pair is alpha, so the backdrop stays partly see-through.
        window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#E51B1B1B")))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // Adding FULLSCREEN and clearing FORCE_NOT_FULLSCREEN lets the dialog cover the status
        // bar.
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    }

    companion object {
        private const val TAG = "PublishStoryGuideDialog"

        const val PUBLISH_STORY_GUIDE_FLAG = "story_detail_guide_flag"

        /**
         * The dialog is returned so the caller can dismiss it later.
         */
        fun show(context: Context?, webResId: Int): Dialog? {
            if (context == null) {
                return null
            }

            val dialog = PublishStoryGuideDialog(context, webResId)
            dialog.show()
            return dialog
        }
    }
}
