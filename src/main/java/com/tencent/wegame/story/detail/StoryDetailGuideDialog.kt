/*
 * Shows a full-screen dialog over a translucent background, with content inflated from the layout
 * resource the caller passes in. The companion's show builds and displays the dialog and returns
 * it, or returns null when the context is null.
 */
package com.tencent.wegame.story.detail

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.tencent.wegame.story.R

class StoryDetailGuideDialog(context: Context, val mWebResId: Int) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, otherwise the platform throws
        // once content has been added.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        // Inflating with a null parent drops the root's layout params, so the window layout set
        // below decides the size.
        setContentView(LayoutInflater.from(context).inflate(mWebResId, null))

        if (window != null) {
            window!!.setBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.C10_30alpha)))
        }
        if (window != null) {
            // Stretches the dialog window to fill the screen instead of wrapping its content.
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        }
        if (window != null) {
            // Adding FULLSCREEN and clearing FORCE_NOT_FULLSCREEN, together with the system UI
            // flag below, hides the status bar while the dialog is shown.
            window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        if (window != null) {
            window!!.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        }
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    companion object {
        private val TAG = "StoryDetailGuideDialog"

        val   STORY_DETAIL_GUIDE_FLAG = "story_detail_guide_flag"
        val   STORY_MAIN_PAGE_GUIDE_FLAG = "story_main_page_guide_flag"
        val   STORY_MAIN_PAGE_DIR_GUIDE_FLAG = "story_main_page_dir_guide_flag"


        /**
         * The returned dialog lets the caller dismiss it later. A null context yields null, and
         * nothing is shown.
         */
        fun show(context: Context?, webResId: Int): Dialog? {
            if (context != null){
                val guideDialog = StoryDetailGuideDialog(context, webResId)
                guideDialog.show()
                return guideDialog
            }
            return null
        }
    }
}
