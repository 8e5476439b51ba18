/*
 * Drives the sign-in screen. The user must tick the agreement box, then pick an SSO login
 * (OPEN_QQ, WX, WEIBO) or a phone number plus SMS code. Every path goes through one LoginHelper,
 * which reports back to a single OnWGAuthListener. That listener either runs a written-off check
 * and closes the screen, or hides the progress dialog and may toast an error. Per-channel
 * in-flight flags ignore repeat taps until the next onResume, a shared Handler drives the resend
 * countdown, and the progress dialog's visibility survives activity recreation.
 */
package com.tencent.wegame.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.utils.LanguageUtil
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.channel.ChannelHelper
import com.tencent.wegame.framework.app.dsl.ui.dp2px
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.login.session.Session
import com.tencent.wegame.module.login.R
import com.tencent.wegamex.components.smartprogress.SmartProgress
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.LoginServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wglogin.authsuite.LoginHelper
import com.tencent.wglogin.authsuite.WGLogin
import com.tencent.wglogin.datastruct.AuthError
import com.tencent.wglogin.datastruct.SsoAuthType
import com.tencent.wglogin.wgauth.OnWGAuthListener
import com.tencent.wglogin.wgauth.WGAuthManager
import com.tencent.wglogin.wgauth.WGLicense
import com.tencent.wgx.utils.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : WGActivity() {
    // Created in onCreate and used by every login path and by onActivityResult; onDestroy releases
    // it. The !! uses in the start methods rely on it being set by then.
    private var loginHelper: LoginHelper? = null
    private var onWGAuthListener: OnWGAuthListener? = null


    // Each flag is set when its channel's login starts and cleared only in onResume, so repeat
    // taps are ignored until the screen resumes; an auth error does not clear them.
    private var mIsQQLoginning: Boolean = false
    private var mIsWXLoginning: Boolean = false
    private var mIsWeiboLoginning: Boolean = false
    private var mIsTelephoneLoginning: Boolean = false
    // Non-null exactly while the progress dialog is shown: showProgress creates it, and
    // hideProgress dismisses it and drops the reference.
    private var mLoadingDialog: SmartProgress? = null
    // Mirrors whether the dialog is up, so onSaveInstanceState can persist it and
    // onRestoreInstanceState can reshow it.
    private var isShowProgress = false

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun onCreate() {
        super.onCreate()

        run {
            // The spacer's height is the smaller of (screen height minus 600dp) and 90dp. At
            // density 2 on a 1920px screen, 1920-1200=720 against 180, so it gets 180px. On a
            // 1280px screen it gets 80px.
            val lp = findViewById<View>(R.id.view_holder).layoutParams
            val targetHeight = (ScreenUtils.getScreenHeight() - dp2px(this,600f)).toInt()
            lp.height = Math.min(targetHeight, dp2px(this,90f).toInt())
        }

        val protocolSpans = SpannableString("登录即代表同意《用户协议》、《隐私政策》、《儿童隐私保护声明》和《第三方信息共享清单》")
        // Offsets are hard-coded positions of each bracketed title in the string above, with end
        // exclusive. The first title fills 7 through 12, so end is 13. Any edit to the text means
        // recomputing all four ranges.
        setProtocolSpan(
                protocolSpans,
                "#eb5509",
                7,
                13,
                "https://docs-a.example/contract_software.shtml&title=软件许可及服务协议"
        )
        // The privacy-policy target depends on LanguageUtil.isChinaUser, with a different page for
        // each result.
        setProtocolSpan(
                protocolSpans,
                "#eb5509",
                14,
                20,
                if (!LanguageUtil.isChinaUser(this)) "https://docs-b.example/lawpage/policy-privacy.html&title=隐私政策" else "https://docs-d.example/rule/preview/2431fd19-03ee-4dbb-9dd9-675627631ad1&title=隐私政策"
        )
        setProtocolSpan(
                protocolSpans,
                "#eb5509",
                21,
                31,
                "https://docs-c.example/privacy-children.htm&title=儿童隐私保护声明"
        )
        // This span runs to the string's end, so it covers the last title whatever its length.
        setProtocolSpan(
                protocolSpans,
                "#eb5509",
                32,
                protocolSpans.length,
                "https://docs-d.example/rule/preview/ffc316a7-ea2f-4ea5-ae79-5748547fa43b&title=第三方信息共享清单"
        )

        protocol.text = protocolSpans
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        protocol.movementMethod = LinkMovementMethod.getInstance()


        // Every login entry point first calls hasChecekPermission, which toasts and returns false
        // while the agreement box is unticked.
        layout_qq.setOnClickListener(object : SafeClickListener() {
            public override fun onClicked(v: View) {
                 if (!hasChecekPermission()) {
                    return
                } else {
                    startQQLogin()
                }

            }
        })

        layout_wx.setOnClickListener(object : SafeClickListener() {
            public override fun onClicked(v: View) {
                if (!hasChecekPermission()) {
                    return
                } else {
                    // When the WX client package is missing, a toast is shown instead of starting
                    // login; any exception from showing that toast is swallowed.
                    if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                        try {
                            ToastUtils.showToast(resources.getString(R.string.common_no_wx))
                        } catch (ignored: Exception) {
                        }

                        return
                    }
                    startWXLogin()
                }

            }
        })

        close_btn_view.setOnClickListener {
            TLog.i(TAG, "close_btn_view")
            finish()
        }

        send_code.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View?) {
                if (!hasChecekPermission()) {
                    return
                } else {
                    startRequestSendSMSCode()
                }
            }
        })

        // Stays disabled until both the phone and code fields hold non-blank text;
        // updatePhoneLoginBtnState recomputes this on each edit of either field.
        btn_login_byphone.setEnabled(false)
        btn_login_byphone.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View?) {
                if (!hasChecekPermission()) {
                    return
                }
                loginByPhone()
            }
        })

        layout_wb.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View?) {
                if (!hasChecekPermission()) {
                    return
                } else {
                    if (!AppUtils.isAppInstalled("com.sina.weibo")) {
                        ToastUtils.showToast(resources.getString(R.string.common_no_wb))
                        return
                    }
                    startWeiboLogin()
                }
            }
        })

        phonenumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updatePhoneLoginBtnState()
                // A blank number always disables sending. A non-blank one re-enables it only when
                // no countdown is running (time <= 0), so typing cannot unlock the button
                // mid-countdown.
                if (s?.trim()?.length == 0) {
                    send_code.setEnabled(false)
                } else if (time <= 0) {
                    send_code.setEnabled(true)
                }
            }
        })

        verification_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updatePhoneLoginBtnState()
            }
        })

        // The listener is attached once here and serves every channel, phone login included.
        loginHelper = WGLogin.createLoginHelper(this)
        onWGAuthListener = object : OnWGAuthListener {
            override fun onAuthSuccess(wgLicense: WGLicense?) {
                TLog.i(TAG, "Auth Success!!! WGLicense:" + wgLicense)
                // Marks the ticket as successful and initialises access, then asks
                // CheckHasWrittenOff whether this userId may proceed; a null license gives an
                // empty userId.
                Session.getInstance().notifyTicketSuccess()
                WGAccessInitHelper.init(applicationContext)
                val userId = wgLicense?.userId ?: ""
                CheckHasWrittenOff.checkWrittenOff(this@LoginActivity, userId, object : CheckWrittenOffCallback {
                    override fun onFinish(toLogin: Boolean) {
                        // A false result logs the user straight back out and closes at once. A
                        // true result closes after finishWithDelay's 500ms.
                        if (!toLogin) {
                            WGServiceManager.findService<LoginServiceProtocol>(LoginServiceProtocol::class.java).logout()
                            hideProgress()
                            this@LoginActivity.finish()
                        } else {
                            finishWithDelay()
                        }
                    }
                })
            }

            override fun onAuthError(ssoAuthType: SsoAuthType, error: AuthError) {
                TLog.e(TAG, "Auth Error!!! error = " + error + ", code:" + error.code + ",reason:" + error.reason + ", msg:" + error.message)
                // Only BUSINESS_ERROR produces a toast; every other error just logs and dismisses
                // the dialog. For TELEPHONE with an empty message, a fixed wrong-code hint
                // replaces it.
                hideProgress()

                if (error == AuthError.BUSINESS_ERROR) {
                    if (ssoAuthType === SsoAuthType.TELEPHONE) {
                        val tip = if (TextUtils.isEmpty(error.message)) "验证码错误,请重新获取再登录" else error.message
                        ToastUtils.showToast(tip)
                    } else {
                        ToastUtils.showToast(error.message)
                    }
                }
            }
        }
        loginHelper?.setOnWGAuthListener(onWGAuthListener)


        // Tapping anywhere in the row toggles the checkbox, not just the box itself.
        protocol_check_layout.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View?) {
                protocol_check_bt.setChecked(!protocol_check_bt.isChecked)
            }
        })
    }

    // 验证码发送倒计时，每秒刷新一次按钮
    private val timeRunnable: Runnable = object : Runnable {
        // Trace with time=60: the first run shows "60s" and leaves 59, then reruns every second.
        // The run that shows "1s" drops time to 0 and restores the label in the same pass, so the
        // button comes back about 59 seconds after the tap.
        override fun run() {
            send_code.setEnabled(false)
            send_code.text = "${time}s"
            time -= 1
            if (time <= 0) {
                send_code.setEnabled(true)
                send_code.text = "发送验证码"
                return
            }
            handler.postDelayed(this, 1000)
        }
    }
    // Bound to the looper of the thread that constructs the activity, the main thread, so posted
    // runs can touch views; onDestroy removes pending runs.
    private val handler = Handler()
    private var time = 0
    /**
     * 设置span点击事件
     */
    fun setProtocolSpan(styledText: SpannableString, colorString: String, start: Int, end: Int, url: String) {
        styledText.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                // 去掉下划线
                ds.isUnderlineText = false
                // 设置颜色
                ds.color = ColorUtils.string2Int(colorString)
            }

            override fun onClick(widget: View) {
                val scheme = resources.getString(R.string.app_page_scheme)
                val uri = String.format("$scheme://web?url=$url")
                OpenSDK.getInstance().handle(this@LoginActivity, uri)
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun hasChecekPermission(): Boolean {
        val isChecked = protocol_check_bt.isChecked
        if (!isChecked) {
            // The toast's width is 240dp converted to pixels.
            ToastUtils.showWidthToast(0, "请先仔细阅读并同意\n《用户协议》和《隐私政策》和《儿童隐私保护声明》后登录", ConvertUtils.dp2px(240f), false);
        }
        return isChecked
    }

    fun updatePhoneLoginBtnState() {
        // Text is trimmed first, so input made only of whitespace counts as empty.
        var isEnable = !TextUtils.isEmpty(phonenumber.getText().trim()) && !TextUtils.isEmpty(verification_code.getText().trim())
        btn_login_byphone.setEnabled(isEnable)
    }

    fun startRequestSendSMSCode() {
        // After trimming, the number must be exactly 11 characters; the country code sent is
        // always 86.
        val phoneNumber = phonenumber.getText().trim()
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast("手机号不能为空")
            return
        }
        if (phoneNumber.length != 11) {
            ToastUtils.showToast("手机号只能是11位")
            return
        }
        WGLogin.requestSendSMSCode("86", phoneNumber.toString(), object : WGAuthManager.OnRequestSendSMSCodeListener {
            override fun onSuccess() {
                TLog.i(TAG, "requestSendSMSCode onSuccess")
            }

            override fun onError(errorType: Int, errorCode: Int, errorMsg: String?) {
                TLog.i(TAG, "requestSendSMSCode onError errorCode:" + errorCode + ", errorMsg:" + errorMsg)
            }

        })
        // The countdown starts as soon as the request is issued, whatever its outcome, because
        // both listener callbacks only log.
        time = 60
        timeRunnable.run()
    }

    fun loginByPhone() {
        val phoneNumber = phonenumber.getText().trim()
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast("手机号不能为空")
            return
        }
        if (phoneNumber.length != 11) {
            ToastUtils.showToast("手机号只能是11位")
            return
        }
        val verificationCodeStr = verification_code.getText().trim()
        if (TextUtils.isEmpty(verificationCodeStr)) {
            ToastUtils.showToast("验证码不能为空")
            return
        }
        // The dialog stays up until the auth listener hides it, on error or after success.
        val tips = resources.getString(R.string.login_in_progress)
        showProgress(tips)
        loginHelper?.loginByPhone("86", phoneNumber.toString(),
                verificationCodeStr.toString())
    }

    override fun onResume() {
        super.onResume()
        // Coming back to this screen clears every in-flight flag, so any channel can be tried
        // again.
        mIsQQLoginning = false
        mIsWXLoginning = false
        mIsWeiboLoginning = false
        mIsTelephoneLoginning = false
    }

    private fun startQQLogin() {
        // If the client is absent, any channel other than "google_market" still calls login, but
        // without a progress dialog or in-flight flag. On that channel, a not-installed toast is
        // shown instead.
        if (loginHelper!!.isQQInstalled()) {
            if (mIsQQLoginning) {
                TLog.e(TAG, "startQQLogin is run, return")
                return
            }
            val tips = resources.getString(R.string.login_in_progress)
            showProgress(tips)
            mIsQQLoginning = true
            loginHelper!!.login(SsoAuthType.OPEN_QQ, this)
        } else {
            if ("google_market" != ChannelHelper.readRawChannel(Utils.getApp())) {
                loginHelper!!.login(SsoAuthType.OPEN_QQ, this)
            } else {
                ToastUtils.showToast("未安装QQ,请安装后再试")
            }
        }
    }

    private fun startWeiboLogin() {
        if (mIsWeiboLoginning) {
            TLog.e(TAG, "startWeibLogin is run, return")
            return
        }
        val tips = resources.getString(R.string.login_in_progress)
        showProgress(tips)
        mIsWeiboLoginning = true
        loginHelper!!.login(SsoAuthType.WEIBO, this)
    }


    override fun finish() {
        super.finish()
        TLog.i(TAG, "finish loginHelper:" + loginHelper)
    }


    override fun onDestroy() {
        super.onDestroy()
        TLog.i(TAG, "onDestroy loginHelper:" + loginHelper)

        // Drops session observers, releases the helper and cancels any pending countdown tick, so
        // no tick runs after destruction.
        Session.getInstance().sessionState.removeObservers(this)
        loginHelper?.destroy()
        handler.removeCallbacks(timeRunnable)

        val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        // Posts the session-state ordinal with the "LoginActivityDestroy" event. It posts -1 when
        // no session service is found or no user is logged in.
        var state = -1;
        if (sessionService != null && sessionService.isUserLoggedIn()) {
            state =  sessionService.getSessionState().value!!.ordinal;
        }
        WGEventCenter.getDefault().post("LoginActivityDestroy", state)
    }


    private fun startWXLogin() {
        if (mIsWXLoginning) {
            TLog.e(TAG, "wx is loginning ,return")
            return
        }

        // Repeat taps are ignored until onResume resets this flag.
        mIsWXLoginning = true
        val tips = resources.getString(R.string.login_in_progress)
        showProgress(tips)
        loginHelper!!.login(SsoAuthType.WX, this)
    }

    internal fun finishWithDelay() {
        TLog.i(TAG, "finishWithDelay!!!")
        // Closing waits 500ms on the main thread; the dialog is hidden inside the same delayed
        // task, just before finish.
        AppExecutors.getInstance().mainThread().executeDelay(Runnable {
            TLog.i(TAG, "MainLooper finishWithDelay!!!")
            hideProgress()
            finish()
        }, 500)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to the helper, whose login calls are given this activity.
        if (loginHelper != null) {
            loginHelper!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isShowProgress", isShowProgress)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Reshows the dialog if it was up when state was saved; in the recreated instance
        // mLoadingDialog starts null, so showProgress builds a new one.
        val isShowProgress = savedInstanceState.getBoolean("isShowProgress")
        if (isShowProgress) {
            val tips = resources.getString(R.string.login_in_progress)
            showProgress(tips)
        }
    }

    private fun showProgress(tips: String) {
        // While a dialog exists, further calls do nothing, so tips passed by later calls are
        // ignored.
        if (mLoadingDialog == null) {
            mLoadingDialog = SmartProgress(this)
            mLoadingDialog!!.setAnimationDrawableRes(R.drawable.loading_icon_when_enter_transition)
            mLoadingDialog!!.show(tips)
            isShowProgress = true
        }
    }

    // With no dialog showing, it only resets isShowProgress.
    fun hideProgress() {
        TLog.e(TAG, "hideProgress!!!")

        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
            mLoadingDialog = null
        }
        isShowProgress = false

    }

    companion object {
        /**
         * Log tag built from the class's simple name.
         */
        internal val TAG: String = LoginActivity::class.java.getSimpleName()
    }


}
