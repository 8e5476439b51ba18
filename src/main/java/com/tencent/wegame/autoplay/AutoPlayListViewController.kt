/*
 * Decides which video item in an AbsListView plays automatically and stops the previous one.
 * Scroll callbacks, updateVideoState and stopVideo drive requestStop and requestPlay. Each pass
 * scans the visible children for IRefreshMultiMedia tags under R.id.list_autoplay and asks the
 * AutoPlayStrategy which view to play and which to stop. lastPlayMedia and lastPlayView track the
 * single playing item: they are set only in playAutoPlayMedia and cleared only in
 * stopAutoPlayMedia, so at most one item plays. Play is attempted only while the list is visible
 * and the last scroll state is idle.
 */
package com.tencent.wegame.autoplay

import android.util.Log
import android.view.View
import android.widget.AbsListView

import com.tencent.autoplay.R

/**
 * 列表自动播放的管理入口
 */


class AutoPlayListViewController(

        /**
         * 运用自动播放功能的容器
         */
        val listView: AbsListView,

        /**
         * 滚动时，决策出来的自动播放策略
         */
        private val autoPlayStrategy: AutoPlayStrategy = FirstVideoAutoPlayStrategy(true),


        /**
         * 日志TAG的后缀
         */
        private val logTag: String = ""

) : AbsListView.OnScrollListener, AutoPlayBaseController {



    /**
     * For logTag "feed" this is "AutoPlayListView|feed".
     */
    val TAG = "AutoPlayListView|" + logTag


    /**
     * Starts at SCROLL_STATE_IDLE, so play is allowed before any scroll event arrives.
     */
    private var lastScrollState: Int = AbsListView.OnScrollListener.SCROLL_STATE_IDLE

    /**
     * 列表当前是否可见，由 updateVideoState 设置
     */
    private var isListViewVisible: Boolean = false
    /**
     * Set on SCROLL_STATE_TOUCH_SCROLL and cleared only on idle, so a fling that starts from a
     * drag still counts as touch until scrolling stops.
     */
    private var isTouch = false


    //当前自动播放项
    private var lastPlayMedia: IRefreshMultiMedia? = null
    private var lastPlayView: View? = null
    /**
     * When true, requestPlay refuses ordinary plays and requestStop skips the stopViews check. It
     * goes back to null whenever the item is stopped by force, by invisibility, or by leaving the
     * visible children.
     */
    private var lastPlayItemHighPriority: Boolean? = null
    var floatHeaderHeight: Int = 0

    /**
     * Ignored while hidden. A scroll with no touch in progress runs a full stop-then-play pass,
     * and a touch-driven scroll only checks for stopping.
     */
    override fun onScroll(listView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (!isListViewVisible) return
        if (!isTouch) {
            request(AutoPlayReason.onScrollIng2)
        } else {
            requestStop(AutoPlayReason.onScrollIng)
        }
    }

    override fun onScrollStateChanged(listView: AbsListView, scrollState: Int) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            isTouch = true
        }

        // This is updated before the idle branch, so that requestPlay inside request sees the idle
        // state and is allowed to play.
        lastScrollState = scrollState

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //滚动停止，可以计算自动播放变量了
            isTouch = false
            request(AutoPlayReason.onScrollIdle)
        }
    }

    /**
     * 提供给外界，用于指示当前是否可见，applayListView的可见性状态受多因素影响，
     * 例如 onResume onPause，dialog弹窗状态
     */
    fun updateVideoState(listViewisVisible: Boolean) {
        // This must be assigned before the requests run, because both of them check
        // isListViewVisible. Becoming visible only tries to play, with no stop pass first.
        isListViewVisible = listViewisVisible
        if (listViewisVisible) {
            requestPlay(AutoPlayReason.onResume)

        } else {
            requestStop(AutoPlayReason.onPause)
        }
    }


    override fun stopVideo() {
        // forcePlay skips the visibility and list checks and stops the current item directly,
        // unless disAbleStop is set.
        requestStop(AutoPlayReason.askStop, true)
    }


    private fun request(autoPlayReason: AutoPlayReason) {
        // Stopping first lets the old item be judged before the strategy picks a new one.
        requestStop(autoPlayReason)
        requestPlay(autoPlayReason)
    }


    /**
     * 检查列表里面是否有playingMedia相同对象，如果没有，则停止
     */
    private fun requestStop(autoPlayReason: AutoPlayReason, forcePlay: Boolean = false) {
        if (forcePlay) {
            lastPlayItemHighPriority = null
            stopAutoPlayMedia(autoPlayReason, "forcePlay")
            return
        }
        if (!isListViewVisible) {
            lastPlayItemHighPriority = null
            stopAutoPlayMedia(autoPlayReason, "isRecyclerViewVisible == false in requestStop")
            return
        }

        var findLastPlayMediaInList = false
        val list = arrayListOf<View>()
        // The range 0..childCount includes one index past the last child; getChildAt returns null
        // there, and the safe calls skip it.
        val lastVisibleListPosition = listView.childCount
        (0..lastVisibleListPosition).forEach {
            val view = listView.getChildAt(it)
            val refreshMultimediaItem = view?.getTag(R.id.list_autoplay)
            if (refreshMultimediaItem is IRefreshMultiMedia) {
                // Each visible media item is given this controller again on every pass.
                refreshMultimediaItem.bind(this)

                list.add(view)

                if (lastPlayMedia == refreshMultimediaItem) {
                    findLastPlayMediaInList = true
                }
            }

        }

        // The playing item is no longer among the visible children, so it is stopped and its
        // priority is cleared.
        if (!findLastPlayMediaInList) {
            lastPlayItemHighPriority = null
            stopAutoPlayMedia(autoPlayReason, " hide lastPlayMedia in requestStop")
        } else {
            //强制播放优先级为true，停止去除查找了
            if (lastPlayItemHighPriority != true) {
                // The item is still visible, so it is stopped only if the strategy lists its view
                // among stopViews.
                autoPlayStrategy.getPlayStopItemViews(listView, list, autoPlayReason).stopViews.forEach {
                    val mediaItem = it.getTag(R.id.list_autoplay)

                    if (lastPlayMedia == mediaItem) {
                        stopAutoPlayMedia(autoPlayReason, " find stopViews in requestStop ")
                    }
                }
            } else {
                logDebug("[$autoPlayReason] [requestStop] not need find stopViews to stop, lastPlayItemHighPriority:$lastPlayItemHighPriority")
            }
        }


    }

    private fun requestPlay(autoPlayReason: AutoPlayReason, highPlayPriority: Boolean = false, refreshMultiMedia: IRefreshMultiMedia? = null, view: View? = null) {

        if (lastScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE ||
                !isListViewVisible) {
            logDebug("[$autoPlayReason] [requestPlay] play unable, lastScrollState:$lastScrollState, isRecyclerViewVisible:$isListViewVisible")
            return
        }

        // A caller-chosen item plays directly, bypassing the strategy, and is marked high
        // priority.
        if (highPlayPriority) {
            if (refreshMultiMedia != null && view != null) {
                logDebug("[$autoPlayReason] [requestPlay] lastPlayItemHighPriority:$lastPlayItemHighPriority, highPlayPriority:$highPlayPriority")
                lastPlayItemHighPriority = highPlayPriority
                tryPlay(refreshMultiMedia, view, autoPlayReason, " highPlayPriority play in requestPlay")
            } else {
                logWarning("[$autoPlayReason] [requestPlay] play unable, highPlayPriority:true, but refreshMultiMedia:$refreshMultiMedia or view:$view " )
            }
            return

        }

        if (lastPlayItemHighPriority == true && !highPlayPriority) {
            logDebug("[$autoPlayReason] [requestPlay] play unable ," +
                    "lastPlayItemHighPriority:true, highPlayPriority:$highPlayPriority")
            return
        }

        val list = arrayListOf<View>()

        val lastVisibleListPosition = listView.childCount

        (0..lastVisibleListPosition).forEach {
            val view = listView.getChildAt(it)
            val refreshMediaItem = view?.getTag(R.id.list_autoplay)
            if (refreshMediaItem is IRefreshMultiMedia) {
                refreshMediaItem.bind(this)

                list.add(view)
            }
        }

        // A null playView means nothing new starts, while a still-playing item stays as it is.
        val findPosition = autoPlayStrategy.getPlayStopItemViews(listView, list, autoPlayReason)
        findPosition.playView?.let {
            val refreshMediaItem = it.getTag(R.id.list_autoplay)
            if (refreshMediaItem is IRefreshMultiMedia) {
                tryPlay(refreshMediaItem, it, autoPlayReason, "find playView in requestPlay")
            }
        }

    }


    private fun tryPlay(refreshMultiMedia: IRefreshMultiMedia, view: View, autoPlayReason: AutoPlayReason, moreLog: String = "") {
        // Replaying the current item is skipped; otherwise the old item is stopped before the new
        // one starts, keeping one player active.
        if (lastPlayMedia != refreshMultiMedia) {
            // The position is computed only for the log line.
            val findPosition = listView.getPositionForView(view)

            stopAutoPlayMedia(autoPlayReason, "tryPlay $moreLog")
            playAutoPlayMedia(refreshMultiMedia, view, autoPlayReason, findPosition)
        } else {
            logDebug("[$autoPlayReason] [tryPlay] unable, lastPlayMedia == refreshMultiMedia,")
        }
    }

    private fun playAutoPlayMedia(refreshMultiMedia: IRefreshMultiMedia?, view: View, autoPlayReason: AutoPlayReason, playPosition: Int) {
        refreshMultiMedia?.play(view)
        logDebug("[$autoPlayReason] [playAutoPlayMedia] finally success ," +
                " playPosition:$playPosition,lastPlayItemHighPriority:$lastPlayItemHighPriority," +
                " refreshMultiMedia:$refreshMultiMedia, view:$view")

        lastPlayView = view
        lastPlayMedia = refreshMultiMedia


    }

    private fun stopAutoPlayMedia(autoPlayReason: AutoPlayReason, moreLog: String = "") {
        // When the global flag is set, this returns before the state is cleared, so lastPlayMedia
        // stays recorded.
        if (disAbleStop) return
        lastPlayMedia?.let {
            if (lastPlayView != null) {
                lastPlayMedia?.stop(lastPlayView!!)
                logDebug("[$autoPlayReason] [stopAutoPlayMedia] finally success $moreLog," +
                        "lastPlayItemHighPriority:$lastPlayItemHighPriority, refreshMultiMedia:${lastPlayMedia}, view:${lastPlayView}")

            } else {
                logWarning("[$autoPlayReason] [stopAutoPlayMedia] failed $moreLog," +
                        "lastPlayItemHighPriority:$lastPlayItemHighPriority," +
                        " lastPlayView is null, refreshMultiMedia:${lastPlayMedia}")
            }

        }

        // The state is cleared even when stop could not run because lastPlayView was null.
        lastPlayMedia = null
        lastPlayView = null
    }

    private fun logDebug(msg: String) {
        Log.d(TAG, msg)
    }

    private fun logWarning(msg: String) {
        Log.w(TAG, msg)
    }

    /**
     * disAbleStop is shared by every controller instance, so setting it blocks stopping in all
     * lists.
     */
    companion object {
        // 禁止指定AbsListView Stop一切事宜
        var disAbleStop = false
    }


}
