/*
 * Common base for story feed lists built on FloatCommFeedsFragment. Subclasses supply the
 * empty-state entity, the module name, refresh and loadMore, and the DataProvider created here
 * forwards the list's refresh and load-more requests to them. Between onCreate and onDestroy the
 * fragment is registered with WGEventCenter and receives "StateSynEvent" messages, which patch the
 * praise and comment counts of matching StoryEntity items. Each time the fragment becomes visible
 * it reads a cached video switch to turn autoplay on or off. It also decides whether the
 * smart-refresh footer shows the no-more-feeds tip.
 */
package com.tencent.wegame.story

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.tencent.lego.adapter.core.BaseItem
import com.tencent.wegame.autoplay.AutoPlayStrategy
import com.tencent.wegame.autoplay.ScreenMiddleAutoPlayStrategy
import com.tencent.wegame.common.eventbus.TopicSubscribe
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.feeds.DataProvider
import com.tencent.wegame.feeds.FeedsEmptyInterface
import com.tencent.wegame.feeds.FloatCommFeedsFragment
import com.tencent.wegame.feeds.visible.ListIdleVisibleListener
import com.tencent.wegame.framework.app.fixbugs.FixBugHelper
import com.tencent.wegame.story.entity.StoryEmptyEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.utils.StateSynUtils
import com.tencent.wegame.story.view.StoryEmptyViewStyle
import com.tencent.wegame.story.view.WGSmartRefreshRecyclerView
import com.tencent.wegamex.components.refreshlayout.WGLoadingFooter
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.CacheServiceProtocol

abstract class BaseStoryFeedsFragment : FloatCommFeedsFragment() {

    /**
     * Filled by createEmptyItem from the subclass's getStoryEmptyEntity.
     */
    protected var emptyEntity: StoryEmptyEntity? = null
    /**
     * Subclasses write into this bundle; prepareContextData exposes it under "extras".
     */
    protected var extraBundle: Bundle = Bundle()
    protected var tabId = ""

    abstract fun getStoryEmptyEntity(): StoryEmptyEntity
    abstract fun getModuleName(): String
    abstract fun loadMore()
    abstract fun refresh(manual: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is paired with the unregister in onDestroy so event callbacks stop with the
        // fragment.
        WGEventCenter.getDefault().register(this)

    }

    override fun onDetach() {
        super.onDetach()
        FixBugHelper.fixInnerCrash(this)
    }

    override fun onDestroy() {
        WGEventCenter.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onVisible() {
        super.onVisible()
        // A missing value or "1" enables autoplay; any other value, for example "0", disables it.
        val cacheValue =
            WGServiceManager.findService(CacheServiceProtocol::class.java).get(makeCloseVideoCacheKey(), String::class.java)
        if (cacheValue == null || cacheValue.equals("1")) {
            // 展示自动播放
            autoPlayRecyclerViewController?.updateVideoState(true)
        } else {
            autoPlayRecyclerViewController?.updateVideoState(false)
        }
    }

    override fun createAutoPlayStrategy(): AutoPlayStrategy? {
        return ScreenMiddleAutoPlayStrategy(false)
    }

    override fun createDataProvider(): DataProvider {
        return object : DataProvider {
            override fun refresh(manualRefresh: Boolean) {
                this@BaseStoryFeedsFragment.refresh(manualRefresh)
            }

            /**
             * Returns a new empty list on each call; this provider only forwards refresh and
             * load-more to the subclass.
             */
            override fun getDataList(): MutableList<Any> {
                return mutableListOf()
            }

            override fun loadMore() {
                this@BaseStoryFeedsFragment.loadMore()
            }
        }
    }

    override fun feedsVisibleListener(): RecyclerView.OnScrollListener {
        return ListIdleVisibleListener(adapter)
    }

    override fun initListView() {
        super.initListView()
        (refreshableRecyclerView as WGSmartRefreshRecyclerView).setEnableAutoLoadMore(true)
    }

    /**
     * Ends the load-more state after 500 ms; subclasses call it when there is nothing more to
     * load.
     */
    fun resetRefreshlayoutDelay() {
        (refreshableRecyclerView as WGSmartRefreshRecyclerView)
            .finishLoadMore(500)
    }

    override fun resetRefreshlayout(refreshAble: Boolean, loadMoreAble: Boolean) {
        super.resetRefreshlayout(refreshAble, loadMoreAble)
        val recyclerView = refreshableRecyclerView as WGSmartRefreshRecyclerView
        val refreshFooter = recyclerView.getRefreshFooter()
        // Example: when a subclass's last page arrives, loadMoreAble is false and
        // needShowNoMoreFeedTips is true, so pull-up is re-enabled so the footer can show the
        // no-more tip. In every other case the tip is hidden.
        if (!loadMoreAble && needShowNoMoreFeedTips()) {
            refreshableRecyclerView?.enablePullUp(true)
            if (refreshFooter is WGLoadingFooter) {
                refreshFooter.setShowNoMoreFeedsTips(true)
            }
        } else {
            if (refreshFooter is WGLoadingFooter) {
                refreshFooter.setShowNoMoreFeedsTips(false)
            }
        }
    }

    override fun createEmptyItem(): FeedsEmptyInterface {

        emptyEntity = getStoryEmptyEntity()
        // The height is the screen height minus 200 dp minus the float header height, or 0 when
        // there is no header. Example: a 2000 px screen at 3x density with no header gives 2000 -
        // 600 = 1400 px.
        emptyEntity!!.viewHeight = (ScreenUtils.getScreenHeight() - SizeUtils.dp2px(200f)) -
                (floatHeaderViewHolder?.getHeaderHeight() ?: 0)
        // A tap calls the no-argument refresh from the superclass, not the abstract
        // refresh(manual) of this class.
        emptyEntity!!.msgTextClick = object : View.OnClickListener{
            override fun onClick(v: View?) {
                refresh()
            }
        }
        // Requires the fragment to be attached; context!! throws otherwise.
        val style = StoryEmptyViewStyle(context!!, emptyEntity!!)
        // Adapts the style item to the FeedsEmptyInterface, so the base list can show loading,
        // empty and hidden states through one object.
        val emptyLoadingInterface = object : FeedsEmptyInterface {

            override fun getEmptyItemView(): BaseItem {
                return style
            }

            override fun showLoading() {
                style.showLoading()
            }

            override fun hide() {
                style.hide()
            }

            // A null error message is shown as an empty string.
            override fun showEmpty(errorCode: Int, errorMsg: String?) {
                style.showEmpty(errorCode, errorMsg ?: "")
            }
        }

        return emptyLoadingInterface
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_wg_smart_refresh_list
    }

    /**
     * These keys are the context data handed to the list items: extras bundle, module name and tab
     * id.
     */
    override fun prepareContextData(): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>()
        params["extras"] = extraBundle
        params["moduleName"] = getModuleName()
        params["tabId"] = tabId
        return params
    }

