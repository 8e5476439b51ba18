/*
 * Requests the platform preferences each time the session reaches ticket or guest success. It then
 * either shows a selection dialog or resends a request that was cached while the user was a guest.
 * The dialog builds one row per preference, and every row starts unselected (like 1). Tapping a
 * row toggles like between 0 and 1. Confirm passes the list to savePlatformPrefs, which on success
 * dismisses the dialog, caches the request for users not logged in, and posts a refresh event. The
 * dialog field is shared by showing and saving, so that a successful save can close the dialog.
 */
package com.tencent.wegame.gamelibrary.pref_setting

import android.app.Activity
import androidx.lifecycle.Observer
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tencent.common.log.TLog
import com.tencent.wegame.common.eventbus.WGEventBus
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.ui.WGToast
import com.tencent.wegame.common.ui.dialog.CommonDialog
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.bean.PlatformPrefInfo
import com.tencent.wegame.gamelibrary.protocol.GetPlatformPrefsProtocol
import com.tencent.wegame.gamelibrary.protocol.SetPlatformPrefsProtocol
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol.SessionState

import java.util.Properties

class StartupPreferenceSettingHelper {
    /**
     * Set when a dialog is built. It is cleared on cancel or after a successful save, and
     * overwritten by a later showSettingDialog call.
     */
    private var dialog: CommonDialog? = null
    /**
     * One Get protocol instance is reused for every load, while each save creates a new Set
     * protocol.
     */
    private val platformPrefsProtocol = GetPlatformPrefsProtocol()

    companion object {
    }

    /**
     * observeForever needs no lifecycle owner; every transition to ticket or guest success starts
     * a load.
     */
    init {
        WGServiceManager.findService(SessionServiceProtocol::class.java)
                .getSessionState()
                .observeForever(object : Observer<SessionState> {
                    override fun onChanged(state: SessionState?) {
                        if (state == SessionState.TICKET_SUCCESS || state == SessionState.GUEST_SUCCESS) {
                            // With a null activity, showSettingDialog returns at once, so from
                            // here only the cached-request branch can take effect.
                            loadPlatformPrefs(null)
                        }
                    }
                })
    }

    fun loadPlatformPrefs(activity: Activity?) {
        platformPrefsProtocol.postReq(
                GetPlatformPrefsProtocol.Param(),
                object : ProtocolCallback<GetPlatformPrefsProtocol.Result> {
                    override fun onSuccess(result: GetPlatformPrefsProtocol.Result?) {
                        // Only status 0 is acted on; a null result or any other status is dropped
                        // without logging.
                        if (result != null && result.status == 0) {
                            // A user who is not logged in always goes to the dialog path.
                            if (!WGServiceManager.findService(SessionServiceProtocol::class.java).isUserLoggedIn()) {
                                showSettingDialog(activity, result.platformPrefs)
                            } else {
                                // A logged-in user who saved preferences as a guest has that
                                // cached request resent instead of being asked again.
                                val param = WGServiceManager
                                        .findService(CacheServiceProtocol::class.java)
                                        .get(
                                                "GUEST_PREF_SETTING_CACHE_KEY",
                                                SetPlatformPrefsProtocol.Param::class.java)
                                if (param == null) {
                                    showSettingDialog(activity, result.platformPrefs)
                                } else {
                                    savePlatformPrefs(param.platformPrefs)
                                }
                            }
                        }
                    }

                    // Failure is only logged; there is no retry and no dialog.
                    override fun onFail(errorCode: Int, errMsg: String?) {
                        TLog.e("StartupPreferenceSettingHelper",
                                "GetPlatformPrefsProtocol failed:code=$errorCode errMsg=$errMsg")
                    }
                })
    }

