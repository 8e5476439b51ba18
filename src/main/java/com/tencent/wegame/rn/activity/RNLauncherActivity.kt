/*
 * Launches a React Native module named by the launching intent's data URI and hosts it in this
 * activity. parseArguments pulls the module name out of the query and passes every other query
 * parameter to a WgxRNDelegate as a Bundle. It also keeps those parameters as report properties
 * for the start/end trace events sent on resume and pause. The same "open_animation" parameter
 * sets the window's enter animation in onCreate and the exit transition in finish. Back presses
 * and activity results go to the delegate first.
 */
package com.tencent.wegame.rn.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.tencent.common.log.TLog
import com.tencent.wegame.framework.app.R
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.framework.app.dsl.ui.dp2px
import com.tencent.wegame.rn.WgxRNDelegate
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.Properties

@NavigationBar(needBack = false)
open class RNLauncherActivity : WGActivity(), DefaultHardwareBackBtnHandler {
    /**
     * Set from "business_name" or "_business_name". If both appear, whichever key comes later in
     * the query wins. Null or empty makes onCreate finish at once, so the delegate is never
     * created.
     */
    private var mModuleName: String? = null
    /**
     * Every query parameter except the module-name keys. It is only created when the intent
     * carries a data URI.
     */
    private var mReportParams: Properties? = null
    /**
     * Protected so subclasses can reach the delegate. It stays null when onCreate exits early for
     * a missing module name.
     */
    protected var mWgxRNDelegate: WgxRNDelegate? = null

    override fun getPageName(): String? {
        return mModuleName
    }

