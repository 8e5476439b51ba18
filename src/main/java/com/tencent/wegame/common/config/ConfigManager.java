/*
 * Wraps one SharedPreferences file per process for app-wide key/value settings, reached through a
 * double-checked lazy singleton. Each accessor resolves the app context and the process name, then
 * opens the file named with that process name once and reuses it, so each process of the app keeps
 * its own set. Writes use apply, which persists asynchronously. obtainProcessName caches the name
 * statically, using Application.getProcessName on API 28 and later and /proc/<pid>/cmdline below
 * that.
 */
package com.tencent.wegame.common.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.tencent.common.log.TLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

/**
 * 本地配置文件管理
 *
 */
public class ConfigManager {


  /**
   * volatile makes the double-checked locking in getInstance publish a fully built instance to
   * other threads.
   */
  private static volatile ConfigManager sInstance = null;

  private ConfigManager() {
  }

  public static ConfigManager getInstance() {
    if (null == sInstance) {
      synchronized (ConfigManager.class) {
        if (null == sInstance) {
          sInstance = new ConfigManager();
        }
      }
    }
    return sInstance;
  }

  private SharedPreferences mSharedPreferences;

  private SharedPreferences getMGSharedPreferences() {

    // 获取全局context
    Context context = Utils.getApp();
    // Recomputed on every call, but it is cheap once the static name is cached; only the first
    // result names the file.
    String processName = ConfigManager.obtainProcessName(context);

    if (null == mSharedPreferences) {
      mSharedPreferences = context.getSharedPreferences("MANGOD_GLOBAL_SPF_" + processName, Context.MODE_PRIVATE);
    }
    return mSharedPreferences;
  }

  public Map<String, ?> getAll() {
    return getMGSharedPreferences().getAll();
  }

  public void putBooleanConfig(String key, boolean value) {
    getMGSharedPreferences().edit().putBoolean(key, value).apply();
  }

  public boolean getBooleanConfig(String key, boolean defaultValue) {
    return getMGSharedPreferences().getBoolean(key, defaultValue);
  }

  public void putStringConfig(String key, String value) {
    getMGSharedPreferences().edit().putString(key, value).apply();
  }

  public String getStringConfig(String key) {
    // A missing key yields an empty string.
    return getStringConfig(key, "");
  }

  public String getStringConfig(String key, String defaultValue) {
    return getMGSharedPreferences().getString(key, defaultValue);
  }

  /**
   * Shared cache of the process name; an empty value means it is not resolved yet.
   */
  public static String processName = "";

  /**
   * 获取进程名
   */
  public static String obtainProcessName(Context context) {
    TLog.d("ConfigManager", "obtainProcessName processName=" + processName);
    if (!TextUtils.isEmpty(processName)) {
      return processName;
    }

    // 28以上获取系统 API
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      Utils.getApp();
      processName = Application.getProcessName();
      return processName;
    }

    // 读取 /proc/<pid>/cmdline 获取进程名
    int pid = android.os.Process.myPid();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
      // cmdline holds the name followed by NUL bytes, and trim strips them because it removes
      // every character at or below U+0020.
      processName = reader.readLine();
      if (!TextUtils.isEmpty(processName)) {
        processName = processName.trim();
      }
      // If the file is empty, readLine gives null, which is returned and left uncached, so the
      // preferences file name would end in "null".
      return processName;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException exception) {
        exception.printStackTrace();
      }
    }
    // Reached only after an error; "unknow" is not cached, so the next call tries again.
    return "unknow";
  }
}