    fun showSettingDialog(activity: Activity?, list: List<PlatformPrefInfo>?) {
        // With nothing to choose, or no live activity to host it, no dialog is built and the
        // dialog field keeps its previous value.
        if (list.isNullOrEmpty() || activity == null || activity.isDestroyed) {
            return
        }
        dialog = CommonDialog(activity)
        dialog!!.setContentView(R.layout.dialog_platform_pref_setting)
        dialog!!.setCanceledOnTouchOutside(false)

        val itemContainer = dialog!!.findViewById<LinearLayout>(R.id.ll_item_container)
        val confirmEntry = dialog!!.findViewById<TextView>(R.id.tv_confirm_selection)

        /**
         * like 0:选中 1：未选中
         * 默认显示未选中态
         */
        for (info in list) {
            val prefItem = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_platform_pref_item, itemContainer, false)
            itemContainer.addView(prefItem)

            // Writes the new like value into the shared info object, so the list later passed to
            // savePlatformPrefs carries the user's choices. A like of 0 also reports a trace
            // event, adding game_type_name only when it is non-null.
            val updateItem: (Int) -> Unit = { like ->
                info.like = like
                val selectIv = prefItem.findViewById<ImageView>(R.id.iv_selected)
                selectIv.setImageResource(
                        if (like == 0) R.drawable.platform_pref_item_checked
                        else R.drawable.platform_pref_item_unchecked)
                if (like == 0) {
                    WGServiceManager.findService(ReportServiceProtocol::class.java)
                            .traceEvent(
                                    activity, "gamelibrary_set_game_like",
                                    Properties().apply {
                                        if (info.game_type_name != null) {
                                            setProperty("game_type_name", info.game_type_name)
                                        }
                                    }
                            )
                }
                confirmEntry.setTextColor(
                        if (list.all { it.like == 1 }) activity.resources.getColor(R.color.C8)
                        else activity.resources.getColor(R.color.C7))
            }
            // Every row starts unselected, whatever like value the server sent. Since like is 1,
            // no trace event is reported here.
            updateItem(1)

            prefItem.findViewById<TextView>(R.id.tv_platform_name).text = info.game_type_name
            WGImageLoader.displayImage(
                    activity, info.game_type_pic,
                    prefItem.findViewById<ImageView>(R.id.iv_platform_icon),
                    null,
                    WGImageLoader.ScaleType.SCALE_TYPE_CENTER_INSIDE,
                    null)

            prefItem.setOnClickListener(object : SafeClickListener() {
                override fun onClicked(view: View?) {
                    // After the initial updateItem(1), like is only ever 0 or 1, so this flips it.
                    updateItem(if (info.like == 0) 1 else 0)
                    // The toast appears after the last selected row is deselected, but the
                    // deselection still stands.
                    if (list.all { it.like == 1 }) {
                        WGToast.showToast(activity, "请至少选择一项")
                    }
                }
            })
        }
        dialog!!.findViewById<TextView>(R.id.tv_confirm_selection)
                .setOnClickListener(object : SafeClickListener() {
                    override fun onClicked(view: View?) {
                        // savePlatformPrefs ignores the tap while every item has like 1, so the
                        // dialog stays open.
                        savePlatformPrefs(list)
                    }
                })
        dialog!!.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(di: DialogInterface?) {
                // Dropping the reference means a later save will not try to dismiss this dialog.
                dialog = null
            }
        })
        dialog!!.show()
    }

    private fun savePlatformPrefs(list: List<PlatformPrefInfo>?) {
        // At least one item must have like 0. For example, likes [1,1] send nothing, while [0,1]
        // send both items with their values.
        if (list == null || list.all { it.like == 1 }) {
            return
        }
        val param = SetPlatformPrefsProtocol.Param()
        // The whole list is sent, unselected items included.
        param.platformPrefs = list

        SetPlatformPrefsProtocol().postReq(
                param,
                object : ProtocolCallback<SetPlatformPrefsProtocol.Result> {
                    override fun onSuccess(result: SetPlatformPrefsProtocol.Result?) {
                        // The field is null when the save came from the cached request or the
                        // dialog was cancelled.
                        if (dialog != null) {
                            dialog!!.dismiss()
                            dialog = null
                        }

                        // For a user not logged in, the request is cached so a later load after
                        // login can resend it without showing the dialog.
                        if (!WGServiceManager.findService(SessionServiceProtocol::class.java)
                                        .isUserLoggedIn()) {
                            WGServiceManager.findService(CacheServiceProtocol::class.java).put(
                                    "GUEST_PREF_SETTING_CACHE_KEY", param)
                        }

                        // Posted after every successful save, whether it came from the dialog or
                        // from the cache.
                        WGEventBus.getDefault().post("RefreshGameTabEvent")
                    }

                    // On failure the dialog stays open and nothing is cached.
                    override fun onFail(errorCode: Int, errMsg: String?) {
                        TLog.e("StartupPreferenceSettingHelper",
                                "SetPlatformPrefsProtocol failed:code=$errorCode errMsg=$errMsg")
                    }
                })
    }
}
