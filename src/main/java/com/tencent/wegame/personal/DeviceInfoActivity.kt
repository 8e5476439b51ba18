/*
 * Shows a read-only page of device facts: Bluetooth device name, Android release, device model,
 * device ID and CPU ABI. Each fact sits in its own row. onCreate fills every row once from system
 * values and helper utilities. A long press on a row copies that row's displayed text to the
 * clipboard and shows a confirming toast. A tap on the tips icon opens an explanation through
 * ShowTips.
 */
package com.tencent.wegame.personal

import android.bluetooth.BluetoothAdapter
import android.os.Build
import android.view.View
import android.widget.TextView
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegamex.hook.HookUtils
import com.tencent.wgx.utils.ClipboardUtils
import com.tencent.wgx.utils.toast.ToastUtils

@NavigationBar(title = "当前设备信息")
class DeviceInfoActivity : WGActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_device_info
    }

    /**
     * Returns null when the device has no Bluetooth adapter; the name row then shows empty text.
     */
    private fun getPhoneName(): String? {
        val bta = BluetoothAdapter.getDefaultAdapter()
        return bta?.name
    }

    override fun onCreate() {
        super.onCreate()

        val nameView = findViewById<View>(R.id.device_name_layout)
        nameView.findViewById<TextView>(R.id.device_name).text = getPhoneName()
        // Copies the text currently shown in the TextView rather than reading the source again.
        // Returning true consumes the long press, so no click follows it. The other rows repeat
        // this pattern.
        nameView.setOnLongClickListener {
            ClipboardUtils.copyText(nameView.findViewById<TextView>(R.id.device_name).text)
            ToastUtils.showToast("设备名称已复制")
            true
        }

        val systemVersionView = findViewById<View>(R.id.device_system_version_layout)
        // Adds a prefix to the release string, for example "Android 13"; a long press copies this
        // prefixed text.
        systemVersionView.findViewById<TextView>(R.id.device_system_version).text = "Android ${Build.VERSION.RELEASE}"
        systemVersionView.setOnLongClickListener {
            ClipboardUtils.copyText(systemVersionView.findViewById<TextView>(R.id.device_system_version).text)
            ToastUtils.showToast("系统版本号已复制")
            true
        }

        val deviceMode = findViewById<View>(R.id.device_mode_layout)
        deviceMode.findViewById<TextView>(R.id.device_mode).text = HookUtils.getDeviceMode()
        deviceMode.setOnLongClickListener {
            ClipboardUtils.copyText(deviceMode.findViewById<TextView>(R.id.device_mode).text)
            ToastUtils.showToast("设备型号已复制")
            true
        }

        val deviceID = findViewById<View>(R.id.device_imei_layout)
        // The value comes from DeviceUtils using the application context, not the activity.
        deviceID.findViewById<TextView>(R.id.device_imei).text = DeviceUtils.getDeviceId(applicationContext)
        deviceID.setOnLongClickListener {
            ClipboardUtils.copyText(deviceID.findViewById<TextView>(R.id.device_imei).text)
            ToastUtils.showToast("设备ID已复制")
            true
        }

        val deviceCPU = findViewById<View>(R.id.device_cpu_layout)
        // Build.CPU_ABI holds a single ABI name, so only one architecture is shown.
        deviceCPU.findViewById<TextView>(R.id.device_cpu).text = Build.CPU_ABI
        deviceCPU.setOnLongClickListener {
            ClipboardUtils.copyText(deviceCPU.findViewById<TextView>(R.id.device_cpu).text)
            ToastUtils.showToast("CPU架构已复制")
            true
        }

        // This icon is the only view here that responds to a short tap.
        findViewById<View>(R.id.iv_tips_icon).setOnClickListener {
            ShowTips.showTips(this)
        }
    }

    private var permissionPageUtils: PermissionPageUtils? = null

}
