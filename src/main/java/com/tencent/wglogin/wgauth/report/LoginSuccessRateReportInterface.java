/*
 * Reporting hook: report receives an event id and its Properties.
 */
package com.tencent.wglogin.wgauth.report;

import java.util.Properties;

/**
 * 由接入方实现，把登录成功率相关事件上报到自己的统计系统
 */
public interface LoginSuccessRateReportInterface {
    void report(String eventId, Properties params);
}
