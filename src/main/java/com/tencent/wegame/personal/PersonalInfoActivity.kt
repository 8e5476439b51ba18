/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, signature, the bonfireId
 * number and the bound phone. onCreate binds the views, wires the click and long-click handlers,
 * asks the user service for the current user and registers a session-state observer with
 * observeForever, which onDestroy removes. Nickname and signature edits open a text-input page by
 * deep link and come back through onActivityResult. Avatar picks come back under request code 456
 * and upload the image before saving its URL, while gender is saved straight from a dialog. Each
 * successful save calls checkPersonInfo, and most failed saves call refresh with the cached user
 * to roll the views back.
 */
package com.tencent.wegame.personal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.tencent.common.log.TLog
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.share.ShareCommonUtils
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.framework.app.permission.PermissionUtils
import com.tencent.wegame.framework.photopicker.CropImageUI
import com.tencent.wegame.framework.photopicker.ImageChooseActivity
import com.tencent.wegamex.service.WGProgressServiceCallback
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceManager.findService
import com.tencent.wegamex.service.business.FileUploaderServiceProtocol
import com.tencent.wegamex.service.business.IntegralServiceProtocol
import com.tencent.wegamex.service.business.IntegralWorkID
import com.tencent.wegamex.service.business.PhoneBindServiceProtocol
import com.tencent.wegamex.service.business.UserServiceProtocol
import com.tencent.wegamex.service.business.UserServiceProtocol.Gender
import com.tencent.wegamex.service.business.UserServiceProtocol.User
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol.SessionState
import com.tencent.wgx.utils.ClipboardUtils
import com.tencent.wgx.utils.dialog.DialogUtils
import com.tencent.wgx.utils.toast.ToastUtils

/**
 * The activity runs under a navigation bar whose title comes from the annotation, and it draws its
 * content from activity_personal_info.
 */
@NavigationBar(title = "编辑资料")
class PersonalInfoActivity : WGActivity() {

    /**
     * These four views are bound once in onCreate before any handler can fire. headView also
     * carries the current avatar URL as a view tag keyed by R.id.me_avatar_img, and the avatar
     * dialog reads that tag.
     */
    private lateinit var headView : ImageView
    private lateinit var nameView : TextView
    private lateinit var genderView : TextView
    private lateinit var signView : TextView

    /**
     * The observer is kept in a field so that onDestroy can pass the same instance to
     * removeObserver.
     */
    private var sessionObserver: Observer<SessionState>? = null

    override fun getLayoutId() = R.layout.activity_personal_info

