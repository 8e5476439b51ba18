/*
 * Reports fragment visibility to the report service: becoming visible starts a traced event and
 * becoming invisible ends it. Both calls resolve the page name and arguments afresh from the
 * fragment's arguments Bundle, using the keys report_page_name and report_args. When these are
 * missing they fall back to the fragment's simple class name and an empty Properties. The start
 * and end events match only if the Bundle keeps the same values between the two calls.
 */
package com.tencent.localdslist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tencent.dslist.core.FragmentVisibleChangeListener;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

import java.util.Properties;

public class DSListFragmentReportHelper implements FragmentVisibleChangeListener {

    @Override
    public void onFragmentVisible(@NonNull Fragment fragment) {
        WGServiceManager.findService(ReportServiceProtocol.class).traceEventStart(fragment.getContext(),
                resolvePageName(fragment), resolveReportArgs(fragment));
    }

    @Override
    public void onFragmentInvisible(@NonNull Fragment fragment) {
        WGServiceManager.findService(ReportServiceProtocol.class).traceEventEnd(fragment.getContext(),
                resolvePageName(fragment), resolveReportArgs(fragment));
    }

    @NonNull
    private static String resolvePageName(@NonNull Fragment fragment) {
        String id;
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            id = getReportPageName(arguments);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return fragment.getClass().getSimpleName();
    }

    public static String getReportPageName(Bundle arguments) {
        return arguments == null ? null : arguments.getString("report_page_name");
    }

    @NonNull
    private static Properties resolveReportArgs(@NonNull Fragment fragment) {
        Properties properties;
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            properties = getReportArgs(arguments);
            if (properties != null) {
                return properties;
            }
        }
        return new Properties();
    }

    public static Properties getReportArgs(Bundle arguments) {
        // Returns null for a null Bundle or a missing key; the cast throws ClassCastException if
        // another Serializable type is stored under the key.
        return arguments == null ? null : (Properties) arguments.getSerializable("report_args");
    }
}
