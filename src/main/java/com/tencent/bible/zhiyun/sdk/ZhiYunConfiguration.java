package com.tencent.bible.zhiyun.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

/**
 * Configuration of zhiyun.
 * 
 */
public class ZhiYunConfiguration {
  private static final String TAG = "ZhiYun";

  /**
   * Process-wide caches shared by all configurations. A null or empty name, or a code of 0, counts
   * as not loaded, so failed lookups are retried on each call.
   */
  private static String VERSION_NAME;
  private static int VERSION_CODE;

  /**
   * Getters read the builder live, so setters called on it after build() still change this
   * configuration, bypassing build()'s checks.
   */
  private Builder builder;

  private ZhiYunConfiguration(Builder builder) {
    this.builder = builder;
  }

  public int getAppId() {
    return builder.appId;
  }

  public String getVersionName(Context context) {
    // A null or empty name falls back to the package's versionName, which is null if that lookup
    // fails.
    if (TextUtils.isEmpty(builder.versionName)) {
      return getAppVersionName(context);
    }
    return builder.versionName;
  }

  public String getBuildNum() {
    // A null or empty build number is reported as "1".
    if (TextUtils.isEmpty(builder.buildNum)) {
      return "1";
    }
    return builder.buildNum;
  }

  public long getInterval() {
    return builder.interval;
  }

  public int getCountLimit() {
    return builder.countLimit;
  }

  public float getSampleRate() {
    return builder.sampleRate;
  }

  private static String getAppVersionName(Context context) {
    if (TextUtils.isEmpty(VERSION_NAME)) {
      try {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        VERSION_NAME = packageInfo.versionName;
      } catch (Exception e) {
        // On failure this logs and returns the cached value, null until a lookup succeeds.
        Log.e(TAG, e.getMessage(), e);
      }
    }
    return VERSION_NAME;
  }

  public static int getAppVersionCode(Context context) {
    if (VERSION_CODE == 0) {
      try {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        VERSION_CODE = packageInfo.versionCode;
      } catch (Exception e) {
        // On failure this returns 0, which also leaves the next call to retry.
        Log.e(TAG, e.getMessage(), e);
      }
    }
    return VERSION_CODE;
  }

  /**
   * Builder for {@link ZhiYunConfiguration}.
   * 
   */
  public static class Builder {
    private int appId;
    private String versionName;
    private String buildNum;
    /**
     * Defaults: interval 600000, countLimit 50, and sampleRate 0.25, which initialize turns into
     * frequency 4.
     */
    private long interval = 600 * 1000;
    private int countLimit = 50;
    private float sampleRate = 0.25f;

    /**
     * Add your appId.
     * 
     * @param appId
     *          your app id.
     * @return builder object itself
     */
    public Builder setAppId(int appId) {
      this.appId = appId;
      return this;
    }

    /**
     * Add your client version name.
     * 
     * @param versionName
     *          client version name
     * @return builder object itself
     */
    public Builder setVersionName(String versionName) {
      this.versionName = versionName;
      return this;
    }

    /**
     * Add your client build num.
     * 
     * @param buildNum
     *          client build num
     * @return builder object itself
     */
    public Builder setBuildNum(String buildNum) {
      this.buildNum = buildNum;
      return this;
    }

    /**
     * Set time interval between submits.
     * 
     * @param interval
     *          time interval between submits.
     * @return builder object itself
     */
    public Builder setInterval(long interval) {
      this.interval = interval;
      return this;
    }

    /**
     * Add your client limited num of messages to local saved by zhiyun sdk.
     * 
     * <p>Reports when reaching the limit.
     * 
     * @param countLimit
     *          The limit number
     * @return builder object itself
     */
    public Builder setCountLimit(int countLimit) {
      this.countLimit = countLimit;
      return this;
    }

    /**
     * Sets the SampleRate for this configuration.This value must be within 0..1 range.
     * 
     * @param sampleRate
     *          the sample rate
     * @return builder object itself
     */
    public Builder setSampleRate(float sampleRate) {
      this.sampleRate = sampleRate;
      return this;
    }

    /**
     * Create the {@link ZhiYunConfiguration} instance
     * 
     * @return {@link ZhiYunConfiguration} instance
     */
    public ZhiYunConfiguration build() {
      // appId defaults to 0, so build() fails unless setAppId was given a positive value.
      if (appId <= 0) {
        throw new IllegalArgumentException("You must set appId with a positive num.");
      }

      if (interval <= 0) {
        throw new IllegalArgumentException("interval must be greater than 0.");
      }

      if (countLimit <= 0) {
        throw new IllegalArgumentException("countLimit must be greater than 0.");
      }

      // 0, negatives and anything above 1 are rejected here, so sample rates from built
      // configurations pass the range test in initialize.
      if (sampleRate <= 0 || sampleRate > 1) {
        throw new IllegalArgumentException("samepleRate must be greater than 0 and less than or equal to 1.");
      }

      return new ZhiYunConfiguration(this);
    }
  }
}
