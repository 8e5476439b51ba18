package com.tencent.wegamex;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.tencent.wegamex";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "bonfire";

  public static final int VERSION_CODE = 1704791888;

  public static final String VERSION_NAME = "2.11.15";

  public static final int CommentAppIdForStory = 30;

  public static final int CommentAppIdForJH = 31;

  public static final String QShareAppId = "QSHARE_APP_ID";

  public static final String WXAppId = "WX_APP_ID";

  public static final int ServerAppId = 10001;

  public static final int ClientType = 1000002;

  public static final String MTAAppKey = "MTA_APP_KEY";

  public static final String BEAAppKey = "BEA_APP_KEY";

  public static final String buglyAppId = "BUGLY_APP_ID";

  public static final String AppRootDirName = "WeGame";

  public static final String applicationLike = "com.tencent.wegame.mangod.MGApplication";

  public static final String gRequestUrlPrefix = "https://api.example/biz_req?";

  public static final String gTestRequestUrlPrefix = "https://test-api.example/biz_req?";

  public static final String gStaticFileUrlPrefix = "https://static-files.example";

  public static final boolean isReleaseVersion = true;
}
