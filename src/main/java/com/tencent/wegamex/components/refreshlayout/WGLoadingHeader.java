/*
 * Pull-to-refresh header for SmartRefreshLayout with a title text and an image that doubles as the
 * spinner. State changes only switch the title, except that a new pull also puts the idle image
 * back. onReleased swaps in the loading drawable and starts it if it is an AnimationDrawable.
 * onFinish stops that animation, restores the idle image and returns the base class's result, so
 * the image animates only between a release and the finish.
 */
package com.tencent.wegamex.components.refreshlayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.tencent.wegamex.components.R;

public class WGLoadingHeader extends InternalAbstract implements RefreshHeader {

    /**
     * These are static and not final, so assigning them changes the texts of every header
     * instance.
     */
    public static String REFRESH_HEADER_PULLING = "下拉刷新";
    public static String REFRESH_HEADER_REFRESHING = "刷新中";
    public static String REFRESH_HEADER_RELEASE = "释放刷新";

    private TextView mTitleText;
    private ImageView mProgressView;

    public WGLoadingHeader(Context  context){
        this(context, null, 0);
    }

    /**
     * Protected, so outside subclasses it is reached through the one-argument constructor, which
     * is the form the default creator in WGSmartRefreshLayout uses.
     */
    protected WGLoadingHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.refresh_layout_header, this);

        mTitleText = findViewById(R.id.pull_to_refresh_text);
        mProgressView = findViewById(R.id.pull_to_refresh_image);
        // The image is visible from the start and shows the idle drawable.
        mProgressView.setVisibility(View.VISIBLE);
        mProgressView.setImageResource(R.drawable.refresh_loading_default_hold);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState){
            // Nothing is reset on None, so the text from the previous state stays.
            case None:
                break;
            case PullDownToRefresh:
                // Each new pull puts the idle image back before the title changes.
                mProgressView.setImageResource(R.drawable.refresh_loading_default_hold);
                mTitleText.setText(REFRESH_HEADER_PULLING);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(REFRESH_HEADER_RELEASE);
                break;
            case Refreshing:
            case RefreshReleased:
                mTitleText.setText(REFRESH_HEADER_REFRESHING);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {
        super.onReleased(refreshLayout, height, extendHeight);
        // The drawable is checked after setImageResource, so the animation started is the one from
        // the new resource; a drawable that is not an AnimationDrawable is simply shown still.
        mProgressView.setImageResource(R.drawable.refresh_loading_hold);
        if (mProgressView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mProgressView.getDrawable()).start();
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The animation is stopped before the resource is replaced, because afterwards getDrawable
        // no longer returns it.
        if (mProgressView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mProgressView.getDrawable()).stop();
        }
        mProgressView.setImageResource(R.drawable.refresh_loading_default_hold);
        // The base class's return value is passed on unchanged to the refresh layout.
        return super.onFinish(refreshLayout, success);
    }
}
