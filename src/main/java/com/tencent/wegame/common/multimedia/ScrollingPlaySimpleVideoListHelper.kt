/*
 * Runs autoplay for an AbsListView as its scroll listener. put records, per adapter position, weak
 * references to an item view and its video view, plus the player. An idle scroll state, a scroll
 * while visible, or a visibility change then plays the first registered video in the visible range
 * that passes isShow and stops the others it visits. A fling stops all videos, and the companion
 * isPost delays play and stop by 500, with playToken letting stopVideo cancel pending plays.
 */
package com.tencent.wegame.common.multimedia

import android.view.View
import android.widget.AbsListView
import com.tencent.wegame.common.thread.MainLooper
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.TreeMap

open class ScrollingPlaySimpleVideoListHelper(listView: AbsListView) : AbsListView.OnScrollListener, Serializable {

    val listView: AbsListView? = listView

    val TAG = "ScrollingPlaySimpleVideoListHelper"

    /**
     * 是否是可见的
     */
    var isListViewVisible: Boolean = false

    /**
     * 顶部漂浮的高度
     */
    var floatHeaderHeight: Int = 0

    /**
     * 上一次滚动状态
     */
    var lastScrollState = 0

    /**
     * refreshMultiMedia信息对应表
     */
    var refreshMultiMediaMap = TreeMap<Int, ListItemViewInfo>()
    /**
     * Reverse index from an item view to the position it was last put under, so a recycled view
     * can drop its old entry.
     */
    var itemViewToPostionKey = HashMap<View, Int>()

    /**
     * stopVideo increments this, and a delayed play runs only if the token it captured still
     * matches. Transient keeps it out of Java serialization.
     */
    @Transient
    private var playToken = 0

    /**
     * Example: view V put at 2 and later reused at 9 removes entry 2, because its weak view is
     * still V. It then adds entry 9 and maps V to 9. Any player already at 9 is stopped first.
     */
    fun put(postion: Int, itemView: View, realVideoView: View, refreshMultiMedia: IRefreshMultiMedia) {
        val listItemViewInfo = refreshMultiMediaMap[(postion)]
        if (listItemViewInfo != null) {
            listItemViewInfo.refreshMultiMedia?.stop()
        }
        val integer = itemViewToPostionKey[itemView]
        if (integer != null && refreshMultiMediaMap[integer]?.itemViewWeakReference?.get() === itemView) {
            refreshMultiMediaMap.remove(integer)
        }
        val info = ListItemViewInfo()
        info.itemViewWeakReference = WeakReference(itemView)
        info.realVideoViewWeakReference = WeakReference(realVideoView)
        info.refreshMultiMedia = refreshMultiMedia
        refreshMultiMediaMap[(postion)] = info
        itemViewToPostionKey[itemView] = postion
    }

