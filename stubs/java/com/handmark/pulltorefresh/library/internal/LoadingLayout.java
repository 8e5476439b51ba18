// Stand-in (see PullToRefreshBase): the header or footer shown while pulling: an image, a progress
// bar and a label that follow the pull state.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.wegame.framework_pulltorefresh.R;

public abstract class LoadingLayout extends FrameLayout {

    protected final PullToRefreshBase.Mode mMode;
    protected final PullToRefreshBase.Orientation mScrollDirection;
    protected final ViewGroup mInnerLayout;
    protected final ImageView mHeaderImage;
    protected final ProgressBar mHeaderProgress;
    protected final TextView mHeaderText;
    private final CharSequence mPullLabel;
    private final CharSequence mReleaseLabel;
    private final CharSequence mRefreshingLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
                         PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
        LayoutInflater.from(context).inflate(getLayoutResId(mode, attrs), this);
        mInnerLayout = (ViewGroup) findViewById(R.id.fl_inner);
        mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
        mPullLabel = context.getString(mode == PullToRefreshBase.Mode.PULL_FROM_END
                ? R.string.pull_to_refresh_from_bottom_pull_label : R.string.pull_to_refresh_pull_label);
        // The release and refreshing labels are the same for both ends here; the library uses
        // from-bottom versions of all three labels for PULL_FROM_END.
        mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        // The drawable attribute is ignored here; the library takes ptrDrawable when it is set and
        // falls back to the default only otherwise.
        Drawable drawable = context.getResources().getDrawable(getDefaultDrawableResId());
        mHeaderImage.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
        reset();
    }

    /**
     * Always the vertical layout in this stub, and getContentSize always measures height; the
     * library picks a horizontal layout and measures width for a horizontal direction.
     */
    protected int getLayoutResId(PullToRefreshBase.Mode direction, TypedArray attrs) {
        return R.layout.pull_to_refresh_header_vertical;
    }

    public final int getContentSize() {
        View inner = mInnerLayout != null ? mInnerLayout : this;
        if (inner.getHeight() == 0) {
            inner.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            return inner.getMeasuredHeight();
        }
        return inner.getHeight();
    }

    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        setLabel(mPullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        setLabel(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        setLabel(mRefreshingLabel);
        if (mHeaderProgress != null) {
            mHeaderProgress.setVisibility(View.VISIBLE);
        }
        refreshingImpl();
    }

    public final void reset() {
        setLabel(mPullLabel);
        if (mHeaderProgress != null) {
            mHeaderProgress.setVisibility(View.GONE);
        }
        resetImpl();
    }

    private void setLabel(CharSequence label) {
        if (mHeaderText != null) {
            mHeaderText.setText(label);
        }
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
