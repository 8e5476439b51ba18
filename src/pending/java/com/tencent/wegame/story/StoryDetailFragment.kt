/*
 * Runs a story detail screen that sits inside a host activity, whose title bar, bottom bar and
 * related-game overlay it finds by id after the activity is created. The story comes from the
 * fragment arguments in onCreate, and its content id keys every request and report. The first time
 * the fragment becomes visible, it binds the click handlers, loads the bottom-bar counts and
 * states, and sends a read report. Praise and favorite taps flip local state only after the server
 * confirms, and an in-flight flag blocks repeat requests meanwhile. Scroll offset sets the title
 * bar opacity, and the comment banner slides by animating its bottom margin.
 */
package com.tencent.wegame.story

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.tencent.common.log.TLog
import com.tencent.dslist.core.BaseItemAdapter
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.localdslist.DSPullToRefreshListView
import com.tencent.protocol.FavoritesStoryProto
import com.tencent.protocol.PariseStoryProto
import com.tencent.protocol.QueryGameInfoProto
import com.tencent.protocol.QueryStoryDetailBottomDataProto
import com.tencent.protocol.ReadReportStoryProto
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.thread.MainLooper
import com.tencent.wegame.common.ui.WGToast
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.resource.GlobalConfig
import com.tencent.wegame.story.entity.GameStoryDetailBottomDataEntity
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.entity.SimpleGameInfoEntity
import com.tencent.wegame.story.view.StoryViewHelper
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.PersonalHistoryServiceProtocol
import com.tencent.wegamex.service.business.SessionServiceProtocol
import java.util.Properties

/**
 * 文章详情界面
 */

open class StoryDetailFragment : WGFragment() {

    /**
     * True while a praise request is pending; success and failure both clear it, so taps made in
     * between send nothing.
     */
    internal var praising = false
    /**
     * True while a favorite request is pending; success and failure both clear it, so repeated
     * taps send only one request.
     */
    internal var favoriting = false
    /**
     * Set when the banner animator starts and cleared when it ends; showCommentBanner and
     * hideCommentBanner do nothing while it is true.
     */
    internal var animating = false

    /**点赞状态**/
    protected var liked: Boolean = false
    /**收藏状态**/
    protected var favorited: Boolean = false
    /**评论栏状态**/
    private var bottomPanelHidden: Boolean = false
    /**
     * Keeps the listener binding and the two startup requests to a single run, although
     * onFragmentVisible may fire many times.
     */
    private var initialized: Boolean = false

    /**
     * Set once in onCreate from the argument entity, or empty when it has no content_id;
     * updateStoryInfo does not change it. Requests, reports and the comment-list topic_id all use
     * it.
     */
    protected var contentId: String? = ""
    protected var storyEntity: GameStoryEntity? = null
    /**
     * Stays null until the bottom-data query succeeds, so until then a tap on the related-game
     * views does nothing.
     */
    protected var gameIds: LongArray? = null
    /**
     * First filled from the bottom-data game_list; if that list is null, queryGameInfo fills it
     * when the user taps.
     */
    protected var gameInfoEntities: List<SimpleGameInfoEntity>? = null

    protected var rootView: View? = null

    //title bar related
    protected var titleBar: LinearLayout? = null
    protected var titleBarParent: LinearLayout? = null
    protected var titleBarLine: View? = null
    protected var backButton: ImageView? = null
    protected var shareButton: ImageView? = null
    protected var webTitle: TextView? = null
    /**
     * The bar that the two banner methods slide by changing its bottom margin; it must use
     * RelativeLayout params.
     */
    private var commentBanner: View? = null

    // other views
    protected var defaultBg: View? = null

    //comment related
    private var commentFavorTips: View? = null
    protected var praiseCountView: TextView? = null
    protected var collectCountView: ImageView? = null
    protected var showLinkLayout: View? = null
    protected var showLinkCountView: TextView? = null
    protected var showLinkGameView: TextView? = null
    protected var commentCountView: TextView? = null
    /**
     * Latest bottom-bar response; the count texts and the liked and favorited flags are read from
     * it.
     */
    protected var bottomData: GameStoryDetailBottomDataEntity? = null

    // game list related
    protected var gameListHideButton: View? = null
    protected var gameInfoListLayout: ViewGroup? = null
    protected var gameInfoAdapter: BaseItemAdapter? = null
    protected var gameInfoListView: DSPullToRefreshListView? = null

