/*
 * Shows a full-screen, title-less dialog over a translucent color background, with content
 * inflated from a layout the caller supplies. The companion object also holds the config keys that
 * record which story guides have been shown. Callers use the companion show method, which builds
 * and shows the dialog and returns it so they can attach dismissal to views inside the layout.
 */
package com.tencent.wegame.story

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

class StoryDetailGuideDialog constructor(
        context: Context, private val layoutId: Int
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The no-title feature must be requested before setContentView below, because Android
        // rejects feature requests once content has been added.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)

        setContentView(LayoutInflater.from(context).inflate(layoutId, null))
        val color = context.resources.getColor(R.color.C10_30alpha)
        window!!.setBackgroundDrawable(ColorDrawable(color))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    companion object {
        private val TAG = "StoryDetailGuideDialog"

        private val mainPageGuideFlagKey = "story_main_page_guide_flag"
        private val mainPageDirGuideFlagKey = "story_main_page_dir_guide_flag"
        private val detailGuideFlagKey = "story_detail_guide_flag"

        /**
         * Exposes the private key as a public read-only value; the activity reads and writes a
         * boolean config under it.
         */
        val detailGuideFlag: String
            get() = StoryDetailGuideDialog.detailGuideFlagKey

        val mainPageGuideFlag: String
            get() = StoryDetailGuideDialog.mainPageGuideFlagKey

        val mainPageDirGuideFlag: String
            get() = StoryDetailGuideDialog.mainPageDirGuideFlagKey

        /**
         * Returns null and shows nothing when context is null; otherwise returns the dialog, which
         * is already showing.
         */
        fun show(context: Context?, layoutId: Int): Dialog? {

            if (context != null) {
                val dialog = StoryDetailGuideDialog(context, layoutId)
                dialog.show()
                return dialog
            }
            return null
        }
    }

}
