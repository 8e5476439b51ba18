/*
 * Pull-to-refresh header whose only visual is a frame-animation image, hidden while idle. Pulling
 * shows its static first frame, refreshing swaps in the animated drawable and starts it, and reset
 * hides and stops it. The pull-distance, release and drawable callbacks are no-ops.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.tencent.wegame.common.R;
import com.tencent.wegame.common.miscellaneous.NonProguard;

public class ManGodLoadingLayout extends LoadingLayout implements NonProguard {

    public ManGodLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // The static frame is loaded before hiding, so the image already holds a drawable before
        // the first pull.
        mHeaderImage.setImageResource(R.drawable.loading_dark_00);

        mHeaderImage.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutResId(PullToRefreshBase.Mode direction, TypedArray attrs) {
        return R.layout.wg_pull_to_refresh_header_vertical;
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.loading_black;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
    }

    @Override
    protected void pullToRefreshImpl() {
        // Show the first, static frame of the loading animation
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderImage.setImageResource(R.drawable.loading_dark_00);
    }

    @Override
    protected void refreshingImpl() {

        mHeaderImage.setVisibility(View.VISIBLE);
        // The cast on the next line needs this resource to inflate to an AnimationDrawable; any
        // other drawable type throws ClassCastException.
        mHeaderImage.setImageResource(R.drawable.loading_dark);
        ((AnimationDrawable)mHeaderImage.getDrawable()).start();
    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    @Override
    protected void resetImpl() {
        mHeaderImage.setVisibility(View.GONE);
        // The animated resource is set again before stopping so that the cast finds an
        // AnimationDrawable even when the image still holds the static frame from a pull that
        // never reached refreshing.
        mHeaderImage.setImageResource(R.drawable.loading_dark);
        ((AnimationDrawable)mHeaderImage.getDrawable()).stop();
    }
}
