/*
 * Builds the personal settings screen. onCreate looks up each row of the layout, fills in its
 * summary text and attaches a click or long-click handler. Most handlers turn a wgxpage URI into
 * an Intent and start it only when some activity resolves it. The video switch state and the push
 * token go through the cache service. The session state is observed with observeForever in
 * onCreate and the observer is removed in onDestroy, so those two calls must stay paired.
 * Logged-in users also get their nickname, bonfireId and masked phone number filled in from
 * services.
 */
package com.tencent.wegame.personal

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.FileUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.config.EnvConfig
import com.tencent.wegame.common.utils.LanguageUtil
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceManager.findService
import com.tencent.wegamex.service.business.LoginServiceProtocol
import com.tencent.wegamex.service.business.PhoneBindServiceProtocol
import com.tencent.wegamex.service.business.UserServiceProtocol
import com.tencent.wegamex.service.business.UserServiceProtocol.User
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol.SessionState
import com.tencent.wegamex.service.dsl.appCheckUpdate
import com.tencent.wgx.utils.AppDirectoryUtils
import com.tencent.wgx.utils.ClipboardUtils
import com.tencent.wgx.utils.dialog.DialogUtils
import com.tencent.wgx.utils.toast.ToastUtils
import java.io.File

@NavigationBar(title = "设置")
class PersonalSettingActivity : WGActivity() {
    var numberClicktime = 0
    /**
     * Holds the exact instance registered with observeForever so that onDestroy can remove that
     * same instance. It stays null until onCreate assigns it, and onDestroy skips the removal
     * while it is null.
     */
    private var sessionObserver: Observer<SessionState>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_personal_setting
    }

    /**
     * The single key under which the video switch is stored in the cache service. The read in
     * onCreate and the write in the checked-change listener both call this method, so the two
     * always agree on the key.
     */
    private fun makeCloseVideoCacheKey(): String {
        return "close_video_switch"
    }

    override fun onCreate() {
        super.onCreate()
        // Starts as an empty string and keeps that value when no cache service is found. The push
        // token row's summary and its copy handler both capture this var, so whatever is read here
        // is what the row shows and copies.
        var token: String? = ""
        if (findService(CacheServiceProtocol::class.java) != null) {
            token = findService(CacheServiceProtocol::class.java)!!.get("sPushToken", String::class.java)
        }
        // 关闭视频开关
        val closeVideo = findViewById<View>(R.id.layout_close_video_switch)
        val cacheService = findService(CacheServiceProtocol::class.java)
        var isClose = cacheService!!.get(makeCloseVideoCacheKey(), String::class.java)
        // A missing entry counts as on. Any stored value except "0" checks the switch: for
        // example, nothing stored becomes "1" and checks it, while a stored "0" leaves it
        // unchecked.
        if (isClose == null) {
            isClose = "1"
        }
        val closeVideoSwitch = closeVideo.findViewById<CheckBox>(R.id.close_video_switch)
        closeVideoSwitch.isChecked = isClose != "0"
        // Each toggle writes "1" for checked and "0" for unchecked, which is the same encoding
        // read above, so the next visit restores the state.
        closeVideoSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            cacheService?.put(makeCloseVideoCacheKey(), if (isChecked) "1" else "0")
        }
        // 关于我们
        val view = findViewById<View>(R.id.layout_about)
        view.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                val intent = Intent()
                intent.data = Uri.parse("wgxpage://" + "react_launcher?business_name=wegame_aboutus")
                // resolveActivity returns null when no installed activity handles the URI.
                // Checking first keeps startActivity from throwing ActivityNotFoundException. Any
                // exception during the check is only logged, and the click then does nothing.
                // Every Intent-based row in this class repeats this same guard.
                var enable = false
                try {
                    if (intent.resolveActivity(packageManager) != null) {
                        enable = true
                    }
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                }
                if (enable) {
                    startActivity(intent)
                }
            }
        })

        // Several rows use the id tv_summary, so the lookup is done inside the about row to get
        // that row's own summary view.
        val tvSummary = view.findViewById<TextView>(R.id.tv_summary)
        // The result comes back through one of two callbacks. onSuccess shows color C0 when an
        // update exists and C8 otherwise. onFail uses the same text and C8 color as the "already
        // latest" case, so a failed check looks the same as having no update.
        appCheckUpdate{
            onSuccess {
                val text = if (it.hasUpdated) "有版本可更新" else "已是最新版本"
                if (it.hasUpdated)
                    tvSummary.setTextColor(tvSummary.resources.getColor(R.color.C0))
                else {
                    tvSummary.setTextColor(tvSummary.resources.getColor(R.color.C8))
                }
                tvSummary.text = text
            }
            onFail {
                tvSummary.setTextColor(tvSummary.resources.getColor(R.color.C8))
                tvSummary.text = "已是最新版本"
            }
        }

        val logoutView = findViewById<View>(R.id.layout_logout)
        logoutView.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                // The login service is looked up when the row is clicked, before the dialog opens.
                // It is only used if the user confirms.
                val loginService = findService(
                    LoginServiceProtocol::class.java)

                DialogUtils.showAlertDialog(
                    this@PersonalSettingActivity,
                    null,
                    "是否退出当前账号",
                    "否",
                    "是",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // Only the positive button, labelled "是", logs out. finish() then
                            // closes this screen right after logout(), and any other button just
                            // dismisses the dialog.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                loginService!!.logout()
                                finish()
                            }
                        }
                    })
            }
        })

        val phoneBind = findViewById<View>(R.id.layout_phone_bind)
        phoneBind.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View?) {
                val intent = Intent()
                intent.data = Uri.parse("wgxpage://" + "react_launcher?business_name=wegame_phone_bind&src=setting")
                var enable = false
                try {
                    if (intent.resolveActivity(packageManager) != null) {
                        enable = true
                    }
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                }
                if (enable) {
                    startActivity(intent)
                }
            }
        })
        // 清楚缓存
        val clearCache = findViewById<View>(R.id.layout_clear_cache)
        // The size is measured for the image cache directory only. The same File object is later
        // passed to FileUtils.delete, so the size shown and the path cleared are the same.
        val file = File(AppDirectoryUtils.imageCacheDirectory())
        val summary = clearCache.findViewById<TextView>(R.id.tv_summary)
        summary.text = FileUtils.getSize(file)
        summary.setTextColor(summary.resources
            .getColor(R.color.C8))
        clearCache.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                DialogUtils.showAlertDialog(
                    this@PersonalSettingActivity, null, "清空缓存？",
                    clearCache.resources.getString(R.string.cancel),
                    clearCache.resources.getString(R.string.ok),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // On confirm the directory is deleted and the summary is set to the
                            // literal "0KB". The size is not measured again.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                FileUtils.delete(file)
                                ToastUtils.showToast(R.drawable.toast_success, "清理完成",
                                    false)
                                summary.text = "0KB"
                            }
                        }
                    })
            }
        })

        //意见反馈
        val feedback = findViewById<View>(R.id.layout_feedback)
        val summaryFeedback = feedback.findViewById<TextView>(R.id.tv_summary)
        summaryFeedback.text = "反馈QQ群：123456789"
        summaryFeedback.setTextColor(summaryFeedback.resources
            .getColor(R.color.C8))
        feedback.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                val intent = Intent()
                intent.data = Uri.parse("wgxpage://" + "feed_back")
                var enable = false
                try {
                    if (intent.resolveActivity(packageManager) != null) {
                        enable = true
                    }
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                }
                if (enable) {
                    startActivity(intent)
                }
            }
        })

        val pushToken = findViewById<View>(R.id.layout_push_token)
        val summaryPushToken = pushToken.findViewById<TextView>(R.id.tv_summary)
        summaryPushToken.text = token
        summaryPushToken.setTextColor(summaryPushToken.resources
            .getColor(R.color.C8))
        pushToken.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                // Copies the token captured at the start of onCreate, not a fresh read. A token
                // stored later only appears after this screen is opened again.
                ClipboardUtils.copyText(token)
                ToastUtils.showToast("token复制到剪贴板")
            }
        })



        val testBroadcast = findViewById<View>(R.id.layout_test_broadcast)
        testBroadcast.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                val intent = Intent()
                intent.data = Uri.parse("wgxpage://" + "test_broadcast")
                var enable = false
                try {
                    if (intent.resolveActivity(packageManager) != null) {
                        enable = true
                    }
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                }
                if (enable) {
                    startActivity(intent)
                }
            }
        })

        val logoff = findViewById<View>(R.id.layout_written_off)
        logoff.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                val intent = Intent()
                // The web host gets a "test." prefix when EnvConfig reports the test environment.
                // The same row therefore opens either the test or the live account-removal page.
                intent.data = Uri.parse("wgxpage://" + "web?url=https://" + (if (EnvConfig.isTestEnv()) "test." else "") + "home.example/logout/index.html&title=注销账号&back_close=true")
                var enable = false
                try {
                    if (intent.resolveActivity(packageManager) != null) {
                        enable = true
                    }
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                }
                if (enable) {
                    startActivity(intent)
                }
            }
        })

        val linkViewer = findViewById<View>(R.id.layout_person_link)
        linkViewer.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                // Unlike the other rows, this one goes through OpenSDK.handle with a URI built
                // from the app_page_scheme string resource. It does not build an Intent with the
                // fixed wgxpage scheme.
                val openSdk = OpenSDK.getInstance()
                openSdk.handle(
                    this@PersonalSettingActivity,
                    getString(R.string.app_page_scheme) + "://personal_info_check_list"
                )
            }
        })

        // GUEST_SUCCESS hides the user info, logout and account-removal rows. Every other state
        // shows them.
        sessionObserver = Observer {
            if (it != SessionState.GUEST_SUCCESS) {
                findViewById<View>(R.id.layout_user_info).visibility = View.VISIBLE
                findViewById<View>(R.id.layout_logout).visibility = View.VISIBLE
                findViewById<View>(R.id.layout_written_off).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.layout_user_info).visibility = View.GONE
                findViewById<View>(R.id.layout_logout).visibility = View.GONE
                findViewById<View>(R.id.layout_written_off).visibility = View.GONE
            }
        }
        val sessionService =
            findService(SessionServiceProtocol::class.java)!!
        // observeForever is not tied to this activity's lifecycle, so the observer keeps firing
        // until onDestroy removes it. If the LiveData already holds a value, that value is
        // delivered at registration, so the rows get their visibility right away.
        sessionService.getSessionState().observeForever(sessionObserver!!)
        // This login check runs once, and the observer does not repeat it. The gouhuo_number text,
        // the nickname long-press, the nickname itself and the phone number are only filled in
        // when the user is logged in at creation time.
        if (sessionService.isUserLoggedIn()) {
            findViewById<TextView>(R.id.gouhuo_number).text =
                sessionService.bonfireId()
            findViewById<View>(R.id.layout_editinfo).setOnLongClickListener{
                // While the user_nick view is empty, for example before getUser answers, a
                // long-press copies nothing. It still returns true and so consumes the event.
                if (!TextUtils.isEmpty(findViewById<TextView>(R.id.user_nick).text)) {
                    ClipboardUtils.copyText(findViewById<TextView>(R.id.user_nick).text)
                    ToastUtils.showToast("昵称已复制到剪贴板")
                }
                true
            }
            val userService =
                findService(UserServiceProtocol::class.java)!!
            // On success this sets the user_nick view, which the long-press handler above reads
            // from.
            userService.getUser(sessionService.userId(), true, object : WGServiceCallback<User?> {
                override fun onSuccess(code: Int, user: User?) {
                    findViewById<TextView>(R.id.user_nick).text = user!!.name()
                }

                override fun onFail(errorMsg: String) {

                }

            })
            // The Runnable runs after the load finishes. It reads the result back with
            // getPhoneBindResult instead of receiving it as an argument.
            findService(PhoneBindServiceProtocol::class.java)!!
                .loadPhoneBindFromServer(this, "setting", object : Runnable{
                    override fun run() {
                        val phoneNumber = findService(PhoneBindServiceProtocol::class.java)!!
                            .getPhoneBindResult(this@PersonalSettingActivity)
                        // 隐藏手机号中间四位
                        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber?.length!! > 7) {
                            var phone = phoneNumber?.substring(0, 3) + "****" +
                                    phoneNumber?.substring(7)
                            findViewById<TextView>(R.id.phone_number).text = phone
                        }
                    }
                })
        }
        // Runs for guests as well, so the security and policy rows work whatever the session state
        // is.
        onSecuritySetting()
        // Set for every session state. It copies whatever the gouhuo_number view holds, and that
        // view is only filled for a user who was logged in at creation time.
        findViewById<View>(R.id.layout_gouhuo_number).setOnLongClickListener{
            ClipboardUtils.copyText(findViewById<TextView>(R.id.gouhuo_number).text)
            ToastUtils.showToast("篝火号已复制")
            true
        }
    }

    /**
     * Attaches the legal and security rows using the same resolve-then-start guard as onCreate.
     * All of them except the secure settings row open the wgxpage web route with a url and a title
     * parameter.
     */
    private fun onSecuritySetting() {
        // Despite its name, this holds the software licence row, not the cache row from onCreate.
        val clearCache = findViewById<View>(R.id.layout_accept_rule)
        clearCache.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                val intent = Intent()
                intent.data = Uri.parse("wgxpage://" +
                        "web?url=https://portal.example/contract_software.shtml&title=软件许可及服务协议")
                var enable = false
                try {
                    if (intent.resolveActivity(packageManager) != null) {
                        enable = true
                    }
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                }
                if (enable) {
                    startActivity(intent)
                }
            }
        })
        getSecurityRuleUrl(this)

        val view = findViewById<View>(R.id.layout_secure_guide)
        view.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                // The URL is computed on every click from the row's own context, so it follows the
                // region LanguageUtil reports at click time. getSecurityRuleUrl returns the
                // address already followed by "&title=...". Appended after "web?url=", that title
                // becomes a separate query parameter of the wgxpage URI.
                val context = view.context
                val intent = Intent()
                intent.data = Uri.parse("wgxpage://" + "web?url=" + getSecurityRuleUrl(context))
                var enable = false
                try {
                    if (intent.resolveActivity(packageManager) != null) {
                        enable = true
                    }
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                }
                if (enable) {
                    startActivity(intent)
                }
            }
        })

        val secureSetting = findViewById<View>(R.id.layout_secure_setting)
        secureSetting.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                val intent = Intent()
                // This is the only row here that opens a native wgxpage route instead of the web
                // route.
                intent.data = Uri.parse("wgxpage://" + "security_setting")
                var enable = false
                try {
                    if (intent.resolveActivity(packageManager) != null) {
                        enable = true
                    }
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                }
                if (enable) {
                    startActivity(intent)
                }
            }
        })

        val childSetting = findViewById<View>(R.id.layout_child_secure_setting)
        childSetting.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                val intent = Intent()
                intent.data = Uri.parse("wgxpage://" +
                        "web?url=https://kids-policy.example/privacy-children.htm&title=儿童隐私保护声明")
                var enable = false
                try {
                    if (intent.resolveActivity(packageManager) != null) {
                        enable = true
                    }
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                }
                if (enable) {
                    startActivity(intent)
                }
            }
        })

        val shareSetting = findViewById<View>(R.id.layout_third_sdk_setting)
        shareSetting.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                val intent = Intent()
                intent.data = Uri.parse("wgxpage://" +
                        "web?url=https://terms.example/rule/preview/ffc316a7-ea2f-4ea5-ae79-5748547fa43b&title=第三方信息共享清单")
                var enable = false
                try {
                    if (intent.resolveActivity(packageManager) != null) {
                        enable = true
                    }
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                }
                if (enable) {
                    startActivity(intent)
                }
            }
        })

        val recordSetting = findViewById<View>(R.id.layout_app_icp_id)
        recordSetting.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                val intent = Intent()
                intent.data = Uri.parse("wgxpage://" + "web?url=https://beian.miit.gov.cn&title=备案信息查询")
                var enable = false
                try {
                    if (intent.resolveActivity(packageManager) != null) {
                        enable = true
                    }
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                }
                if (enable) {
                    startActivity(intent)
                }
            }
        })
    }

    /**
     * Removes the observer before calling super.onDestroy(). Otherwise the session LiveData would
     * keep this activity reachable and keep running findViewById on it after destruction.
     */
    override fun onDestroy() {
        val loginService =
            findService(SessionServiceProtocol::class.java)
        if (sessionObserver != null) {
            loginService!!.getSessionState().removeObserver(sessionObserver!!)
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Users who are not China users, as LanguageUtil decides, get the first page, and China
         * users get the second. Both strings end with an "&title=" part, so callers must place
         * them after a "url=" parameter, as the secure guide row does.
         */
        fun getSecurityRuleUrl(context: Context): String {
            return if (!LanguageUtil.isChinaUser(context)) {
                "https://home.example/lawpage/policy-privacy.html&title=隐私保护指引"
            } else {
                "https://terms.example/rule/preview/2431fd19-03ee-4dbb-9dd9-675627631ad1" +
                        "&title=隐私保护指引"
            }
        }
    }
}
