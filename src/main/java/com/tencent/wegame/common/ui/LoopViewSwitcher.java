/*
 * Cycles a ViewSwitcher through a data list: every mFlipInterval milliseconds it fills the hidden
 * view through the ILoopViewUpdate callback and then shows it. Flipping runs only while three
 * flags hold: started by the caller, window visible, and user present. The presence flag is driven
 * by screen-off and user-present broadcasts received while attached. updateRunning acts when the
 * combined state changes: a single item is drawn once into the current view with no timer;
 * otherwise one flip happens immediately and a self-repeating runnable is posted.
 */
package com.tencent.wegame.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的循环数据Switcher
 */

public class LoopViewSwitcher extends ViewSwitcher {

    private static final String TAG = "LoopViewSwitcher";
    private static final boolean LOGD = false;

    private boolean mStarted = false;
    private boolean mVisible = false;
    /**
     * Starts true so flipping can begin before any broadcast arrives.
     */
    private boolean mUserPresent = true;
    private boolean mRunning = false;

    private static final int DEFAULT_INTERVAL = 3000;

    public interface ILoopViewUpdate {
        public void udpateView(View targetView, Object dadta);
    }

    private ILoopViewUpdate mILoopViewUpdate;

    /**
     * Milliseconds; read from android:flipInterval in XML, default 3000.
     */
    private int mFlipInterval = DEFAULT_INTERVAL;

    private List dataList = new ArrayList<Object>();

    public LoopViewSwitcher(Context context) {
        super(context);
    }

    public LoopViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
            android.R.attr.flipInterval});
        mFlipInterval = a.getInt(0, DEFAULT_INTERVAL);
        a.recycle();
    }

    public void setILoopViewUpdate(ILoopViewUpdate iLoopViewUpdate) {

        mILoopViewUpdate = iLoopViewUpdate;

    }

    public void setFlipInterval(final int flipInterval) {
        mFlipInterval = flipInterval;
    }

    public List getDataList() {
        return dataList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up on the next flip.
     */
    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public void startFlipping() {
        mStarted = true;
        updateRunning();
    }

    public void stopFlipping() {
        mStarted = false;
        updateRunning();
    }

    /**
     * Reschedules itself only while mRunning; removeCallbacks in updateRunning ends the chain.
     */
    private final Runnable mFlipRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                updateCurrentText();
                postDelayed(mFlipRunnable, mFlipInterval);
            }
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mUserPresent = false;
                updateRunning();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mUserPresent = true;
                updateRunning(false);
            }
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Listen for broadcasts related to user-presence
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        // Delivered on this view's handler. Registration happens on every attach and
        // unregistration on every detach, so the two must stay paired.
        getContext().registerReceiver(mReceiver, filter, null, getHandler());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared before updateRunning, so detaching always stops the timer.
        mVisible = false;

        getContext().unregisterReceiver(mReceiver);
        updateRunning();
    }

    /** {@inheritDoc} */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = (visibility == View.VISIBLE);
        updateRunning(false);
    }

    // 如果有多个数据、有数据变化 启动动画循环。
    private void updateRunning() {
        updateRunning(true);
    }

    private int mSwitcherCount;

    private void updateRunning(boolean flipNow) {
        boolean running = mVisible && mStarted && mUserPresent;
        // Nothing is posted unless the combined state changes, so repeated startFlipping calls do
        // not stack runnables.
        if (running != mRunning) {
            if (running) {
                // 只有一组数据，显示首组数据即可
                if (dataList != null && dataList.size() == 1) {
                    View targetView = getCurrentView();
                    if (mILoopViewUpdate != null) {
                        mILoopViewUpdate.udpateView(targetView, dataList.get(0));
                    }
                } else {
                    updateCurrentText();
                    postDelayed(mFlipRunnable, mFlipInterval);
                }
            } else {
                removeCallbacks(mFlipRunnable);
            }
            mRunning = running;
        }
    }

    /**
     * Fills the next view with item mSwitcherCount % size, then shows it. Example: with 3 items,
     * counts 0, 1, 2, 3 show items 0, 1, 2, 0. The counter is not reset when the list changes.
     */
    private void updateCurrentText() {
        View targetView = getNextView();
        if (mILoopViewUpdate != null && dataList != null && dataList.size() >= 2) {
            mILoopViewUpdate.udpateView(targetView, dataList.get(mSwitcherCount % dataList.size()));
        }
        showNext();
        mSwitcherCount++;
    }
}