    /**
     * Off by default, so only subclasses that override this show the no-more tip.
     */
    open fun needShowNoMoreFeedTips():Boolean{
        return false
    }

    fun getRecycleView(): RecyclerView? {
        // Null until the refreshable list view exists.
        return refreshableRecyclerView?.getRecyclerView()
    }

    /**
     * 点赞、评论等状态同步
     */
    @TopicSubscribe(topic = "StateSynEvent")
    fun onStateSynEventChanged(msgArgs: Bundle) {
        // Praise updates match the message's RECORD_ID against feedId. Only the first matching
        // item is changed before break. The count changes only when its key is present, otherwise
        // the old count stays.
        val bussId = msgArgs.getString(StateSynUtils.BUSS_ID)
        if (TextUtils.equals(bussId, StateSynUtils.PRAISE_BUSS_ID)) {
            for (data in feedsItems) {
                if (data is StoryEntity) {
                    if (TextUtils.equals(
                            msgArgs.getString(StateSynUtils.RECORD_ID),
                            data.feedId
                        )
                    ) {
                        data.isSelfParised = msgArgs.getBoolean(StateSynUtils.PRAISE_STATUS_KEY)
                        if (msgArgs.containsKey(StateSynUtils.PRAISE_COUNT_KEY)) {
                            data.pariseCount = msgArgs.getInt(StateSynUtils.PRAISE_COUNT_KEY)
                        }
                        adapter?.notifyDataSetChanged()
                        break
                    }
                }

            }
        } else if (TextUtils.equals(bussId, StateSynUtils.COMMENT_BUSS_ID)) {
            // Bundle.getInt returns 0 when the comment-count key is missing, so such a message
            // sets the count to 0.
            for (data in feedsItems) {
                if (data is StoryEntity) {
                    if (TextUtils.equals(
                            msgArgs.getString(StateSynUtils.RECORD_ID),
                            data.feedId
                        )
                    ) {
                        data.commentCount = msgArgs.getInt(StateSynUtils.COMMENT_COUNT_KEY)
                        adapter?.notifyDataSetChanged()
                        break
                    }
                }

            }
        }

    }

    /**
     * 是否一键关闭视频播放 默认是关
     * key=close_video_switch  value=1是开 value=0是关
     */
    private fun makeCloseVideoCacheKey(): String {
        // Key into the cache service read in onVisible to decide whether autoplay is on.
        return "close_video_switch"
    }
}
