/*
 * Event names for splash page reporting: page exposure, skip-button click and ad click.
 */
package com.tencent.launch;

public class ReportConstants {
    //启动页展现
    public static final String PAGE_EXPOSURE = "splash_page_exposure";

    //启动页跳过点击
    public static final String SKIP_CLICK="splash_skip_click";

    //启动页广告点击
    public static final String ADS_CLICK="splash_ads_click";
}
