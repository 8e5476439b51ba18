/*
 * Shows a story cover either as a full-screen "big" cover or as a shorter strip, loads its data
 * through a query protocol, and reports size, drag and refresh changes to a
 * CoverPageChangedListener. onCreate reads the arguments and subscribes to session state and the
 * event center. onCreateView inflates and sizes the root, then starts refresh(). onActivityCreated
 * wires drag callbacks on the floating header and a layout listener that resizes the views when
 * the screen height changes. A new query result flows through handlerQueryResult into the crop
 * rect, calendar sign-in, image load, share button and, on the main page, the cached last-cover
 * check that decides whether the cover opens big. isBigCover is shared state flipped by clicks,
 * drag callbacks and delayed tasks; it picks both the height in use and which header callback set
 * is installed.
 */
package com.tencent.wegame.story

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.tencent.calendar.CalendarListActivity
import com.tencent.common.log.TLog
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.eventbus.TopicSubscribe
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.share.ShareItemClickCallBack
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.common.ui.pagetip.DataStateHelper
import com.tencent.wegame.common.ui.pagetip.DataStateParam
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.common.utils.TimeUtils
import com.tencent.wegame.framework.app.activity.StatusBarHelper
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.story.databinding.StoryCoverLayoutBinding
import com.tencent.wegame.story.entity.CoverEntity
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.feeds.FeedsConstant
import com.tencent.wegame.story.protocol.QueryStoryCoverProto
import com.tencent.wegame.story.protocol.SetCalendarProto
import com.tencent.wegame.story.service.StoryModuleService
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegame.story.utils.StateSynUtils
import com.tencent.wegame.story.utils.UserBehaviorReportUtils
import com.tencent.wegame.story.view.CoverImageView
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.IntegralServiceProtocol
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Properties

class CoversPageFragment : WGFragment() {

    /**
     * The bound coverEntity drives the data-bound views; it is rebound on each query result and
     * after a read-count sync.
     */
    var viewBinding: StoryCoverLayoutBinding? = null

    /**
     * Receives size, drag and refresh events; it may be null, and every call site checks it or
     * uses a safe call.
     */
    var coverPageChangedListener: CoverPageChangedListener? = null

    var rootView: View? = null
    var dateInfoLayout: View? = null
    /**
     * Kept together with contentLayoutListener so onDestroyView can remove the listener from the
     * same view it was added to.
     */
    private var contentView: View? = null
    private var contentLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    var coverHolderView: View? = null
    var coverImage: CoverImageView? = null
    /**
     * Holds the last loaded bitmap so the first-open path can set it later on the main thread.
     */
    private var coverImageBitmap: Bitmap? = null

    var coverImageHeight: Int = 0
    private var dataStateHelper: DataStateHelper? = null
    /**
     * True means the full-screen cover; activity mode forces it true, and it decides the height
     * returned by getCoverImageHeight.
     */
    var isBigCover: Boolean = false
    var isActivity: Boolean = false
    /**
     * Set only after the content view's first posted run; until then the layout listener ignores
     * height changes.
     */
    var mLayoutComplete = false
    /**
     * Sent with the query; outside activity mode it is reset to 0 in onCreate.
     */
    var coverId: Int = 0
    var source: String = ""
    /**
     * Lazily cached heights where 0 means "not computed yet"; the layout listener also overwrites
     * maxHeight.
     */
    var minHeight: Int = 0
    var maxHeight: Int = 0
    var isRotateAniming = false
    var isRefleshing = false

    /**
     * The last date passed to setDateNums, so the date digits are redrawn only when the date
     * changes.
     */
    var lastDateStr: String = ""
    /**
     * Zero means unset; setRootTouch applies it only when positive.
     */
    private var moveDownThreshold: Float = 0.toFloat()
    /**
     * True on the main page when the cache holds no last cover id; it selects the scale animation
     * and a zero expand delay.
     */
    private var isFirstOpenApp: Boolean = false

    var coverEntity: CoverEntity? = null

    /**
     * Cleared only when a result with a new cover id is handled, and passed to DataStateParam
     * after each query.
     */
    private var isEmpty = true//初始化->空

    /**
     * Cache key for the main page's last shown cover id, stored as a decimal string.
     */
    val LAST_COVER_ID_CACH_KEY = "last_cover_id_cach_key"