    /**
     * The "storyEntity" argument must hold a GameStoryEntity, because the cast is not nullable;
     * contentId falls back to an empty string.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        storyEntity = args.getSerializable("storyEntity") as GameStoryEntity
        contentId = storyEntity?.content_id ?: ""
    }

    /**
     * Views are looked up on the activity, not on a fragment view, so the lookup waits until the
     * activity has been created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    /**
     * Does nothing without a context. Otherwise it shows the title and, only when the title is
     * non-empty, records a history entry with id, background image, a detail URI built with offset
     * 0f, title and author.
     */
    fun updateStoryInfo(entity: GameStoryEntity?) {
        if (context == null) {
            return
        }

        storyEntity = entity
        webTitle?.text = storyEntity?.title

        if (!TextUtils.isEmpty(storyEntity?.title) && storyEntity != null) {
            WGServiceManager.findService(PersonalHistoryServiceProtocol::class.java).accessInfoDetail(
                    storyEntity?.content_id ?: "",
                    storyEntity?.bg_info?.img_url ?: "",
                    StoryViewHelper.buildStoryDetailUri(context!!, storyEntity?.topicId ?: "", storyEntity?.content_id ?: "", storyEntity!!.edit_temp, 0f),
                    storyEntity?.title ?: "",
                    storyEntity?.auther_name ?: ""
            )
        }
    }

    /**
     * The history entry is refreshed each time the fragment becomes visible. The binding and
     * requests run after initViews has filled the view fields, so their safe calls reach real
     * views.
     */
    override fun onFragmentVisible() {
        super.onFragmentVisible()
        updateStoryInfo(storyEntity)

        if (!initialized) {
            initialized = true

            bindClickListeners()
            queryStoryInfo()
            reportReadInfo()
        }
    }

    /**
     * Every id comes from the host activity's layout; an id missing there leaves its field null,
     * and the later safe calls then skip that view.
     */
    fun initViews() {
        titleBar = activity.findViewById(R.id.title_bar) as LinearLayout?
        titleBarLine = activity.findViewById(R.id.title_bar_line)
        titleBarParent = activity.findViewById(R.id.title_bar_parent) as LinearLayout?
        backButton = activity.findViewById(R.id.web_back_bt) as ImageView?
        shareButton = activity.findViewById(R.id.web_share_bt) as ImageView?
        webTitle = activity.findViewById(R.id.web_title) as TextView?

        defaultBg = activity.findViewById(R.id.story_detail_default_bg)
        commentFavorTips = activity.findViewById(R.id.comment_favor_tips)
        commentBanner = activity.findViewById(R.id.comment_banner)

        praiseCountView = activity.findViewById(R.id.parise_count) as TextView?
        collectCountView = activity.findViewById(R.id.collect_count) as ImageView?
        showLinkLayout = activity.findViewById(R.id.show_link_ll)
        showLinkCountView = activity.findViewById(R.id.show_link_count) as TextView?
        showLinkGameView = activity.findViewById(R.id.show_link_game) as TextView?
        commentCountView = activity.findViewById(R.id.comment_count) as TextView?
        gameInfoListLayout = activity.findViewById(R.id.game_info_list_ll) as ViewGroup?
        gameInfoListView = activity.findViewById(R.id.game_info_list) as DSPullToRefreshListView?
        gameListHideButton = activity.findViewById(R.id.game_list_hide_bt)

        // Offset 0 starts the bar fully transparent, with the light icons and no title or divider.
        updateTitleBarAlpha(0)
    }

