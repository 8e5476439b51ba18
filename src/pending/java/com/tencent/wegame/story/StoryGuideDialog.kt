/*
 * Shows a full-screen dialog with a transparent background and a fixed guide layout whose single
 * text line depends on the requested guide type. Tapping anywhere on the dialog dismisses it.
 */
package com.tencent.wegame.story

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.tencent.wegame.common.utils.SafeClickListener

class StoryGuideDialog : Dialog {

    /**
     * Not used as a layout resource: onCreate only compares it with
     * UserOperationGuideHelper.storyType to choose between tapHintText and slideHintText.
     */
    private var layoutId = 0

    constructor(context: Context, layoutId: Int) : super(context) {
        this.layoutId = layoutId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window!!.requestFeature(Window.FEATURE_NO_TITLE)

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_story_guide, null)
        // A tap anywhere on the inflated root closes the dialog; the handler is the onClicked
        // override.
        view.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                dismiss()
            }
        })
        setContentView(view)

        val tv = view.findViewById<View>(R.id.content) as TextView
        tv.text = if (layoutId == UserOperationGuideHelper.storyType) tapHintText else slideHintText

        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    }

    companion object {

        private val TAG = "StoryGuideDialog"

        private val tapHintText = "点击，查看游戏背后的故事"
        private val slideHintText = "上下滑动，查看更多内容"

        /**
         * Shows the dialog and returns nothing, so callers cannot dismiss it themselves; a null
         * context does nothing.
         */
        fun show2(context: Context?, layoutId: Int) {

            if (context != null) {
                val dialog = StoryGuideDialog(context, layoutId)
                dialog.show()
            }
        }
    }

}
