package com.tencent.wegame.framework.app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * The distribution channel, read from the manifest's CHANNEL meta-data.
 */
public class ChannelHelper {
    private static final String CHANNEL_META_KEY = "CHANNEL";
    private static final String DEFAULT_CHANNEL = "default";

    private static String rawChannel;

    /**
     * The channel as packaged, "" when the package names none.
     */
    public static synchronized String readRawChannel(Context context) {
        if (rawChannel == null) {
            String channel = null;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    Object value = info.metaData.get(CHANNEL_META_KEY);
                    channel = value == null ? null : String.valueOf(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            rawChannel = channel == null ? "" : channel;
        }
        return rawChannel;
    }

    /**
     * The channel to report: the packaged one, or the default channel.
     */
    public static String readChannel(Context context) {
        String channel = readRawChannel(context);
        return TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
    }
}
