/*
 * Answers device-identity queries with substitute values. Several methods return fixed values or
 * empty strings. Several return one cached device UUID taken from DeviceUtils. The model, brand
 * and Settings.Secure lookups read the real value by reflection, but only once
 * UserProtoUpdateDialogHelper.hasShowPermission() is true. Each real string read this way is
 * broadcast inside the app's package, and the receiver from registerInfoReceiver copies MODEL and
 * BRAND into the static caches. Any process of the app that registered the receiver can therefore
 * pick up values read in another process. All cached state is static, and an empty string means
 * the value has not been filled yet.
 */
package com.tencent.wegamex.hook;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.tencent.common.log.TLog;
import com.tencent.launch.UserProtoUpdateDialogHelper;
import com.tencent.wegame.common.config.ConfigManager;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.common.utils.OkHttpToCronetBridge;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;

public class HookUtils {

    private static String currentProcessName = "";
    private static String OrigAndroidID = "";
    private static String device_mode = "";
    private static String device_brand = "";
    private static String device_serial = "";
    /**
     * Filled only by getDeviceUUID; getDeviceId, getSubscriberId and the other getters return it
     * as it stands, so they yield "" until getDeviceUUID has succeeded with a non-null context.
     */
    private static String mDeviceUUID = "";

  /**
   * The cached value is logged before the lazy fill. Without permission, getBuildString returns
   * "", so the cache stays empty and the read is tried again on the next call.
   */
  public static String getDeviceMode() {
    TLog.i("HookUtils", "getDeviceMode = " + device_mode);
    if (device_mode.isEmpty()) {
      device_mode = getBuildString("MODEL");
    }
    return device_mode;
  }

  public static String getDeviceBRAND() {
    TLog.i("HookUtils", "getDeviceBRAND = " + device_brand);
    if (device_brand.isEmpty()) {
      device_brand = getBuildString("BRAND");
    }
    return device_brand;
  }

  public static String getDeviceSerial() {
    TLog.i("HookUtils", "getDeviceSerial = " + device_serial);
    if (device_serial.isEmpty()) {
      // A fixed text is cached here; Build is never read for the serial.
      device_serial = "device_serial";
    }
    return device_serial;
  }

  /**
   * Reads a static field of android.os.Build by name. The object passed to fd.get is ignored for a
   * static field. It returns "" when permission is missing or the class or field lookup fails.
   */
  public static String getBuildString(String valueName) {
    TLog.i("HookUtils", "getBuildString name="+valueName);
    if (!UserProtoUpdateDialogHelper.hasShowPermission()) {
      return "";
    }
    try {
        Class<?> buildClz = Class.forName("android.os.Build");
        Field fd = buildClz.getDeclaredField(valueName);
        Object object = fd.get(buildClz);
        if (object != null && object instanceof String) {
            // Only non-null string values are broadcast to the receivers set up by
            // registerInfoReceiver.
            sendInfoBroadcast(valueName, (String) object);
        }
        return (String) object;
    } catch (ClassNotFoundException | NoSuchFieldException e) {
        e.printStackTrace();
        return "";
    } catch (IllegalAccessException e) {
        e.printStackTrace();
        return "";
    }
  }

  public static byte[] getHardwareAddress() {
        TLog.i("HookUtils", "getHardwareAddress");
       // Six zero bytes, the length of a MAC address.
       return new byte[] { 0, 0, 0, 0, 0, 0 };
    }

    public static String getMacAddress() {
        TLog.i("HookUtils", "getMacAddress");
        return "";
    }

  public static String getDeviceId() {
    TLog.i("HookUtils", "getDeviceId");
    return mDeviceUUID;
  }

  public static String getSubscriberId() {
    TLog.i("HookUtils", "getSubscriberId");
    return mDeviceUUID;
  }

