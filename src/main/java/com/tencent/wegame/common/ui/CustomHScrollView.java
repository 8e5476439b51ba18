/*
 * A horizontal scroller that lays adapter views out in one horizontal LinearLayout and snaps to an
 * item once a fling settles. setAdapter attaches a data observer, so every data change rebuilds
 * the row through updateListView, which recycles existing children where it can, tags them as
 * items and resets the scroll to 0. Each measure pass recomputes two per-item lists: midpoint
 * offsets, which decide the shown item, and snap positions. Touch moves report TOUCH_SCROLL. On
 * finger up, a runnable samples scrollX every 50 ms, reporting FLING until the value stops
 * changing, then snaps to the shown item and reports IDLE.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.R;

import java.util.ArrayList;
import java.util.List;

public class CustomHScrollView extends HorizontalScrollView {

    private static final String TAG = "CustomHScrollView";

    public CustomHScrollView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 数据填充
     */
    private ListAdapter mListAdapter;
    /**
     * Any notifyDataSetChanged on the current adapter rebuilds the item row.
     */
    private DataSetObserver mAdapterDataObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            updateListView();
        };

    };

    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Pixel width from the dividerWidth attribute, applied as a left margin to every item except
     * the first.
     */
    private float mDivierWidth = 0.0f;
    /**
     * 据下一个元素的偏移误差，来判断是否该向下一个位置fling
     * <p>
     * 基于平滑算法，默认滑动到了中间的位置，这里允许向前误差nexgEdge个像素，就不要让子元素往前了，则显示下一个元素
     * </p>
     */
    private int nextEdge = 0;

    /**
     * Snap target scrollX for each tagged item, in item order; rebuilt on each measure.
     */
    private List<Integer> viewPositionList = new ArrayList<Integer>();
    /**
     * Midpoint offset for each tagged item, compared against the scroll position in
     * cuculateShowItemPosition.
     */
    private List<Integer> viewOffsetList = new ArrayList<Integer>();
    /**
     * Without attrs, as in the one-argument constructor, both dimensions stay 0, so items get no
     * divider margin and snap exactly to their starts.
     */
    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomHScrollView);
            mDivierWidth = ta.getDimension(R.styleable.CustomHScrollView_dividerWidth, 0.0f);
            nextEdge = (int) ta.getDimension(R.styleable.CustomHScrollView_nextEdge, 0.0f);
            TLog.d(TAG, "nextEdge:" + nextEdge);
            ta.recycle();

        }
    }

    private ShowItemPositionChangedListener showItemPositionChangedListener;

    public void setShowItemPositionChangedListener(ShowItemPositionChangedListener showItemPositionChangedListener) {
        this.showItemPositionChangedListener = showItemPositionChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private int showItemPosition = 0;

    /**
     * The listener receives (new, old) only when the computed position differs from the stored
     * one; the stored value is updated even when no listener is set.
     */
    public void recordShowItemPosition() {
        int newItemPosition = cuculateShowItemPosition();
        if (showItemPosition != newItemPosition) {
            if (showItemPositionChangedListener != null) {
                showItemPositionChangedListener.onShowItemPositionChanged(newItemPosition, showItemPosition);
            }

            showItemPosition = newItemPosition;
        }
    }

    /**
     * A null adapter is ignored and the current one stays. Otherwise the old observer is detached
     * before the new one is attached, so only one adapter drives rebuilds.
     */
    public void setAdapter(ListAdapter listAdapter) {

        if (listAdapter == null) {
            TLog.d(TAG, "listAdapter is null");
            return;
        }


        // unregister previous adapter
        if (mListAdapter != null) {
            mListAdapter.unregisterDataSetObserver(mAdapterDataObserver);
        }

        mListAdapter = listAdapter;

        mListAdapter.registerDataSetObserver(mAdapterDataObserver);
        updateListView();
    }

    /**
     * The row is the last child of this view and is created on the first call. The code picks one
     * of three cases: with equal counts, each child is recycled as the convertView; with fewer
     * items, all children are dropped and fresh views are built; with more items, the existing
     * children are recycled and the rest are appended.
     */
    private void updateListView() {

        LinearLayout listViews;
        int childCount = getChildCount();
        if (childCount == 0) {
            listViews = new LinearLayout(getContext());
            listViews.setOrientation(LinearLayout.HORIZONTAL);
            addView(listViews);
        } else {
            listViews = (LinearLayout) getChildAt(childCount - 1);
        }

        if (mListAdapter == null) {
            if (listViews != null) {
                listViews.removeAllViews();
            }
        } else {

            int itemCount = mListAdapter.getCount();
            int listChildCount = listViews.getChildCount();

            if (itemCount == listChildCount) {

                // 复用listViews中已有的子视图
                for (int i = 0; i < itemCount; i++) {

                    View v = mListAdapter.getView(i, listViews.getChildAt(i), listViews);
                    // When getView returns a different view, it replaces the old child at the same
                    // index, so child order keeps matching adapter positions.
                    if (v != listViews.getChildAt(i)) {
                        listViews.removeViewAt(i);
                        listViews.addView(v, i);
                    }
                    // 标记为item，用于计算每个item的偏移
                    v.setTag(R.id.chs_is_item, true);
                    bindItemClickListener(v, i);
                    setItemViewDivierWith(i, v);
                    v.setVisibility(View.VISIBLE);

                }

            } else if (itemCount < listChildCount) {
                // Shrinking clears every child instead of trimming, so no views are recycled in
                // this case.
                listViews.removeAllViews();
                for (int i = 0; i < itemCount; i++) {
                    View v = mListAdapter.getView(i, null, listViews);
                    v.setTag(R.id.chs_is_item, true);
                    listViews.addView(v);
                    bindItemClickListener(v, i);
                    setItemViewDivierWith(i, v);
                    v.setVisibility(View.VISIBLE);
                }
            } else if (itemCount > listChildCount) {
                for (int i = 0; i < itemCount; i++) {
                    if (i < listChildCount) {

                        View v = mListAdapter.getView(i, listViews.getChildAt(i), listViews);
                        if (v != listViews.getChildAt(i)) {
                            listViews.removeViewAt(i);
                            listViews.addView(v, i);
                        }
                        setItemViewDivierWith(i, v);

                        v.setVisibility(View.VISIBLE);
                        v.setTag(R.id.chs_is_item, true);
                        bindItemClickListener(v, i);

                    } else {

                        View v = mListAdapter.getView(i, null, listViews);
                        listViews.addView(v);
                        setItemViewDivierWith(i, v);

                        v.setTag(R.id.chs_is_item, true);
                        bindItemClickListener(v, i);
                    }

                }

            }

            // 每次调用都要复位。
            scrollTo(0, 0);
        }

    }

    /**
     * Index 0 is skipped so the first item stays flush with the left edge. Only views whose layout
     * params carry margins get the divider, and any existing left margin is overwritten.
     */
    private void setItemViewDivierWith(int i, View v) {
        if (i != 0 && mDivierWidth > 0 && i > 0
                && v.getLayoutParams() instanceof MarginLayoutParams) {

            ((MarginLayoutParams) v.getLayoutParams()).leftMargin = (int) mDivierWidth;

        }
    }

    /**
     * Origin for getBaseScrollX and baseSmoothScrollTo; it is never reassigned, so both work in
     * plain scrollX.
     */
    private int mBaseScrollX = 0;

    private int getBaseScrollX() {
        return getScrollX() - mBaseScrollX;
    }

    private void baseSmoothScrollTo(int x) {
        smoothScrollTo(mBaseScrollX + x, 0);
    }

    /**
     * 滚动状态
     */
    public enum ScrollState {
        /**
         * 闲置状态 - 已经停止滚动
         */
        IDLE,
        /**
         * 拖拽状态
         */
        TOUCH_SCROLL,
        /**
         * 滚动状态
         */
        FLING;
    }

    private ScrollState scrollState = ScrollState.IDLE;

    private OnScrollListener onScrollListener;

    private OnItemClickListener mOnItemClickListener;

    private Handler mHandler = new Handler();
    /**
     * Sentinel that makes the first run of scrollRunnable see a changed scrollX, so polling
     * continues at least one more round.
     */
    private int currentX = -9999999;
    /**
     * Two equal samples 50 ms apart mean the scroll has stopped. Snapping through onScrollEnd
     * starts before IDLE is reported, so listeners see IDLE while the smooth scroll may still be
     * moving.
     */
    private Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {

            if (getScrollX() == currentX) {
                scrollState = ScrollState.IDLE;

                onScrollEnd();

                reportonScrollStateChanged();

                mHandler.removeCallbacks(this);
            } else {

                scrollState = ScrollState.FLING;
                recordShowItemPosition();
                reportonScrollStateChanged();

                currentX = getScrollX();
                mHandler.postDelayed(scrollRunnable, 50);
            }

        }
    };

    /**
     * 监听滑动动作事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // ACTION_MOVE cancels any pending poll so a held finger is not reported as a fling, and
        // ACTION_UP starts polling. Every event still goes to HorizontalScrollView, so normal
        // dragging and flinging work.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_UP:

            mHandler.post(scrollRunnable);

            break;
        case MotionEvent.ACTION_MOVE:

            // 标识为滚动中.TOUCH_SCROLL
            scrollState = ScrollState.TOUCH_SCROLL;
            recordShowItemPosition();
            reportonScrollStateChanged();

            mHandler.removeCallbacks(scrollRunnable);
            break;
        case MotionEvent.ACTION_DOWN:
            break;

        }

        return super.onTouchEvent(ev);
    }

    private void onScrollEnd() {

        // Snapping needs measured positions; before the first measure, or with no tagged items,
        // the scroll is left where it stopped.
        if (!viewOffsetList.isEmpty()
                && !viewPositionList.isEmpty()) {

            recordShowItemPosition();
            int showItemPosition = getShowItemPosition();
            if (showItemPosition < mListAdapter.getCount()) {
                // Smooth-scrolls to the shown item's snap position, which for item 0 is 0 and for
                // later items is the item's start minus nextEdge.
                baseSmoothScrollTo(viewPositionList.get(showItemPosition));
            }

        }

    }

    private int getShowItemPosition() {
        return showItemPosition;
    }

    /**
     * 找出当前显示的视图的位置
     */
    public int cuculateShowItemPosition() {

        int showingItemPosition = 0;
        // Measured from mBaseScrollX; returns 0 when there is no adapter or no measured item.
        int baseScrollX = getBaseScrollX();
        int count = mListAdapter == null ? 0 : Math.min(mListAdapter.getCount(), viewOffsetList.size());
        if (count == 0) {
            return 0;
        }
        // Only items that have both an adapter entry and a measured offset are considered.
        // Example: offsets 50, 150, 250 and width 100. Scroll 120 gives
        // item 1, and scroll 160 gives item 2 because 260 > 250.
        if (baseScrollX + getMeasuredWidth() > viewOffsetList.get(count - 1)) {
            showingItemPosition = count - 1;
        } else {
            // first item whose offset has not been scrolled past
            for (int i = 0; i < count; i++) {
                // Scrolling past item i's midpoint makes item i + 1 the shown one; offsets rise
                // with i, so the first miss ends the search.
                if (baseScrollX >= viewOffsetList.get(i)) {
                    showingItemPosition = i + 1;
                } else {
                    break;
                }
            }
        }

        return showingItemPosition;

    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Sends the current state on every sample, so listeners can get the same state many times in a
     * row, for example TOUCH_SCROLL on each move event.
     */
    private void reportonScrollStateChanged() {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(this, scrollState);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * scrollState事件定义
     */
    public static interface OnScrollListener {
        /**
         * a.TouchScroll b.IDLE c.Scroll
         */
        void onScrollStateChanged(CustomHScrollView view, ScrollState scrollState);
    }

    /**
     * 事件点击
     */
    public static interface OnItemClickListener {
        void onItemClick(View parent, View view, int position, long id);
    };

    /**
     * 位置变化接口
     */
    public interface ShowItemPositionChangedListener {

        void onShowItemPositionChanged(int newPosition, int oldPoint);

    }

    /**
     * The id passed to the listener is the position itself, not an adapter item id.
     * mOnItemClickListener is read at click time, so a listener set after binding still receives
     * clicks.
     */
    private void bindItemClickListener(final View view, final int position) {

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(CustomHScrollView.this, v, position, position);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Positions are rebuilt after every measure, so they follow changes in item widths and
        // margins.
        ensureViewPositions();

    }

    /**
     * 确定每个元素点的位置偏移量
     */
    private void ensureViewPositions() {

        // For each tagged child of the first child, offset = running start + half the width + both
        // margins, and snap = running start − nextEdge, except item 0, which snaps to 0. Example
        // with widths of 100, a 10 left margin on items 1 and 2, and nextEdge 0: offsets 50, 160,
        // 270; snaps 0, 100, 210.
        viewPositionList.clear();
        viewOffsetList.clear();
        if (getChildCount() == 0) {
            return;
        }

        View child = getChildAt(0);
        if (child instanceof ViewGroup) {

            int itemCount = ((ViewGroup) child).getChildCount();
            int currentOffset = 0;

            int beginIndex = 0;
            for (int i = 0; i < itemCount; i++) {
                View itemView = ((ViewGroup) child).getChildAt(i);
                // Only views tagged by updateListView count; untagged views are skipped and do not
                // advance the running start.
                if (Boolean.TRUE.equals(itemView.getTag(R.id.chs_is_item))) {

                    int itemWidth = itemView.getMeasuredWidth();
                    int marginWidth = 0;

                    if (itemView.getLayoutParams() instanceof MarginLayoutParams) {
                        MarginLayoutParams layoutParams = (MarginLayoutParams) itemView.getLayoutParams();
                        if (layoutParams != null) {

                            marginWidth += layoutParams.leftMargin;
                            marginWidth += layoutParams.rightMargin;

                        }
                    }
                    // 存储view的偏移量，在selection移动的时候判断区间，当前位于哪个子View
                    int viewOffset = currentOffset + itemWidth / 2 + marginWidth;
                    viewOffsetList.add(viewOffset);

                    int viewPosition;
                    if (beginIndex == 0) {
                        viewPosition = 0;
                    } else {

                        viewPosition = currentOffset - nextEdge;
                    }

                    // 存储view应该滚动的位置
                    viewPositionList.add(viewPosition);

                    beginIndex++;
                    currentOffset = currentOffset + itemWidth + marginWidth;
                }

            }
        }
    }
}
