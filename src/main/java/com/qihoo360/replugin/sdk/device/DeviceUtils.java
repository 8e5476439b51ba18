/*
 * Gathers device identifiers, the SIM operator code, the Wi-Fi IP address and a coarse network
 * type from Android system services. Most lookups swallow failures and fall back to an empty
 * string or a fixed label, so callers get a string back whether or not a permission is held;
 * getSimOperator2 and getWifiIpAddress let exceptions propagate. getStoredDeviceId defers to the
 * handler chain in InfoSavedHandler, whose last step builds an identifier from getImei,
 * getAndroidId and getSerialNumber here.
 */
package com.qihoo360.replugin.sdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 设备信息
 *
 */
public class DeviceUtils {

    /** 首选获取缓存deviceid  **/
    public static String getStoredDeviceId(Context context) {
        // Walks InfoSavedHandler's chain of stores for this key and returns the first non-empty
        // value, or a freshly generated one; the result is empty only if every step yields
        // nothing.
        return InfoSavedHandler.getInstance().getValue(context, "kjvs");
    }

    /**
     * 获取Android ID
     */
    public static String getAndroidId(Context context) {
        // The System table is tried first; an empty or null result, or a thrown error, falls
        // through to the Secure table, and if both fail the empty string is returned.
        String androidId = "";
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Throwable e) {
        }
        if (TextUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            } catch (Throwable e) {
            }
        }
        return androidId;
    }

    public static String getSerialNumber() {
        String serialno = "";
        try {
            // Reads the ro.serialno system property through reflection; any reflective failure
            // leaves serialno empty and moves on to the next source.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serialno = (String) (get.invoke(c, "ro.serialno"));
        } catch (Exception ignored) {
        }
        // On Android O and later Build.getSerial is tried next through reflection; it can throw
        // without phone-state permission, and that is swallowed.
        if (TextUtils.isEmpty(serialno) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Class<?> clazz = Class.forName("android.os.Build");
                Method getSerial = clazz.getMethod("getSerial");
                serialno = (String) getSerial.invoke(null);
            } catch (Exception ignored) {
            }
        }
        if (TextUtils.isEmpty(serialno) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                serialno = Build.SERIAL;
                // Build.SERIAL reports the literal "unknown" when no serial is available, so that
                // value is normalized to empty to match the other sources.
                if(serialno.equalsIgnoreCase("unknown")){
                    serialno="";
                }
            } catch (Exception e) {
            }
        }

        return serialno;
    }

    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId()是实现的方式，获取设备的唯一识别码，比如说 imei。注:须 READ_PHONE_STATE 权限
            imei = tm.getDeviceId();
            // getDeviceId can return null, so null becomes empty; a missing service or permission
            // throws, is printed, and also leaves the empty string.
            if  (TextUtils.isEmpty(imei)) {
                imei="";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static final String getSimOperator2(Context context) {
        // "phone" is the literal value of Context.TELEPHONY_SERVICE.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        String str = telephonyManager.getSimOperator();
        if (!TextUtils.isEmpty(str)) {
            if (!str.equals("46000") && !str.equals("46002") && !str.equals("46007")
                    && !str.equals("46001") && str.equals("46003")) {
            }
        } else {
            // An empty or null operator code is reported as "0" rather than as an empty string.
            str = "0";
        }
        return str;
    }

    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ip = intToIp(ipAddress);
        return ip;
    }

    /**
     * The address int holds the first octet in its lowest byte, so bytes are printed from low to
     * high: 0x0100A8C0 gives 192.168.0.1.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    /**
     * 网络类型
     * 2g, 3g, 4g, mobile, wifi, unknown, disconnected
     */
    public static String getNetworkType(Context context) {
        // Starts at "disconnected", which is also what a null context, no active network or any
        // thrown error returns.
        String netType = "disconnected";
        if(context==null){
            return netType;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
            if (networkinfo == null || !networkinfo.isAvailable() || !networkinfo.isConnected()) {
                return netType;
            }
            int nType = networkinfo.getType();
            switch (nType){
                case ConnectivityManager.TYPE_MOBILE:
                    // Matched by substring in the order 2g, 3g, 4g: "HSPA+" lowercases to "hspa+"
                    // and yields "3g", "LTE" yields "4g", and an unlisted name such as "NR" falls
                    // to "mobile". A null subtype name throws here, and because netType is
                    // unchanged at that point the method returns "disconnected".
                    String _strSubTypeName = networkinfo.getSubtypeName().toLowerCase(Locale.getDefault());
                    if (_strSubTypeName.contains("gsm") || _strSubTypeName.contains("gprs") || _strSubTypeName.contains("edge")) {
                        netType = "2g";
                    } else if (_strSubTypeName.contains("cdma") || _strSubTypeName.contains("umts") || _strSubTypeName.contains("hsdpa") || _strSubTypeName.contains("hspa+") || _strSubTypeName.contains("hspa")) {
                        netType = "3g";
                    } else if (_strSubTypeName.contains("lte") || _strSubTypeName.contains("umb")) {
                        netType = "4g";
                    }else{
                        netType = "mobile";
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netType="wifi";
                    break;
                default:
                    // Any other transport, such as Ethernet or Bluetooth, is reported as
                    // "unknown".
                    netType =  "unknown";
                    break;
            }
        }catch (Throwable E){
        }
        return netType;
    }

}
