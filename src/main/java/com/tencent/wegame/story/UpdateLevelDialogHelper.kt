/*
 * Opens the level-up dialog on whichever activity is on top, fills the badge image and the Lv.N
 * label, and wires two buttons: close only dismisses, the other opens the badge page through the
 * app's web page link before dismissing.
 */
package com.tencent.wegame.story

import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wgx.utils.dialog.CommonDialog
import java.net.URLEncoder

/**
 * Shows the level-up dialog on the top activity: the new badge, the level reached, and a button
 * that opens the badge page.
 */
object UpdateLevelDialogHelper {

    fun showDialog(badgeIcon: String, level: Int, badgeInfoUrl: String) {
        val activity = ActivityUtils.getTopActivity()
        // With no live activity the dialog is skipped and only logged.
        if (activity == null || activity.isFinishing) {
            TLog.d("UpdateLevelDialogHelper", "no activity for level $level")
            return
        }
        val dialog = CommonDialog(activity, R.style.wegame_dialog)
        dialog.setContentView(R.layout.update_level_dialog)
        dialog.setCancelable(true)
        dialog.show()
        // The width is changed after show(), on the window's attributes, and written back so the
        // dialog spans the screen width.
        val paramsWindow = dialog.window?.attributes
        paramsWindow?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window?.attributes = paramsWindow

        WGImageLoader.displayImage(badgeIcon, dialog.findViewById<ImageView>(R.id.badge_icon))
        dialog.findViewById<TextView>(R.id.level_text)?.text = "Lv.$level"
        dialog.findViewById<View>(R.id.close)?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.jump_bt)?.setOnClickListener {
            if (badgeInfoUrl.isNotEmpty()) {
                OpenSDK.getInstance().handle(activity,
                        activity.resources.getString(R.string.app_page_scheme) + "://web?url=" + URLEncoder.encode(badgeInfoUrl))
            }
            dialog.dismiss()
        }
    }
}
