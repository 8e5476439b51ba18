/*
 * Builds a modal dialog that lets the user join a game's chat groups, filling it from
 * remote-config values under game_chat_groups/<gameId>. Construction does all the work: it
 * configures the dialog, fills in text and the QR image from config, then attaches listeners, so
 * show() only displays it. Each config value is optional, and when one is missing the matching
 * view keeps whatever its layout defines. The QQ group key is read only when the join text is
 * tapped, not at construction.
 */
package com.tencent.wegame.mangod.react_modules

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.mangod.WGImageWatcherConfigUtil
import com.tencent.wegamex.R
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.RemoteConfigServiceProtocol
import com.tencent.wgx.utils.dialog.CommonDialog
import com.tencent.wgx.utils.toast.ToastUtils

class JoinChatGroupPopupHelper(val activity: Activity, private val gameId: Int) {
    /**
     * Created in the constructor, so instances should be built on the main thread, as
     * JoinChatGroupModule does.
     */
    private val mChatGroupDialog = CommonDialog(activity)
    /**
     * For gameId 42 this is game_chat_groups/42, and each field is appended to it, e.g.
     * game_chat_groups/42/qq_group_uin.
     */
    private val mCommonValuePathPrefix = "game_chat_groups/$gameId"

    init {
        // Tapping outside does not close the popup; only the close icon dismisses it.
        mChatGroupDialog.setCanceledOnTouchOutside(false)
        // The layout must be set before bindData and bindListeners call findViewById, or those
        // lookups find no views.
        mChatGroupDialog.setContentView(R.layout.dialog_join_chat_groups)
        bindData()
        bindListeners()
    }

    fun show() {
        mChatGroupDialog.show()
    }

    private fun bindData() {
        val remoteConfigService = WGServiceManager.findService(RemoteConfigServiceProtocol::class.java)
        remoteConfigService.run {
            val csAccount = stringValueByPath("$mCommonValuePathPrefix/wechat_group_cs_account")
            if (csAccount != null) {
                val subTitleTv = mChatGroupDialog.findViewById<TextView>(R.id.tv_sub_title)
                subTitleTv.text = "若添加失败，请加小助手微信：$csAccount\n我们会手动拉您入群"
            }

            val wechatQRCode = stringValueByPath("$mCommonValuePathPrefix/wechat_group_qr_code")
            if (wechatQRCode != null) {
                val wxChatGroupQrCodeIv = mChatGroupDialog.findViewById<ImageView>(R.id.iv_wx_chat_group_qr_code)
                WGImageLoader.displayImage(wechatQRCode, wxChatGroupQrCodeIv)

                // A long press hands the QR image URL to the shared image-watcher listener and
                // returns true to consume the event.
                val imageLongPressedListener = WGImageWatcherConfigUtil.createOnImageLongPressedListener()
                wxChatGroupQrCodeIv.setOnLongClickListener {
                    imageLongPressedListener.onLongPressed(activity, wechatQRCode, null)
                    true
                }
            }

            val expireTime = stringValueByPath("$mCommonValuePathPrefix/wechat_group_expire_time")
            if (expireTime != null) {
                var expirationPromptTv = mChatGroupDialog.findViewById<TextView>(R.id.tv_expire_prompt)
                expirationPromptTv.text = "该二维码7天内($expireTime)有效，长按保存二维码"
            }

            val qqUin = stringValueByPath("$mCommonValuePathPrefix/qq_group_uin")
            if (qqUin != null) {
                val qqJoinGroupTv = mChatGroupDialog.findViewById<TextView>(R.id.tv_join_qq_group)
                qqJoinGroupTv.text = "QQ交流群:$qqUin-点击加Q群"
            }
        }
    }

    /**
     * The QQ text gets a click listener even when qq_group_uin is missing. Tapping it then still
     * runs joinQQGroup, which does nothing if no key is configured.
     */
    private fun bindListeners() {
        val closeBtn = mChatGroupDialog.findViewById<ImageView>(R.id.iv_close)
        closeBtn.setOnClickListener {
            mChatGroupDialog.dismiss()
        }

        val qqJoinGroupTv = mChatGroupDialog.findViewById<TextView>(R.id.tv_join_qq_group)
        qqJoinGroupTv.setOnClickListener {
            joinQQGroup()
        }
    }

    private fun joinQQGroup() {
        val service = WGServiceManager.findService(RemoteConfigServiceProtocol::class.java)
        service.run {
            val qqGroupKey = stringValueByPath("$mCommonValuePathPrefix/qq_group_key")
            qqGroupKey?.run {

                AppExecutors.getInstance().mainThread().execute{
                    val intent = Intent()
                    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$qqGroupKey"))
                    // resolveActivity checks that some installed app handles the URI before
                    // starting it. Otherwise the user sees a toast instead of an
                    // ActivityNotFoundException.
                    if(intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    } else {
                        ToastUtils.showToast("当前设备尚未安装手机QQ")
                    }
                }
            }
        }
    }

}
