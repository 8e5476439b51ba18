/*
 * Wraps a ViewPager in a frame and shows a caller's list through a ViewHolder, optionally as an
 * endless loop. When looping is active, the adapter reports MAX_NUM virtual pages and starts near
 * the middle. Each virtual position is mapped back to a list index, so listeners and binding see
 * list indices. The order of calls is setPages, then an optional setCurrentPage, then setUp, which
 * installs the adapter and jumps to the stored page. update replaces the data later.
 */
package com.tencent.wegame.story.evaluation.loopviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.tencent.wegame.story.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限轮播viewpager
 */
public class LoopViewPager<T> extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * Virtual page count in loop mode. Starting near its middle leaves about 5000 swipes each way.
     */
    private static final int MAX_NUM = 10000;
    private ViewHolder<T> viewHolder;
    private List<T> dataList;
    /**
     * Raw ViewPager position, -1 until set by setCurrentPage or setUp. In loop mode it is a
     * virtual index.
     */
    private int currentItem;
    private ViewPager viewPager;
    private boolean isLoop = false;
    private static final int DEFAULT_MIN_NUM_TO_LOOP = 3;
    private int minNumToLoop;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private InnerPagerAdapter adapter;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        currentItem = -1;
        dataList = new ArrayList<>();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoopViewPager);
        isLoop = a.getBoolean(R.styleable.LoopViewPager_isLoop, false);
        minNumToLoop = a.getInteger(R.styleable.LoopViewPager_minNumToLoop, DEFAULT_MIN_NUM_TO_LOOP);
        final int pageMargin = a.getDimensionPixelSize(R.styleable.LoopViewPager_pageMargin, 0);
        final boolean clipToPadding = a.getBoolean(R.styleable.LoopViewPager_clipToPadding, false);
        a.recycle();

        // With attachToRoot true, inflate adds the layout to this frame and returns this frame.
        View rootView = LayoutInflater.from(context).inflate(R.layout.loop_view_pager, this, true);
        viewPager = rootView.findViewById(R.id.custom_viewpager);
        viewPager.setPageMargin(pageMargin);
        viewPager.setClipToPadding(clipToPadding);

        // Touches this frame handles itself are passed to the pager, so drags there also turn
        // pages.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    public LoopViewPager setLoop(boolean loop) {
        isLoop = loop;
        return this;
    }

    /**
     * @see ViewPager#setOffscreenPageLimit(int)
     */
    public LoopViewPager setOffscreenPageLimit(final int limit) {
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(limit);
        }
        return this;
    }

    /**
     * @see ViewPager#setPageTransformer(boolean, ViewPager.PageTransformer)
     */
    public LoopViewPager setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    /**
     * @see ViewPager#setPageTransformer(boolean, ViewPager.PageTransformer)
     */
    public LoopViewPager setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
        return this;
    }

    /**
     * Stores the caller's list itself, so later update calls clear and refill that same list. One
     * view is built only to measure its width, then the pager is padded so a page sits centred: a
     * 1080 px screen and an 800 px page give 140 px per side.
     */
    public LoopViewPager setPages(List<T> list, ViewHolder<T> holder) {
        dataList = list;
        viewHolder = holder;


        View inner = holder.createView(this);
        int width = SizeUtils.getMeasuredWidth(inner);
        int padding = (ScreenUtils.getScreenWidth() - width)/2;

        viewPager.setPadding(padding, 0, padding, 0);
        return this;
    }

    /**
     * Only records the target; it takes effect on the next setUp. Values past the end clamp to the
     * last item, and negatives are ignored. With looping and 4 items, target 2 gives 5000 - 5000 %
     * 4 + 1 + 2 = 5003, which getRealPosition maps back to 2.
     */
    public LoopViewPager setCurrentPage(int curPage) {
        if (curPage < 0 || dataList.size() == 0) {
            return this;
        }
        if (curPage >= dataList.size()) {
            curPage = dataList.size() - 1;
        }
        if (isLooping()) {
            currentItem = MAX_NUM / 2 - (MAX_NUM / 2) % dataList.size() + 1 + curPage;
        } else {
            currentItem = curPage;
        }
        return this;
    }

    public LoopViewPager setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
        return this;
    }

    public void setUp() {
        if (dataList.size() == 0) {
            return;
        }

        if (isLooping()) {
            if (currentItem == -1) {
                currentItem = MAX_NUM / 2 - (MAX_NUM / 2) % dataList.size() + 1;
            }
        } else {
            if (currentItem == -1) {
                currentItem = 0;
            }
        }

        // The adapter and listener are created once, so setUp called again through update adds no
        // duplicate callbacks.
        if (adapter == null) {
            adapter = new InnerPagerAdapter();
            viewPager.addOnPageChangeListener(this);
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem);
        viewPager.setOffscreenPageLimit(dataList.size());
    }

    public void update(List<T> newList) {
        if (newList == null) {
            newList = new ArrayList<>();
        }
        // An empty list only clears and refreshes. setUp is skipped, so currentItem keeps its old
        // value.
        if (newList.size() == 0) {
            dataList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // Copies first, because newList may be dataList itself, which clear() would empty
            // before addAll.
            List<T> items = new ArrayList<>(newList);
            dataList.clear();
            dataList.addAll(items);
            setUp();
        }
    }

    private class InnerPagerAdapter extends PagerAdapter {
        public int getCount() {
            if (dataList.size() > minNumToLoop) {
                if (isLoop) {
                    return MAX_NUM;
                } else {
                    return dataList.size();
                }
            }
            return dataList.size();
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // Builds a fresh view for each page and binds it with the list index and item for that
            // position.
            View view = viewHolder.createView(container);
            int realPosition = getRealPosition(position);
            viewHolder.onBind(view, getRealPosition(position), dataList.get(realPosition));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so they are
            // rebound to the new data.
            return POSITION_NONE;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(getRealPosition(position), positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the raw position, so a later setUp returns to this page.
        currentItem = position;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(getRealPosition(position));
        }
    }

    /**
     * Maps a pager position to a list index, or 0 for an empty list. Loop mode subtracts 1 to
     * match the +1 in the start position: with 4 items, 5001 gives (5001 - 1 + 4) % 4 = 0. Without
     * looping, positions 0 to size-1 map to themselves.
     */
    private int getRealPosition(int position) {
        if (dataList.size() <= 0) {
            return 0;
        }
        int realPosition;
        if (isLooping()) {
            realPosition = (position - 1 + dataList.size()) % dataList.size();

        } else {
            realPosition = (position + dataList.size()) % dataList.size();
        }
        if (realPosition < 0) {
            realPosition += dataList.size();
        }
        return realPosition;
    }

    /**
     * With the default minNumToLoop of 3, looping needs at least 4 items even when isLoop is true.
     */
    private boolean isLooping() {
        return isLoop && dataList.size() > minNumToLoop;
    }
}
