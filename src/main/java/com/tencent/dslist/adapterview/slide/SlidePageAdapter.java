/*
 * Feeds a ViewPager from its own copy of a DSItem list, with an optional endless mode. In endless
 * mode the page count is the largest multiple of the item count that fits in an int, and page
 * position modulo item count picks the item. Pages are built through ViewHolder.get, reusing
 * detached views kept in one queue per view type; destroyItem removes a page and puts its view
 * back on its queue. Each page view is tagged with its holder, view type and page position, which
 * lets the static lookups find a page's view, holder or type inside the container.
 */
package com.tencent.dslist.adapterview.slide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tencent.dslist.base.DSItem;
import com.tencent.dslist.base.ViewHolder;
import com.tencent.dslistframework.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SlidePageAdapter<T extends DSItem> extends PagerAdapter {
    private final static int VIEW_HOLDER_TAG_KEY = R.id._slide_page_view_holder_tag_;
    private final static int ITEM_VIEW_TYPE_TAG_KEY = R.id._item_view_type_tag_;
    private final static int ITEM_POSITION_TAG_KEY = R.id._item_position_tag_;


    private final Context context;
    private final List<T> items = new ArrayList<>();
    /**
     * One FIFO queue of detached page views for each view type, indexed by DSItem.getViewType(); a
     * type outside 0 to viewTypeCount - 1 is never reused.
     */
    private final List<Queue<View>> removedViews = new ArrayList<>();
    private final boolean disallowEndlessSlide;

    public SlidePageAdapter(Context context, List<T> items, int viewTypeCount) {
        this(context, items, viewTypeCount, false);
    }

    public SlidePageAdapter(Context context, List<T> items, int viewTypeCount, boolean disallowEndlessSlide) {
        this.context = context;
        if (null != items) {
            this.items.addAll(items);
        }

        this.removedViews.clear();
        for (int i = 0; i < viewTypeCount; ++i) {
            this.removedViews.add(new LinkedList<>());
        }

        this.disallowEndlessSlide = disallowEndlessSlide;
    }

    public void setItems(List<T> items) {
        this.items.clear();

        if (null != items) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    private T getItemByRealIdx(int realIdx) {
        if (realIdx >= 0 && realIdx < items.size()) {
            return items.get(realIdx);
        }
        return null;
    }

    public T getItem(int position) {
        int realIdx = getRealIdx(position);
        return getItemByRealIdx(realIdx);
    }

    /**
     * Scans the container's children for the one whose position tag equals the pager position;
     * returns null when no page at that position is attached.
     */
    public static View getItemView(ViewGroup container, int targetPosition) {
        if (null == container) {
            return null;
        }

        for (int i = 0; i < container.getChildCount(); ++i) {
            View view = container.getChildAt(i);
            if (null == view) {
                continue;
            }

            Object positionObj = view.getTag(ITEM_POSITION_TAG_KEY);
            if (positionObj instanceof Integer) {
                int position = (Integer) positionObj;
                if (position == targetPosition) {
                    return view;
                }
            }
        }

        return null;
    }

    public static ViewHolder getItemViewHolder(ViewGroup container, int targetPosition) {
        View itemView = getItemView(container, targetPosition);
        if (null == itemView) {
            return null;
        }

        Object viewHolderObj = itemView.getTag(VIEW_HOLDER_TAG_KEY);
        if (viewHolderObj instanceof ViewHolder) {
            return (ViewHolder) viewHolderObj;
        }

        return null;
    }

    /**
     * Returns -1 when the page view is missing or has no type tag.
     */
    public static int getItemViewType(ViewGroup container, int targetPosition) {
        View itemView = getItemView(container, targetPosition);
        if (null == itemView) {
            return -1;
        }

        Object itemViewTypeObj = itemView.getTag(ITEM_VIEW_TYPE_TAG_KEY);
        if (itemViewTypeObj instanceof Integer) {
            return (Integer) itemViewTypeObj;
        }

        return -1;
    }

    @Override
    public int getCount() {
        if (disallowEndlessSlide) {
            return getRealCount();
        } else {
            int realCount = getRealCount();
            if (realCount > 1) {
                // Using a multiple of the item count keeps the page-to-item mapping whole across
                // the range; with 3 items, (2147483647 / 3) * 3 = 2147483646 pages. With 0 or 1
                // items there is no endless repeat.
                return ((Integer.MAX_VALUE / realCount) * realCount);
            } else {
                return realCount;
            }

        }
    }

    public int getRealCount() {
        return items.size();
    }

    /**
     * In endless mode the start is the first item nearest the middle of the range, so pages can
     * slide both ways; otherwise it is 0.
     */
    public int getStartPosition() {
        int realCount = getRealCount();
        if (disallowEndlessSlide || realCount <= 1) {
            return 0;
        }
        // With 4 items the count is 2147483644, so half is 1073741822; its remainder mod 4 is 2,
        // so the start is 1073741820, which maps to item 0.
        int half = getCount() / 2;
        return half - (half % realCount);
    }

    /**
     * Returns -1 for an empty list; for pager positions, which are 0 or more, the result lies in 0
     * to count - 1.
     */
    public int getRealIdx(int position) {
        int realCount = getRealCount();
        if (realCount <= 0) {
            return -1;
        }
        return position % realCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The holder returned by instantiateItem is matched against the tag under
        // VIEW_HOLDER_TAG_KEY, the key that instantiateItem passes to ViewHolder.get.
        return null != object && null != view && object.equals(view.getTag(VIEW_HOLDER_TAG_KEY));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // setItems always shows the new content.
        return POSITION_NONE;
    }

    /**
     * Returns null and adds nothing when there is no item, such as for an empty list, or when no
     * holder could be made; a reused view is then put back on its queue.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realIdx = getRealIdx(position);
        T item = getItemByRealIdx(realIdx);
        if (null == item) {
            return null;
        }

        View convertView = getRecycledView(item);

        ViewHolder viewHolder = ViewHolder.get(context, convertView, container, item.getLayoutResId(), position, VIEW_HOLDER_TAG_KEY);
        if (null == viewHolder) {
            recycleView(convertView);
            return null;
        }

        // convert gets the real index, the item count, and whether a reused view is being
        // refilled.
        item.convert(viewHolder, realIdx, getRealCount(), null != convertView);
        View resultView = viewHolder.getConvertView();
        // These tags are set after convert so that recycleView and the static lookups can read
        // them; the position tag stores the pager position, not the real index.
        resultView.setTag(ITEM_VIEW_TYPE_TAG_KEY, item.getViewType());
        resultView.setTag(ITEM_POSITION_TAG_KEY, position);
        container.addView(resultView);
        return viewHolder;
    }

    /**
     * Removes the first child whose holder matches and queues it for reuse; if none matches,
     * nothing happens.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        for (int i = 0; i < container.getChildCount(); ++i) {
            View view = container.getChildAt(i);
            if (isViewFromObject(view, object)) {
                container.removeView(view);
                recycleView(view);
                return;
            }
        }
    }

    private View getRecycledView(T item) {
        if (null == item) {
            return null;
        }

        int itemViewType = item.getViewType();
        if (!isItemViewTypeValid(itemViewType)) {
            return null;
        }

        // poll returns null when no view of this type is waiting.
        return removedViews.get(itemViewType).poll();
    }

    private void recycleView(View view) {
        if (null == view) {
            return;
        }

        // A view without an integer type tag is dropped instead of queued.
        Object itemViewTypeObj = view.getTag(ITEM_VIEW_TYPE_TAG_KEY);
        if (!(itemViewTypeObj instanceof Integer)) {
            return;
        }

        int itemViewType = (Integer) itemViewTypeObj;
        if (!isItemViewTypeValid(itemViewType)) {
            return;
        }
        removedViews.get(itemViewType).offer(view);
    }

    private boolean isItemViewTypeValid(int itemViewType) {
        return itemViewType >= 0 && itemViewType < removedViews.size();
    }
}
