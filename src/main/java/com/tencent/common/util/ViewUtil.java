/*
 * Android view helpers: an activity lifecycle check, two ways to size a ListView to its full
 * content, and a generator of view ids. Both sizing methods measure adapter-built items with
 * unspecified constraints and sum their heights plus divider gaps; autoResizeListHeight also adds
 * padding and returns the height it set.
 */
package com.tencent.common.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtil {

    private static AtomicInteger sAtomicInteger = new AtomicInteger(1);

    /**
     * 判断一个activity是否已经销毁
     */
    public static boolean isDestroy(Activity activity) {
        boolean result = true;
        // Null or finishing counts as destroyed; if isDestroyed throws, for example where the
        // platform lacks it, the result stays false.
        if (activity != null && !activity.isFinishing()) {
            result = false;
            try {
                result = activity.isDestroyed();
            } catch (Throwable e) {
            }
        }
        return result;
    }

    /**
     * 根据Item的高度设置ListView的高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int singleItemHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Measures only until one item reports a nonzero height and then applies that height
            // to every item: 4 items of 100 px with a 2 px divider give 400 + 3 × 2 = 406.
            if (singleItemHeight < 1) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                singleItemHeight = listItem.getMeasuredHeight();
            }
            totalHeight += singleItemHeight;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 获取一个view id
     */
    public static int generateViewId() {
        int cur;
        int next;
        do {
            cur = sAtomicInteger.get();
            next = cur + 1;
            // Wraps to 1 after 0x00FFFFFF so ids are never 0 and stay below the range aapt uses
            // for resource ids, whose top byte is nonzero; the compare-and-set loop retries when
            // another thread moved the counter first.
            if (next > 0x00FFFFFF) {
                next = 1;
            }
        } while (!sAtomicInteger.compareAndSet(cur, next));
        return cur;
    }


    /**
     * 自适应确定ListView的高度
     */
    public static int autoResizeListHeight(ListView listView) {
        if(listView == null || listView.getAdapter() == null)
            return 0;

        int totalHeight = 0;
        ListAdapter adapter = listView.getAdapter();
        int count = adapter.getCount();
        int height = 0;
        // 按item类型缓存已测量的高度
        Map<Integer, Integer> typeHeightMap = new HashMap<Integer, Integer>();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            // Heights are cached per view type, and a type measured at 0 is measured again for its
            // next item. Types A, B, A at 50 and 80 px with a 1 px divider and 10 px padding top
            // and bottom give 180 + 2 + 20 = 202.
            height = (typeHeightMap.get(type)!=null)?typeHeightMap.get(type):0;
            if (height == 0) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                height = listItem.getMeasuredHeight();
                typeHeightMap.put(type, height);
            }
            totalHeight += height;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        if(params == null ) {
            params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        params.height = totalHeight +
                (listView.getDividerHeight() * Math.max(0, count - 1)) +
                listView.getPaddingTop() + listView.getPaddingBottom();

        listView.setLayoutParams(params);
        return params.height;
    }
}
