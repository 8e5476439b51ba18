/*
 * Device probes: an emulator heuristic scored from system properties and the output of reading
 * /proc/self/cgroup, a CPU ABI check, and an IMEI lookup that falls back to a settable default id.
 */
package com.tencent.wgx.utils;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.PermissionUtils;

public class PhoneUtils {

    private static String sDefaultDeviceId = "empty_deviceid";

    public static void setDefaultDeviceId(String deviceId) {
        PhoneUtils.sDefaultDeviceId = deviceId;
    }

    /**
     * 根据系统属性和cgroup信息累计得分，超过2分视为模拟器
     */
    public static boolean isEmulator() {
        int emulator_score = 0;
        String baseband = CommandUtils.getInstance().getProperty("gsm.version.baseband");
        if (TextUtils.isEmpty(baseband) || baseband.contains("1.0.0.0")) emulator_score += 1;
        String flavor = CommandUtils.getInstance().getProperty("ro.build.flavor");
        if (TextUtils.isEmpty(flavor) || flavor.contains("vbox") || flavor.contains("sdk_gphone"))
            emulator_score += 1;
        String board = CommandUtils.getInstance().getProperty("ro.product.board");
        if (TextUtils.isEmpty(board) || board.contains("android") || board.contains("goldfish"))
            emulator_score += 1;
        String platform = CommandUtils.getInstance().getProperty("ro.board.platform");
        if (TextUtils.isEmpty(platform) || platform.contains("android")) emulator_score += 1;
        // Adds a point when board and platform are both set but differ.
        if (!TextUtils.isEmpty(board) && !TextUtils.isEmpty(platform) && !board.equals(platform)) emulator_score += 1;
        String cgroup = CommandUtils.getInstance().exec("cat /proc/self/cgroup");
        // Empty output, including null from a failed exec, adds a point.
        if (TextUtils.isEmpty(cgroup)) emulator_score += 1;
        return emulator_score > 2;
    }

    /**
     * Returns false only when the ABI names an ARM variant; any other value, null included,
     * returns true.
     */
    public static boolean isX86() {
        String ABI = Build.CPU_ABI;
        if (ABI != null && ABI.toLowerCase().contains("arm")) {
            return false;
        } else {
            if (ABI != null && ABI.toLowerCase().contains("x86")) {
            }
            return true;
        }
    }

    public static String getIMEI() {
        // Without READ_PHONE_STATE this returns "unknown"; with it, an empty IMEI is replaced by
        // the default id, "empty_deviceid" unless setDefaultDeviceId changed it.
        if (PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            String imei = com.blankj.utilcode.util.PhoneUtils.getIMEI();
            return TextUtils.isEmpty(imei) ? sDefaultDeviceId : imei;
        }
        return "unknown";
    }

}
