/*
 * Registers a recording ReportServiceProtocol with WGServiceManager, hosts a WGFragment in PI mode
 * inside a Robolectric FragmentActivity, and drives it through pause, resume and a hidden hint.
 * The recorder keeps each tracePageBegin and tracePageEnd call in order. The test then compares
 * the whole sequence with the expected begin and end pairs.
 */
package com.tencent.wegame.framework;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.tencent.wegame.framework.app.fragment.WGFragment;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A page fragment reports the time it is visible through the registered report service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentPageReportTest {

    @Test
    public void visibleFragmentReportsPageBeginAndEnd() {
        RecordingReport report = new RecordingReport();
        // Registered before the fragment exists, so every page call the fragment makes lands in
        // this recorder.
        WGServiceManager.getInstance().registerService(ReportServiceProtocol.class, report);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        WGFragment fragment = new WGFragment();
        // The mode is set before commitNow, so the fragment already has it when it first becomes
        // visible.
        fragment.setMtaMode(WGFragment.MtaMode.PI);
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();

        // Pausing ends the first visible span and resuming starts a second. Hiding the fragment
        // with setUserVisibleHint(false) then ends that second span, which gives the two begin/end
        // pairs below.
        controller.pause();
        controller.resume();
        fragment.setUserVisibleHint(false);

        List<String> expected = new ArrayList<>();
        // Each call carries the page name "WGFragment", the class name of the plain fragment.
        expected.add("begin WGFragment");
        expected.add("end WGFragment");
        expected.add("begin WGFragment");
        expected.add("end WGFragment");
        assertEquals(expected, report.calls);
    }

    /** Records the page calls a fragment makes. */
    static class RecordingReport implements ReportServiceProtocol {
        /**
         * Filled in call order, and compared with an ordered list, so any change in the order of
         * begin and end fails the test.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void tracePageBegin(Context context, String pageName) { calls.add("begin " + pageName); }
        @Override public void tracePageEnd(Context context, String pageName) { calls.add("end " + pageName); }
        /**
         * The remaining protocol methods do nothing or return fixed values; only the page calls
         * matter here.
         */
        @Override public void set() { }
        @Override public void userActionReport(String userId, String subaction, String kv) { }
        @Override public void actionReport(String userId, String action, String subaction, String kv) { }
        @Override public void uploadUserLogInfo(Context context, String userId, long gameID, String logSaveDir, String descInfo) { }
        @Override public void traceEvent(Context context, String eventId, Properties properties) { }
        @Override public void traceEvent(Context context, String eventId, String... args) { }
        @Override public void traceEventStart(Context context, String eventId, Properties prop) { }
        @Override public void traceEventEnd(Context context, String eventId, Properties prop) { }
        @Override public String getQimei() { return ""; }
        @Override public String getCustomProperty(String key, String defVal) { return defVal; }
    }
}
