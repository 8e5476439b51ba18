/*
 * Keeps one static, replaceable report callback and the two event names for login totals and
 * failures; LoginSuccessRateReportUtil reads both each time it reports.
 */
package com.tencent.wglogin.wgauth.report;

/*
 本类用来上报登录相关的事件

 1.登录次数、成功率等
 2.登录失败的相关原因,比如不同的错误码各自的次数

 具体用法：

 在sdk初始化的时候需要调用setLoginSuccessRateReportInterface,传入LoginSuccessRateReportInterface实现类
 之后本类会根据登录时的不同触发时机，调用实现类的report方法

 */

public class LoginSuccessRateReporService {
    /**
     * Stays null until set; while it is null, login events are still built and logged but dropped
     * instead of sent.
     */
    private static LoginSuccessRateReportInterface loginSuccessRateReportInterface = null;

    //登录请求总数事件名称
    public static final String LoginTotalCountEventId = "login_sdk_totalcount";
    //登录请求失败数事件名称
    public static final String LoginFailedCountEventId = "login_sdk_failedcount";

    public static LoginSuccessRateReportInterface getLoginSuccessRateReportInterface() {
        return loginSuccessRateReportInterface;
    }

    public static void setLoginSuccessRateReportInterface(LoginSuccessRateReportInterface loginSuccessRateReportInterfaceTemp) {
        loginSuccessRateReportInterface = loginSuccessRateReportInterfaceTemp;
    }


}
