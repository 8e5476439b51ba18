package com.mobeta.android.dslv.linear;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.tencent.common.log.TLog;
import com.tencent.wegame.gamelibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout filled from a ListAdapter. Every child is created up front and none is recycled
 * on scroll. Item views carry ITEM_CHILD_TAG and their position under R.id.drag_item_index.
 * Dividers carry neither, which is how every loop over the children tells them apart.
 */
public class DragSortLinearLayout extends LinearLayout {
    private static String TAG = "DragSortLinearLayout";

    /**
     * Marks item views; any child without this tag is a divider.
     */
    public static final String ITEM_CHILD_TAG = "drag_item";

    private ListAdapter mListAdapter;
    private OnItemClickListener mOnItemClickListener;

    /**
     * While true, the nearest ScrollView ancestor is asked not to intercept touches, so moves
     * reach the drag instead of scrolling. DragSortManager sets it for the length of a drag.
     */
    private boolean allowIntercept = false;

    /**
     * Divider thickness in pixels. It is truncated to int when used, so a value below 1 still adds
     * dividers, but with zero height.
     */
    private float mDivierHeight = 1;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Callback method to be invoked when an item in this layout has
         * been clicked.
         *
         * @param parent   The layout where the click happened.
         * @param view     The item view that was clicked (this
         *                 will be a view provided by the adapter)
         * @param position The position of the view in the adapter.
         * @param id       The id of the item, same as its position.
         */
        void onItemClick(View parent, View view, int position, long id);

    }

    public void setAllowIntercept(boolean allowIntercept) {
        this.allowIntercept = allowIntercept;
    }

    /**
     * Reused by pointToChildView so no Rect is allocated per touch.
     */
    private Rect mTouchFrame;


    public DragSortLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DragSortLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortLinearLayout(Context context) {
        super(context);
    }



    /**
     * Maps a point to a visible child view.
     *
     * @param x X in local coordinate
     * @param y Y in local coordinate
     * @return The view, or null if the position does not correspond to a item
     */
    public View pointToChildView(int x, int y) {
        Rect frame = mTouchFrame;
        if (frame == null) {
            mTouchFrame = new Rect();
            frame = mTouchFrame;
        }
        final int count = getChildCount();
        // Last child first, so the one drawn on top wins where bounds overlap. Hidden children are
        // skipped, including the dragged item while it is INVISIBLE. Hit rects are in this
        // layout's coordinates, so x and y must be too.
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent event:" + event.getAction());
        // Only the first ScrollView ancestor is told; views in between are not.
        ViewParent parent = getParent();
        while (parent != null) {
            Log.d(TAG, "onTouchEvent getParent:" + parent);
            if (parent instanceof ScrollView) {
                parent.requestDisallowInterceptTouchEvent(allowIntercept);
                break;
            }
            parent = parent.getParent();
        }

        // Every event is consumed, so MOVE and UP keep arriving and the manager's OnTouchListener,
        // which returns false, sees the whole gesture.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Log.d(TAG, "DragSortLinearLayout draw");
    }

    private DataSetObserver mAdapterDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateListView();
        }
    };

    public void setAdapter(ListAdapter listAdapter) {
        // A null adapter is ignored; the previous adapter and its children stay.
        if (listAdapter == null) {
            Log.w(TAG, "listAdapter is null");
            return;
        }

        if (mListAdapter != null) {
            mListAdapter.unregisterDataSetObserver(mAdapterDataObserver);
        }

        // Children and cache are dropped, so no view built for the previous adapter stays on
        // screen (an empty new one rebuilds nothing) or is handed to the new one as a convertView.
        removeAllViews();
        cacheItemViews.clear();

        mListAdapter = listAdapter;
        listAdapter.registerDataSetObserver(mAdapterDataObserver);

        updateListView();
    }

    private List<View> cacheItemViews = new ArrayList<>();

    /**
     * Syncs the children with the adapter. If the count changed, everything is dropped and
     * rebuilt. Otherwise each cached view is passed back as convertView and rebound in place. An
     * adapter must already be set.
     */
    private void updateListView() {
        int childCount = mListAdapter.getCount();
        TLog.d(TAG, "updateListView mListAdapter.getCount:" + childCount + " cacheItemViews.size:" + cacheItemViews.size());
        // cacheItemViews holds only item views, one per adapter position, in order; dividers are
        // never cached.
        if (cacheItemViews.size() != childCount) {
            removeAllViews();
            cacheItemViews.clear();
        }

        for (int i = 0; i < childCount; i++) {
            View convertView = null;
            if (i < cacheItemViews.size()) {
                convertView = cacheItemViews.get(i);
            }
            TLog.d(TAG, "updateListView index:" + i + " convertView:" + convertView);
            // Dividers are added only while building fresh views, each one before its item, so a
            // rebind never duplicates them.
            if (convertView == null && mDivierHeight > 0) {
                //add Divider
                if ((childCount == 2 && i == 1) || i > 0) {
                    View dividerView = new View(getContext());
                    dividerView.setBackgroundColor(0xffdbdbdb);
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) mDivierHeight);
                    addView(dividerView, lp);
                }
            }
            View view = mListAdapter.getView(i, convertView, this);
            view.setTag(ITEM_CHILD_TAG);
            view.setTag(R.id.drag_item_index, i);

            bindItemClickListener(view, i);

            // Reused views are already children; fresh ones are added, and a new view returned
            // for a convertView takes that view's place.
            if (convertView == null) {
                addView(view);
            } else if (view != convertView) {
                int index = indexOfChild(convertView);
                removeViewAt(index);
                addView(view, index);
            }
            // Keeps the cache aligned with positions: replace in place on a rebind, append while
            // building.
            if (i < cacheItemViews.size() && cacheItemViews.get(i) != null) {
                cacheItemViews.set(i, view);
            } else {
                cacheItemViews.add(view);
            }
        }
    }

    /**
     * The listener is read at bind time, so one set after setAdapter applies only from the next
     * updateListView. The position is captured per bind and is also passed as the id.
     */
    private void bindItemClickListener(final View view, final int position) {
        if (mOnItemClickListener != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(DragSortLinearLayout.this, v, position, position);
                }
            });
        }
    }


    /**
     * Called after a drag that swapped items. Indices are reset to child order, dropping the
     * swapped tags. The rebind then shows each adapter item in the slot matching its position.
     */
    public void drop() {
        Log.d(TAG, "drop ");
        int DragIndex = 0;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View item = getChildAt(i);
            Object tag = item.getTag();
            if (ITEM_CHILD_TAG.equals(tag)) {
                item.setTag(R.id.drag_item_index, DragIndex);
                DragIndex++;
            }
        }
        updateListView();
    }

    /**
     * Implemented by MyFloatViewManager, which creates and releases the drag image.
     */
    public interface FloatViewManager {

        /**
         * This is a good place to recycle the Bitmap
         */
        void onDestroyFloatView(View v);
    }

    /**
     * Truncates the float height.
     */
    public int getDividerHeight() {
        return (int) mDivierHeight;
    }
}
