/*
 * Shows the integral work result in a full-screen CommonDialog on the current top activity. If the
 * top activity is a launch, splash or login screen, the call retries every two seconds until
 * another activity is on top.
 */
package com.tencent.wegame.integral

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.module.integral.R
import com.tencent.wgx.utils.dialog.CommonDialog

class IntegralWorkDialogHelper {
    companion object {
        fun showDialog(showTitle: String, showMsg: CharSequence, hasMathValue:Boolean = false){
            // With no top activity the dialog is dropped without a retry.
            val topActivity: Activity = ActivityUtils.getTopActivity()
                    ?:return

            // Matching is by simple class name only, and the retries have no limit.
            if (topActivity.javaClass.simpleName.equals("LaunchActivity")||topActivity.javaClass.simpleName.equals("SplashActivity")||topActivity.javaClass.simpleName.equals(
                            "LoginActivity")) {
                AppExecutors.getInstance().mainThread().executeDelay({showDialog(showTitle,showMsg,hasMathValue)},2*1000L)
                return
            }
            CommonDialog(topActivity,R.style.wegame_dialog).run {
                // hasMathValue selects the layout with match content, otherwise the plain check-in
                // layout.
                if (hasMathValue){
                    setContentView(R.layout.integral_match_dialog)
                }else{
                    setContentView(R.layout.check_in_dialog)
                }
                setCancelable(true)
                // Padding and size are applied after show(); width and height of -1 are
                // MATCH_PARENT, so the dialog fills the screen.
                show()
                window?.decorView?.setPadding(0, 0, 0, 0)
                val layoutParams = window?.attributes
                layoutParams?.width = -1
                layoutParams?.height = -1
                window?.attributes = layoutParams
                // Views are looked up with safe calls, so a layout without one of these ids simply
                // skips that step.
                findViewById<TextView>(R.id.title)?.run {
                    this.text = showTitle
                }
                findViewById<TextView>(R.id.check_in_result)?.run {
                    this.text = showMsg
                }
                findViewById<View>(R.id.close)?.run {
                    setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            dismiss()
                        }
                    })
                }
                // The root view also dismisses on tap, so touching anywhere on the dialog closes
                // it, not only the close button.
                findViewById<View>(R.id.root)?.run {
                    setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            dismiss()
                        }
                    })
                }
            }
        }
    }
}
