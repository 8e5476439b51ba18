package com.tencent.bible.zhiyun.sdk;

import android.content.Context;

/**
 * The facade of zhiyun sdk.
 * 
 * <p> At first, we must {@link #initialize(Context, ZhiYunConfiguration)} zhiyun. And then designate a {@link Statistic} object by
 * {@link #command(String)}, do some times or spend some time. After that, report the {@link Statistic} object we have created.
 * 
 */
public class ZhiYun {
  /**
   * Null until initialize runs; every public entry goes through checkInitialize. Calling
   * initialize again replaces the collector.
   */
  private static AccessCollector sAccessCollector;

  /**
   * Initialize ZhiYun.
   * 
   * @param context
   *          application context
   * @param configuration
   *          configuration
   */
  public static void initialize(Context context, ZhiYunConfiguration configuration) {
    AccessCollector.Client client = new AccessCollector.Client();
    client.setAppId(configuration.getAppId());
    client.setVersion(configuration.getVersionName(context));
    client.setBuild(configuration.getBuildNum());
    client.setRelease(ZhiYunConfiguration.getAppVersionCode(context));

    sAccessCollector = new AccessCollector(context, configuration.getInterval());
    sAccessCollector.setClient(client);
    sAccessCollector.setCountLimit(configuration.getCountLimit());
    float sampleRate = configuration.getSampleRate();
    // Rates outside (0, 1] leave the collector's frequency untouched; build() already rejects such
    // rates.
    if (sampleRate > 0 && sampleRate <= 1) {
      // Report one in N: 0.25 gives 4, 0.3 gives round(3.33) = 3, and 1 gives 1.
      int frequency = Math.round(1.0f / sampleRate);
      sAccessCollector.setFrequency(frequency);
    }
  }

  private static void checkInitialize() {
    if (sAccessCollector == null) {
      throw new IllegalStateException("You must call initialize method first.");
    }
  }

  /**
   * Designate a thing to do with times or time consuming.
   * 
   * @param text
   *          designation
   * 
   * @return Statistic object.
   */
  public static Statistic command(String text) {
    checkInitialize();

    Statistic statistic = sAccessCollector.create();
    statistic.command(text);

    return statistic;
  }

  /**
   * Report a {@link Statistic} object.
   * 
   * @param statistic
   *          the statistic to report
   */
  public static void report(Statistic statistic) {
    checkInitialize();

    sAccessCollector.collect(statistic);
  }

  /**
   * Flush the collected statistic information.
   */
  public static void flush() {
    checkInitialize();

    sAccessCollector.flush();
  }
}
