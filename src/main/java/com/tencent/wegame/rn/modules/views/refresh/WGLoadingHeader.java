/*
 * Pull-to-refresh header that shows a loading image above a status caption, driven by the refresh
 * layout's callbacks. The constructor inflates the layout and shows the still first frame.
 * onStateChanged swaps the caption for the pull, release and refreshing states. onStartAnimator
 * switches to the animated drawable and starts it, and onFinish stops it and restores the still
 * frame, so onFinish expects the image to hold the drawable set by onStartAnimator.
 */
package com.tencent.wegame.rn.modules.views.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.tencent.wegame.rn.R;

public class WGLoadingHeader extends InternalAbstract implements RefreshHeader {

    /**
     * The captions are public and non-final statics, so reassigning one changes the text for every
     * header instance at its next state change.
     */
    public static String PULL_DOWN_TEXT = "下拉刷新";
    public static String RELEASE_TEXT = "释放刷新";
    public static String REFRESHING_TEXT = "刷新中";

    private TextView titleText;
    private ImageView imageView;

    public WGLoadingHeader(Context context) {
        this(context, null, 0);
    }

    /**
     * Every constructor path ends here, so initView fills titleText and imageView before any
     * callback can use them.
     */
    protected WGLoadingHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.wg_pull_to_refresh_header_vertical, this);
        titleText = (TextView) findViewById(R.id.pull_to_refresh_text);
        imageView = (ImageView) findViewById(R.id.pull_to_refresh_image);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(com.tencent.wegame.common.R.drawable.loading_dark_00);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Any other new state leaves the caption and image as they were.
        switch (newState) {
            case PullDownToRefresh:
                imageView.setImageResource(com.tencent.wegame.common.R.drawable.loading_dark_00);
                titleText.setText(PULL_DOWN_TEXT);
                break;
            case ReleaseToRefresh:
                titleText.setText(RELEASE_TEXT);
                break;
            case Refreshing:
            // RefreshReleased falls through to share the refreshing caption.
            case RefreshReleased:
                titleText.setText(REFRESHING_TEXT);
                break;
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {
        super.onStartAnimator(layout, height, extendHeight);
        imageView.setImageResource(com.tencent.wegame.common.R.drawable.loading_dark);
        // setImageResource must come first so getDrawable returns the animated resource; the cast
        // assumes loading_dark is an animation drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.stop();
        imageView.setImageResource(com.tencent.wegame.common.R.drawable.loading_dark_00);
        // The superclass result is passed through unchanged.
        return super.onFinish(layout, success);
    }
}