  public static String getString(ContentResolver resolver, String name) {
    TLog.i("HookUtils", "getString name="+name);
    // "android_id" skips the permission check and Settings entirely and is always answered with
    // the device UUID; every other name returns "" until permission is given.
    if (name.equals("android_id")) {
      return getDeviceUUID(OkHttpToCronetBridge.Companion.getMContext());
    }

    if (!UserProtoUpdateDialogHelper.hasShowPermission()) {
      return "";
    }

    try {
      Class<?> settingClz = Class.forName("android.provider.Settings$Secure");
      Method getString = settingClz.getMethod("getString", ContentResolver.class, String.class);
      Object object = getString.invoke(settingClz, resolver, name);
      if (object != null && object instanceof String) {
        sendInfoBroadcast(name, (String) object);
      }
      return (String) object;
    } catch (ClassNotFoundException | NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    // lookup failed: fall back to the device UUID
    return getDeviceUUID(OkHttpToCronetBridge.Companion.getMContext());
  }

  public static String getSimSerialNumber()
  {
    TLog.i("HookUtils", "getSimSerialNumber");
    return mDeviceUUID;

  }

  public static String getSsid()
  {
    TLog.i("HookUtils", "getSsid");
    return mDeviceUUID;
  }

  public static String getAndroidId()
  {
    TLog.i("HookUtils", "getAndroidId");
    return mDeviceUUID;
  }

  /**
   * Caches the first non-empty id from DeviceUtils. With a null context it returns the current
   * cache, which may be empty. An empty result from DeviceUtils is retried on the next call.
   */
  public static String getDeviceUUID(Context context)
  {
    TLog.i("HookUtils", "getDeviceUUID");
    if ((TextUtils.isEmpty(mDeviceUUID)) && (context != null))
    {
      if (TextUtils.isEmpty(mDeviceUUID)) {
        mDeviceUUID = DeviceUtils.getDeviceId(context);
      }
    }
    return mDeviceUUID;
  }

  /**
   * Computed once from the application context; while Utils.getApp() is null it keeps returning ""
   * and retries later.
   */
  public static String getProcessName() {
    TLog.i("HookUtils", "currentProcessName="+currentProcessName);
        if (currentProcessName.isEmpty()) {
            if (Utils.getApp() != null) {
                currentProcessName = ConfigManager.obtainProcessName(Utils.getApp());
            }
        }
        return currentProcessName;
    }

    public static String replaceOrigMacAddr(Context context){
        TLog.i("HookUtils", "replaceOrigMacAddr");
        // The UUID is taken from the bridge's context, not from the context argument.
        return getDeviceUUID(OkHttpToCronetBridge.Companion.getMContext());
    }

    public static String replaceOrigAndroidID(Context context){
        TLog.i("HookUtils", "replaceOrigAndroidID");
        String androidId = OrigAndroidID;
        // OrigAndroidID wins when it is non-empty; otherwise the device UUID is used, and any
        // Throwable is swallowed so the hash is still computed.
        if (TextUtils.isEmpty(androidId)) {
            try {
               androidId = getDeviceUUID(context);
            } catch (Throwable th) {
            }
        }
        return string2Md5(androidId);
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, 32 characters for the 16-byte digest; null
     * input or any digest failure gives "".
     */
    public static String string2Md5(String str) {
        if (str == null) {
            return "";
        }
        String hex = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte bytes[] = str.getBytes("UTF-8");
            hex = byteArrayToHexString(md5.digest(bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex == null ? "" : hex;
    }

    private static final char[] DIGITS_LOWER =
    {
        '0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'a', 'b',
        'c', 'd', 'e', 'f'
    };

    /**
     * Writes two characters per byte, high nibble first: j steps once in the body and once in the
     * loop update. For 0xA7 (byte -89), (-89 & 240) >>> 4 = 10 gives 'a' and -89 & 15 = 7 gives
     * '7', so the output is "a7". The masks stop negative bytes from sign-extending into
     * out-of-range indexes.
     */
    private static String byteArrayToHexString(byte[] data) {
        char[] out = new char[(data.length << 1)];
        int i = 0;
        for (int j = 0; i < data.length; j =j + 1 ) {
            out[j] = DIGITS_LOWER[(data[i] & 240) >>> 4];
            j = j + 1;
            out[j] = DIGITS_LOWER[data[i] & 15];
            i++;
        }
        return new String(out);
    }

    /**
     * Each call registers a new receiver. Only non-empty MODEL and BRAND values overwrite the
     * caches; other names are logged and ignored.
     */
    public static void registerInfoReceiver(Context context){
      IntentFilter intentFilter = new IntentFilter("wegamex_receive_info_broadcast");
      BroadcastReceiver receiver = new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
              String valueName = intent.getStringExtra("value_name");
              String value = intent.getStringExtra("value");
              TLog.d("HookUtils", "onReceive valueName="+valueName+";value="+value+";ConfigManager.processName="+ConfigManager.processName);
              if("MODEL".equals(valueName) && !TextUtils.isEmpty(value)){
                  device_mode = value;
              }

              if("BRAND".equals(valueName) && !TextUtils.isEmpty(value)){
                 device_brand = value;
              }
          }
      };
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          // From API 33 the receiver is registered not exported, so only broadcasts from this app
          // reach it.
          context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
      } else {
          context.registerReceiver(receiver, intentFilter);
      }
    }

    private static void sendInfoBroadcast(String valueName, String value) {
        TLog.d("HookUtils", "sendInfoBroadcast valueName="+valueName+";value="+value+";ConfigManager.processName="+ConfigManager.processName);
        Intent intent = new Intent("wegamex_receive_info_broadcast");
        // setPackage limits delivery to this app's own receivers. This needs Utils.getApp() to be
        // non-null.
        intent.setPackage(Utils.getApp().getPackageName());
        intent.putExtra("value_name", valueName);
        intent.putExtra("value", value);
        Utils.getApp().sendBroadcast(intent);
    }

  public static SharedPreferences getSharedPreferences(String name, int mode) {
    TLog.w("HookUtils", "getSharedPreferences begin");
    // The application context is always used, whatever context the original caller had.
    Context context = Utils.getApp();
    SharedPreferences sharedPreferences = context.getSharedPreferences(name, mode);
    TLog.w("HookUtils", "getSharedPreferences end");
    return sharedPreferences;
  }


  public static void listenCallState(PhoneStateListener listener, int events) {
    TLog.i("HookUtils", "listenCallState");
    try {
      TelephonyManager telManager = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
      telManager.listen(listener, events);
    } catch (Exception e) {
      // Failures such as a missing telephony service are logged, not rethrown, so the listener is
      // simply not registered.
      TLog.printStackTrace(e);
    }
  }

  public static String getPlaceholder() {
    TLog.i("DevicePrivacyInfoUtils", "zA holder");
    StringBuffer tmp = new StringBuffer();
    tmp.append("X");
    tmp.append("X");
    tmp.append("X");
    tmp.append("X");
    // Always returns four 'X' characters.
    return tmp.toString();
  }

  public static int getNetworkType() {
    try {
      return ((TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure reads as NETWORK_TYPE_UNKNOWN instead of propagating.
      return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }
  }
  public static String getCarrierInfo() {
    TLog.d("HookUtils", "getCarrierInfo");
    // Returns "" after logging; the three methods below do the same with their own log text.
    return "";
  }

  public static String dataacquisitionAE() {
    TLog.d("HookUtils", "com.tencent.tpns.dataacquisition.a.a.e");
    return "";
  }

  public static String crashreportInfo() {
    TLog.d("HookUtils", "com.tencent.bugly.crashreport.common.info.a.w");
    return "";
  }

  public static String pushAlA() {
    TLog.d("HookUtils", "com.xiaomi.push.al.a");
    return "";
  }

  /**
   * A fixed answer, with no sensor lookup; hasLightSensorManager likewise always returns 1.
   */
  public static boolean hasLightSensor() {
    return true;
  }

  public static int hasLightSensorManager() {
    return 1;
  }

}