    override fun onCreate() {
        // For "?business_name=shop&id=7" the module becomes "shop" and the returned bundle holds
        // {id="7"}.
        val bundle = parseArguments()
        // Runs before super.onCreate, so the window animation attribute is set ahead of the base
        // activity's setup.
        parseAndApplyInAnimation()
        super.onCreate()
        // Hidden at first; the delegate callback below can show it later.
        hideNavigationBar()
        val nav_left_buttons = findViewById(R.id.nav_left_buttons) as LinearLayout
        val returnButton = ImageView(applicationContext)
        returnButton.setImageResource(R.drawable.nav_back)
        val backButtonWrap = LinearLayout(applicationContext)
        // The tap area is 44dp wide and spans the bar's full height.
        val params = LinearLayout.LayoutParams(dp2px(this, 44f).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        backButtonWrap.layoutParams = params
        backButtonWrap.gravity = Gravity.CENTER_VERTICAL

        backButtonWrap.addView(returnButton)

        nav_left_buttons.addView(backButtonWrap)

        // Goes through the overridden finish, so the exit animation still applies.
        backButtonWrap.setOnClickListener {
            finish()
        }

        if (mModuleName.isNullOrEmpty()) {
            finish()
            return
        }
        TLog.i(RNLauncherActivity::class.java.simpleName, "start run module=${getPageName()}")
        val reactNativeServiceProtocol = WGServiceManager.findService(ReactNativeServiceProtocol::class.java)
        mWgxRNDelegate = WgxRNDelegate(this, this, mModuleName, mModuleName, bundle)
        // A callback value of 0 hides the navigation bar and any other value shows it.
        mWgxRNDelegate?.start(fun(i: Int) {
            if (i == 0) {
                hideNavigationBar()
            } else {
                showNavigationBar()
            }
        })

        // The React root view is attached only when the base content view is a ViewGroup, filling
        // it in both directions.
        if (mContentView != null && mContentView is ViewGroup) {
            val view = mWgxRNDelegate?.rootView
            val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            val group = mContentView as ViewGroup
            group.addView(view, layoutParams)
        }
    }

    override fun onResume() {
        super.onResume()
        if (mModuleName != null) {
            // The event name is "rn_" plus the module, e.g. "rn_shop", paired with traceEventEnd
            // in onPause.
            WGServiceManager.findService(ReportServiceProtocol::class.java)
                    .traceEventStart(this, "rn_" + getPageName(), mReportParams!!)
        }
        // The JS side is told the page became visible on every resume, not only the first.
        mWgxRNDelegate?.postEventToJs("view_did_appear", null)
    }

    override fun onPause() {
        super.onPause()
        if (mModuleName != null) {
            WGServiceManager.findService(ReportServiceProtocol::class.java)
                    .traceEventEnd(this, "rn_" + getPageName(), mReportParams!!)
        }
        mWgxRNDelegate?.postEventToJs("view_did_disappear", null)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so overridePendingTransition replaces the default closing
        // transition.
        parseAndApplyOutAnimation()
    }

    override fun invokeDefaultOnBackPressed() {
        // React Native calls this when JS does not consume back. It skips the delegate and goes
        // straight to the platform's default back handling.
        super.onBackPressed()
    }

    override fun onBackPressed() {
        // The delegate gets the first chance; only when it returns false does the activity handle
        // back itself.
        if (!mWgxRNDelegate!!.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mWgxRNDelegate!!.onActivityResult(requestCode, resultCode, data)
    }

    private fun parseArguments(): Bundle {
        val bundle = Bundle()
        if (intent.data == null) {
            return bundle
        }
        val uri = intent.data
        mReportParams = Properties()
        // getQueryParameter returns only the first value for a repeated key.
        for (key in uri!!.queryParameterNames) {
            if (TextUtils.equals(key, PARAM_KEY_MODULE_NAME)) {
                mModuleName = uri.getQueryParameter(PARAM_KEY_MODULE_NAME)
            } else if (TextUtils.equals(key, PARAM_KEY_MODULE_NAME_NEW)) {
                mModuleName = uri.getQueryParameter(PARAM_KEY_MODULE_NAME_NEW)
            } else {
                mReportParams!!.put(key, uri.getQueryParameter(key))
                bundle.putString(key, uri.getQueryParameter(key))
            }
        }
        return bundle
    }

    private fun parseAndApplyInAnimation() {
        val uri = intent.data ?: return
        val window = window
        val params = window?.attributes
        val type = uri.getQueryParameter(PARAM_KEY_OPEN_ANIMATION) ?: return
        // An unrecognised animation value leaves the window attributes untouched.
        if (window != null && params != null) {
            if (type == PARAM_KEY_OPEN_ANIMATION_UP) {
                //弹出IN动画
                params.windowAnimations = com.tencent.wegame.rn.R.style.UpInStyle
                window.attributes = params
            } else if (type == PARAM_KEY_OPEN_ANIMATION_DOWN) {
                params.windowAnimations = com.tencent.wegame.rn.R.style.DownInStyle
                window.attributes = params
            } else if (type == PARAM_KEY_OPEN_ANIMATION_LEFT) {
                //弹出IN动画
                params.windowAnimations = com.tencent.wegame.rn.R.style.LeftInStyle
                window.attributes = params
            } else if (type == PARAM_KEY_OPEN_ANIMATION_RIGHT) {
                params.windowAnimations = com.tencent.wegame.rn.R.style.RightInStyle
                window.attributes = params
            }
        }
    }

    private fun parseAndApplyOutAnimation() {
        val uri = intent.data ?: return
        val type = uri.getQueryParameter(PARAM_KEY_OPEN_ANIMATION) ?: return

        // Only the exit animation is set, with 0 as the enter resource. "up" exits with down_out,
        // "down" with up_out, and both "left" and "right" exit with right_out.
        if (type == PARAM_KEY_OPEN_ANIMATION_UP) {
            overridePendingTransition(0, com.tencent.wegame.rn.R.anim.down_out)
        } else if (type == PARAM_KEY_OPEN_ANIMATION_DOWN) {
            overridePendingTransition(0, com.tencent.wegame.rn.R.anim.up_out)
        } else if (type == PARAM_KEY_OPEN_ANIMATION_LEFT || type == PARAM_KEY_OPEN_ANIMATION_RIGHT) {
            overridePendingTransition(0, com.tencent.wegame.rn.R.anim.right_out)
        }
    }

    companion object {

        private val PARAM_KEY_MODULE_NAME = "business_name"
        private val PARAM_KEY_MODULE_NAME_NEW = "_business_name"
        private val PARAM_KEY_OPEN_ANIMATION = "open_animation"
        private val PARAM_KEY_OPEN_ANIMATION_UP = "up"
        private val PARAM_KEY_OPEN_ANIMATION_RIGHT = "right"
        private val PARAM_KEY_OPEN_ANIMATION_DOWN = "down"
        private val PARAM_KEY_OPEN_ANIMATION_LEFT = "left"
    }
}