    /**
     * The state is stored before the check so that playFirstStopOthers can see a fling; the idle
     * pass runs even when isListViewVisible is false.
     */
    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        this.lastScrollState = scrollState

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            val firstVisibleItem = view.firstVisiblePosition
            val visibleItemCount = view.lastVisiblePosition - firstVisibleItem
            playFirstStopOthers(view, firstVisibleItem, visibleItemCount, false)
        }
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (isListViewVisible) {
            playFirstStopOthers(view, firstVisibleItem, visibleItemCount, false)
        }
    }

    /**
     * 播放第一条看到的item，其它都暂停
     */
    fun playFirstStopOthers(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, isForcePlay: Boolean) {
        // Entries arrive in ascending position order from the TreeMap. Callers here pass last
        // minus first as the count, so the inclusive range test covers the visible positions:
        // first 3 and last 6 gives 3..6.
        if (view == null) {
            return
        }
        if (lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            stopVideo()
            return
        }

        // Stays false until a player starts, so if the first in-range entry fails isShow the next
        // in-range one is tried; every later entry is stopped.
        var isIsPlayed = false
        for ((_, value) in refreshMultiMediaMap) {
            val weakReference = value.itemViewWeakReference
            val itemView: View? = weakReference?.get()
            val videoViewWF = value.realVideoViewWeakReference
            val realVideoView: View? = videoViewWF?.get()
            if (realVideoView == null || itemView == null || itemView.parent == null) {
                continue
            }
            val index = view.getPositionForView(itemView)
            val simpleVideoPlayer:IRefreshMultiMedia? = value.refreshMultiMedia
            if (!isIsPlayed
                && (index >= firstVisibleItem && index <= firstVisibleItem + visibleItemCount)) {

                // measureChildItemViewPosition assigns a new array, so bakLocation keeps the
                // previous reading for comparison.
                val bakLocation = value.childViewPosition
                measureChildItemViewPosition(value)
                // An unchanged screen y returns from the whole method and leaves every entry as it
                // is; isForcePlay skips this check so a visibility change always re-evaluates.
                if (bakLocation[1] == value.childViewPosition[1] && !isForcePlay) {
                    //上下滑动到还是找到 我可见我先来的 的视频 时则不做播放处理
                    return
                }

                if (isShow(view, realVideoView, value.childViewPosition)) {
                    isIsPlayed = true
                    // The captured token drops this play if stopVideo runs during the delay;
                    // delayed stops carry no token and always run.
                    if (isPost){
                        val token = playToken
                        MainLooper.getInstance().postDelayed({
                            if (token == playToken) simpleVideoPlayer!!.play()
                        },500)
                    } else {
                        simpleVideoPlayer!!.play()
                    }
                } else {
                    if (isPost){
                        MainLooper.getInstance().postDelayed({
                            simpleVideoPlayer!!.stop()
                        },500)
                    } else {
                        simpleVideoPlayer!!.stop()
                    }
                }
            } else {
                if (isPost){
                    MainLooper.getInstance().postDelayed({
                        simpleVideoPlayer!!.stop()
                    },500)
                } else {
                    simpleVideoPlayer!!.stop()
                }
            }
        }
    }

    /**
     * 测量item位置
     */
    private fun measureChildItemViewPosition(listItemViewInfo: ListItemViewInfo) {
        val bakLocation = IntArray(2)
        listItemViewInfo.realVideoViewWeakReference?.let {
            val videoView = it.get()
            videoView?.let {
                videoView.getLocationOnScreen(bakLocation)
            }
        }
        listItemViewInfo.childViewPosition = bakLocation
    }

    /**
     * Example: the list is at y 100 with height 1000 and floatHeaderHeight is 50. A view at y 120
     * with height 400 has its middle at 320. v1 fails because 120 is not above 150. v2 holds
     * because 320 > 150 and 520 < 1100, so the view counts as shown.
     */
    private fun isShow(listView: AbsListView, view: View, viewLocation: IntArray): Boolean {
        val location = IntArray(2)
        listView.getLocationOnScreen(location)

        //listView开始渲染的y位置
        val listY = location[1]
        //listView结束渲染的y位置
        val listEndY = listView.measuredHeight + listY

        //view中部的y
        val viewMiddleY = viewLocation[1] + view.measuredHeight / 2
        //view开始渲染的y
        val viewEndY = viewLocation[1]
        //view结束渲染的y
        val viewEFY = viewLocation[1] + view.measuredHeight

        //v1,v2其中有一个成立，则视为view可见,v1的含义：
        //U1：view中部渲染的位置高度小于listView结束渲染的高度
        //V1：view开始渲染的高度，大于listView开始渲染的高度 + 头部漂浮高度，只有这样才可以保证v没有被头部视图覆盖
        val v1 = viewMiddleY < listEndY && viewEndY > listY + floatHeaderHeight
        //v2的含义：
        //V1：view中部渲染的位置高度大于listView开始渲染的高度 + 头部漂浮高度
        //U1：view结束渲染的位置高度小于listView结束渲染的高度
        val v2 = viewMiddleY > listY + floatHeaderHeight && viewEFY < listEndY
        return v1 || v2
    }

    /**
     * 刷新视频状态
     */
    fun upldateVideoState(isVisibleToUser: Boolean) {
        this.isListViewVisible = isVisibleToUser
        val firstVisibleItem = listView!!.firstVisiblePosition
        val visibleItemCount = listView!!.lastVisiblePosition -listView!!.firstVisiblePosition

        // Forcing play bypasses the unchanged-position return, so a list that has not moved still
        // restarts its top video.
        if (isVisibleToUser) {
            playFirstStopOthers(listView, firstVisibleItem, visibleItemCount, true)
        } else {
            stopVideo()
        }
    }

    /**
     * 停止视频播放
     */
    fun stopVideo() {

        // Only entries whose item view is still referenced are stopped.
        playToken++
        for ((_, value) in refreshMultiMediaMap) {
            val weakReference = value.itemViewWeakReference
            val itemView: View? = weakReference?.get()
            if (itemView != null) {
                val simpleVideoPlayer:IRefreshMultiMedia? = value.refreshMultiMedia
                simpleVideoPlayer?.stop()
            }
        }
    }

    /**
     * isPost is shared by every instance, so switching it changes the timing of all helpers.
     */
    companion object {

        /**
         * 滚动播放后延时500毫秒执行播放
         */
        var isPost = false
    }

}
