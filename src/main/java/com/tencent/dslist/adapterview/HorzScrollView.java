/*
 * Shows the views of a ListAdapter in one horizontal row that can scroll, and reports when
 * scrolling stops and when the user taps. Each adapter change throws away the row and builds a new
 * LinearLayout, which becomes the only child of the scroll view. Each scroll change is passed to
 * the scroll listener and schedules a check 100 ms later. That check keeps rescheduling itself
 * until the offset has not moved and no finger is down; it then reports the stop and clears
 * isScrolling. Touch events that the base class handles also go to a gesture detector, and
 * tracking them sets the touched flag that the stop check reads.
 */
package com.tencent.dslist.adapterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.tencent.dslistframework.R;

import java.util.ArrayList;
import java.util.List;

public class HorzScrollView extends HorizontalScrollView {
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }

    private static final String TAG = "HorzScrollView";

    private View.OnClickListener onClickListener2;
    private GestureDetector gestureDetector;
    private OnScrollChangedListener onScrollChangedListener;

    private int itemGap;
    private ListAdapter listAdapter;
    /**
     * Registered on the current adapter only, so each change in that adapter rebuilds the whole
     * row of items.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateListView();
        }
    };

    private static final int SCROLL_STOPPED_DETECTOR_CHECK_INTERVAL_IN_MS = 100;

    private OnScrollStoppedListener onScrollStoppedListener;
    /**
     * Scroll offset saved when a check is scheduled; the scroll counts as stopped only if the
     * offset is still the same when the check runs.
     */
    private int lastScrollX;
    /**
     * Set on every scroll change and cleared only by the stop check; while it is true, taps do not
     * reach onClickListener2.
     */
    private boolean isScrolling;
    /**
     * True from down or move until up or cancel, so a finger holding the content still is not
     * taken as a stop.
     */
    private boolean touched;

    public HorzScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public HorzScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorzScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (null != attrs) {
            // The gap comes from the SimpleList styleable and defaults to 0 px; with no attrs it
            // stays 0 until setItemGap is called.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleList);
            itemGap = typedArray.getDimensionPixelSize(R.styleable.SimpleList_itemGap, 0);
            typedArray.recycle();
        }

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap that lands while the content is still moving only stops the motion and
                // fires no click.
                if (!isScrolling && onClickListener2 != null) {
                    onClickListener2.onClick(HorzScrollView.this);
                }
                return super.onSingleTapUp(e);
            }
        });
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != onScrollChangedListener) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
        // The check is scheduled again on each change, so it runs 100 ms after the last scroll
        // change rather than the first.
        startScrollStoppedDetectorTask();
        isScrolling = true;
    }

    public void setAdapter(ListAdapter listAdapter) {
        // A null adapter is ignored, so the old adapter stays attached and its row stays on
        // screen.
        if (null == listAdapter) {
            return;
        }
        // Unregistering first keeps changes in the old adapter from rebuilding a row that no
        // longer belongs to it.
        if (null != this.listAdapter) {
            this.listAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.listAdapter = listAdapter;
        this.listAdapter.registerDataSetObserver(dataSetObserver);
        updateListView();
    }

    /**
     * getView always gets a null convertView, so each rebuild makes new item views. The new row
     * replaces any old child, which keeps the single child at index 0 that setItemGap and
     * getItemViews cast to LinearLayout.
     */
    private void updateListView() {
        LinearLayout childListView = new LinearLayout(getContext());
        childListView.setOrientation(LinearLayout.HORIZONTAL);
        if (listAdapter != null) {
            int count = listAdapter.getCount();
            for (int i = 0; i < count; ++i) {
                View itemView = listAdapter.getView(i, null, childListView);
                // Layout params that are present must be LinearLayout.LayoutParams or this cast
                // throws; a view with no params gets no gap.
                LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                if (null != itemLayoutParams) {
                    // The first item has no left margin, so gaps fall only between items; with a
                    // gap of 8 and three items the margins are 0, 8 and 8.
                    itemLayoutParams.leftMargin = (i == 0 ? 0 : itemGap);
                }
                childListView.addView(itemView);
            }
        }
        removeAllViews();
        addView(childListView);
    }

    /**
     * Changes the margins of the current items in place instead of rebuilding the row; if nothing
     * has been built yet, the value is only kept for the next rebuild.
     */
    public void setItemGap(int itemGap) {
        this.itemGap = itemGap;
        if (getChildCount() <= 0) {
            return;
        }
        LinearLayout oldChildListView = (LinearLayout) getChildAt(0);
        for (int i = 0; i < oldChildListView.getChildCount(); ++i) {
            View itemView = oldChildListView.getChildAt(i);
            LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            if (null != itemLayoutParams) {
                itemLayoutParams.leftMargin = (i == 0 ? 0 : this.itemGap);
            }
        }
        // The margin fields were written directly, so a layout pass is needed before the new gap
        // shows.
        requestLayout();
    }

    /**
     * Returns null before any row exists, an empty list when the adapter has no items, and
     * otherwise a new list of the item views in order.
     */
    public List<View> getItemViews() {
        if (getChildCount() <= 0) {
            return null;
        }
        List<View> list = new ArrayList<>();
        LinearLayout oldChildListView = (LinearLayout) getChildAt(0);
        for (int i = 0; i < oldChildListView.getChildCount(); ++i) {
            list.add(oldChildListView.getChildAt(i));
        }
        return list;
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener onScrollStoppedListener) {
        this.onScrollStoppedListener = onScrollStoppedListener;
    }

    private void startScrollStoppedDetectorTask() {
        Log.v(TAG, "[startScrollStoppedDetectorTask]");
        // Removing the pending check first keeps at most one check waiting at a time.
        removeCallbacks(scrollStoppedDetector);
        lastScrollX = getScrollX();
        postDelayed(scrollStoppedDetector, SCROLL_STOPPED_DETECTOR_CHECK_INTERVAL_IN_MS);
    }

    private Runnable scrollStoppedDetector = new Runnable() {
        @Override
        public void run() {
            // If the content moved or a finger is still down, the check schedules itself again and
            // saves the current offset as the new baseline.
            if (getScrollX() == lastScrollX && !touched) {
                if (null != onScrollStoppedListener) {
                    onScrollStoppedListener.onScrollStopped();
                }
                isScrolling = false;
                Log.v(TAG, "[onScrollStopped]");
            } else {
                startScrollStoppedDetectorTask();
            }
        }
    };

    public boolean isScrolling() {
        return isScrolling;
    }

    public void setOnClickListener2(View.OnClickListener onClickListener2) {
        this.onClickListener2 = onClickListener2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only events the base class handles update touched or reach the gesture detector.
        boolean handled = super.onTouchEvent(ev);
        if (handled) {
            gestureDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touched = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touched = false;
                    break;
                case MotionEvent.ACTION_UP:
                    touched = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touched = true;
                    break;
            }
        }
        return handled;
    }
}
