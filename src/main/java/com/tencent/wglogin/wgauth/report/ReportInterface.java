/*
 * A single callback that sends an event id with its duration, error code and error text.
 */
package com.tencent.wglogin.wgauth.report;

import android.content.Context;

public interface ReportInterface {
    void trackCustomKVEventDuring(Context context, String eid, String du, String ec, String et);
}
