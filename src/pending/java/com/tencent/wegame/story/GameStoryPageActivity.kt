/*
 * Shows one game story or topical story full screen by building a single list item with
 * StoryItemBuilder and adding its view to the root frame. The story comes from one of two sources.
 * It can be a JSON string in the launching URI, which is parsed and rendered at once. Otherwise it
 * is fetched: a topic id first pages through QueryTopicOfStorysProtocol, collecting entries into
 * storyList, and then requests the detail with QueryStoryDetailProtocol. A story id goes straight
 * to the detail request. renderStory sets baseItem and viewHolder, which onResume and onPause read
 * to forward page show and hide events.
 */
package com.tencent.wegame.story

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.tencent.dslist.core.BaseItem
import com.tencent.dslist.core.ItemBuilder
import com.tencent.dslist.core.ViewHolder
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.thread.MainLooper
import com.tencent.wegamex.components.smartprogress.SmartProgressHelper
import com.tencent.wegame.common.ui.WGToast
import com.tencent.wegame.common.utils.CollectionUtils
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.entity.GameTopicalStoryEntity
import com.tencent.wegame.story.protocol.QueryStoryDetailProtocol
import com.tencent.wegame.story.protocol.QueryTopicOfStorysProtocol
import com.tencent.wegame.story.utils.ViewPageStateListener
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.SessionServiceProtocol

