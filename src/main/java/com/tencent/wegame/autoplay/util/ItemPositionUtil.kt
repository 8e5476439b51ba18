/*
 * Tests where a list item sits on screen, using the coordinates that getLocationOnScreen reports
 * and the views' measuredHeight. One check asks whether the item crosses the horizontal midline of
 * the screen, whose height is read once and cached. The other asks whether the item lies wholly
 * outside a container's visible span below a hidden header.
 */
package com.tencent.wegame.autoplay.util

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowManager

import com.tencent.autoplay.R

object ItemPositionUtil {
    private val TAG = "ItemPositionUtil"
    /**
     * Zero means the height has not been read yet; the first call fills it in and later calls
     * reuse it.
     */
    private var screenHeight = 0
    /**
     * When true, isItemInScreenMiddleLine logs its positions through AutoPlayLog.
     */
    private var logEnable = false

    private fun getScreenHeight(context: Context): Int {
        if (screenHeight == 0) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            if (windowManager == null) {
                return context.resources.displayMetrics.heightPixels
            }
            val point = Point()
            // From API 17 on, the real size is used, which includes the system bars; older
            // versions get the usable display size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.defaultDisplay.getRealSize(point)
            } else {
                windowManager.defaultDisplay.getSize(point)
            }
            screenHeight = point.y
        }
        return screenHeight
    }

    /**
     * 条目是否在屏幕中间
     * @param childView 条目
     * @return true表示在屏幕中间或有和中间线相交的区域
     */
    fun isItemInScreenMiddleLine(childView: View): Boolean {
        val childViewPosition = IntArray(2)
        childView.getLocationOnScreen(childViewPosition)
        if (logEnable) {
            AutoPlayLog.d(
                TAG, "isItemInScreenMiddleLine childViewPosition:"
                        + childViewPosition
                        + ", childView:"
                        + childView
                        + ", childView.tag:"
                        + childView
                    .getTag(R.id.list_autoplay)
            )
        }
        // With the midline at 960, an item starting at 900 with height 200 spans 900 to 1100 and
        // counts. An item ending exactly at 960 does not count, because both bounds are strict.
        val childViewTop = childViewPosition[1]
        val childViewBottom = childViewPosition[1] + childView.measuredHeight
        val screenMiddleLine =
            getScreenHeight(childView.context) / 2f
        if (logEnable) {
            AutoPlayLog.d(
                TAG, ("isItemInScreenMiddleLine childViewTop:" + childViewTop
                        + ", childViewBottom:" + childViewBottom
                        + ", screenMiddleLine:" + screenMiddleLine
                        + " , childView:" + childView
                        + ", childView.tag:"
                        + childView.getTag(R.id.list_autoplay))
            )
        }
        //条目相交screenMiddleLine
        return childViewTop < screenMiddleLine && childViewBottom > screenMiddleLine
    }

    /**
     * 视频条目是否完全不在父容器显示区域内
     *
     * @param listView          父容器
     * @param childView         条目
     * @param floatHeaderHeight 父容器头部高度，此区域属于隐藏区
     * @return true表示不在显示区域内 false表示有显示部分
     */
    fun isItemOutOfList(listView: View, childView: View, floatHeaderHeight: Int): Boolean {
        val childViewPosition = IntArray(2)
        childView.getLocationOnScreen(childViewPosition)
        val listViewPosition = IntArray(2)
        listView.getLocationOnScreen(listViewPosition)
        val listviewTop = listViewPosition[1]
        val listviewBottom = listViewPosition[1] + listView.measuredHeight
        val childViewTop = childViewPosition[1]
        val childViewBottom = childViewPosition[1] + childView.measuredHeight
        Log.d(
            "ItemPositionUtil", ("isItemOutOfList childViewTop:" + childViewTop + ", childViewBottom:"
                    + childViewBottom + ", listviewTop:" + listviewTop
                    + ", floatHeaderHeight:" + floatHeaderHeight + ", listviewBottom:" + listviewBottom)
        )
        // The item is hidden if its bottom is at or above the header's lower edge. For example, a
        // list top of 200 plus a header of 100 hides a child ending at 300.
        if (childViewBottom <= listviewTop
            + floatHeaderHeight
        ) {
            return true
        }
        // Otherwise the item is out only when its top is at or below the list's bottom, so any
        // partly visible item gives false.
        return if (childViewTop < listviewBottom) false else true
    }
}
