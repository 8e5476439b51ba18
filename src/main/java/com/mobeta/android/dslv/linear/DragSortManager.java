/*
 * Drag-to-reorder controller for a DragSortLinearLayout, driven by the touch listener it installs
 * on that layout. A press on an item's drag handle snapshots the item into a separate floating
 * ImageView and hides the item. Each move then shifts the float view and may auto-scroll an
 * enclosing ScrollView. When the float view's centre crosses into another item's slot, that item
 * is moved into the dragged item's slot and its index tag is swapped. Release or cancel hides the
 * float view and, if any swap happened, has the layout renumber its children and rebuild them from
 * the adapter.
 */
package com.mobeta.android.dslv.linear;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.blankj.utilcode.util.SizeUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.gamelibrary.R;

public class DragSortManager implements GestureDetector.OnGestureListener, View.OnTouchListener {
    private static String TAG = "DragSortManager";

    private Context context;

    /**
     * Overlay showing the dragged item's snapshot; its coordinates equal the layout's coordinates
     * minus the ScrollView's scrollY, which is why that value is subtracted when positioning it
     * and added back when comparing it with items.
     */
    private ImageView mFloatView;

    private DragSortLinearLayout mDragSortLinearLayout;

    /**
     * Must be set before any drag starts, because startDrag calls it without a null check.
     */
    private MyFloatViewManager mMyFloatViewManager;

    @Override
    public boolean onDown(MotionEvent e) {
        onDownTouch(e);
        return true;
    }

    /**
     * Item picked up on the current press, or null when the press missed every drag handle;
     * resetFloatView makes it visible again.
     */
    private View floatSourceView;

    /**
     * Id of the view inside each item that starts a drag; the default 0 makes the whole item act
     * as the handle.
     */
    private int mDragHandleId;
    private GestureDetector mDetector;

    /**
     * Last smooth-scroll target; ajustScroll starts a new scroll only once getScrollY equals it,
     * so an unfinished smooth scroll is never restarted.
     */
    private int targetScrollY;

    private DragSortListener mDragSortListener;

    public void setDragHandleId(int dragHandleId) {
        mDragHandleId = dragHandleId;
    }

    public void setDragSortListener(DragSortListener dragSortListener) {
        mDragSortListener = dragSortListener;
    }

    public void setMyFloatViewManager(MyFloatViewManager myFloatViewManager) {
        mMyFloatViewManager = myFloatViewManager;
    }

    /**
     * Replaces any touch listener already on the layout, so every touch event on it passes through
     * onTouch.
     */
    public DragSortManager(Context context, DragSortLinearLayout dragSortLinearLayout, ImageView floatView) {
        this.context = context;
        mDragSortLinearLayout = dragSortLinearLayout;
        mDetector = new GestureDetector(mDragSortLinearLayout.getContext(), this);
        mDragSortLinearLayout.setOnTouchListener(this);
        mFloatView = floatView;
    }

    /**
     * Reused for each getLocationOnScreen result.
     */
    private int[] mTempLoc = new int[2];


    public View dragHandleHitPosition(MotionEvent ev) {
        return viewIdHitPosition(ev, mDragHandleId);
    }

    /**
     * Finds the item under the local x,y, then checks the raw screen point against the screen
     * bounds of view id inside it; returns the item itself, not the inner view, or null when there
     * is no item there, the item lacks that id, or the point is outside it.
     */
    public View viewIdHitPosition(MotionEvent ev, int id) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        View child = mDragSortLinearLayout.pointToChildView(x, y);
        TLog.d(TAG, "viewIdHitPosition item:" + child);
        if (child == null)
            return null;
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();

        View v;
        if (id == 0) {
            // if no id was passed, just test the item area
            v = child;
        } else {
            v = child.findViewById(id);
        }

        if (v != null) {
            v.getLocationOnScreen(mTempLoc);

            // Strict comparisons, so a touch exactly on the handle's edge does not count as a hit.
            if (rawX > mTempLoc[0] && rawY > mTempLoc[1] &&
                    rawX < mTempLoc[0] + v.getWidth() && rawY < mTempLoc[1] + v.getHeight()) {

                return child;
            }
        }

