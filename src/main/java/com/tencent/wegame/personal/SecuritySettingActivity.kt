/*
 * Builds a privacy-settings screen with two parts: device permission rows, and visibility options
 * kept on the server for a logged-in user. onCreate binds four device permission groups through
 * setPermissionStatus. Each row's label comes from a runtime check. A tap on the row opens the
 * system permission page through permissionPageUtils, and its link button opens a policy page
 * through a wgxpage deep link. For a logged-in session, queryPersonalPermission first draws every
 * visibility row from an empty map and then redraws it from the server's cfg map. Choosing an
 * option in a row's dialog calls setPersonalPermission, and the label changes only after the
 * server reports success.
 */
package com.tencent.wegame.personal

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.utils.LanguageUtil
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.personal.proto.GetPersonPermissionProtocol
import com.tencent.wegame.personal.proto.SetPersonPermissionProtocol
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wgx.utils.dialog.DialogUtils
import com.tencent.wgx.utils.toast.ToastUtils

@NavigationBar(title = "隐私设置")
class SecuritySettingActivity : WGActivity() {

    /**
     * Created in onCreate from this activity and the app package name; it is nullable, so
     * toPermission does nothing while it is unset.
     */
    private var permissionPageUtils: PermissionPageUtils? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_security_setting
    }

    override fun onCreate() {
        super.onCreate()
        val packageName = application.packageName
        permissionPageUtils = PermissionPageUtils(this, packageName)

        // Each call binds one permission group, and a group counts as allowed only when every
        // listed permission is granted, so storage needs both read and write.
        setPermissionStatus(
            R.id.layout_sdcard_setting,
            R.id.tel_sdcard_status,
            R.id.button_sdcard_setting,
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            "https://portal.example/lawpage/rule-storage.html"
        )

        setPermissionStatus(
            R.id.layout_camera_setting,
            R.id.tel_camera_status,
            R.id.button_camera_setting,
            arrayOf(
                Manifest.permission.CAMERA
            ),
            "https://portal.example/lawpage/rule-camera.html"
        )

        setPermissionStatus(
            R.id.layout_mic_setting,
            R.id.tel_mic_status,
            R.id.button_mic_setting,
            arrayOf(
                Manifest.permission.RECORD_AUDIO
            ),
            "https://portal.example/lawpage/rule-microphone.html"
        )

        setPermissionStatus(
            R.id.layout_date_setting,
            R.id.tel_date_status,
            R.id.button_date_setting,
            arrayOf(
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
            ),
            "https://portal.example/lawpage/rule-calendar.html"
        )

        val personalLayout = findViewById<View>(R.id.personal_setting)
        val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        // The visibility rows and the blacklist entry are tied to the user id, so for a logged-out
        // session they are hidden and no query is sent.
        if (sessionService.isUserLoggedIn()) {
            personalLayout.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.layout_blacklist_setting).setOnClickListener {
                openBlacklist(this)
            }

            //查询隐私设置
            queryPersonalPermission()
        } else {
            personalLayout.visibility = View.GONE
        }
    }

    /**
     * The intent is resolved first, so when nothing handles the wgxpage link the click has no
     * effect instead of failing in startActivity; an exception while resolving is logged and
     * treated as unresolvable.
     */
    private fun openBlacklist(activity: Activity) {

        val url = "wgxpage://" + "react_launcher?business_name=black_user_list"
        val intent = Intent()
        intent.data = Uri.parse(url)
        var canResolve = false
        try {
            canResolve = intent.resolveActivity(activity.packageManager) != null
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }
        if (canResolve) {
            activity.startActivity(intent)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setPermissionStatus(layoutId:Int,textId:Int,linkTextId:Int,permissions: Array<String>,url:String) {
        findViewById<View>(layoutId).setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                toPermission()
            }
        })
        // Finds the status text inside the row layout and sets it once; the granted check runs
        // here in onCreate, not on each click.
        findViewById<View>(layoutId).let<View, TextView> {
            it.findViewById<TextView>(textId)
        }.let<TextView, Unit> {
            if (hasPermission(this, permissions))
                it.text = "已允许"
            else
                it.text = "去设置"
        }
        findViewById<View>(linkTextId).let<View, Unit> {
            val context = it.context
            // Shadows the parameter so the abroad suffix is added once per row, before the click
            // listener captures it; for a non-China user the policy URL ends with ?abroad=1.
            var url = url
            if (!LanguageUtil.isChinaUser(context)){
                url += "?abroad=1"
            }
            it.setOnClickListener(object : SafeClickListener() {
                override fun onClicked(v: View) {
                    // The policy URL is joined into the web deep link as it is, followed by a
                    // title parameter added with &.
                    val url = "wgxpage://" + "web?url=" + url + "&title=隐私政策"
                    val activity : Activity = this@SecuritySettingActivity
                    val intent = Intent()
                    intent.data = Uri.parse(url)
                    var canResolve = false
                    try {
                        canResolve = intent.resolveActivity(activity.packageManager) != null
                    } catch (e: Exception) {
                        TLog.printStackTrace(e)
                    }
                    if (canResolve) {
                        activity.startActivity(intent)
                    }
                }
            })
        }
    }

    /**
     * Below API 23 permissions are granted at install, so result stays true. Otherwise denied
     * permissions are collected, and any one makes the result false. If a check throws, the error
     * is logged and only what was collected so far decides, so a throw on the first check yields
     * true.
     */
    private fun hasPermission(activity: Activity, permissions: Array<String>): Boolean {
        var result = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val needPermissions = ArrayList<String>()
            try {
                for (permission in permissions) {
                    if (ActivityCompat.checkSelfPermission(
                            activity,
                            permission
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        needPermissions.add(permission)
                    }
                }
            } catch (e: Throwable) {
                TLog.printStackTrace(e)
            }
            if (needPermissions.isNotEmpty()) {
                result = false
            }
        }
        return result
    }

    fun toPermission() {
        permissionPageUtils?.jumpPermissionPage()
    }

    /**
     * Each key feeds one row; a missing key gives null, which shows the visible-to-all label like
     * any value other than "0".
     */
    private fun setButtonStatus(cfg: Map<String, String>) {
        initPersonalPermission(R.id.personal_fans_setting, R.id.personal_fans_status, "personal_fans", cfg["personal_fans"])
        initPersonalPermission(R.id.personal_favor_setting, R.id.personal_favor_status, "personal_favor", cfg["personal_favor"])
        initPersonalPermission(
            R.id.personal_comment_setting,
            R.id.personal_comment_status,
            "personal_comment",
            cfg["personal_comment"]
        )
        initPersonalPermission(
            R.id.personal_gamesheet_setting,
            R.id.personal_gamesheet_status,
            "personal_gamesheet",
            cfg["personal_gamesheet"]
        )
        initPersonalPermission(
            R.id.personal_gamecard_setting,
            R.id.personal_gamecard_status,
            "personal_gamecard",
            cfg["personal_gamecard"]
        )
    }

    /**
     * 查询隐私权限
     */
    private fun queryPersonalPermission() {
        // Drawing defaults from an empty map makes the rows labelled and clickable before the
        // reply arrives; a success whose result or cfg is null keeps those defaults.
        setButtonStatus(hashMapOf<String, String>())
        GetPersonPermissionProtocol().postReq(
            GetPersonPermissionProtocol.Param(
                WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
            ),
            object : ProtocolCallback<GetPersonPermissionProtocol.GetConfigInfoResult> {
                override fun onSuccess(result: GetPersonPermissionProtocol.GetConfigInfoResult?) {
                    if (result != null && result.cfg != null) {
                        setButtonStatus(result.cfg!!)
                    }
                }

                override fun onFail(errorCode: Int, errMsg: String?) {
                    // On failure only a toast is shown; the rows keep their default labels and can
                    // still be changed.
                    ToastUtils.showToast("查询隐私权限失败")
                }
            }
        )
    }

    @SuppressLint("SetTextI18n")
    private fun initPersonalPermission(
        layoutId: Int,
        buttonId: Int,
        setKey: String,
        value: String?
    ) {
        // The value "0" means visible only to the user; anything else, including null, means
        // visible to all, which matches the "1" and "0" the dialog sends.
        val btn: View = findViewById(layoutId);
        val view: TextView = btn.findViewById(buttonId);
        var text ="所有人可见"
        if ("0" == value){
            text = "仅自己可见"
        }
        view.text = text;
        // Forwarding the row click to the label sends both through the same SafeClickListener.
        btn.setOnClickListener { view.performClick() }
        view.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                DialogUtils.showActionDialog(
                    this@SecuritySettingActivity, "隐私设置", arrayOf(
                        "所有人可见",
                        "仅自己可见"
                    ), AdapterView.OnItemClickListener{parent, itemView, i, id->
                    if (0 == i){
                        // Index 0 is the first dialog item (visible to all) and is sent as "1";
                        // any other index sends "0". The label is updated only when the callback
                        // reports success.
                        setPersonalPermission(setKey,"1"){
                            if(it){
                                view.text = "所有人可见"
                            }else{
                                ToastUtils.showToast("设置失败")
                            }
                        }
                    }else{
                        setPersonalPermission(setKey,"0"){
                            if(it){
                                view.text = "仅自己可见"
                            }else{
                                ToastUtils.showToast("设置失败")
                            }
                        }
                    }
                })
            }
        })
    }


    /**
     * 设置隐私权限
     */
    fun setPersonalPermission(setKey: String, setValue: String, callback: (success: Boolean) -> Unit) {
        // Only the changed key is put in the map sent to the server.
        val configs: HashMap<String, String> = HashMap()
        configs[setKey] = setValue
        SetPersonPermissionProtocol().postReq(SetPersonPermissionProtocol.Param(configs),
            object : ProtocolCallback<ProtocolResult> {
                override fun onSuccess(result: ProtocolResult) {
                    // The caller receives only a boolean; the error code and message from onFail
                    // are dropped.
                    callback.invoke(true)
                }

                override fun onFail(errorCode: Int, errMsg: String?) {
                    callback.invoke(false)
                }
            }
        )
    }
}
