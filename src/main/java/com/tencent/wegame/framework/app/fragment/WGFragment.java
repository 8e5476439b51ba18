package com.tencent.wegame.framework.app.fragment;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tencent.common.log.TLog;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

import java.util.Properties;

/**
 * Base fragment of the app. It tells its subclasses when it becomes visible to the user (resumed,
 * not hidden, selected in its pager) through onVisible/onInVisible, and reports the page according
 * to its MtaMode.
 */
public class WGFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    /**
     * How a visible period is reported: NONE not at all, PI as a page begin/end, EI_WITH_DURATION
     * as an event start/end carrying the duration, EI as a single event when the page shows.
     */
    public enum MtaMode {
        NONE, PI, EI_WITH_DURATION, EI
    }

    private MtaMode mtaMode = MtaMode.NONE;
    private boolean destroyed = false;
    private boolean fragmentVisible = false;
    private boolean resumed = false;

    public MtaMode getMtaMode() {
        return mtaMode;
    }

    public void setMtaMode(MtaMode mtaMode) {
        this.mtaMode = mtaMode == null ? MtaMode.NONE : mtaMode;
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    protected String getMtaPageName() {
        return getPageName();
    }

    protected Properties getMtaParams() {
        return new Properties();
    }

    private Properties mtaParams() {
        Properties params = getMtaParams();
        return params == null ? new Properties() : params;
    }

    /**
     * Resumed, not hidden and selected in its pager.
     */
    public boolean isVisibleToUser() {
        return fragmentVisible;
    }

    public boolean isDestroyed_() {
        return destroyed;
    }

    public boolean alreadyDestroyed() {
        Activity activity = getActivity();
        return destroyed || activity == null || activity.isFinishing();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    private void updateVisible() {
        boolean visible = resumed && getUserVisibleHint() && !isHidden();
        if (visible == fragmentVisible) {
            return;
        }
        fragmentVisible = visible;
        if (visible) {
            onVisible();
        } else {
            onInVisible();
        }
    }

    /**
     * The fragment has become visible to the user.
     */
    public void onVisible() {
        TLog.d(getClass().getSimpleName(), "onVisible");
        onTrackBegin();
    }

    /**
     * Reports the beginning of a visible period, as the MtaMode says.
     */
    protected void onTrackBegin() {
        ReportServiceProtocol reportService = WGServiceManager.findService(ReportServiceProtocol.class);
        Context context = getContext();
        String pageName = getMtaPageName();
        if (reportService == null || context == null || pageName == null) {
            return;
        }
        switch (mtaMode) {
            case PI:
                reportService.tracePageBegin(context, pageName);
                break;
            case EI_WITH_DURATION:
                reportService.traceEventStart(context, pageName, mtaParams());
                break;
            case EI:
                reportService.traceEvent(context, pageName, mtaParams());
                break;
            default:
                break;
        }
    }

    /**
     * The fragment is no longer visible to the user.
     */
    public void onInVisible() {
        TLog.d(getClass().getSimpleName(), "onInVisible");
        onTrackEnd();
    }

    /**
     * Reports the end of a visible period, as the MtaMode says.
     */
    protected void onTrackEnd() {
        ReportServiceProtocol reportService = WGServiceManager.findService(ReportServiceProtocol.class);
        Context context = getContext();
        String pageName = getMtaPageName();
        if (reportService == null || context == null || pageName == null) {
            return;
        }
        switch (mtaMode) {
            case PI:
                reportService.tracePageEnd(context, pageName);
                break;
            case EI_WITH_DURATION:
                reportService.traceEventEnd(context, pageName, mtaParams());
                break;
            default:
                break;
        }
    }
}