        return null;
    }

    private ScrollView scrollView;

    public void setParentScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }


    /**
     * The two values only need to differ; resetFloatView calls the listener and the layout only in
     * DRAGGING.
     */
    private static final int IDLE = 0;
    private static final int DRAGGING = 4;
    private int dragState = IDLE;

    /**
     * Called from onDown through the GestureDetector. setAllowIntercept(true) runs in the touch
     * listener, before the layout's onTouchEvent for the same down event, so the ScrollView is
     * told to stop intercepting from the first event.
     */
    private void onDownTouch(MotionEvent ev) {
        floatSourceView = dragHandleHitPosition(ev);
        if (floatSourceView != null) {
            mDragSortLinearLayout.setAllowIntercept(true);
            startDrag(floatSourceView);
        }

        if (scrollView != null) {
            targetScrollY = scrollView.getScrollY();
        }

    }

    /**
     * Snapshots the item into the float view and places the float view over the item. Moves are
     * ignored until isInitFloatViewPosition turns true in the layout callback below.
     */
    public void startDrag(View view) {
        if (mDragSortListener != null) {
            mDragSortListener.start();
        }

        mMyFloatViewManager.onCreateFloatView(view, mFloatView);
        dragState = DRAGGING;
        mFloatView.setAlpha(0.8f);
        // Converts the item's layout coordinates into float-view coordinates; for example, an item
        // at top 300 with scrollY 120 gives a float top of 180.
        floatViewTop = view.getTop() - needAjustByScrollViewY();
        floatViewBottom = view.getBottom() - needAjustByScrollViewY();
        floatItemIndex = (int) view.getTag(R.id.drag_item_index);

        isInitFloatViewPosition = false;
        TLog.d(TAG, "startDrag floatViewTop:" + floatViewTop);

        // One-shot listener: the next layout pass of the float view would reset its bounds, so the
        // stored top and bottom are reapplied after it, and then moves start being processed.
        mFloatView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                if (!isInitFloatViewPosition) {
                    mFloatView.layout(mFloatView.getLeft(), floatViewTop, mFloatView.getRight(), floatViewBottom);
                    TLog.d(TAG, "onLayoutChange mFloatView.getTop:" + mFloatView.getTop() + " floatViewTop:" + floatViewTop);
                    isInitFloatViewPosition = true;
                }
            }
        });
        mFloatView.setVisibility(View.VISIBLE);
        mFloatView.setTop(floatViewTop);
        mFloatView.setBottom(floatViewBottom);
        TLog.d(TAG, "startDrag mFloatView.getTop:" + mFloatView.getTop());
        // INVISIBLE rather than GONE keeps the item's space, so the other items' heights and
        // positions used in slot lookups stay unchanged.
        view.setVisibility(View.INVISIBLE);
    }

    private int needAjustByScrollViewY() {
        if (scrollView != null) {
            return scrollView.getScrollY();
        }
        return 0;
    }

    private int getDragSortLinearLayoutHeight() {
        return mDragSortLinearLayout.getMeasuredHeight();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private int lastMoveY;

    private int floatViewTop;
    private int floatViewBottom;
    private boolean isInitFloatViewPosition = false;

    /**
     * Feeds the detector first so that onDown handles ACTION_DOWN before the move logic runs.
     * Returning false lets the layout's own onTouchEvent run as well; it returns true, so the rest
     * of the gesture still reaches this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mDetector.onTouchEvent(event);

        TLog.d(TAG, "onTouch action:" + event.getAction());
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastMoveY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetFloatView();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mFloatView != null && isInitFloatViewPosition) {
                    int nowMoveY = (int) event.getRawY();
                    int offset = nowMoveY - lastMoveY;
                    if (offset == 0) {
                        TLog.d(TAG, "replaceItem dy == 0");
                        break;
                    }

                    // Moves by the raw finger delta and clamps within the layout; with height 50
                    // and layout height 400, a top of -10 becomes 0..50 and a bottom of 420
                    // becomes 350..400.
                    int top = mFloatView.getTop() + offset;
                    int bottom = mFloatView.getBottom() + offset;
                    if (top < 0) {
                        top = 0;
                        bottom = mFloatView.getHeight() + top;
                    }
                    if (bottom > getDragSortLinearLayoutHeight()) {
                        bottom = getDragSortLinearLayoutHeight();
                        top = bottom - mFloatView.getHeight();
                    }
                    mFloatView.layout(mFloatView.getLeft(), top, mFloatView.getRight(), bottom);
                    lastMoveY = (int) event.getRawY();

                    ajustScroll(event, offset);

                    replaceItem(offset);
                }
                break;
        }
        return false;
    }

    /**
     * Auto-scrolls the ScrollView by one step when the float view is moving towards an edge and
     * the previous smooth scroll has reached targetScrollY.
     */
    private void ajustScroll(MotionEvent event, int dy) {
        if (scrollView != null && mFloatView != null) {
            TLog.d(TAG, "ajustScroll targetScrollY:" + targetScrollY + " getScrollY:" + scrollView.getScrollY() +" getAjustScrollY:"+getAjustScrollY());
            if (targetScrollY == scrollView.getScrollY()) {
                boolean isScrollToBottom = isScrollToBottom(event, dy);
                if (isScrollToBottom) {
                    targetScrollY = getAjustScrollToBottomScrollY();
                    scrollView.smoothScrollTo(scrollView.getScrollX(), targetScrollY);
                } else if (isScrollToTop(event, dy)) {
                    targetScrollY = getAjustScrollToTopScrollY();
                    scrollView.smoothScrollTo(scrollView.getScrollX(), targetScrollY);
                }

                TLog.d(TAG, "ajustScroll isScrollToBottom:" + isScrollToBottom);
            }
        }
    }

    /**
     * One step further down, capped at the largest scrollY; child height 2000 and view height 800
     * give a cap of 1200, so 1195 plus a 10-pixel step becomes 1200.
     */
    private int getAjustScrollToBottomScrollY() {
        int ajustScrollToBottomScrollY = scrollView.getScrollY() + getAjustScrollY();

        View mChild = scrollView.getChildAt(0);
        if (mChild != null) {
            int childHeight = mChild.getHeight();
            int scrollViewMeasuredHeight = scrollView.getHeight();
            int maxScrollY = childHeight - scrollViewMeasuredHeight;
            if (ajustScrollToBottomScrollY >= maxScrollY) {
                ajustScrollToBottomScrollY = maxScrollY;
            }
        }
        return ajustScrollToBottomScrollY;
    }

    private int getAjustScrollToTopScrollY(){
        int ajustScrollToTopScrollY = scrollView.getScrollY() + getAjustScrollY() * -1;
        if (ajustScrollToTopScrollY < 0) {
            ajustScrollToTopScrollY = 0;
        }
        return ajustScrollToTopScrollY;
    }

    /**
     * True once scrollY reaches the content height minus the viewport height; false without a
     * ScrollView or its child.
     */
    protected boolean isInScrollViewBottom() {
        if (scrollView == null) {
            return false;
        }
        View mChild = scrollView.getChildAt(0);
        if (mChild != null && scrollView.getScrollY() >= mChild.getHeight() - scrollView.getHeight()) {
            return true;
        }
        return false;
    }

    /**
     * @param ev
     * @param dy     手指移动的距离
     * @return 是否滑动到底部
     */
    private boolean isScrollToBottom( MotionEvent ev, int dy) {
        TLog.d(TAG, "isScrollToBottom dy:" + dy);
        // Only downward moves count. The two scrollY terms below cancel, so the float view's own
        // bottom is compared with the viewport height minus one float height; with a viewport of
        // 800 and a float of 100, it fires at a bottom of 700 or more.
        if (dy > 0) {
            int floatBottom = mFloatView.getBottom();
            int floatBottom2ScrollView = floatBottom - scrollView.getScrollY() + needAjustByScrollViewY();
            int scrollViewHeight = scrollView.getMeasuredHeight();
            int bottomDistance = scrollViewHeight - getBottomDistance();
            TLog.d(TAG, "isScrollToBottom floatBottom:" + floatBottom + " getScrollY:" + scrollView.getScrollY() + " scrollViewHeight:" + scrollViewHeight + " getBottomDistance:" + getBottomDistance());

            if (floatBottom2ScrollView >= bottomDistance) {
                return true;
            }
        }

        return false;
    }

    private int getTopDistance() {
        return getAjustScrollDistance();
    }

    private int getBottomDistance() {
        return getAjustScrollDistance();
    }

    private int getAjustScrollDistance() {
        return mFloatView.getMeasuredHeight();
    }

    private boolean isScrollToTop(MotionEvent ev, int dy) {
        if (dy < 0) {
            int floatTopY = mFloatView.getTop();
            int floatTop2ScrollView = floatTopY - scrollView.getScrollY() + needAjustByScrollViewY();
            TLog.d(TAG, "isScrollToTop floatView2Top:" + floatTop2ScrollView + " getTopDistance:" + getTopDistance());
            // Upward moves fire once the float top is within one float height of 0; with a float
            // height of 100, a top of 100 or less triggers a scroll up.
            if (floatTop2ScrollView <= getTopDistance()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scroll step of 5dp converted to pixels, or 10 pixels when no context was given.
     */
    private int getAjustScrollY() {
        if (context != null) {
            return SizeUtils.dp2px(5);
        }
        return 10;
    }

    /**
     * 取目标拖动位置
     */
    private int[] getFloatViewPosition() {
        // Computes the dragged item's current slot: top is the summed height of all children
        // (items and dividers) before the counter of items reaches floatItemIndex, and height is
        // that of the last item visited. With items of 60 and dividers of 1, index 0 gives 0..60
        // and index 1 gives 60..120.
        int top = 0;
        int height = 0;
        int bottom = 0;

        int childCount = mDragSortLinearLayout.getChildCount();
        int DragIndex = 0;
        int[] position = new int[]{top, bottom};
        for (int i = 0; i < childCount; i++) {
            View item = mDragSortLinearLayout.getChildAt(i);
            if (DragSortLinearLayout.ITEM_CHILD_TAG.equals(item.getTag())) {
                height = item.getHeight();
            }
            if (DragIndex >= floatItemIndex) {
                break;
            }
            top += item.getHeight();
            if (DragSortLinearLayout.ITEM_CHILD_TAG.equals(item.getTag())) {
                DragIndex++;
            }
        }
        bottom = top + height;
        position[0] = top;
        position[1] = bottom;
        TLog.d(TAG, "getFloatViewPosition  floatItemIndex:" + floatItemIndex + " top:" + top + " bottom:" + bottom + " getScrollY:" + needAjustByScrollViewY());
        return position;
    }

    /**
     * Set by any swap during this drag; resetFloatView uses it to decide whether the layout must
     * renumber and rebuild.
     */
    private boolean hasReplaced = false;
    /**
     * Slot the dragged item occupies now. The non-source items' index tags always cover every slot
     * except this one, and each swap keeps that true.
     */
    private int floatItemIndex;

    /**
     * Swaps the dragged item with the item under the float view's centre: the target is laid out
     * in the dragged item's slot, the listener gets drag(from, to), and the two slot indexes are
     * exchanged.
     */
    public void replaceItem(int offset) {
        if (offset == 0) {
            TLog.d(TAG, "replaceItem dy == 0");
            return;
        }
        View target = findRepacedItem();
        TLog.d(TAG, "replaceItem :" + target);
        if (target != null && mFloatView != null) {
            int dragItemTop = target.getTop();
            int dragItemBottom = target.getBottom();
            int[] position = getFloatViewPosition();
            target.layout(target.getLeft(), position[0], target.getRight(), position[1]);
            int index = (int) target.getTag(R.id.drag_item_index);
            TLog.d(TAG, "replaceItem replacedItemIndex:" + index + " floatItemIndex:" + floatItemIndex);
            if (mDragSortListener != null) {
                mDragSortListener.drag(floatItemIndex,index);
            }

            // Stores the target's former slot, now owned by the dragged item, in float-view
            // coordinates.
            floatViewTop = dragItemTop - needAjustByScrollViewY();
            floatViewBottom = dragItemBottom - needAjustByScrollViewY();

            // Must come after reading index: the target takes the dragged item's old slot and the
            // dragged item takes the target's.
            target.setTag(R.id.drag_item_index, floatItemIndex);
            floatItemIndex = index;
            hasReplaced = true;
        }
    }

    /**
     * 找到要替换的item 被替换的item一定是拖动前的上面或下面以及当前item的上面或者下面
     * 根据父容器去遍历
     */
    public View findRepacedItem() {
        // No search happens while the float top is less than half its height; for a 100-pixel
        // float, a top of 40 swaps nothing.
        if (floatSourceView != null && mFloatView != null && mFloatView.getTop() >= mFloatView.getMeasuredHeight() / 2) {
            // Centre of the float view, converted back into layout coordinates.
            float floatViewDivider = mFloatView.getTop() + mFloatView.getMeasuredHeight() / 2 + needAjustByScrollViewY();
            int index = -1;
            int childCount = mDragSortLinearLayout.getChildCount();
            int totalItemHeight = 0;
            for (int i = 0; i < childCount; i++) {
                View childView = mDragSortLinearLayout.getChildAt(i);
                int childHeight = childView.getHeight();
                totalItemHeight += childHeight;
                if (DragSortLinearLayout.ITEM_CHILD_TAG.equals(childView.getTag())) {
                    TLog.d(TAG, "findRepacedItem totalItemHeight:" + totalItemHeight + " floatViewDivider:" + floatViewDivider);
                    TLog.d(TAG, "findRepacedItem childView:" + childView + " floatSourceView:" + floatSourceView);
                    index++;
                    // Walks the children in order, adding up heights, and stops at the first item
                    // whose bottom reaches the centre; with items of 60 and dividers of 1, a
                    // centre at 100 stops at the second item (total 121), giving slot 1.
                    if (totalItemHeight >= floatViewDivider) {
                        break;
                    }
                }

            }
            TLog.d(TAG, "findRepacedItem index:" + index);
            if (index != -1) {
                for (int i = 0; i < childCount; i++) {
                    View childView = mDragSortLinearLayout.getChildAt(i);
                    // Looks up by slot tag rather than child position, because children keep their
                    // order while their tags change. If the slot is the dragged item's own, only
                    // the hidden source carries that tag, so nothing is returned.
                    if (childView != floatSourceView && DragSortLinearLayout.ITEM_CHILD_TAG.equals(childView.getTag())) {
                        if (index == (int) childView.getTag(R.id.drag_item_index)) {
                            return childView;
                        }
                    }
                }
            }

        }
        return null;
    }

    /**
     * Runs on every up or cancel, even when no drag started. The listener and the layout are
     * called only for a real drag. The float bitmap is released, and moves are ignored again until
     * the next startDrag.
     */
    private void resetFloatView() {
        TLog.d(TAG, "resetFloatView ");
        mDragSortLinearLayout.setAllowIntercept(false);
        if (dragState == DRAGGING) {
            if (mDragSortListener != null) {
                mDragSortListener.drop();
            }

            // Swaps moved views only through layout() calls and tags, so the layout renumbers its
            // children in order and rebuilds them from the adapter.
            if (hasReplaced) {
                mDragSortLinearLayout.drop();
            }
            dragState = IDLE;
        }

        hasReplaced = false;

        if (mFloatView != null) {
            mFloatView.setVisibility(View.INVISIBLE);
        }
        if (floatSourceView != null) {
            floatSourceView.setVisibility(View.VISIBLE);
        }

        if (mMyFloatViewManager != null) {
            mMyFloatViewManager.onDestroyFloatView(mFloatView);
        }
        isInitFloatViewPosition = false;
    }
}