    override fun onCreate() {
        super.onCreate()

        headView = findViewById<ImageView>(R.id.me_avatar_img)
        nameView = findViewById<TextView>(R.id.me_nickname_tv)
        genderView = findViewById<TextView>(R.id.me_sex_tv)
        signView = findViewById<TextView>(R.id.tv_sign)

        // Guest sessions hide the gouhuo and phone-bind rows. Any other state shows both rows and
        // refills the number from bonfireId, so a later change of state updates the rows again.
        sessionObserver = Observer {
            if (it == SessionState.GUEST_SUCCESS) {
                findViewById<RelativeLayout>(R.id.layout_gouhuo_number).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_phone_bind).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.layout_gouhuo_number).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.layout_phone_bind).visibility = View.VISIBLE
                findViewById<TextView>(R.id.gouhuo_number).text =
                        findService(SessionServiceProtocol::class.java).bonfireId()
            }
        }

        val bonfire = findViewById<RelativeLayout>(R.id.layout_gouhuo_number)
        // Returning true consumes the long press, so the row's click handling does not also run.
        // An empty number copies nothing and shows no toast.
        bonfire.setOnLongClickListener {
            val bonfireNumberTv = findViewById<TextView>(R.id.gouhuo_number)
            if (!TextUtils.isEmpty(bonfireNumberTv.text)) {
                ClipboardUtils.copyText(bonfireNumberTv.text)
                ToastUtils.showToast("篝火号已复制")
            }
            true
        }

        findViewById<View>(R.id.me_avatar_layout).setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                // The tag is null until refresh has stored faceUrl, so before the user has loaded
                // the dialog offers only two entries.
                val uri = headView.getTag(R.id.me_avatar_img)
                // Offer the download option only when an avatar url is known
                val images = if (uri == null || TextUtils.isEmpty(uri as String)) {
                    arrayOf("拍照", "从相册选择")
                } else {
                    arrayOf("拍照", "从相册选择", "下载头像")
                }
                // Positions follow the array order: 0 takes a photo, 1 picks one from the album,
                // and the third entry downloads the current avatar. The shared
                // Request_Permission_Business text is set before any launch, and the download
                // branch overwrites it.
                DialogUtils.showActionDialog(this@PersonalInfoActivity, "修改头像", images) { _, _, position, _ ->
                    PermissionUtils.Request_Permission_Business = "用于修改头像"
                    when(position) {
                        // Both picture launches use 456, the code that onActivityResult routes to
                        // onSelectPhotoResult.
                        0 -> ImageChooseActivity.launchForTakePicture(this@PersonalInfoActivity, 456, true)
                        1 -> ImageChooseActivity.launchForChoosePicture(this@PersonalInfoActivity, 456, true)
                        else -> {
                            PermissionUtils.Request_Permission_Business = "用于保存图片"
                            // Position 2 exists only in the three-entry list, and that list is
                            // built only when uri is a non-empty string.
                            ShareCommonUtils.shareToLinkDownloadImage(this@PersonalInfoActivity, uri as String)
                        }
                    }
                }
            }
        })

        val nickNameLayout = findViewById<View>(R.id.me_nickname_layout)
        nickNameLayout.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View?) {
                // The link is built from the app_page_scheme resource with type=nick and the
                // current name as default_text, and Uri.encode escapes it, so "a b" becomes
                // default_text=a%20b. The edited name comes back as the "text" extra under
                // sModifyNameRequestCode.
                val uri = "${nickNameLayout.resources.getString(R.string.app_page_scheme)}://text_input?type=nick&default_text=${Uri.encode(nameView.text.toString())}"
                val i = Intent()
                i.data = Uri.parse(uri)
                startActivityForResult(i, sModifyNameRequestCode)
            }
        })
        nickNameLayout.setOnLongClickListener {
            if (!TextUtils.isEmpty(nameView.text)) {
                ClipboardUtils.copyText(nameView.text)
                ToastUtils.showToast("昵称已复制")
            }
            true
        }

        val phoneLayout = findViewById<View>(R.id.layout_phone_bind)
        phoneLayout.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View?) {

                // This link uses the fixed wgxpage scheme instead of the app_page_scheme resource,
                // and it is started without waiting for a result.
                val url = "wgxpage://" + "react_launcher?business_name=wegame_phone_bind&src=setting"
                val intent = Intent()
                intent.data = Uri.parse(url)

                // canResolve stays false if resolveActivity throws. In that case, or when no
                // activity matches, the tap does nothing instead of starting an intent that has no
                // handler.
                var canResolve = false
                try {
                    canResolve = intent.resolveActivity(packageManager) != null
                } catch (ex: Exception) {
                    TLog.printStackTrace(ex)
                }

                if (canResolve) {
                    startActivity(intent)
                }
            }
        })

        // The bound phone is fetched from the server, and the Runnable then reads the stored
        // result back from the same service.
        findService(PhoneBindServiceProtocol::class.java).loadPhoneBindFromServer(this, "setting", Runnable {
            var phoneNumber: String? = findService(PhoneBindServiceProtocol::class.java).getPhoneBindResult(this)
            // Only numbers longer than 7 characters are shown. The first 3 characters and
            // everything from index 7 are kept, so 12345678901 becomes 123****8901. Shorter or
            // empty results leave the TextView as the layout left it.
            if (!TextUtils.isEmpty(phoneNumber) && phoneNumber!!.length > 7) {
                // Mask the middle digits of the bound phone number
                val s = phoneNumber.substring(0, 3)
                val e = phoneNumber.substring(7)
                phoneNumber = "$s****$e"
                phoneLayout.findViewById<TextView>(R.id.phone_number).setText(phoneNumber)
            }
        })

        val signLayout = findViewById<View>(R.id.rl_sign_container)
        signLayout.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View?) {
                // This works like the nickname link but with type=sign and the current signature,
                // and it returns under sModifySignRequestCode.
                val uri = "${signLayout.resources.getString(R.string.app_page_scheme)}://text_input?type=sign&default_text=${Uri.encode(signView.text.toString())}"
                val i = Intent()
                i.data = Uri.parse(uri)
                startActivityForResult(i, sModifySignRequestCode)
            }
        })
        signLayout.setOnLongClickListener {
            if (!TextUtils.isEmpty(signView.text)) {
                ClipboardUtils.copyText(signView.text)
                ToastUtils.showToast("签名已复制")
            }
            true
        }

        findViewById<View>(R.id.me_sex_layout).setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                DialogUtils.showActionDialog(this@PersonalInfoActivity, "性别", arrayOf("男", "女")) { _, _, position, _ ->
                    if (position < 2) {
                        val userService = findService(UserServiceProtocol::class.java)
                        val gender = if (position == 0) Gender.male else Gender.female
                        // The view shows the new gender before the server confirms it. onFail then
                        // resets every field from getMyUser's cached value.
                        genderView.text = gender.toString()
                        // In this four-argument setUser the order is name, gender, face URL,
                        // callback, and null leaves a field out.
                        userService.setUser(null, gender, null, object : WGServiceCallback<Int> {
                            override fun onSuccess(code: Int, result: Int?) {
                                ToastUtils.showToast("修改性别成功")
                                checkPersonInfo()
                            }

                            override fun onFail(errMsg: String) {
                                refresh(userService.getMyUser().value)
                                ToastUtils.showToast("修改性别失败")
                            }
                        })
                    }
                }
            }
        })

        val tipsIcon = findViewById<ImageView>(R.id.iv_tips_icon)
        tipsIcon.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View?) {
                // The tips icon opens the ShowTips dialog for this activity.
                ShowTips.showTips(this@PersonalInfoActivity)
            }
        })

        val sessionService = findService(SessionServiceProtocol::class.java)
        val userService = findService(UserServiceProtocol::class.java)
        // The user is loaded for the session's userId with the flag set to true. On failure
        // nothing happens, and the views keep their layout defaults.
        userService.getUser(sessionService.userId(), true, object : WGServiceCallback<User> {
            override fun onSuccess(code: Int, result: User) {
                refresh(result)
            }

            override fun onFail(errMsg: String) {

            }
        })

        // The observer is registered last, so if the state already holds a value and is delivered
        // at once, the views and the rows it touches are already bound. observeForever is not tied
        // to the activity lifecycle, which is why onDestroy has to remove it.
        sessionService.getSessionState().observeForever(sessionObserver!!)
    }

    /**
     * A null user changes nothing. Otherwise the avatar URL is stored as a tag for the avatar
     * dialog, every field is repainted, and checkPersonInfo runs, including after the first load.
     */
    private fun refresh(user: User?) {
        user?.let {
            headView.setTag(R.id.me_avatar_img, user.faceUrl())
            WGImageLoader.displayImage(user.faceUrl(), headView, R.drawable.common_default_head)

            nameView.text = user.name()
            genderView.text = user.gender().toString()

            signView.text = user.sign()
            checkPersonInfo()
        }
    }

    /**
     * Results are told apart only by request code: 123 for the name, 456 for the photo and 789 for
     * the signature. super runs afterwards for every code, handled or not.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == sModifyNameRequestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The text-input page returns the edited value in the "text" extra. The view is
                // updated at once, and modifyName then saves it.
                val name = data.getStringExtra("text")
                nameView.text = name
                modifyName(name)
            }
        } else if (requestCode == 456) {
            onSelectPhotoResult(requestCode, resultCode, data)
        } else if (requestCode == sModifySignRequestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val sign = data.getStringExtra("text")

                signView.text = sign

                val userService = findService(UserServiceProtocol::class.java)
                // This five-argument overload takes the signature as its fourth value. A success
                // records the personalcenter_modify_signature_suc event, and a failure shows the
                // server's message if there is one, otherwise a generic toast.
                userService.setUser(null, null, null, sign, object : WGServiceCallback<Int> {
                    override fun onSuccess(code: Int, result: Int?) {
                        findService(ReportServiceProtocol::class.java).traceEvent(this@PersonalInfoActivity, "personalcenter_modify_signature_suc")
                        ToastUtils.showToast("修改签名成功")
                        checkPersonInfo()
                    }

                    override fun onFail(errMsg: String) {
                        refresh(userService.getMyUser().value)
                        if (TextUtils.isEmpty(errMsg)) {
                            ToastUtils.showToast("修改签名失败")
                        } else {
                            ToastUtils.showToast(errMsg)
                        }
                    }
                })
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Saves only the nickname through setUser. On success checkPersonInfo runs again, and on
     * failure the cached user is repainted and the toast prefers errMsg when it is non-empty.
     */
    private fun modifyName(name: String) {
        val userService = findService(UserServiceProtocol::class.java)
        userService.setUser(name, null, null, object: WGServiceCallback<Int> {
            override fun onSuccess(code: Int, result: Int?) {
                ToastUtils.showToast("修改昵称成功")
                checkPersonInfo()
            }

            override fun onFail(errMsg: String) {
                refresh(userService.getMyUser().value)
                if (TextUtils.isEmpty(errMsg)) {
                    ToastUtils.showToast("修改昵称失败")
                } else {
                    ToastUtils.showToast(errMsg)
                }
            }
        })
    }

    /**
     * The CropImageUI bitmap is shown first, then the CHOOSED_IMAGE path is loaded into the same
     * view. After that the file is uploaded to uploadUrl, and the upload's result string is saved
     * as the face URL, the third argument of setUser. Any Throwable along this path is logged and
     * the result is otherwise ignored.
     */
    private fun onSelectPhotoResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val selectedImage = data.getStringExtra(ImageChooseActivity.CHOOSED_IMAGE)
                if (selectedImage != null) {
                    headView.setImageBitmap(CropImageUI.mCroppedBitmap)
                    val picUri = data.getStringExtra(ImageChooseActivity.CHOOSED_IMAGE)
                    WGImageLoader.displayImage(picUri, headView)
                    val uploader = findService(FileUploaderServiceProtocol::class.java)
                    uploader.uploadPic(this, FileUploaderServiceProtocol.uploadUrl, picUri, object : WGProgressServiceCallback<String> {
                        override fun onSuccess(code: Int, result: String) {

                            val userService = findService(UserServiceProtocol::class.java)
                            userService.setUser(null, null, result, object : WGServiceCallback<Int> {
                                override fun onSuccess(code: Int, result: Int?) {
                                    ToastUtils.showToast("修改头像成功")
                                    checkPersonInfo()
                                }

                                override fun onFail(errMsg: String) {
                                    ToastUtils.showToast(if (TextUtils.isEmpty(errMsg)) "修改头像失败" else errMsg)
                                }
                            })
                        }

                        override fun onProgress(progress: Int) {
                        }

                        override fun onFail(errMsg: String) {
                            // A failed upload shows errMsg with the false flag, and the views are
                            // not reset from the cached user.
                            ToastUtils.showToast(errMsg, false)
                        }
                    })
                }
            }
        } catch (e: Throwable) {
            TLog.printStackTrace(e)
        }
    }

    /**
     * The same observer instance that onCreate passed to observeForever is removed here.
     */
    override fun onDestroy() {
        val sessionService = findService(SessionServiceProtocol::class.java)
        if (sessionObserver != null) {
            sessionService.getSessionState().removeObserver(sessionObserver!!)
        }
        super.onDestroy()
    }

    companion object {
        /**
         * These codes are distinct from each other and from 456, which onActivityResult depends on
         * to route each result.
         */
        private val sModifyNameRequestCode = 123
        private val sModifySignRequestCode = 789
    }

    /**
     * The user is re-fetched with the flag set to false, but the check then reads getMyUser's
     * cached value instead of the callback result. When name, faceUrl and sign are all non-empty,
     * COMPLETE_INFO work is requested for the session's userId. Because this runs after every load
     * and every successful save, the request can repeat, and nothing here limits it to once.
     */
    fun checkPersonInfo() {
        val sessionService = findService(SessionServiceProtocol::class.java)
        val userService = findService(UserServiceProtocol::class.java)
        userService.getUser(sessionService.userId(), false, object : WGServiceCallback<User> {
            override fun onSuccess(code: Int, result: User?) {
                val user = userService.getMyUser().value
                // Reward the user once every profile field is filled in
                if (!TextUtils.isEmpty(user?.name()) && !TextUtils.isEmpty(user?.gender().toString()) && !TextUtils.isEmpty(user?.faceUrl()) && !TextUtils.isEmpty(user?.sign())) {
                    val integralService = findService(IntegralServiceProtocol::class.java)
                    integralService.doIntegralWork(" 个人信息已完善！", findService(SessionServiceProtocol::class.java).userId(), IntegralWorkID.COMPLETE_INFO)
                }
            }

            override fun onFail(errMsg: String?) {

            }
        })
    }
}
