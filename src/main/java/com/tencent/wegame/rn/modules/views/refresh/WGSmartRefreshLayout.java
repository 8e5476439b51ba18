/*
 * React Native refresh layout that uses WGLoadingHeader as its default header, turns off
 * load-more, and reports spinner movement to JavaScript as scroll events. The static block
 * registers the header creator globally when the class first loads, so SmartRefreshLayout
 * instances created afterwards get it too. Each constructor calls initLayout after the superclass
 * has set up. setRefreshing maps a boolean onto autoRefresh or finishRefresh.
 */
package com.tencent.wegame.rn.modules.views.refresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.common.log.TLog;

public class WGSmartRefreshLayout extends SmartRefreshLayout {

    public WGSmartRefreshLayout(Context context) {
        super(context);
        initLayout();
    }

    public WGSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public WGSmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new WGLoadingHeader(context);
            }
        });
    }

    /**
     * With both switches off, the layout only offers pull-down refresh.
     */
    private void initLayout() {
        setEnableLoadMore(false);
        setEnableAutoLoadMore(false);
    }

    /**
     * Logs every call but acts only when the request differs from mState.isOpening, so repeated
     * calls with the same value do nothing.
     */
    public void setRefreshing(boolean refreshing) {
        TLog.log("WGSmartRefreshLayout", "setRefreshing refresh:" + refreshing + " mRefreshing:" + mState.isOpening);
        if (refreshing != mState.isOpening) {
            if (refreshing) {
                autoRefresh();
            } else {
                finishRefresh();
            }
        }
    }

    @Override
    protected void onSpinnerMoved(int dy) {
        super.onSpinnerMoved(dy);
        // The cast requires the view's context to be a ReactContext and throws otherwise.
        UIManagerModule uiManager = ((ReactContext) getContext()).getNativeModule(UIManagerModule.class);
        if (uiManager != null) {
            EventDispatcher eventDispatcher = uiManager.getEventDispatcher();
            if (eventDispatcher != null) {
                // The sign is flipped, so dy 120 is sent as offset -120.
                int offset = -dy;
                // The event carries this view's id, the offset as its third argument, and zero for
                // every other numeric argument.
                eventDispatcher.dispatchEvent(WGScrollEvent.obtain(getId(), 0, offset, 0.0F, 0.0F, 0, 0, 0, 0));
            }
        }
    }
}
