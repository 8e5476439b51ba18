/*
 * Load-more footer for SmartRefreshLayout. It inflates a layout holding a title TextView and a
 * ProgressBar, and updates both as the refresh layout reports state changes. The progress bar
 * starts hidden and is made visible only in the LoadReleased and Loading states. While
 * showNoMoreFeedsTips is set, every state change shows the stored no-more text instead of the
 * state texts.
 */
package com.tencent.wegamex.components.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.tencent.wegamex.components.R;

public class WGLoadingFooter extends InternalAbstract implements RefreshFooter {

    /**
     * These are public static and not final, so assigning them changes the texts shown later by
     * every footer instance.
     */
    public static String REFRESH_HEADER_PULLING = "上拉加载更多";
    public static String REFRESH_HEADER_REFRESHING = "正在加载更多数据";
    public static String REFRESH_HEADER_RELEASE = "释放加载更多";

    private TextView mTitleText;
    private ProgressBar mProgressView;

    private String noMoreFeedsTips = "没有更多内容了～";
    private boolean showNoMoreFeedsTips = false;

    public WGLoadingFooter(Context context) {
        this(context, null, 0);
    }

    public WGLoadingFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.refresh_layout_footer, this);
        mTitleText = findViewById(R.id.no_more_feeds_text);
        mProgressView = findViewById(R.id.pb_loading);
        // Hidden until a load is released or running.
        mProgressView.setVisibility(GONE);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // The flag is read only inside this callback, so changing it shows up at the next state
        // change, not right away.
        if (showNoMoreFeedsTips) {
            mProgressView.setVisibility(GONE);
            mTitleText.setText(noMoreFeedsTips);
        } else {
            switch (newState) {
                case PullUpToLoad:
                    mProgressView.setVisibility(View.GONE);
                    mTitleText.setText(REFRESH_HEADER_PULLING);
                    break;
                case LoadReleased:
                case Loading:
                    mProgressView.setVisibility(View.VISIBLE);
                    mTitleText.setText(REFRESH_HEADER_REFRESHING);
                    break;
                case ReleaseToLoad:
                    mProgressView.setVisibility(View.GONE);
                    mTitleText.setText(REFRESH_HEADER_RELEASE);
                    break;
                // On LoadFinish only the spinner is hidden; the title keeps its last text.
                case LoadFinish:
                    mProgressView.setVisibility(View.GONE);
                    break;
                // Other states leave both views untouched.
                default:
                    break;
            }
        }
    }

    public void setShowNoMoreFeedsTips(boolean showNoMoreFeedsTips) {
        this.showNoMoreFeedsTips = showNoMoreFeedsTips;
    }

    public void setNorMoreFeedsTips(String text) {
        noMoreFeedsTips = text;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }

}
