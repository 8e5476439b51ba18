/*
 * Runs the edit-profile screen: it shows the signed-in user's avatar, name and gender and writes
 * changes back through the user service. A user observer, registered with observeForever in
 * onCreate and removed in onDestroy, repaints the views and keeps `user` current on each delivery.
 * A name edit goes to a text-input page and returns through onActivityResult. It is saved at once
 * with its own setUser call. An avatar is picked by camera or gallery, uploaded, and then saved
 * with a second call. Gender taps only enable the save button when they differ from the stored
 * user, and save sends gender alone.
 */
package com.tencent.wegame.personal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.tencent.common.log.TLog
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.framework.app.permission.PermissionUtils
import com.tencent.wegame.framework.photopicker.CropImageUI
import com.tencent.wegame.framework.photopicker.ImageChooseActivity
import com.tencent.wegamex.service.WGProgressServiceCallback
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.FileUploaderServiceProtocol
import com.tencent.wegamex.service.business.UserServiceProtocol
import com.tencent.wgx.utils.dialog.DialogUtils
import com.tencent.wgx.utils.toast.ToastUtils

@NavigationBar(title = "编辑资料")
class PersonalInfoModifyActivity : WGActivity() {

    private lateinit var saveView: LinearLayout
    private lateinit var headView: ImageView
    private lateinit var maleView: LinearLayout
    private lateinit var femaleView: LinearLayout
    private lateinit var nameView: TextView
    /**
     * Written only by the gender click handlers; it decides both whether save is enabled and
     * whether modify() sends a gender at all.
     */
    private var genderChanged: Boolean = false
    /**
     * Latest value from the observer; null until the first delivery or whenever the service
     * delivers null.
     */
    private var user: UserServiceProtocol.User? = null
    /**
     * Request code passed to the name-input page; onActivityResult compares against it to tell
     * name results from photo results.
     */
    private val sModifyNameRequestCode = 123
    /**
     * Assigned in onCreate and read again in onDestroy, so removal uses the very instance that was
     * registered.
     */
    private lateinit var mUserObserver: Observer<UserServiceProtocol.User>

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_info_modify
    }

    override fun onCreate() {
        super.onCreate()
        headView = findViewById(R.id.iv_head)
        nameView = findViewById(R.id.tv_name)
        maleView = findViewById(R.id.ll_male_container)
        femaleView = findViewById(R.id.ll_female_container)
        saveView = findViewById(R.id.ll_save)
        // Save starts disabled because no gender has been changed yet; only refreshSaveState turns
        // it on.
        saveView.isEnabled = false
        initAction()

        var userService = WGServiceManager.findService(UserServiceProtocol::class.java)
        mUserObserver = Observer {
            user = it
            // A null user falls through to the run block, which resets every view to its empty
            // default.
            it?.let {
                WGImageLoader.displayImage(it.faceUrl(), headView, R.drawable.common_default_head)
                nameView.text = it.name()
                // Every gender other than male, whatever the enum holds, selects the female
                // option.
                if (it.gender() == UserServiceProtocol.Gender.male) {
                    maleView.isSelected = true
                    femaleView.isSelected = false
                } else {
                    maleView.isSelected = false
                    femaleView.isSelected = true
                }
            } ?: kotlin.run {
                headView.setImageResource(R.drawable.common_default_head)
                nameView.text = ""
                maleView.isSelected = false
                femaleView.isSelected = false
            }
        }
        // observeForever is not bound to the activity lifecycle, which is why onDestroy must
        // remove the observer explicitly.
        userService.getMyUser().observeForever(mUserObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        WGServiceManager.findService(UserServiceProtocol::class.java).getMyUser().removeObserver(mUserObserver)
    }

    private fun initAction() {
        saveView.setOnClickListener{
            modify()
        }
        headView.setOnClickListener {
            // Index 0 takes a photo and any other index opens the gallery; both use request code
            // 456, which onActivityResult routes to onSelectPhotoResult.
            DialogUtils.showActionDialog(this, "修改头像", arrayOf("拍照", "从相册选择")) { _, _, index, _ ->
                PermissionUtils.Request_Permission_Business = "用于修改头像"
                if (index == 0) {
                    ImageChooseActivity.launchForTakePicture(this, 456, true)
                } else {
                    ImageChooseActivity.launchForChoosePicture(this, 456, true)
                }
            }
        }

        maleView.setOnClickListener {
            maleView.isSelected = true
            femaleView.isSelected = false
            // Gender counts as changed only if it differs from the stored user, so tapping back to
            // the original disables save again. Before a user is delivered, any choice counts.
            genderChanged = user?.gender() != UserServiceProtocol.Gender.male
            refreshSaveState()
        }

        femaleView.setOnClickListener {
            maleView.isSelected = false
            femaleView.isSelected = true
            // Mirrors the male handler: e.g. a stored female user tapping female gives false and
            // disables save.
            genderChanged = user?.gender() != UserServiceProtocol.Gender.female
            refreshSaveState()
        }

        nameView.setOnClickListener {
            var scheme = resources.getString(R.string.app_page_scheme)
            // The current name is URI-encoded so characters like spaces or & do not break the
            // query string; "a&b" becomes "a%26b".
            scheme += "://text_input?type=nick&title=昵称&max_length=30&default_text=${Uri.encode(nameView.text.toString())}"
            val intent = Intent()
            intent.data = Uri.parse(scheme)
            startActivityForResult(intent, sModifyNameRequestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == sModifyNameRequestCode) {
            // A cancelled page or a missing intent leaves the name untouched; otherwise the new
            // text is shown before the save request returns.
            if (resultCode == Activity.RESULT_OK && data != null) {
                var changedText = data.getStringExtra("text")
                nameView.text = changedText
                modifyName(changedText!!)
            }
        } else if (requestCode == 456) {
            onSelectPhotoResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun refreshSaveState() {
        // The button is enabled exactly when genderChanged is true.
        saveView.isEnabled = genderChanged
    }

    private fun modifyName(name: String) {
        var userService = WGServiceManager.findService(UserServiceProtocol::class.java)
        // Only the name argument is filled, so this save runs independently of the save button and
        // of any pending gender change.
        userService.setUser(name, null, null, object : WGServiceCallback<Int> {
            override fun onSuccess(code: Int, result: Int?) {
                ToastUtils.showToast("修改昵称成功")
            }

            override fun onFail(errorMsg: String?) {
                // Both null and empty messages fall back to the default toast text.
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showToast("修改昵称失败")
                } else {
                    ToastUtils.showToast(errorMsg!!)
                }
            }
        })
    }

    private fun modify() {
        // Stays null unless a gender tap set genderChanged, so no gender value is sent in that
        // case.
        var gender : UserServiceProtocol.Gender? = null
        if (genderChanged) {
            // The gender is read from the views' selected state, not from the stored user.
            gender = if (maleView.isSelected) UserServiceProtocol.Gender.male
                    else UserServiceProtocol.Gender.female
        }
        var userService = WGServiceManager.findService(UserServiceProtocol::class.java)
        userService.setUser(null, gender, null, object : WGServiceCallback<Int> {
            override fun onSuccess(code: Int, result: Int?) {
                ToastUtils.showToast("修改昵称成功")
            }

            override fun onFail(errorMsg: String?) {
                ToastUtils.showToast(errorMsg ?: "修改昵称失败")
            }
        })
    }

    fun onSelectPhotoResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // Cancelled picks, missing intents and results without a chosen-image path all end the
            // flow before anything is shown or uploaded.
            if (resultCode != Activity.RESULT_OK || data == null) {
                return
            }


            if (data.getStringExtra(ImageChooseActivity.CHOOSED_IMAGE) == null) {
                return
            }

            // The cropped bitmap is shown first; the next display call then loads the chosen file
            // path into the same view.
            headView.setImageBitmap(CropImageUI.mCroppedBitmap)
            val filePath = data.getStringExtra(ImageChooseActivity.CHOOSED_IMAGE)

            WGImageLoader.displayImage(filePath, headView)
            val fileUploader = WGServiceManager.findService(FileUploaderServiceProtocol::class.java)
            // Saving the avatar takes two chained calls. The file is uploaded, and only in the
            // upload's onSuccess is setUser called with the photo argument alone.
            fileUploader.uploadPic(this,
                    FileUploaderServiceProtocol.uploadUrl,
                    filePath!!,
                    object : WGProgressServiceCallback<String> {
                        override fun onSuccess(code: Int, result: String?) {
                            val photo_url = result + "0"
                            val userService = WGServiceManager.findService(UserServiceProtocol::class.java)
                            userService.setUser(null, null, photo_url, object : WGServiceCallback<Int> {
                                override fun onSuccess(code: Int, result: Int?) {
                                    ToastUtils.showToast("修改头像成功")
                                }

                                override fun onFail(errorMsg: String?) {
                                    ToastUtils.showToast(errorMsg ?: "修改头像失败")
                                }
                            })
                            TLog.v("123", "!2")
                        }

                        // On upload failure only a toast is shown; setUser is not called.
                        override fun onFail(errorMsg: String?) {
                            ToastUtils.showToast("上传失败", false)

                        }

                        // Progress updates are ignored.
                        override fun onProgress(progress: Int) {

                        }
                    })

        } catch (e: Throwable) {
            // Any throwable in this flow is logged and swallowed, so the activity keeps running
            // without a toast.
            TLog.printStackTrace(e)
        }
    }
}
