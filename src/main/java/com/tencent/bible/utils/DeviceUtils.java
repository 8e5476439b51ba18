/*
 * Gathers device facts: a network hardware address and a device identifier, CPU ABI strings, the
 * architecture read from the system C library's header, emulator and device-model checks, screen
 * size, density and orientation, and total internal storage. Several results are kept in static
 * fields after the first successful lookup, and later calls return that first value without
 * querying again. The identifier falls back from HookUtils.getDeviceId() to the MAC address. The
 * MAC address falls back in turn to a network-interface scan and then to a fixed all-zero string.
 * Architecture checks combine the build's declared ABIs with the libc header.
 */
package com.tencent.bible.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.tencent.bible.utils.log.LogUtil;
import com.tencent.wegamex.hook.HookUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    public static final String ABI_X86 = "x86";

    /**
     * Architectures the libc header can resolve to. Unknown stays when the header cannot be read
     * or matches no case.
     */
    private static enum ARCH {
        Unknown,
        ARM,
        X86,
        MIPS,
        ARM64
    }

    /**
     * Formats one byte as two uppercase hex digits by padding it and keeping the last two
     * characters. For example, 10 gives "A", padded to "00A", result "0A". The value -1
     * sign-extends to "FFFFFFFF" and yields "FF".
     */
    private static String getMAChex(byte b) {
        String strHex = "00" + Integer.toHexString(b).toUpperCase();
        int len = strHex.length();
        return strHex.substring(len - 2, len);
    }

    /**
     * Holds the address from HookUtils; an empty value means none has been found yet.
     */
    private static String sMacAddress;
    /**
     * Asks HookUtils for the address only with wifi-state permission and a non-null connection
     * info, and caches only that result. Otherwise it scans the network interfaces. When the scan
     * also gives nothing, it returns an all-zero placeholder in dash-separated form.
     */
    public static String getMACAddress(Context context) {
        if (!TextUtils.isEmpty(sMacAddress)) {
            return sMacAddress;
        }

        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                final WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = manager.getConnectionInfo();
                if (info != null) {
                    String macAddress = HookUtils.getMacAddress();
                    if (macAddress != null && macAddress.length() > 0) {
                        sMacAddress = macAddress;
                        return macAddress;
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }

        // The scan caches its result in sHardwareAddress, not in sMacAddress.
        final String address = getHardwareAddress();
        if (address != null && address.length() > 0) {
            return address;
        }

        return "00-00-00-00-00-00";
    }

    private static String sHardwareAddress;
    /**
     * Takes the first interface whose hardware address comes back as a byte array and joins the
     * bytes as dash-separated hex pairs. For example, bytes 0, 26, 43, 60, 77, 94 give
     * "00-1A-2B-3C-4D-5E". Interfaces reporting null are skipped. If none qualify or an exception
     * occurs, an empty string is returned and nothing is cached.
     */
    public static String getHardwareAddress() {
        if (!TextUtils.isEmpty(sHardwareAddress)) {
            return sHardwareAddress;
        }

        String MacStr = "";

        try {
            Enumeration list = NetworkInterface.getNetworkInterfaces();
            if (list != null) {
                // getHardwareAddress is called through reflection on NetworkInterface.
                Class<?> nis = Class.forName("java.net.NetworkInterface");
                Method method = nis.getMethod("getHardwareAddress");

                while (list.hasMoreElements()) {
                    Object hObj = method.invoke((NetworkInterface) list.nextElement());
                    if (!(hObj instanceof byte[])) {
                        continue;
                    }

                    byte[] macArray = (byte[]) hObj;
                    StringBuffer bf = new StringBuffer();
                    // Appends every byte except the last with a trailing dash, then appends the
                    // last byte without one.
                    for (int i = 0; i <= macArray.length - 2; i++) {
                        bf.append(getMAChex(macArray[i]));
                        bf.append("-");
                    }

                    bf.append(getMAChex(macArray[macArray.length - 1]));

                    sHardwareAddress = bf.toString();
                    MacStr = sHardwareAddress;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

        return MacStr;
    }

    /**
     * Stays null until a lookup succeeds; once set, it is returned on every later call.
     */
    private static String sDeviceIMEI = null;

    /**
     * Returns "0" and caches nothing when phone-state permission is missing or the lookup throws.
     * With permission, it uses HookUtils.getDeviceId() when the telephony service exists and that
     * id is non-null, otherwise the MAC address. Whichever value it gets is cached.
     */
    public static String imei(Context context) {
        if (sDeviceIMEI != null) {
            return sDeviceIMEI;
        }

        if (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null && HookUtils.getDeviceId() != null) {
                    sDeviceIMEI = HookUtils.getDeviceId();
                } else {
                    sDeviceIMEI = getMACAddress(context);
                }

            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
                return "0";
            }

            return sDeviceIMEI;

        } else {
            return "0";
        }
    }

    public static String getDeviceId(Context context) {
        return imei(context);
    }

    /**
     * Starts from true, so a null ABI, or one mentioning neither "arm" nor "x86", counts as x86.
     * "arm" is tested first, so "arm64-v8a" gives false.
     */
    public static boolean isX86() {
        boolean is_x86 = true;
        if (android.os.Build.CPU_ABI != null
                && android.os.Build.CPU_ABI.toLowerCase().contains("arm")) {
            is_x86 = false;
        } else if (android.os.Build.CPU_ABI != null &&
                android.os.Build.CPU_ABI.toLowerCase().contains("x86")) {
            is_x86 = true;
        }

        return is_x86;
    }

    /**
     * Concatenates the primary ABI and the secondary one, read by reflection, with no separator.
     * For example, "armeabi-v7a" and "armeabi" give "armeabi-v7aarmeabi". The second part is
     * "none" below API 8 or when the field cannot be read.
     */
    public static String getCPUABI() {
        String armeabi = android.os.Build.CPU_ABI;
        String armeabi_v7a = "none";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            try {
                Field field_Abi = android.os.Build.class.getDeclaredField("CPU_ABI2");
                armeabi_v7a = (String) field_Abi.get(null);
            } catch (Exception e) {
                armeabi_v7a = "none";
            }
        }

        return armeabi + armeabi_v7a;
    }

    /**
     * Flags an emulator when any of these hold: the product matches one of the listed names, the
     * fingerprint contains "generic", the manufacturer or the HookUtils model contains a listed
     * string, or both brand and device contain "generic". An exception is logged, and the value
     * reached before it is returned.
     */
    public static boolean isVM() {
        boolean  isVM = false;
        try {
            if ("google_sdk".equals(Build.PRODUCT)
                    ||"sdk_google_phone_x86".equals(Build.PRODUCT)
                    ||"sdk".equals(Build.PRODUCT)
                    ||"sdk_x86".equals(Build.PRODUCT)
                    ||"vbox86p".equals(Build.PRODUCT)
                    || Build.FINGERPRINT.contains("generic")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || HookUtils.getDeviceMode().contains("Emulator")
                    ||HookUtils.getDeviceMode().contains("Android SDK built for x86")) {
                isVM = true;
            }

            if (HookUtils.getDeviceBRAND().contains("generic") && Build.DEVICE.contains("generic")) {
                isVM = true;
            }

        } catch(Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return isVM;
    }

    /**
     * Finds this process by pid among the running app processes. When the list is null or has no
     * match, it returns a placeholder named "Empty" with pid -1 instead of null.
     */
    public static ActivityManager.RunningAppProcessInfo currentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am
                .getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                if (appProcess.pid == pid) {
                    return appProcess;
                }
            }
        }

        return new ActivityManager.RunningAppProcessInfo("Empty", -1, null);
    }

    /**
     * True only for a non-empty primary ABI that is neither "x86" nor "armeabi", ignoring case.
     * For example, "armeabi-v7a" and "arm64-v8a" pass, and "x86" fails.
     */
    public static boolean isSupportCpu() {
        String strCPU = android.os.Build.CPU_ABI;
        if (!TextUtils.isEmpty(strCPU)
                && !(strCPU.equalsIgnoreCase(ABI_X86) || strCPU.equalsIgnoreCase("armeabi"))) {
            return true;
        }
        return false;
    }

    /**
     * 是否存在虚拟菜单键
     */
    public static boolean hasVirtualMenuKey(Context context) {
        final boolean menuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        final boolean backKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // Reports a virtual key bar only when the device has neither a permanent menu key nor a
        // hardware back key.
        if (!menuKey && !backKey) {
            return true;
        }

        return false;
    }

    /**
     * 检查当前硬件是否是ARM架构的。
     */
    public static boolean isRealARMArch() {
        // Both conditions are required: the build must list a 32-bit ARM ABI as primary or
        // secondary, and the libc header must resolve to ARM.
        final ARCH arch = getMyCpuArch();
        return (supportABI("armeabi-v7a") || supportABI("armeabi")) && ARCH.ARM.equals(arch);
    }

    /**
     * Shared by all architecture reads and never reset. A failed read returns whatever an earlier
     * read stored, which is Unknown at first.
     */
    private static ARCH sArch = ARCH.Unknown;

    /**
     * Synchronized because every call re-reads the first 20 bytes of lib/libc.so under the system
     * root and writes the shared sArch.
     */
    private static synchronized ARCH getMyCpuArch() {
        byte[] data = new byte[20];
        File file = new File(Environment.getRootDirectory(), "lib/libc.so");
        if (file.canRead()) {
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(file, "r");
                // A file shorter than 20 bytes makes readFully throw. The exception is caught
                // below and sArch is left unchanged.
                raf.readFully(data);
                // ELF e_machine field
                int cpuType = (((data[19] & 0xFF) << 8) | (data[18] & 0xFF));

                // Bytes 18 and 19 are combined low byte first. For example, 0x28 at byte 18 and 0
                // at byte 19 give 40, which selects ARM; 0xB7 and 0 give 183, which selects ARM64.
                switch (cpuType) {
                    case 40:
                        sArch = ARCH.ARM;
                        break;
                    case 3:
                        sArch = ARCH.X86;
                        break;
                    case 8:
                        sArch = ARCH.MIPS;
                        break;
                    case 183:
                        sArch = ARCH.ARM64;
                        break;
                    default:
                        // An unmatched value is logged in hex and leaves sArch as it was.
                        Log.e("NativeBitmapFactory", "libc.so is unknown arch: " + Integer.toHexString(cpuType));
                        break;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return sArch;
    }

    /**
     * Compares the given name, ignoring case, with the primary ABI and then with the secondary
     * one. Null or empty values never match.
     */
    public static boolean supportABI(String abi) {
        String cpuABI = get_CPU_ABI();
        if (!TextUtils.isEmpty(cpuABI) && cpuABI.equalsIgnoreCase(abi)) {
            return true;
        }

        cpuABI = get_CPU_ABI2();
        if (!TextUtils.isEmpty(cpuABI) && cpuABI.equalsIgnoreCase(abi)) {
            return true;
        }

        return false;
    }

    public static String get_CPU_ABI() {
        return Build.CPU_ABI;
    }

    /**
     * Reads CPU_ABI2 by reflection and returns null when the field is absent, unreadable or not a
     * String.
     */
    public static String get_CPU_ABI2() {
        String cpuABI2 = null;
        try {
            Field field = android.os.Build.class.getDeclaredField("CPU_ABI2");
            if (field == null) {
                return cpuABI2;
            }

            Object secondABI = field.get(null);
            if (!(secondABI instanceof String)) {
                return cpuABI2;
            }

            cpuABI2 = (String) secondABI;
        } catch (Exception e) {
        }

        return cpuABI2;
    }

    /**
     * 判断是否为小米盒子2
     */
    public static boolean isMiBox2Device() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String produce = android.os.Build.PRODUCT;
        // Both build fields must equal the listed strings, ignoring case.
        return manufacturer.equalsIgnoreCase("Xiaomi") &&
                produce.equalsIgnoreCase("dredd");
    }

    /**
     * 判断是否为魔法盒
     */
    public static boolean isMagicBoxDevice() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String produce = android.os.Build.PRODUCT;
        return manufacturer.equalsIgnoreCase("MagicBox") &&
                produce.equalsIgnoreCase("MagicBox");
    }

    /**
     * 判断是否为已知的问题盒子
     */
    public static boolean isProblemBoxDevice() {
        // True when either of the two device checks above matches.
        return isMiBox2Device() || isMagicBoxDevice();
    }

    /**
     * 判断当前是否运行在真实的 x86 设备上
     */
    public static boolean isRealX86Arch() {
        ARCH arch = getMyCpuArch();
        // Unlike the ARM check, either signal is enough: an "x86" primary or secondary ABI, or a
        // libc header that resolves to x86.
        return DeviceUtils.supportABI(DeviceUtils.ABI_X86) || ARCH.X86.equals(arch);
    }

    /**
     * 获取屏幕宽高
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics;

        // From API 17 the default display's real metrics are used, which do not subtract system
        // decorations. Earlier levels use the resource metrics. Index 0 holds the width and index
        // 1 the height, in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }

        int size[] = new int[2];
        size[0] = metrics.widthPixels;
        size[1] = metrics.heightPixels;
        return size;
    }

    private static int sScreenWidth = 0;

    /**
     * 获取当前屏幕宽度
     *
     * @param context 上下文
     * @return int
     */
    public static int getScreenWidth(Context context) {
        // Caches the first positive width and never refreshes it, so after a rotation it still
        // returns the width read first. Zero means not yet read.
        if (sScreenWidth > 0) {
            return sScreenWidth;
        }

        sScreenWidth = getScreenSize(context)[0];
        return sScreenWidth;
    }

    private static int sScreenHeight = 0;

    /**
     * 获取当前屏幕高度
     *
     * @param context 上下文
     * @return int
     */
    public static int getScreenHeight(Context context) {
        // Caches the first positive height in the same way, and it is also not refreshed after a
        // rotation.
        if (sScreenHeight > 0) {
            return sScreenHeight;
        }

        sScreenHeight = getScreenSize(context)[1];
        return sScreenHeight;
    }

    /**
     * 获取当前屏幕密度
     *
     * @param context 上下文
     * @return float
     */
    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取屏幕密度
     */
    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 判断当前屏幕是否为横屏
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isScreenOrientationLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 判断当前屏幕是否为竖屏
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isScreenOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static long sInternalSpaceSize = 0;

    public static long getInternalSpace() {
        // Computed once; a zero result would be recomputed on the next call.
        if (sInternalSpaceSize == 0) {
            File root = Environment.getDataDirectory();
            StatFs sf = new StatFs(root.getPath());
            // Gives the data partition's total size in MiB by integer division. For example,
            // 68,719,476,736 bytes gives 65,536.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                //must be at least  API Level 18 (Android 4.3)
                sInternalSpaceSize = sf.getTotalBytes() / 1024 / 1024;
            } else {
                // Before API 18 the size is block count times block size. For example, 262,144
                // blocks of 4,096 bytes are 1,073,741,824 bytes, or 1,024 MiB.
                long blockSize = sf.getBlockSize();
                long totalBlocks = sf.getBlockCount();
                sInternalSpaceSize = totalBlocks * blockSize / 1024 / 1024;
            }
        }


        return sInternalSpaceSize;
    }
}
