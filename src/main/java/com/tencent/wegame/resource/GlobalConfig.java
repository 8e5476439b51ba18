package com.tencent.wegame.resource;

/**
 * App-wide settings: ids, version and the servers' addresses; MGApplication fills them at start.
 */
public class GlobalConfig {

    public static String gAndroidApplicationId = "com.tencent.wegamex";

    /** The scheme of the app's page links (wgxpage). */
    public static String gPageScheme = "wgxpage";

    public static String gAppRootDirName = "WeGame";

    public static int gServerAppId;

    public static int gClientType;

    /** Mark of the app in the web views' user agent. */
    public static String gWebUserAgentMark = "";

    /** Prefix of the biz_req endpoint; the command and sub-command follow. */
    public static String gRequestUrlPrefix = "";

    public static String gTestRequestUrlPrefix = "";

    /** The static file host (tab and remote config, bundles). */
    public static String gStaticFileUrlPrefix = "";

    public static int gCommentAppIdForStory;

    public static int gCommentAppIdForJH;

    public static int gVersionCode;

    public static String gVersionName = "";

    public static boolean gIsReleaseVersion = true;
}
