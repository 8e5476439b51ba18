/*
 * SmartRefreshLayout with project defaults. A static initializer registers a creator that returns
 * a WGLoadingHeader as the default header when the class is loaded. Each constructor turns off
 * load-more and auto load-more. setRefreshing maps a boolean refresh API onto autoRefresh and
 * finishRefresh.
 */
package com.tencent.wegamex.components.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class WGSmartRefreshLayout extends SmartRefreshLayout {
    private static final String TAG = "WGSmartRefreshLayout";

    static {
        //此处设置默认的header, 若要更改则可在业务层的initial里直接覆盖掉
        setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Callers can override this by registering another creator later, as the note
                // above says.
                return new WGLoadingHeader(context);
            }
        });
    }

    public WGSmartRefreshLayout(Context context) {
        super(context);
        init();
    }

    public WGSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WGSmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Load-more starts off, so a load-more footer only takes part if a caller turns it back
        // on.
        setEnableLoadMore(false);
        setEnableAutoLoadMore(false);
    }

    /**
     * 兼容setRefreshing(true/false)
     */
    public void setRefreshing(boolean refreshing) {
        // A request that matches whether the current state is opening is ignored, so repeated true
        // or repeated false calls do nothing.
        if (refreshing == mState.isOpening) {
            return;
        }
        if (refreshing) {
            autoRefresh();
        } else {
            finishRefresh();
        }
    }
}
