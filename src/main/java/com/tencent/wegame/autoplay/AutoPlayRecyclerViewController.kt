/*
 * Drives automatic playback of media items in a RecyclerView, or a NestedScrollViewExt, in
 * response to scrolling, adapter data changes, lifecycle resume/pause and network reconnects. Each
 * item view may carry an IRefreshMultiMedia under the R.id.list_autoplay tag. The controller
 * gathers those from the current children, asks AutoPlayStrategy which view should play and which
 * should stop, and calls play/stop on the media. Every path shares the same state: the playing
 * media and view, a high-priority flag, the last scroll state and a visibility flag. Nothing
 * starts playing until updateVideoState(true) or ON_RESUME has set visibility.
 */
package com.tencent.wegame.autoplay

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistryOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.tencent.autoplay.R
import com.tencent.wegame.autoplay.util.AutoPlayLog
import com.tencent.wegame.scrollview.NestedScrollViewExt

/**
 * 列表自动播放控制器
 */
class AutoPlayRecyclerViewController(
        val recyclerView: RecyclerView,
        adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
        private val autoPlayStrategy: AutoPlayStrategy) : LifecycleObserver, AutoPlayBaseController {

    /**
     * The hash code of the RecyclerView is part of the tag, so log lines from several controllers
     * can be told apart.
     */
    private val TAG = "AutoPlayController|${recyclerView.hashCode()}"

    /**
     * disAbleStop lives in the companion, so one value is shared by every controller; while it is
     * true, stopAutoPlayMedia neither stops media nor clears the playing state.
     */
    companion object {
        /**
         * 是否关闭 stop 逻辑
         */
        var disAbleStop = false
    }

    /**
     * 当前播放的view
     */
    private var lastPlayView: View? = null

    /**
     * 之前正在播放的多媒体
     */
    private var lastPlayMedia: IRefreshMultiMedia? = null

    /**
     * 之前正在播放的item是否高优先级播放
     */
    private var lastPlayItemHighPriority: Boolean? = null

    /**
     * recyclerView 最后滑动的状态
     */
    private var lastScrollState: Int = RecyclerView.SCROLL_STATE_IDLE

    /**
     * recyclerView 当前是否可见
     */
    private var isRecyclerViewVisible = false

    /**
     * 网络监听广播
     */
    private val netReceiver = NetworkBroadcastReceiver()

    /**
     * 网络监听过滤器
     */
    private val filter: IntentFilter = IntentFilter()

    /**
     * 是否已注册网络监听广播
     */
    private var isRegisterNet = false

    /**
     * 重置播放Runnable
     */
    private var refreshRunnable: Runnable? = null

    /**
     * The first connectivity broadcast that arrives with a non-null active network is ignored.
     * This flag is cleared only once for the controller's lifetime, not on each registration.
     */
    private var isFirstRegisterCall = true

    /**
     * The value is passed on to the strategy before it is stored, so the strategy's play/stop
     * decisions can take the floating header into account.
     */
    var floatHeaderHeight = 0
        set(value) {
            autoPlayStrategy.floatHeaderHeight = value
            field = value
        }

    /**
     * 上下文，用于注册广播
     */
    private var context: Context? = recyclerView.context

    /**
     * The controller observes lifecycle on its own only when the view's context is both an
     * Activity and a LifecycleRegistryOwner; in every other case the caller must call
     * updateVideoState itself.
     */
    init {
        if (recyclerView.context is Activity && recyclerView.context is LifecycleRegistryOwner) {
            (recyclerView.context as LifecycleRegistryOwner).lifecycle.addObserver(this)
        }
        // Scrolling stops playback, and reaching idle runs a stop-then-play pass; requestPlay
        // refuses to play while lastScrollState is not idle.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // lastDx and lastDy are never assigned and stay 0, so onScrolled requests a stop for
            // any callback with a non-zero dx or dy.
            private var lastDx = 0

            private var lastDy = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                lastScrollState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    request(AutoPlayReason.onScrollIdle)
                }
            }


            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Nothing is done while hidden, because hiding has already stopped playback
                // through updateVideoState(false).
                if (!isRecyclerViewVisible) {
                    return
                }
                if (lastDx != dx || lastDy != dy) {
                    requestStop(AutoPlayReason.onScrollIng)
                }
            }
        })

        // Every kind of adapter change goes through the debounced refresh, so a burst of
        // notifications leads to a single request 500 ms after the last one.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                d("adapter onChanged ")
                refresh(AutoPlayReason.onAdapterDataChanged)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                d("adapter onItemRangeInserted positionStart:$positionStart, itemCount:$itemCount")
                refresh(AutoPlayReason.onItemRangeInserted)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                d("adapter onItemRangeMoved fromPosition:$fromPosition, toPosition:$toPosition, itemCount:$itemCount")
                refresh(AutoPlayReason.onItemRangeMoved)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                super.onItemRangeChanged(positionStart, itemCount, payload)
                d("adapter onItemRangeChanged positionStart:$positionStart, itemCount:$itemCount, payload:$payload")
                refresh(AutoPlayReason.onItemRangeChanged)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                d("adapter onItemRangeRemoved positionStart:$positionStart, itemCount:$itemCount")
                refresh(AutoPlayReason.onItemRangeRemoved)
            }
        })
    }

    /**
     * Attaches the same behaviour to an outer NestedScrollViewExt. Both this listener and the
     * RecyclerView listener write the shared lastScrollState.
     */
    fun addOnScrollListener(nestedScrollViewExt: NestedScrollViewExt) {
        nestedScrollViewExt.addOnScrollListener(object : NestedScrollViewExt.OnScrollListener {

            private var lastDx = 0
            private var lastDy = 0

            override fun onScrollStateChanged(view: NestedScrollViewExt, scrollState: NestedScrollViewExt.ScrollState) {
                // Each NestedScrollViewExt state is mapped to the matching RecyclerView constant,
                // so requestPlay's idle check works the same for both scroll sources. For example,
                // FLING becomes SCROLL_STATE_SETTLING and blocks play.
                lastScrollState = when (scrollState) {
                    NestedScrollViewExt.ScrollState.IDLE -> RecyclerView.SCROLL_STATE_IDLE
                    NestedScrollViewExt.ScrollState.TOUCH_SCROLL -> RecyclerView.SCROLL_STATE_DRAGGING
                    NestedScrollViewExt.ScrollState.FLING -> RecyclerView.SCROLL_STATE_SETTLING
                }
                if (lastScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    request(AutoPlayReason.onScrollIdle)
                }
            }

            override fun onScrolled(view: NestedScrollViewExt, dx: Int, dy: Int) {
                if (!isRecyclerViewVisible) {
                    return
                }
                if (lastDx != dx || lastDy != dy) {
                    requestStop(AutoPlayReason.onScrollIng)
                }
            }
        })
    }

    fun getRecyclerViewVisible() = isRecyclerViewVisible

    /**
     * 可见状态变化通知
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        updateVideoState(true)
    }

    /**
     * 可见状态变化通知
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        updateVideoState(false)
    }

    /**
     * 根据列表可见状态更新播放状态
     */
    fun updateVideoState(recyclerViewIsVisible: Boolean) {
        // The flag is set before anything else, so when hiding, requestStop takes its invisible
        // branch and stops unconditionally instead of asking the strategy.
        isRecyclerViewVisible = recyclerViewIsVisible
        if (isRecyclerViewVisible) {
            registerNetReceiver()
            // The receiver is registered before the play request. On hide, playback is stopped
            // first and the receiver removed afterwards.
            requestPlay(AutoPlayReason.onResume)
        } else {
            requestStop(AutoPlayReason.onPause)
            unRegisterReceiver()
        }
    }

    override fun play(refreshMultiMedia: IRefreshMultiMedia, view: View, highPlayPriority: Boolean) {
        // This is an explicit play request for the given media and view. With highPlayPriority
        // true, it bypasses the strategy, and automatic stop/switch passes leave it alone
        // afterwards.
        requestPlay(AutoPlayReason.askPlay, highPlayPriority, refreshMultiMedia, view)
    }

    override fun stop() {
        // A forced stop always ends the current media and clears the high-priority flag, even when
        // the list is visible.
        requestStop(AutoPlayReason.askStop, true)
    }

    /**
     * 重置播放
     */
    fun refresh() {
        refresh(AutoPlayReason.refresh)
    }

    /**
     * 重置播放
     */
    private fun refresh(autoPlayReason: AutoPlayReason) {
        // Calls are debounced: the earlier pending runnable is removed, and a new one is posted to
        // run 500 ms later.
        d("refresh autoPlayReason:$autoPlayReason")
        refreshRunnable?.apply {
            recyclerView.removeCallbacks(this)
        }
        refreshRunnable = object : Runnable {
            override fun run() {
                d("refresh postDelayed autoPlayReason:$autoPlayReason, scrollState:${recyclerView.scrollState}")
                // This check reads the view's live scrollState, not lastScrollState. If a scroll
                // is under way when the delay ends, the refresh is dropped, and the scroll
                // listener's idle callback is left to restart playback.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    request(autoPlayReason)
                }
            }
        }
        recyclerView.postDelayed(refreshRunnable, 500)
    }

    /**
     * 请求停止并重新播放item
     */
    private fun request(autoPlayReason: AutoPlayReason) {
        // Stop runs before play, so media that scrolled out or that the strategy rejects are ended
        // before a new play view is chosen.
        requestStop(autoPlayReason)
        requestPlay(autoPlayReason)
    }

    /**
     * 请求展示停止item
     */
    private fun requestStop(autoPlayReason: AutoPlayReason, forcePlay: Boolean = false) {
        // forcePlay skips every visibility and strategy check and always clears playback along
        // with the high-priority flag.
        if (forcePlay) {
            lastPlayItemHighPriority = null
            stopAutoPlayMedia(autoPlayReason, "forcePlay")
            return
        }
        if (!isRecyclerViewVisible) {
            lastPlayItemHighPriority = null
            stopAutoPlayMedia(autoPlayReason, "isRecyclerViewVisible == false in requestStop")
            return
        }
        var continuePlay = false
        var viewRemoveFromTree = false
        // 获取可见范围内的item列表
        val visibleItemContainerViews = mutableListOf<View>()
        // This pass hands this controller to each tagged media through bind(this). It collects the
        // tagged item views and records whether the playing media and the playing view are still
        // among the children. getChildAt gives null for the last index, childCount, which is then
        // skipped.
        for (position in 0..recyclerView.childCount) {
            val itemView = recyclerView.getChildAt(position) ?: continue
            val refreshMutiMediaUnit = itemView.getTag(R.id.list_autoplay)
            if (refreshMutiMediaUnit is IRefreshMultiMedia) {

                refreshMutiMediaUnit.bind(this)

                visibleItemContainerViews.add(itemView)
                if (lastPlayMedia == refreshMutiMediaUnit) {
                    continuePlay = true
                }
            }
            // Despite its name, viewRemoveFromTree becomes true when lastPlayView is still one of
            // the current children.
            if (lastPlayView != null && lastPlayView == itemView) {
                viewRemoveFromTree = true
            }
        }

        // The playing view is no longer a child, for example because it was recycled or scrolled
        // away, so playback is stopped whatever its priority.
        if (lastPlayView != null && !viewRemoveFromTree) {
            lastPlayItemHighPriority = null
            stopAutoPlayMedia(autoPlayReason, " lastPlayView remove from viewtree in requestStop, lastPlayView:$lastPlayView")
            return
        }
        // This branch also runs when nothing is playing, and then it only clears the state.
        if (!continuePlay) {
            lastPlayItemHighPriority = null
            stopAutoPlayMedia(autoPlayReason, " hide lastPlayMedia in requestStop")
            return
        }
        // 有高优先级播放的，不自动停止
        if (lastPlayItemHighPriority != true) {
            // 获取可见列表中需要停止的item列表
            val stopViews = autoPlayStrategy.getPlayStopItemViews(
                    recyclerView, visibleItemContainerViews, autoPlayReason).stopViews
            // 遍历停止列表，如果lastPlayMedia在停止列表中，就进行停止
            stopViews.forEach {
                // A match stops the media but the loop keeps going; after the stop, lastPlayMedia
                // is null, so later items compare against null.
                val media = it.getTag(R.id.list_autoplay)
                if (lastPlayMedia == media) {
                    stopAutoPlayMedia(autoPlayReason, " find stopViews in requestStop ")
                }
            }
        } else {
            // High-priority playback is kept as long as its view and media are still on screen;
            // only the checks above can end it.
            d("[$autoPlayReason] [requestStop] not need find stopViews to stop, lastPlayItemHighPriority:$lastPlayItemHighPriority")
        }
    }

    /**
     * Play flow: check that scrolling is idle and the list is visible, then either play an
     * explicit high-priority item or let the strategy choose one. Automatic choices are skipped
     * while high-priority media is playing.
     */
    private fun requestPlay(autoPlayReason: AutoPlayReason, highPlayPriority: Boolean = false, refreshMultiMedia: IRefreshMultiMedia? = null, view: View? = null) {
        // 滚动未停止或recyclerView不可见时，不播放
        if (lastScrollState != RecyclerView.SCROLL_STATE_IDLE || !isRecyclerViewVisible) {
            d("[$autoPlayReason] [requestPlay] play unable, lastScrollState:$lastScrollState, isRecyclerViewVisible:$isRecyclerViewVisible")
            return
        }
        if (highPlayPriority) {
            if (refreshMultiMedia != null && view != null) {
                d("[$autoPlayReason] [requestPlay] lastPlayItemHighPriority:$lastPlayItemHighPriority, highPlayPriority:$highPlayPriority")
                // The flag stays set until one of requestStop's paths or an explicit stop() clears
                // it. Until then, strategy-driven play and stop decisions do not replace this
                // item.
                lastPlayItemHighPriority = highPlayPriority
                tryPlay(refreshMultiMedia, view, autoPlayReason, " highPlayPriority play in requestPlay")
            } else {
                w("[$autoPlayReason] [requestPlay] play unable, highPlayPriority:true, but refreshMultiMedia:$refreshMultiMedia or view:$view ")
            }
            return
        }
        // 高优先级播放中时，不自动切换播放
        if (lastPlayItemHighPriority == true && !highPlayPriority) {
            d("[$autoPlayReason] [requestPlay] play unable ,lastPlayItemHighPriority:true, highPlayPriority:$highPlayPriority")
            return
        }
        // 获取可见范围内的item列表
        val visibleItemContainerViews = mutableListOf<View>()
        // This repeats requestStop's child scan without any tracking of the current item: it binds
        // each tagged media to this controller and gathers the candidates for the strategy.
        for (position in 0..recyclerView.childCount) {
            val itemView = recyclerView.getChildAt(position) ?: continue
            val refreshMutiMediaUnit = itemView.getTag(R.id.list_autoplay)
            if (refreshMutiMediaUnit is IRefreshMultiMedia) {

                refreshMutiMediaUnit.bind(this)

                visibleItemContainerViews.add(itemView)
            }
        }
        // 获取可见列表中需要播放的item
        autoPlayStrategy.getPlayStopItemViews(recyclerView, visibleItemContainerViews, autoPlayReason).playView?.run {
            val playMedia = getTag(R.id.list_autoplay)
            if (playMedia is IRefreshMultiMedia) {
                tryPlay(playMedia, this, autoPlayReason, "find playView in requestPlay")
            }
        }
    }

    private fun tryPlay(refreshMultiMedia: IRefreshMultiMedia, view: View, autoPlayReason: AutoPlayReason, moreLog: String = "") {
        // 如果所需要播放的地址，正是当前播放的地址，直接返回
        if (lastPlayMedia == refreshMultiMedia && view == lastPlayView) {
            d("[$autoPlayReason] [tryPlay] unable, lastPlayMedia == refreshMultiMedia, view:$view, lastPlayView:$lastPlayView")
            return
        }
        // The layout position is read before the switch and is used only in the log.
        val playPosition = recyclerView.getChildLayoutPosition(view)
        stopAutoPlayMedia(autoPlayReason, "tryPlay $moreLog")
        // The previous media is always stopped before the new one starts, so at most one media is
        // tracked as playing.
        playAutoPlayMedia(refreshMultiMedia, view, autoPlayReason, playPosition)
    }

    private fun playAutoPlayMedia(refreshMultiMedia: IRefreshMultiMedia?, view: View, autoPlayReason: AutoPlayReason, playPosition: Int) {
        refreshMultiMedia?.apply {
            play(view)
        }
        d("[$autoPlayReason] [playAutoPlayMedia] finally success , playPosition:$playPosition" +
                ",lastPlayItemHighPriority:$lastPlayItemHighPriority, refreshMultiMedia:$refreshMultiMedia, view:$view")
        // The view and media are recorded after play(view) returns; later stop and dedupe checks
        // compare against these two fields.
        lastPlayView = view
        lastPlayMedia = refreshMultiMedia
    }

    /**
     * This method clears lastPlayMedia and lastPlayView but never the high-priority flag; each
     * caller resets that flag itself where needed.
     */
    private fun stopAutoPlayMedia(autoPlayReason: AutoPlayReason, moreLog: String = "") {
        if (disAbleStop) {
            return
        }
        if (lastPlayMedia != null) {
            if (lastPlayView != null) {
                // stop receives the view the media was last played in, which may no longer be
                // attached to the list.
                lastPlayMedia?.stop(lastPlayView!!)
                d("[$autoPlayReason] [stopAutoPlayMedia] finally success $moreLog" +
                        ",lastPlayItemHighPriority:$lastPlayItemHighPriority, refreshMultiMedia:$lastPlayMedia, view:$lastPlayView")
            } else {
                w("[$autoPlayReason] [stopAutoPlayMedia] failed $moreLog" +
                        ",lastPlayItemHighPriority:$lastPlayItemHighPriority, lastPlayView is null, refreshMultiMedia:$lastPlayMedia")
            }
        }
        lastPlayMedia = null
        lastPlayView = null
    }

    /**
     * isRegisterNet keeps registration idempotent, so repeated resumes register the receiver only
     * once.
     */
    private fun registerNetReceiver() {
        if (!isRegisterNet) {
            // The action is added on each registration, including after earlier unregisters.
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            context?.registerReceiver(netReceiver, filter)
            isRegisterNet = true
        }
    }

    /**
     * Unregistering only happens after a matching registration, so a pause with no earlier resume
     * does not call unregisterReceiver.
     */
    protected fun unRegisterReceiver() {
        if (isRegisterNet) {
            context?.unregisterReceiver(netReceiver)
            isRegisterNet = false
        }
    }

    private inner class NetworkBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            if (intent.action == "android.net.conn.CONNECTIVITY_CHANGE") {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // Without an active network the broadcast is dropped before isFirstRegisterCall is
                // touched, so the next broadcast that has a network counts as the first one.
                val activeNetInfo = connectivityManager.activeNetworkInfo ?: return
                // A reconnect causes a debounced refresh only while the list is visible and after
                // the first broadcast has been ignored; disconnects never stop playback here.
                if (activeNetInfo.isAvailable && activeNetInfo.isConnected && isRecyclerViewVisible && !isFirstRegisterCall) {
                    refresh(AutoPlayReason.onNetworkConnected)
                }
                isFirstRegisterCall = false
            }
        }
    }

    /**
     * All log output goes through AutoPlayLog with this controller's TAG.
     */
    private fun d(msg: String) {
        AutoPlayLog.d(TAG, msg)
    }

    private fun w(msg: String) {
        AutoPlayLog.w(TAG, msg)
    }

}