    private fun bindClickListeners() {
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Back first closes a visible game-list overlay and finishes the activity only
                // when there was nothing to close.
                if (!dismissGameInfoList()) {
                    activity!!.finish()
                }
            }
        })

        praiseCountView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pariseStory()
            }
        })

        collectCountView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleFavorite()
            }
        })

        commentCountView?.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                // Builds "<app_page_scheme>://wg_comment_list?app_id=..&topic_id=<contentId>",
                // opens it, then logs the comment click.
                val uri = Uri.Builder()
                        .scheme(activity!!.getString(R.string.app_page_scheme))
                        .authority("wg_comment_list")
                        .appendQueryParameter("app_id", GlobalConfig.appId.toString())
                        .appendQueryParameter("topic_id", contentId)
                        .build().toString()

                IntentUtils.openUrl(activity, uri)
                reportCommentClick()
            }
        })

        // One listener shared by the count, the game name and their layout, so a tap on any of the
        // three does the same thing.
        val l = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Several ids open the list overlay, fetching game info only when no list is
                // cached yet; exactly one id opens that game's detail page directly.
                if (gameIds != null && gameIds!!.isNotEmpty()) {
                    if (gameIds!!.size > 1) {
                        if (gameInfoEntities == null) {
                            queryGameInfo(true)
                        } else if ((gameInfoListLayout != null) and (gameInfoAdapter != null) and (gameInfoEntities != null)) {
                            GameListShowHelper.instance.bindGameList(activity!!, gameInfoListLayout!!, gameInfoAdapter!!, gameInfoEntities!!)
                        }
                    } else {
                        openGameDetailById(gameIds!![0])
                    }

                    val loaderProperties = Properties()
                    // The report records "more" for several games and "one" for a single game.
                    val classifyValue = if (gameIds!!.size > 1) "more" else "one"
                    loaderProperties.put(ReportUtils.instance.dirTypeParamName, classifyValue)
                    ReportUtils.instance.traceEventWithProperties(context!!, ReportUtils.instance.relateGameClickEvent, loaderProperties)
                }
            }
        }
        showLinkCountView?.setOnClickListener(l)
        showLinkGameView?.setOnClickListener(l)
        showLinkLayout?.setOnClickListener(l)


        // The hide button and a tap on the overlay background use GONE, while dismissGameInfoList
        // uses INVISIBLE; either way the overlay no longer counts as VISIBLE.
        gameListHideButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                gameInfoListLayout?.visibility = View.GONE
            }
        })

        gameInfoListLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                gameInfoListLayout!!.visibility = View.GONE
            }
        })

        // Pull-to-refresh is turned off, and the adapter made here is the one that
        // GameListShowHelper.bindGameList fills later.
        gameInfoListView?.mode = PullToRefreshBase.Mode.DISABLED
        gameInfoAdapter = BaseItemAdapter(activity, GameListShowHelper.instance.itemBuilder, Bundle(), null)
        gameInfoListView?.setDSAdapter(gameInfoAdapter)
    }

    /**
     * Caches the returned game_list. It shows the overlay only when showList is true and the
     * layout, adapter and list are all non-null; a failure logs and shows a toast.
     */
    private fun queryGameInfo(showList: Boolean) {
        val userId = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
        QueryGameInfoProto().postReq(QueryGameInfoProto.Param(userId, gameIds),
                object : ProtocolCallback<QueryGameInfoProto.Result> {
                    override fun onSuccess(result: QueryGameInfoProto.Result) {
                        onGameInfoSuccess(result)
                    }

                    private fun onGameInfoSuccess(result: QueryGameInfoProto.Result) {
                        TLog.info(logTag, "QueryGameInfoProto gameInfoEntities = ${result.game_list}")
                        gameInfoEntities = result.game_list

                        if ((showList) and (gameInfoListLayout != null) and (gameInfoAdapter != null) and (gameInfoEntities != null)) {
                            GameListShowHelper.instance.bindGameList(activity!!, gameInfoListLayout!!, gameInfoAdapter!!, gameInfoEntities!!)
                        }
                    }

                    override fun onFail(errorCode: Int, errMsg: String) {
                        TLog.error(logTag, "QueryGameInfoProto onFail errorCode = $errorCode" + "errMsg = $errMsg")
                        WGToast.showToast(activity, "查询游戏信息失败")
                    }
                })
    }

    /**
     * For example, game id 42 gives
     * "<scheme>://react_launcher?business_name=wegame_game_detail&game_id=42&source=story_web".
     */
    private fun openGameDetailById(gameId: Long) {
        val url = String.format("%s://react_launcher?business_name=wegame_game_detail&game_id=%d&source=story_web", resources.getString(R.string.app_page_scheme), gameId)
        IntentUtils.openUrl(activity, url)
    }

    /**
     * A user who is not logged in is sent to the login page, and nothing is sent.
     */
    private fun toggleFavorite() {
        if (checkLoggedIn() && !favoriting) {
            favoriting = true //避免重复请求
            // Operation 1 cancels an existing favorite and 0 adds one; the report carries the
            // intended new state before the request goes out.
            val operationType = if (favorited) 1 else 0 //发送的是取消or收藏
            reportFavorite(!favorited)

            val userId = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
            val uuid_type = WGServiceManager.findService(SessionServiceProtocol::class.java).userAccountType()

            FavoritesStoryProto().postReq(FavoritesStoryProto.Param(userId, contentId, uuid_type, operationType),
                    object : ProtocolCallback<FavoritesStoryProto.Result> {
                        override fun onSuccess(result: FavoritesStoryProto.Result) {
                            onFavoriteSuccess(result)
                        }

                        private fun onFavoriteSuccess(result: FavoritesStoryProto.Result) {
                            TLog.info(logTag, "FavoritesStoryProto onSuccess")
                            favoriting = false
                            if (isVisible) {
                                // The toast uses the state from before the flip and appears only
                                // while the fragment is visible; the flip and the icon selection
                                // happen either way.
                                if (!favorited) WGToast.showToast(context, "收藏成功") else WGToast.showToast(context, "取消收藏")
                            }
                            favorited = !favorited
                            collectCountView?.isSelected = favorited
                        }

                        override fun onFail(errorCode: Int, errMsg: String) {
                            TLog.error(logTag, "FavoritesStoryProto onFail errorCode = $errorCode" + "errMsg = $errMsg")
                            // On failure only the pending flag is cleared, so the local favorite
                            // state and the icon stay as they were.
                            favoriting = false
                        }
                    })
        }
    }

    /**
     * Follows the same login check, pending flag and operation code as toggleFavorite; on success
     * it flips liked and shows the server's like_num.
     */
    private fun pariseStory() {
        if (checkLoggedIn() && !praising) {
            praising = true //避免重复请求
            val operationType = if (liked) 1 else 0
            reportPraise(!liked)

            val userId = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
            val uuid_type = WGServiceManager.findService(SessionServiceProtocol::class.java).userAccountType()

            PariseStoryProto().postReq(PariseStoryProto.Param(userId, contentId, uuid_type, operationType),
                    object : ProtocolCallback<PariseStoryProto.Result> {
                        override fun onSuccess(result: PariseStoryProto.Result) {
                            onPraiseSuccess(result)
                        }

                        private fun onPraiseSuccess(result: PariseStoryProto.Result) {
                            TLog.info(logTag, "PariseStoryProto likeNum = " + result.like_num)
                            praising = false
                            liked = !liked
                            praiseCountView?.isSelected = liked
                            MainLooper.getInstance().post(object : Runnable {
                                override fun run() {
                                    // Here a count of zero shows as "0", while the initial query
                                    // shows it as an empty string.
                                    praiseCountView?.text = result.like_num.toString()
                                }
                            })
                        }

                        override fun onFail(errorCode: Int, errMsg: String) {
                            praising = false
                            TLog.error(logTag, "PariseStoryProto onFail errorCode = $errorCode" + "errMsg = $errMsg")
                        }
                    })
        }
    }

    /**
     * Records the content id and the intended praise state; activity must not be null.
     */
    private fun reportPraise(topaise: Boolean) {
        val loaderProperties = Properties()
        loaderProperties.put(ReportUtils.instance.showIdParamName, contentId)
        loaderProperties.put(ReportUtils.instance.isToParise, topaise.toString())
        ReportUtils.instance.traceEventWithProperties(activity!!, ReportUtils.instance.storyDetailPariseEvent, loaderProperties)
    }

    /**
     * Records the content id and the intended favorite state; activity must not be null.
     */
    private fun reportFavorite(tocollect: Boolean) {
        val loaderProperties = Properties()
        loaderProperties.put(ReportUtils.instance.showIdParamName, contentId)
        loaderProperties.put(ReportUtils.instance.isToCollect, tocollect.toString())
        ReportUtils.instance.traceEventWithProperties(activity!!, ReportUtils.instance.storyDetailCollectEvent, loaderProperties)
    }

    private fun reportCommentClick() {
        val loaderProperties = Properties()
        loaderProperties.put(ReportUtils.instance.showIdParamName, contentId)
        ReportUtils.instance.traceEventWithProperties(activity!!, ReportUtils.instance.storyDetailCommentEvent, loaderProperties)
    }

    /**
     * Loads counts, like and favorite states and the related games for the bottom bar.
     */
    private fun queryStoryInfo() {
        val userId = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
        val uuid_type = WGServiceManager.findService(SessionServiceProtocol::class.java).userAccountType()

        QueryStoryDetailBottomDataProto().postReq(QueryStoryDetailBottomDataProto.Param(userId, contentId, uuid_type),
                object : ProtocolCallback<QueryStoryDetailBottomDataProto.Result> {
                    override fun onSuccess(result: QueryStoryDetailBottomDataProto.Result) {
                        onQuerySuccess(result)
                    }

                    private fun onQuerySuccess(result: QueryStoryDetailBottomDataProto.Result) {
                        // gameIds is copied from the response before anything else, so the
                        // related-game listener works from this point on.
                        bottomData = result.dataEntity
                        gameIds = bottomData?.game_id_list
                        TLog.info(logTag, "QueryStoryDetailBottomDataProto onSuccess" + bottomData!!.toString())

                        // Text and selection updates are posted to the main looper. A count of
                        // zero is shown as empty, so comment_num 0 gives "" and 12 gives "12".
                        MainLooper.getInstance().post(object : Runnable {
                            override fun run() {
                                val likeNum = bottomData?.like_num ?: 0
                                praiseCountView?.text = if (likeNum == 0) "" else likeNum.toString()
                                val gameNum = bottomData?.game_num ?: 0
                                showLinkCountView?.text = if (gameNum == 0) "" else gameNum.toString()
                                val commentNum = bottomData?.comment_num ?: 0
                                commentCountView?.text = if (commentNum == 0) "" else commentNum.toString()
                                // Only a stat value of exactly 1 counts as liked or favorited; any
                                // other value, or missing data, gives false.
                                liked = bottomData?.like_stat == 1
                                favorited = bottomData?.favorite_stat == 1
                                collectCountView?.isSelected = favorited
                                praiseCountView?.isSelected = liked
                            }
                        })

                        gameInfoEntities = bottomData!!.game_list
                        // The related-game entry is hidden when the list is null or empty and
                        // shown otherwise.
                        if (gameInfoEntities == null || gameInfoEntities!!.size == 0) {
                            showLinkLayout?.visibility = View.GONE
                        } else {
                            showLinkLayout?.visibility = View.VISIBLE
                        }
                        GameListShowHelper.instance.bindAboutGames(activity!!, rootView!! as ViewGroup, gameInfoEntities)
                    }

                    override fun onFail(errorCode: Int, errMsg: String) {
                        TLog.error(logTag, "QueryStoryDetailBottomDataProto onFail errorCode=$errorCode;errMsg=$errMsg")
                    }
                })
    }

    /**
     * Sends the read report and, no matter how it ends, traces the read-count event right away.
     */
    private fun reportReadInfo() {
        val userId = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
        val uuid_type = WGServiceManager.findService(SessionServiceProtocol::class.java).userAccountType()

        ReadReportStoryProto().postReq(ReadReportStoryProto.Param(userId, contentId, uuid_type),
                object : ProtocolCallback<ReadReportStoryProto.Result> {
                    override fun onSuccess(result: ReadReportStoryProto.Result) {
                        onReadReportSuccess(result)
                    }

                    private fun onReadReportSuccess(result: ReadReportStoryProto.Result) {
                        // The read_num log line is posted to the main looper and nothing else is
                        // done with the result.
                        MainLooper.getInstance().post(object : Runnable {
                            override fun run() {
                                TLog.info(logTag, "ReadReportStoryProto onSuccess read_num=" + result.read_num)
                            }
                        })
                    }

                    override fun onFail(errorCode: Int, errMsg: String) {
                        TLog.error(logTag, "ReadReportStoryProto onFail errorCode=$errorCode;errMsg=$errMsg")
                    }
                })

        ReportUtils.instance.traceEvent2(activity!!, ReportUtils.instance.readStoryDetailCountEvent)
    }

    /**
     * Returns false and opens "<app_page_scheme>://login" when no user session is logged in;
     * otherwise it returns true.
     */
    private fun checkLoggedIn(): Boolean {
        if (!WGServiceManager.findService(SessionServiceProtocol::class.java).isUserLoggedIn()) {
            IntentUtils.openUrl(activity, Uri.Builder().scheme(getString(R.string.app_page_scheme)).authority("login").build().toString())
            return false
        }
        return true
    }

    /**
     * 取消游戏列表浮层
     * @return 是否取消成功
     */
    open fun dismissGameInfoList(): Boolean {
        // Returns true only when the overlay was VISIBLE and has just been set to INVISIBLE.
        if ((gameInfoListLayout != null) && (gameInfoListLayout!!.getVisibility() == View.VISIBLE)) {
            gameInfoListLayout?.visibility = View.INVISIBLE
            return true
        }
        return false
    }

    /**
     * The change runs 100 ms later on the main looper, so it overrides an updateTitleBarAlpha call
     * made within that delay.
     */
    fun applyTheme(defaultTheme: Boolean) {

        MainLooper.getInstance().postDelayed(object : Runnable {
            override fun run() {
                // The default theme gives an opaque white bar with dark icons, title and divider;
                // the other theme gives a transparent bar with light icons and no title.
                if (defaultTheme) {
                    backButton?.setImageResource(R.drawable.story_web_dark_back_bg_selector)
                    shareButton?.setImageResource(R.drawable.story_share_dark_icon_selector)
                    titleBar?.setBackgroundColor(Color.argb(255, 255, 255, 255))
                    titleBarLine?.setVisibility(View.VISIBLE)
                    webTitle?.setVisibility(View.VISIBLE)

                } else {
                    backButton?.setImageResource(R.drawable.story_web_back_bg_selector)
                    shareButton?.setImageResource(R.drawable.story_share_icon_selector)
                    titleBar?.setBackgroundColor(Color.argb(0, 255, 255, 255))
                    titleBarLine?.setVisibility(View.INVISIBLE)
                    webTitle?.setVisibility(View.INVISIBLE)
                }

            }
        }, 100)
    }

    /**
     * Any positive offset switches to the dark icons and shows the title and divider; zero or less
     * switches back to the light icons.
     */
    fun updateTitleBarAlpha(offsetY: Int) {
        if (offsetY > 0) {
            titleBarLine?.setVisibility(View.VISIBLE)
            webTitle?.setVisibility(View.VISIBLE)
            backButton?.setImageResource(R.drawable.story_web_dark_back_bg_selector)
            shareButton?.setImageResource(R.drawable.story_share_dark_icon_selector)
        } else {
            titleBarLine?.setVisibility(View.INVISIBLE)
            webTitle?.setVisibility(View.INVISIBLE)
            backButton?.setImageResource(R.drawable.story_web_back_bg_selector)
            shareButton?.setImageResource(R.drawable.story_share_icon_selector)
        }

        // Opacity rises linearly over 100 dp of scroll and is capped at full. For example, where
        // 100 dp is 300 px, an offset of 150 gives 0.5, then 127.5, stored as alpha 127.
        var alph = offsetY.toFloat() / DeviceUtils.dp2px(context, 100f)
        alph = if (alph > 1f) 1f else alph
        alph *= 255
        titleBar?.setBackgroundColor(Color.argb(alph.toInt(), 255, 255 ,255))
    }

    /**
     * Runs only when no animation is running and the banner was moved out; it brings the bottom
     * margin back from minus its height to 0 over 300 ms.
     */
    fun hideCommentBanner() {
        if (!animating && bottomPanelHidden) {
            animHeightToView(commentBanner!!, commentBanner!!.height, 0, false, 300)
            bottomPanelHidden = false
        }
    }

    /**
     * Runs only when no animation is running and the banner is in place; it pushes the bottom
     * margin from 0 down to minus its height over 300 ms, moving the banner below its edge.
     */
    fun showCommentBanner() {
        if (!animating && !bottomPanelHidden) {
            animHeightToView(commentBanner!!, 0, commentBanner!!.height, true, 300)
            bottomPanelHidden = true
        }
    }

    /**
     * Each frame sets the bottom margin to the negative animated value, from start to end, and
     * asks for a new layout; the view must use RelativeLayout params.
     */
    fun animHeightToView(view: View, start: Int, end: Int, up: Boolean, duration: Long) {
        val animator = ValueAnimator.ofInt(start, end)
        val lp = view.layoutParams as RelativeLayout.LayoutParams
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator?) {
                if (valueAnimator != null) {
                    val value = valueAnimator.animatedValue as Int
                    lp.bottomMargin = -value
                    view.layoutParams = lp
                    view.requestLayout()
                }
            }
        })

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // The animating flag is shared with the banner methods, so a second call is
                // ignored while this animation runs.
                animating = true

                super.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animating = false


            }
        })

        animator.duration = duration
        animator.start()
    }
}