class GameStoryPageActivity : WGActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_story_page
    }

    private var rootLayout: FrameLayout? = null

    //title_bar相关控件
    private var titleBar: LinearLayout? = null
    private var titleBarParent: LinearLayout? = null
    private var titleBarLine: View? = null
    private var backButton: ImageView? = null
    private var shareButton: ImageView? = null
    private var titleView: TextView? = null

    /**
     * Null until renderStory runs, so the lifecycle hooks do nothing before a story is rendered.
     */
    private var baseItem: BaseItem<*>? = null
    private var viewHolder: ViewHolder? = null
    private val holderTag: Int = com.tencent.dslistframework.R.id._slide_page_view_holder_tag_
    private val itemBuilder: ItemBuilder? = StoryItemBuilder.create()

    /**
     * Shown only on the network path in onCreate, and dismissed when a request fails or the detail
     * request succeeds.
     */
    private val progressHelper: SmartProgressHelper = SmartProgressHelper()

    val smartProgressHelper: SmartProgressHelper
        get() = progressHelper

    @SuppressLint("MissingSuperCall")
    override fun onCreate() {
        super.onCreate()
        // Adding FLAG_FULLSCREEN and clearing FLAG_FORCE_NOT_FULLSCREEN hides the status bar for
        // this window.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

        rootLayout = findViewById(R.id.story_root)
        titleBar = findViewById(R.id.title_bar)
        titleBarLine = findViewById(R.id.title_bar_line)
        titleBarParent = findViewById(R.id.title_bar_parent)
        backButton = findViewById<View>(R.id.web_back_bt) as ImageView?
        shareButton = findViewById<View>(R.id.web_share_bt) as ImageView?
        titleView = findViewById<View>(R.id.web_title) as TextView?

        backButton?.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(view: View?) {
                finish()
            }
        })

        // A missing URI or a missing parameter becomes an empty string, so the emptiness checks
        // below choose the path.
        val topicId = intent.data?.getQueryParameter("topicId") ?: ""
        val storyId = intent.data?.getQueryParameter("storyId") ?: ""
        val storyInfoStr = intent.data?.getQueryParameter("storyInfoStr") ?: ""

        // An inline story string takes precedence over both ids and renders without any network
        // request or progress dialog.
        if (!TextUtils.isEmpty(storyInfoStr)) {
            val gson = GsonBuilder().a().create()

            val jsonObject = gson.fromJson(storyInfoStr, JsonObject::class.java)

            var storyEntity: GameStoryEntity
            // A content_type of 0 parses the JSON as a plain story, and any other value parses it
            // as a topical story.
            if (jsonObject.get("content_type").asInt == 0) {
                storyEntity = gson.fromJson(jsonObject, GameStoryEntity::class.java)
                // Rendering is given a non-null background, so an absent bg_info is replaced with
                // an empty one.
                if (storyEntity.bg_info == null) {
                    storyEntity.bg_info = GameStoryEntity.BgInfoEntity()
                }
            } else {
                storyEntity = gson.fromJson(jsonObject, GameTopicalStoryEntity::class.java)
                // After the same bg_info default, storyCountString inserts story_list's size into
                // the count label, or stays empty when the list is null.
                if (storyEntity.bg_info == null) {
                    storyEntity.bg_info = GameStoryEntity.BgInfoEntity()
                }
                (storyEntity as GameTopicalStoryEntity).storyCountString = if (storyEntity.story_list == null) "" else "共%s篇文章推荐".format(storyEntity.story_list.size)
            }

            renderStory(storyEntity)
        } else {
            progressHelper.showProgress(this, "正在加载...")

            // A non-empty topicId wins over storyId; the topic path ends in loadStory once all
            // pages are collected.
            if (TextUtils.isEmpty(topicId)) {
                loadStory(storyId, null)
            } else {
                loadStoryList(topicId, null)
            }
        }
    }


    /**
     * Holds every topic entry received, across all pages, and is handed to loadStory as the
     * topical story's list.
     */
    val storyList = ArrayList<GameStoryEntity>()

    /**
     * A null entity renders nothing. The view is sized to the full screen and added to rootLayout.
     * The bound view must contain topical_info with RelativeLayout params, because that cast is
     * unchecked.
     */
    private fun renderStory(storyEntity: GameStoryEntity?) {
        if (null != storyEntity) {
            val bundle = Bundle()
            bundle.putCharSequence("scale_bg", "")

            baseItem = itemBuilder!!.build(this, bundle, storyEntity)
            viewHolder = ViewHolder.create(this, null, rootLayout, baseItem!!.metaId, 0, holderTag)
            baseItem!!.bind(viewHolder, 0, 1, true)

            viewHolder!!.convertView.layoutParams = FrameLayout.LayoutParams(DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenHeight(this))
            rootLayout?.addView(viewHolder!!.convertView)

            // The share button is revealed only once a story is present to share.
            shareButton?.visibility = View.VISIBLE
            StoryViewHelper.initShareButton(this, shareButton, storyEntity)

            val topicInfo = viewHolder!!.convertView.findViewById<View>(R.id.topical_info)
            val lp = topicInfo.layoutParams as RelativeLayout.LayoutParams
            lp.bottomMargin = 0
            topicInfo.layoutParams = lp
        }
    }

    /**
     * Fetches one page of topic entries starting at position; a null position requests from an
     * empty start index.
     */
    private fun loadStoryList(topicId: String, position: String?) {
        val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        val userId = sessionService.userId()

        val protocol = QueryTopicOfStorysProtocol()
        val param = QueryTopicOfStorysProtocol.Param(userId, topicId, position ?: "")
        protocol.postReq(param, object : ProtocolCallback {
            override fun onSuccess(data: Any?) {
                handleResult(data as QueryTopicOfStorysProtocol.Result)
            }

            fun handleResult(result: QueryTopicOfStorysProtocol.Result) {
                // A response arriving after the activity is destroyed is dropped, so no views or
                // toasts touch a dead activity.
                if (isDestroyed) {
                    return
                }
                val datas = result.contentList
                // Null or empty pages add nothing, but paging still continues until the server
                // reports it is finished.
                if (!CollectionUtils.isEmpty(datas)) {
                    for (i in 0 until datas!!.size) {
                        storyList.add(datas[i])
                    }
                }

                // Paging ends when isFinished is set. For example, two unfinished pages of 10
                // followed by a finished page of 5 pass 25 entries to loadStory.
                if (result.isFinished) {
                    loadStory(topicId, storyList)
                } else {
                    // Each next page is posted to the main looper with nextStartIdx, not requested
                    // inline within this callback.
                    MainLooper.getInstance().post { loadStoryList(topicId, result.nextStartIdx) }
                }
            }

            // On failure the entries collected so far are discarded from view: only the error
            // toast shows and the progress closes.
            override fun onFail(code: Int, errMsg: String) {
                if (isDestroyed) {
                    return
                }
                WGToast.showToast(this@GameStoryPageActivity, errMsg)
                smartProgressHelper.dismissProgress()
            }
        })
    }

    /**
     * The storyList argument is null on the direct story path and holds the accumulated topic
     * entries on the topic path.
     */
    private fun loadStory(storyId: String, storyList: List<GameStoryEntity>?) {
        val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)

        val protocol = QueryStoryDetailProtocol()
        val param = QueryStoryDetailProtocol.Param(sessionService.userId(), storyId, sessionService.userAccountType())
        protocol.postReq(param, object : ProtocolCallback {
            override fun onSuccess(data: Any?) {
                handleResult(data as QueryStoryDetailProtocol.Result)
            }

            fun handleResult(result: QueryStoryDetailProtocol.Result) {
                if (isDestroyed) {
                    return
                }

                // A content_type of 1 is rebuilt as a topical story that carries the collected
                // list. Any other result, including a null entity, is rendered as is.
                if (result.storyEntity != null && result.storyEntity!!.content_type == 1) {
                    val tStoryEntity = GameTopicalStoryEntity()
                    tStoryEntity.story_list = storyList ?: ArrayList<GameStoryEntity>()
                    result.storyEntity!!.copyTo(tStoryEntity)
                    // The topical story's background is a copy of home_bg_info, taken after copyTo
                    // has filled the fields.
                    tStoryEntity.bg_info = tStoryEntity.home_bg_info.copy()
                    tStoryEntity.storyCountString = if (tStoryEntity.story_list == null) "" else "共%s篇文章推荐".format(tStoryEntity.story_list.size)

                    renderStory(tStoryEntity)
                } else {
                    renderStory(result.storyEntity)
                }

                // onResume has already run before this asynchronous result arrives, so the first
                // page-show event is sent here.
                val b = baseItem
                val vh = viewHolder
                if (b is ViewPageStateListener && vh != null) {
                    b.onPageShow(vh, 0, 0)
                }

                // Progress is dismissed even if the result held no entity and nothing was
                // rendered.
                smartProgressHelper.dismissProgress()
            }

            override fun onFail(code: Int, errMsg: String) {
                if (isDestroyed) {
                    return
                }
                smartProgressHelper.dismissProgress()
                WGToast.showToast(this@GameStoryPageActivity, errMsg)
            }
        })
    }

    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        super.onResume()
        val b = baseItem
        val vh = viewHolder
        // Page show is forwarded only if the built item implements ViewPageStateListener and a
        // holder exists. Position arguments are always 0 because the page holds one item.
        if (b is ViewPageStateListener && vh != null) {
            b.onPageShow(vh, 0, 0)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onPause() {
        super.onPause()
        val b = baseItem
        val vh = viewHolder
        // The item is notified when the page leaves the foreground, pairing with the onPageShow
        // call in onResume.
        if (b is ViewPageStateListener && vh != null) {
            b.onPageHide(vh)
        }
    }
}