    /**
     * A result whose id equals this value still updates the binding, but returns before the image,
     * share and calendar work.
     */
    var lastCoverId = -1//上一次请求到封面id

    /**
     * The arguments must hold ARG_IS_ACTIVITY and ARG_COVER_ID, as instantiate puts them, or the
     * non-null assertion and casts throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coverImageHeight = getMinCoverImageHeight(context)
        val arguments = arguments
        isActivity = arguments!!.get(ARG_IS_ACTIVITY) as Boolean
        coverId = arguments.get(ARG_COVER_ID) as Int

        if (arguments.containsKey(ARG_SOURCE_ID)) {
            source = arguments.get(ARG_SOURCE_ID) as String
        }

        // Activity mode starts big and switches the MTA mode to PI; otherwise the query always
        // asks with id 0.
        if (isActivity) {
            isBigCover = true
            setMtaMode(WGFragment.MtaMode.PI)
        } else {
            coverId = 0
        }
        val sessionServiceProtocol = WGServiceManager.findService(SessionServiceProtocol::class.java)
        // observeForever has no lifecycle owner, so onDestroy removes this observer explicitly.
        sessionServiceProtocol?.getSessionState()?.observeForever(sessionObserver)

        // Registration lets onStateSynEventChanged receive its topic; onDestroy undoes it.
        WGEventCenter.getDefault().register(this)

    }

    /**
     * On a ticket login it tries signCalendar, which repeats its own login, checked and today
     * tests; on a guest login it marks the current cover unchecked.
     */
    private val sessionObserver = Observer<SessionServiceProtocol.SessionState> { sessionState ->
        if (sessionState === SessionServiceProtocol.SessionState.TICKET_SUCCESS) {
            signCalendar()
        } else if (sessionState === SessionServiceProtocol.SessionState.GUEST_SUCCESS) {
            if (coverEntity != null) {
                coverEntity!!.setUnCheck()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // An empty cached last cover id on the main page marks the first app open.
        if (!isActivity && TextUtils.isEmpty(
                WGServiceManager.findService(CacheServiceProtocol::class.java).get(
                    LAST_COVER_ID_CACH_KEY,
                    String::class.java
                )
            )
        ) {
            isFirstOpenApp = true
        }
        rootView = inflater.inflate(R.layout.story_cover_layout, container, false)
        viewBinding = DataBindingUtil.bind(rootView!!)
        // The state helper wraps the empty container; refresh() later passes it each query
        // outcome.
        dataStateHelper = DataStateHelper(rootView!!.findViewById(R.id.empty_container_view))
        coverHolderView = rootView!!.findViewById(R.id.story_cover_holder)
        coverImage = rootView!!.findViewById<View>(R.id.story_cover_pic) as CoverImageView
        coverImage!!.setOnClickListener(coverImageOnClickListener)
        coverImage!!.setMinHeight(getMinCoverImageHeight(context))
        val layoutParams = rootView!!.layoutParams
        dateInfoLayout = rootView!!.findViewById(R.id.date_info)
        // Activity mode gives root and image the full max height, collapses the holder to 0 and
        // hides the date bar.
        if (isActivity) {
            if (layoutParams != null) {
                layoutParams.height = getMaxCoverImageHeight(context!!)
            }
            val imageParams = coverImage!!.layoutParams
            imageParams.height = getMaxCoverImageHeight(context!!)
            coverHolderView!!.layoutParams.height = 0
            dateInfoLayout!!.visibility = View.GONE
        } else {
            // Opening the calendar list also reports whether the cover was full screen at the time
            // of the click.
            dateInfoLayout!!.setOnClickListener {
                CalendarListActivity.launch(context!!)
                val properties = Properties()
                properties["is_fullscreen"] = isBigCover
                WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(context!!, "story_calendar_entry_clicked", properties)
            }
            //刘海屏上日期栏顶部留出状态栏高度
            if (DeviceUtils.hasNotch(activity)) {
                dateInfoLayout!!.setPadding(dateInfoLayout!!.paddingLeft, StatusBarHelper.getStatusBarHeight(context).toInt(),
                    dateInfoLayout!!.paddingRight, dateInfoLayout!!.paddingBottom)
            }
            // The root height follows isBigCover through getCoverImageHeight, so it is the min
            // height unless the cover is already big.
            if (layoutParams != null) {
                layoutParams.height = getCoverImageHeight(context!!)
            }
        }
        if (layoutParams != null) {
            rootView!!.layoutParams = layoutParams
        }
        // Loading is shown, refresh() starts the async query, and the state view is hidden at
        // once; the query callback later sets the final state.
        if (dataStateHelper != null) {
            dataStateHelper!!.showLoadingState()
        }
        refresh()
        dataStateHelper!!.hideDataStateView()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only the main page installs header drag callbacks; activity mode has none.
        if (!isActivity) {
            setRootTouch()
        }

        val view = activity!!.findViewById<View>(android.R.id.content) as FrameLayout
        // The posted block runs after the pending layout pass, which marks the content as laid out
        // for the listener below.
        view.post {
            mLayoutComplete = true
            TLog.i(TAG, "content 布局完成")
        }
        // Each layout pass recomputes the real screen height: screen height when a navigation bar
        // shows, else the second value from getAccurateScreenDpi, falling back to screen height
        // when that is 0.
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (!isDestroyed_() && context != null) {
                var realHeight = if (DeviceUtils.hasShowNavigationBar(activity)) {
                    ScreenUtils.getScreenHeight()
                } else {
                    DeviceUtils.getAccurateScreenDpi(context!!)[1]
                }
                if (realHeight == 0) {
                    realHeight = ScreenUtils.getScreenHeight()
                }
                // Views are resized only when the height differs from maxHeight, e.g. 2000 to 2200
                // px; the holder is always reset to 0 and the image matches the root.
                if (mLayoutComplete && realHeight != maxHeight) {
                    maxHeight = realHeight
                    val layoutParams = rootView!!.layoutParams
                    if (isActivity) {
                        layoutParams.height = getMaxCoverImageHeight(context!!)
                        val imageParams = coverImage!!.layoutParams
                        imageParams.height = getMaxCoverImageHeight(context!!)
                        coverHolderView!!.layoutParams.height = 0
                    } else {
                        val imageParams = coverImage!!.layoutParams
                        imageParams.height = getCoverImageHeight(context!!)
                        layoutParams.height = getCoverImageHeight(context!!)
                        coverHolderView!!.layoutParams.height = 0
                    }
                    rootView!!.layoutParams = layoutParams
                }
            }
        }
        contentLayoutListener = layoutListener
        contentView = view
        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

    }

    override fun onDestroyView() {
        // Removing the listener stops layout callbacks from reaching this fragment after its view
        // is gone.
        contentLayoutListener?.let { contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        contentLayoutListener = null
        contentView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Undoes the observeForever and event-center registration made in onCreate.
        WGServiceManager.findService(SessionServiceProtocol::class.java).getSessionState().removeObserver(sessionObserver)

        WGEventCenter.getDefault().unregister(this)
    }

    /**
     * Installs one of two callback sets on the activity's floating header depending on isBigCover;
     * setCoverMinLayout and setCoverMaxLayout call it again so the set swaps whenever the size
     * changes.
     */
    private fun setRootTouch() {
        if (isActivity) {
            return
        }
        val contentLayout = activity!!.findViewById<ReboundEffectsView>(R.id.floating_header)

        if (moveDownThreshold > 0) {
            contentLayout!!.setMoveDownThreshold(moveDownThreshold)
        }
        // The big set forwards drags and refresh to the listener, and autoScroll collapses the
        // cover.
        if (isBigCover) {
            contentLayout?.setReboundEffectCallback(object : ReboundEffectsView.ReboundEffectCallback {
                override fun moveUp(diff: Float) {
                    if (coverPageChangedListener != null) {
                        coverPageChangedListener!!.onCoverPageMoveUp(diff)
                    }
                }

                override fun downRefresh() {
                    if (coverPageChangedListener != null) {
                        coverPageChangedListener!!.onDownRefresh()
                    }
                }

                override fun moveDown(diff: Float) {
                    if (coverPageChangedListener != null) {
                        coverPageChangedListener!!.onCoverPageMoveDown(diff)
                    }

                }

                override fun resetView() {
                    if (coverPageChangedListener != null) {
                        coverPageChangedListener!!.moveCancel()
                    }
                }

                // Collapsing reports the event, clears isBigCover, and setCoverMinLayout then
                // installs the small set; the listener is told with toTop true.
                override fun autoScroll() {
                    if (isBigCover) {
                        ReportUtils.reportEvent_collapseCover(context!!)
                    }
                    isBigCover = false
                    setCoverMinLayout()
                    if (coverPageChangedListener != null) {
                        coverPageChangedListener!!.onCoverPageChanged(isBigCover, true)
                    }
                }
            })
        } else {
            // The small set ignores upward moves, forwards downward moves as smaller-cover moves,
            // and expands on downRefresh.
            contentLayout?.setReboundEffectCallback(object : ReboundEffectsView.ReboundEffectCallback {
                override fun moveUp(diff: Float) {
                }

                override fun downRefresh() {
                    // Expanding sets isBigCover before setCoverMaxLayout so setRootTouch installs
                    // the big set.
                    isBigCover = true
                    setCoverMaxLayout()
                    if (coverPageChangedListener != null) {
                        coverPageChangedListener!!.onCoverPageChanged(isBigCover, true)
                    }
                }

                override fun moveDown(diff: Float) {
                    if (coverPageChangedListener != null) {
                        coverPageChangedListener!!.onSmallerCoverPageMoveDown(diff)
                    }

                }

                override fun autoScroll() {
                }

                override fun resetView() {
                }
            })
        }
        // Re-attaches the click listener to the image and to the topical info block when it
        // exists.
        coverImage!!.setOnClickListener(coverImageOnClickListener)
        val view = rootView
        if (view != null) {
            view.findViewById<View>(R.id.topical_info)?.setOnClickListener(coverImageOnClickListener)
        }

    }

    /**
     * When big, a click reports, opens the cover's intent (an empty string when none), clears
     * isBigCover without touching the layout or listener, and shows the new-user dialog; when
     * small, it flags the cover big, tells the listener and reports exposure.
     */
    val coverImageOnClickListener = View.OnClickListener {
        if (isBigCover) {
            ReportUtils.reportEvent_onClickStoryCover(context!!)
            IntentUtils.handleIntent(
                context!!,
                viewBinding!!.coverEntity?.intent ?: ""
            )
            isBigCover = false
            WGServiceManager.findService(IntegralServiceProtocol::class.java).showNewUserDialog()
        } else {
            isBigCover = true
            coverPageChangedListener?.onCoverPageChanged(isBigCover)
            reportExposure()
        }
    }

    /**
     * 设置下拉阈值，并同步给悬浮头部视图
     */
    fun setMoveDownThreshold(downThreshold: Float) {
        // Storing the value lets setRootTouch apply it later if the header is set up after this
        // call.
        moveDownThreshold = downThreshold
        if (moveDownThreshold != 0f) {
            activity?.findViewById<ReboundEffectsView>(R.id.floating_header)?.setMoveDownThreshold(moveDownThreshold)
        }
    }

    /**
     * A small cover on the main page reapplies the min layout, notifies the listener and reports
     * exposure on each visibility.
     */
    override fun onVisible() {
        super.onVisible()
        if (!isBigCover && !isActivity) {
            setCoverMinLayout()
            coverPageChangedListener?.onCoverPageChanged(isBigCover)
            reportExposure()
        }
    }

    /**
     * Hides the topical info and plays its out animation; fillAfter keeps the last frame once it
     * ends.
     */
    fun setCoverMinLayout() {
        rootView!!.findViewById<View>(R.id.topical_info).visibility = View.GONE
        val rotateAnimation = AnimationUtils.loadAnimation(
            context,
            R.anim.story_info_out_animation
        )
        rotateAnimation.fillAfter = true
        rootView!!.findViewById<View>(R.id.topical_info).startAnimation(rotateAnimation)
        if (!isActivity) {
            setRootTouch()
        }
    }

    /**
     * Shows the topical info with its in animation, then swaps the header callbacks to the big
     * set.
     */
    fun setCoverMaxLayout() {
        rootView!!.findViewById<View>(R.id.topical_info).visibility = View.VISIBLE
        val rotateAnimation = AnimationUtils.loadAnimation(
            context,
            R.anim.story_info_animation
        )
        rotateAnimation.fillAfter = true
        rootView!!.findViewById<View>(R.id.topical_info).startAnimation(rotateAnimation)
        if (!isActivity) {
            setRootTouch()
        }
    }


    /**
     * isRefleshing is set here and cleared only when handlerQueryResult handles a non-null cover,
     * so a failure or empty result leaves it true.
     */
    fun refresh() {
        isRefleshing = true
        val userId = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
        QueryStoryCoverProto().postReq(QueryStoryCoverProto.Param(userId, coverId),
            object : ProtocolCallback<QueryStoryCoverProto.Result> {
                override fun onSuccess(result: QueryStoryCoverProto.Result) {
                    TLog.d(TAG, "onSuccess")
                    // Callbacks arriving after detach or destruction are dropped before touching
                    // views.
                    if (context == null || isDestroyed_()) {
                        return
                    }
                    // The result is handled first so isEmpty is already updated when the
                    // DataStateParam below is built; the retry action calls refresh() again.
                    handlerQueryResult(result)
                    // The listener hears completion 500 ms after success, or 1000 ms after
                    // failure.
                    AppExecutors.getInstance().mainThread().executeDelay({
                        if (coverPageChangedListener != null) {
                            coverPageChangedListener!!.onRefreshComplete()
                        }
                    }, 500)
                    val param = DataStateParam(
                        isEmpty,
                        result.result,
                        result.errMsg,
                        { refresh() },
                        true
                    )
                    if (dataStateHelper != null) {
                        dataStateHelper!!.updateDataState(param)
                    }
                }

                override fun onFail(errorCode: Int, errMsg: String) {
                    if (context == null || isDestroyed_()) {
                        return
                    }
                    val param = DataStateParam(
                        isEmpty,
                        errorCode,
                        errMsg,
                        { refresh() },
                        true
                    )
                    if (dataStateHelper != null) {
                        dataStateHelper!!.updateDataState(param)
                    }
                    AppExecutors.getInstance().mainThread().executeDelay({
                        if (coverPageChangedListener != null) {
                            coverPageChangedListener!!.onRefreshComplete()
                        }
                    }, 1000)
                }
            }
        )
    }

    /**
     * Does nothing when the result has no cover; otherwise it binds the cover and, only for a new
     * id (a null id compares as 0), sets the crop rect, signs the calendar, loads the image,
     * builds the share button and applies the mode's layout or cache logic.
     */
    private fun handlerQueryResult(result: QueryStoryCoverProto.Result?) {
        if (result!!.coverEntity != null) {
            viewBinding!!.coverEntity = result.coverEntity
            TLog.d(TAG, "result.coverEntity=" + result.coverEntity)
            coverEntity = result.coverEntity
            if (result.coverEntity?.coverId ?: 0 == lastCoverId) {
                return
            }
            lastCoverId = coverEntity?.coverId ?: -1
            // The crop rect is set before showCoverImage starts the image load.
            setCoverImageMinRectInfo()
            signCalendar()
            isEmpty = false
            showCoverImage()
            initShareButton()
            if (isActivity) {
                isBigCover = true
                setCoverMaxLayout()
            } else {
                saveMainPageCoverStatus(result)
            }
            isRefleshing = false
        }
    }

    /**
     * Reads x, y, w and h from the cropper JSON into a rect, e.g. 10, 20, 100, 50 gives Rect(10,
     * 20, 110, 70).
     */
    private fun setCoverImageMinRectInfo() {
        if (TextUtils.isEmpty(coverEntity!!.cropper_info)) {
            coverImage!!.setPointRect(null)
        } else {
            try {
                val gson = GsonBuilder().serializeNulls().create()
                val infoJson = gson.fromJson(coverEntity!!.cropper_info, JsonObject::class.java)
                val x = infoJson.get("x")
                val y = infoJson.get("y")
                val w = infoJson.get("w")
                val h = infoJson.get("h")
                // A missing key leaves the earlier rect in place; a parse error is logged and also
                // leaves it.
                if (x != null && y != null && w != null && h != null) {
                    coverImage!!.setPointRect(Rect(x.asInt, y.asInt, x.asInt + w.asInt, y.asInt + h.asInt))
                }
            } catch (e: Exception) {
                TLog.printStackTrace(e)
            }
        }
    }

    /**
     * On success it sets the background drawable and keeps the bitmap; load failures are ignored.
     */
    private fun showCoverImage() {
        WGImageLoader.loadImage(context, coverEntity!!.imgUrl,
            object : WGImageLoader.LoadImageListener {
                override fun onLoadSucceeded(url: String?, bitmap: Bitmap?) {
                    (rootView!!.findViewById<View>(R.id.story_cover_bg) as ImageView).setImageResource(R.drawable.story_tab_main_bg)
                    coverImageBitmap = bitmap
                    //首次进入app时设置一个缩放动画
                    if (isFirstOpenApp) {
                        // On first open the bitmap is set plainly on the main thread and the scale
                        // animation plays; otherwise setCoverImageBitmap is used.
                        AppExecutors.getInstance().mainThread().execute {
                            coverImage!!.setImageBitmap(coverImageBitmap)
                            startFirstOpenAppAnim()
                        }
                    } else {
                        coverImage!!.setCoverImageBitmap(bitmap)
                    }

                }

                override fun onLoadFailed(code: Int, url: String?) {}
            })
    }

    /**
     * 启动APP时放大动画
     */
    private fun startFirstOpenAppAnim() {
        // A detached fragment has no context, so the animation is skipped.
        if (context == null) {
            return
        }

        val scaleAnimation = AnimationUtils.loadAnimation(
            context,
            R.anim.story_bg_scale_animation
        ) as ScaleAnimation

        coverImage?.animation = scaleAnimation
        coverImage?.startAnimation(scaleAnimation)
    }

    /**
     * Builds a share entity from the cover only when it has an intent; the share URL depends on
     * the intent's host.
     */
    private fun initShareButton() {
        if (!TextUtils.isEmpty(coverEntity!!.intent)) {
            val uri = Uri.parse(coverEntity!!.intent)
            var storyId = uri.getQueryParameter("storyId") ?: ""

            val entity = GameStoryEntity()
            entity.title = coverEntity!!.title
            entity.sub_title = coverEntity!!.subTitle
            val bgInfo = GameStoryEntity.BgInfoEntity()
            bgInfo.img_url = coverEntity!!.imgUrl
            bgInfo.bg_type = 2
            entity.bg_info = bgInfo
            entity.edit_temp = 4
            entity.auther_name = coverEntity!!.orgName
            if ("story_news" == uri.host) {
                entity.short_url = StoryModuleService.getNewsDetailUrl(storyId)
            } else if ("story_page" == uri.host) {
                // For story_page the topicId replaces storyId, e.g. topicId 42 makes storyId "42",
                // used both in the URL and the share report.
                storyId = uri.getQueryParameter("topicId") ?: ""
                entity.short_url = StoryViewHelper.getShareUrl(true, storyId)
            } else if ("web" == uri.host) {
                entity.short_url = uri.getQueryParameter("url") ?: ""
            } else if ("story_h5" == uri.host) {
                entity.short_url = uri.getQueryParameter("web_url") ?: ""
            } else {
                entity.short_url = StoryModuleService.getStoryDetailUrl(storyId)
            }

            // The cover date is parsed as yyyy.MM.dd and divided by 1000, so milliseconds become
            // seconds.
            entity.publish_ts = TimeUtils.parseTime(coverEntity!!.date, "yyyy.MM.dd") / 1000

            val share_btn = rootView!!.findViewById<View>(R.id.story_share_view)
            val reportProperties = Properties()
            reportProperties[FeedsConstant.REPORT_PREF] = "cover"
            StoryViewHelper.initStoryShareButton(activity!!, share_btn, entity, ReportUtils.STORY_COVER_SHARE_EVENT,
                object : ShareItemClickCallBack {
                    // Each share item click reports the story id and share type, and returning
                    // true reports the click as handled.
                    override fun onShareItemClickCallBack(itemView: View, shareType: ShareType): Boolean {
                        ReportUtils.reportEvent_onClickFeedShare(context!!,
                            if(TextUtils.isEmpty(storyId)) "" else storyId,-1,shareType.name?:"",reportProperties)
                        return true
                    }
                }, reportProperties)
        }
    }

    /**
     * Compares the cached last id with this cover's id; a different id, including an empty cache
     * on first open, makes the cover big, and the new id is then cached.
     */
    private fun saveMainPageCoverStatus(result: QueryStoryCoverProto.Result) {
        val cache = WGServiceManager.findService(CacheServiceProtocol::class.java)
        val isBigCoverTemp =
            !TextUtils.equals(cache.get(LAST_COVER_ID_CACH_KEY, String::class.java), result.coverEntity!!.coverId.toString())
        cache.put(LAST_COVER_ID_CACH_KEY, String.format("%d", result.coverEntity!!.coverId ?: 0))
        val delayMillis: Long
        if (isBigCoverTemp) {
            // The expand runs at once on first open and after 700 ms otherwise, then reports
            // exposure and tells the listener.
            delayMillis = if (isFirstOpenApp) 0L else 700
            AppExecutors.getInstance().mainThread().executeDelay({
                isBigCover = isBigCoverTemp
                reportExposure()
                coverPageChangedListener?.onCoverPageChanged(isBigCover)
            }, delayMillis)
        } else {
            // A repeated cover stays small: after 700 ms the flag is cleared and the listener
            // told, while the new-user dialog shows right away.
            delayMillis = 700
            AppExecutors.getInstance().mainThread().executeDelay({
                isBigCover = isBigCoverTemp
                coverPageChangedListener?.onCoverPageChanged(isBigCover)
            }, delayMillis)

            WGServiceManager.findService(IntegralServiceProtocol::class.java).showNewUserDialog()
        }

        // INVISIBLE rather than GONE keeps the date bar's space when the cover has no date.
        if (TextUtils.isEmpty(result.coverEntity!!.date)) {
            dateInfoLayout!!.visibility = View.INVISIBLE
        } else {
            dateInfoLayout!!.visibility = View.VISIBLE
        }
        if (!TextUtils.equals(lastDateStr, result.coverEntity!!.date)) {
            StoryViewHelper.setDateNums(context!!, rootView, result.coverEntity!!.date)
            lastDateStr = result.coverEntity!!.date
        }
    }

    /**
     * Today's date is formatted with the default locale and time zone as yyyy.M.d, without leading
     * zeros, and compared exactly with the string.
     */
    private fun isToday(time:String):Boolean{
        val sdf = SimpleDateFormat("yyyy.M.d")
        val reTime = sdf.format(Date())
        return reTime == time
    }

    /**
     * Signs the calendar only for a logged-in user whose current cover is unchecked and dated
     * today; results are only logged and isCheck is not changed here.
     */
    private fun signCalendar() {
        if (coverEntity == null) {
            return
        }
        if (!WGServiceManager.findService(SessionServiceProtocol::class.java).isUserLoggedIn()) {
            return
        }
        if (coverEntity!!.isCheck || !isToday(coverEntity?.date?:"")) {
            return
        }
        val proto = SetCalendarProto()
        proto.postReq(coverEntity!!.coverId!!, object : ProtocolCallback<ProtocolResult> {
            override fun onSuccess(result: ProtocolResult?) {
                if (!(result != null && result.result == 0)) {
                    TLog.e(TAG, "signCalendar failed: result:$result")
                }
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                TLog.e(TAG, "signCalendar failed: errorCode:$errorCode, errMsg:$errMsg")
            }
        })
    }

    /**
     * Picks the max or min height from the current isBigCover.
     */
    fun getCoverImageHeight(context: Context): Int {
        return if (isBigCover) {
            getMaxCoverImageHeight(context)
        } else {
            getMinCoverImageHeight(context)
        }
    }

    /**
     * Computed on first use with the same rule as the layout listener, which may later replace it.
     */
    fun getMaxCoverImageHeight(context: Context): Int {
        if (maxHeight == 0) {
            maxHeight = if (DeviceUtils.hasShowNavigationBar(activity)) {
                ScreenUtils.getScreenHeight()
            } else {
                DeviceUtils.getAccurateScreenDpi(context)[1]
            }
        }
        return maxHeight
    }

    /**
     * The min height is the screen width times rotiaValue, e.g. a width of 1000 px gives 379; it
     * is computed once and cached.
     */
    fun getMinCoverImageHeight(context: Context?): Int {
        if (minHeight == 0) {
            minHeight = (ScreenUtils.getScreenWidth() * rotiaValue).toInt()
        }

        return minHeight
    }

    /**
     * The layout params are reassigned only when the height changes, so equal heights cause no new
     * layout request.
     */
    fun resetCoverImageHeight(currentHeight: Int) {
        val imageParams = coverImage!!.layoutParams
        if (currentHeight != imageParams.height) {
            imageParams.height = currentHeight
            coverImage!!.layoutParams = imageParams
        }
    }

    fun resetCoverRootviewHeight(currentHeight: Int) {
        val rootParams = rootView!!.layoutParams
        if (currentHeight != rootParams.height) {
            rootParams.height = currentHeight
            rootView!!.layoutParams = rootParams
        }
    }

    /**
     * The holder takes the gap between root and image, e.g. root 2000 and image 410 give 1590.
     */
    fun resetCoverHolderViewHeight() {
        val holderParams = coverHolderView!!.layoutParams
        val diffHeight = rootView!!.layoutParams.height - coverImage!!.layoutParams.height
        if (diffHeight != holderParams.height) {
            holderParams.height = diffHeight
            coverHolderView!!.layoutParams = holderParams
        }
    }

    /**
     * Acts only when the event is a read event whose record id equals the storyId in the cover's
     * intent.
     */
    @TopicSubscribe(topic = "StateSynEvent")
    fun onStateSynEventChanged(bundle: Bundle) {
        if(!TextUtils.isEmpty(coverEntity?.intent)){
            val uri = Uri.parse(coverEntity?.intent)
            val storyId = uri.getQueryParameter("storyId")?:""
            if (TextUtils.equals(bundle.getString(StateSynUtils.BUSS_ID), StateSynUtils.READ_BUSS_ID)
                && TextUtils.equals(bundle.getString(StateSynUtils.RECORD_ID), storyId)) {
                // Uses the count carried by the event when present, otherwise adds one to the
                // local count; rebinding updates the shown count.
                if(bundle.containsKey(StateSynUtils.READ_COUNT_KEY) ){
                    coverEntity!!.readCount = bundle.getInt(StateSynUtils.READ_COUNT_KEY)
                }else{
                    coverEntity!!.readCount = coverEntity!!.readCount + 1
                }
                viewBinding!!.coverEntity = coverEntity
            }
        }
    }


    /**
     * 上报曝光埋点
     */
    fun reportExposure() {
        // Reports nothing until a cover is loaded; the id is sent as its string form with fixed
        // values for the other fields.
        coverEntity?.let {
            UserBehaviorReportUtils.reportExposure(
                "cover", "" + it.coverId, true, false, "", 0, false,
                0, "", "", "", "", "", 0
            )
        }
    }

    /**
     * Both onCoverPageChanged overloads report the new size; the header drag callbacks use the one
     * taking toTop and pass true.
     */
    interface CoverPageChangedListener {

        fun onCoverPageChanged(isBigCover: Boolean)

        fun onCoverPageChanged(isBigCover: Boolean, toTop: Boolean)

        fun onCoverPageMoveUp(diff: Float)

        fun onCoverPageMoveDown(diff: Float)

        fun moveCancel()

        fun onDownRefresh()

        fun onRefreshComplete()

        fun onSmallerCoverPageMoveDown(diff: Float)
    }

    companion object {

        /**
         * Argument keys that instantiate writes and onCreate reads back.
         */
        val ARG_COVER_ID = "ARG_COVER_ID"
        val ARG_IS_ACTIVITY = "ARG_IS_ACTIVITY"
        val ARG_SOURCE_ID = "ARG_SOURCE_ID"



        /**
         * Multiplier applied to the screen width in getMinCoverImageHeight.
         */
        val rotiaValue = 0.37962964f

        /**
         * Always puts all three arguments, so the casts in onCreate find a Boolean, an Int and a
         * String.
         */
        fun instantiate(context: Context, isActivity: Boolean, coverId: Int, source: String): CoversPageFragment {
            val args = Bundle()
            args.putBoolean(ARG_IS_ACTIVITY, isActivity)
            args.putInt(ARG_COVER_ID, coverId)
            args.putString(ARG_SOURCE_ID, source)
            return Fragment.instantiate(
                context,
                CoversPageFragment::class.java.name, args
            ) as CoversPageFragment
        }
    }

}
