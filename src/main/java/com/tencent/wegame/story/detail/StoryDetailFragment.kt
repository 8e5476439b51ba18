/*
 * Runs the bottom bar and title bar of a story detail page around the story entity passed in the
 * fragment arguments. onCreate reads that entity and registers for events, onActivityCreated binds
 * views found in the hosting activity, and the first onVisible wires the click handlers, requests
 * the bottom-bar counts and shows the related lists. Favorite and praise taps pass
 * checkLoginStatus and a busy flag, update the counts, then send a protocol request whose
 * callbacks write into dataEntity and the count views. Scroll distance sets the title-bar colour,
 * and hiding or showing the comment bar animates its bottom margin while sliding the praise
 * button.
 */
package com.tencent.wegame.story.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.VibrateUtils
import com.tencent.common.log.TLog
import com.tencent.dslist.base.BaseItemAdapter
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.eventbus.TopicSubscribe
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.common.utils.TimeUtils
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.resource.GlobalConfig
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.GameStoryDetailBottomDataEntity
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.entity.SimpleGameInfoEntity
import com.tencent.wegame.story.feeds.FeedsViewUtils
import com.tencent.wegame.story.protocol.FavoritesStoryProto
import com.tencent.wegame.story.protocol.PariseStoryProto
import com.tencent.wegame.story.protocol.QueryGameInfoProto
import com.tencent.wegame.story.protocol.QueryStoryDetailBottomDataProto
import com.tencent.wegame.story.protocol.ReadReportStoryProto
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegame.story.utils.StateSynUtils
import com.tencent.wegame.story.utils.UserBehaviorReportUtils
import com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.IntegralServiceProtocol
import com.tencent.wegamex.service.business.IntegralWorkID
import com.tencent.wegamex.service.business.PersonalHistoryServiceProtocol
import com.tencent.wegamex.service.business.StoryServiceProtocol
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wgx.utils.toast.ToastUtils

import java.util.ArrayList
import java.util.Properties

import org.json.JSONObject

/**
 * Open so subclasses can override updateStoryInfo, initAcitivtyView, onBackPressed, the title-bar
 * colour methods and transparentDistance; reportReadInfo behaves differently when this is a
 * WebStoryDetailFragment.
 */
open class StoryDetailFragment : WGFragment() {

    /**
     * Set once in onCreate to the wall-clock time at creation.
     */
    protected var beginTime: Long = 0

    private var enterTimestamp: Long = 0

    /**
     * onCreate assigns the entity's content_id, or an empty string when that is null, and this
     * class never stores null here; favoritesStory and pariseStory read it with !!.
     */
    protected var storyId: String? = ""

    /**
     * Set when a favorite request starts and cleared in both of its callbacks, so taps made while
     * the request is in flight are ignored.
     */
    internal var isDoFavoriteing = false

    /**
     * Busy flag for praise requests; it works the same way as isDoFavoriteing and is cleared in
     * both callbacks.
     */
    internal var isDoPariseIng = false

    /**
     * Assigned in the init block, so the field is non-null before any lifecycle method runs.
     */
    protected var reportServiceProtocol: ReportServiceProtocol

    protected var sessionServiceProtocol: SessionServiceProtocol

    /**
     * Favorite state from the server: queryStoryInfo reads it from favorite_stat, and it flips
     * only when a favorite request succeeds.
     */
    protected var isFavorited = false

    protected var isParised = false

    /**
     * Comes from the arguments in onCreate; updateStoryInfo may replace it later, and most reads
     * go through safe calls because it can be null.
     */
    protected var gameStoryEntity: GameStoryEntity? = null
    /**
     * Bottom-bar counts from queryStoryInfo, and null until that request succeeds; the favorite
     * and praise paths check for null before they write counts.
     */
    protected var dataEntity: GameStoryDetailBottomDataEntity? = null

    /**
     * Not assigned in this class, but initSrcInfoView, initOrgDetailInfo and onVisible read it
     * with !!, so it must be set before they run.
     */
    protected var rootView: View? = null

    // 标题栏
    /* 标题栏按钮控件 */
    protected var backButton: ImageView? = null
    protected var shareButton: ImageView? = null
    protected var titleText: TextView? = null
    /* 标题栏整体 */
    protected var titleBarParent: LinearLayout? = null
    /* 标题栏布局 */
    protected var titleBarLayout: RelativeLayout? = null
    /* 标题栏分割线 */
    protected var titleBarLine: View? = null
    /* 加载状态View */
    protected var loadingView: View? = null
    /* 标题来源 */
    protected var titleOrgLayout: View? = null
    /* 状态栏 */
    protected var statusBarView: View? = null




    // 底部按钮栏相关属性
    protected var commentLayout: View? = null
    /* 阅读数 */
    protected var readCountText: View? = null
    /* 收藏提示 */
    protected var favorTipsText: View? = null
    /* 收藏按钮 */
    protected var favoritesCountView: TextView? = null
    /* 点赞按钮 */
    protected var parisecountImage: ImageView? = null
    /* 点赞按钮背景 */
    internal var pariseButton: ViewGroup? = null
    /* 点赞按钮X轴起始位置 */
    var pariseButtonX = -1f
    /* 评论栏是否正在执行动画 */
    var isCommentAnim = false
    /* 点赞按钮背景动画 */
    private var pariseButongAnimation: Animation? = null
    /* 点赞星星点View */
    internal var pariseFireImage: ImageView? = null
    /**
     * True while the comment bar sits below the screen; showCommentLayout acts only when this is
     * true, and hideCommentLayout acts only when it is false.
     */
    var isHiden = false
    /* 星星点动画 */
    private var firePointAnim: ValueAnimator? = null

    /**
     * Left blank instead of showing zero when the praise count is zero or less; see
     * setParisedCount.
     */
    protected var parisecountText: TextView? = null
    /**
     * Made visible only when the bottom-data response lists at least one related game.
     */
    protected var showLinkLayout: View? = null
    /**
     * This view, showLinkGameText and showLinkLayout all share the one related-game click listener
     * set up in initAcitivtyButton.
     */
    protected var showLinkCountText: TextView? = null
    protected var showLinkGameText: TextView? = null
    /**
     * Shows the comment count from the bottom data; onStateSynEventChanged also updates it, and
     * tapping it opens the comment list.
     */
    protected var commentCountText: TextView? = null


    /* 关联游戏列表相关属性 */
    /* 关联游戏id列表 */
    protected var gameIds: LongArray? = null

    /* 游戏列表容器 */
    protected var gameInfoLayout: ViewGroup? = null
    /* 游戏列表数据源 */
    protected var gameInfoList: List<SimpleGameInfoEntity>? = null
    /**
     * Gets gameInfoListAdapter in initAcitivtyButton; GameListShowHelper fills the adapter later.
     */
    protected var gameInfoListView: ListView? = null
    protected var gameInfoListAdapter: BaseItemAdapter? = null
    /**
     * initAcitivtyButton turns off both refresh and load-more on it and reads it with !!, so the
     * activity layout must contain it.
     */
    protected var gameInfoRefreshLayout: WGSmartRefreshLayout? = null
    /**
     * Tapping it hides gameInfoLayout with GONE.
     */
    protected var gameListHideBt: View? = null

    /**
     * Lets the setup block in onVisible run only on the first visibility, even though onVisible
     * itself runs every time the page is shown.
     */
    protected var hasInit = false

    /**
     * Services are looked up while the fragment is built and cast to non-null types, so a missing
     * registration fails here instead of at first use.
     */
    init {

        reportServiceProtocol = WGServiceManager.findService(ReportServiceProtocol::class.java) as ReportServiceProtocol
        sessionServiceProtocol = WGServiceManager.findService(SessionServiceProtocol::class.java) as SessionServiceProtocol
    }

    /**
     * arguments must exist and hold a GameStoryEntity under the key storyEntity; if not, the !! or
     * the cast throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mtaMode = WGFragment.MtaMode.PI
        beginTime = System.currentTimeMillis()
        gameStoryEntity = arguments!!.getSerializable("storyEntity") as GameStoryEntity
        // An empty string stands in for a missing content_id, so later string building never sees
        // null.
        storyId = gameStoryEntity?.content_id ?: ""

        // Registering lets onStateSynEventChanged receive StateSynEvent topics; onDestroy removes
        // the registration.
        WGEventCenter.getDefault().register(this)
    }

    /**
     * 初始化详情页头部来源作者信息
     */
    private fun initSrcHeaderInfoView(orgLayout: View) {
        // 数据上报
        val params = Properties()
        // Both branches below add src_type to these params, and the method ends by sending them as
        // one trace event.
        params.put("module", "详情页")

        // 来源信息
        val headerImgView = orgLayout.findViewById<View>(R.id.story_org_icon) as ImageView
        val headerAuthorFlagImgView = orgLayout.findViewById<View>(R.id.author_flag) as ImageView
        val headerNameView = orgLayout.findViewById<View>(R.id.story_org_name) as TextView
        val headerVipView = orgLayout.findViewById<View>(R.id.top_author_sign) as ImageView
        val headerTagView = orgLayout.findViewById<View>(R.id.story_org_tag) as TextView
        headerTagView.visibility = View.GONE

        // A non-empty userId chooses the author display (user icon, auth flag, name,
        // personal-center link); otherwise the source display shows srcImg, srcName, the orgAuth
        // badge and srcInfo.intent.
        if (!TextUtils.isEmpty(this.gameStoryEntity?.srcInfo?.userId)) {
            // 显示用户信息
            WGImageLoader.displayImage(this.gameStoryEntity?.srcInfo?.userIcon ?: "", headerImgView)
            headerAuthorFlagImgView.visibility = if (gameStoryEntity?.srcInfo?.authFlag == 1) View.VISIBLE else View.INVISIBLE
            headerVipView.visibility = View.INVISIBLE
            headerNameView.text = gameStoryEntity?.srcInfo?.userName ?: ""
            orgLayout.setOnClickListener(View.OnClickListener {
                if (context is Activity) {
                    // 构造个人中心的跳转url
                    val url = "react_launcher?business_name=wegame_personal_center_guest&user_id=" + gameStoryEntity?.srcInfo?.userId
                    var selfUrl = url
                    // When the logged-in user is the author, the self personal-center page is used
                    // instead of the guest page, with the same user_id.
                    if (WGServiceManager.findService(SessionServiceProtocol::class.java).userId() == gameStoryEntity?.srcInfo?.userId) {
                        selfUrl = "react_launcher?business_name=wegame_personal_center&user_id=" + gameStoryEntity?.srcInfo?.userId
                    }

                    val activity = (context as Activity?)!!
                    val intent = Intent()
                    // 设置 Scheme
                    intent.data = Uri.parse("wgxpage://$selfUrl")
                    // resolveActivity returns null when no installed activity handles the wgxpage
                    // URI; in that case, or when resolving throws and the error is logged, no
                    // activity is started.
                    var isResovleActivity = false
                    try {
                        val componentName = intent.resolveActivity(activity.packageManager)
                        isResovleActivity = componentName != null
                    } catch (e: Exception) {
                        TLog.printStackTrace(e)
                    }

                    if (isResovleActivity) {
                        // 跳转个人中心
                        activity.startActivity(intent)
                    }
                }
            })
            params.put("src_type", "作者")
        } else {
            // 显示来源信息
            WGImageLoader.displayImage(this.gameStoryEntity?.srcInfo?.srcImg ?: "", headerImgView)
            headerAuthorFlagImgView.visibility = View.INVISIBLE
            headerNameView.text = this.gameStoryEntity?.srcInfo?.srcName ?: ""
            headerVipView.visibility = if (gameStoryEntity?.srcInfo?.orgAuth == 1) View.VISIBLE else View.INVISIBLE
            orgLayout.setOnClickListener {
                if (context is Activity) {
                    // Hands the source's intent to OpenSDK, which routes the jump; it runs only
                    // when the context is an Activity.
                    OpenSDK.getInstance().handle((context as Activity?)!!, gameStoryEntity?.srcInfo?.intent)
                }
            }
            params.put("src_type", "栏目")
        }
        // context!! throws if the fragment is detached when this runs.
        WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(context!!, "105011", params)
    }

    /**
     * 初始化详情页底部来源作者信息
     */
    private fun initSrcAuthorInfoView() {
        // These views are found in rootView, the fragment's own layout, while
        // initSrcHeaderInfoView works on whatever layout it is given.
        val authorFlagView = rootView!!.findViewById<View>(R.id.author_name_flag) as ImageView
        val authorTitleView = rootView!!.findViewById<View>(R.id.author_name_title) as TextView
        val authorNameView = rootView!!.findViewById<View>(R.id.story_author_name) as TextView

        val createTimeView = rootView!!.findViewById<View>(R.id.story_create_time) as TextView

        // 显示更新时间
        createTimeView.text = TimeUtils.simpleTime((gameStoryEntity?.publish_ts ?: 0L) * 1000L)

        // The author branch shows srcName with the flag and opens srcInfo.intent on tap. The
        // source branch shows userName and shows the title view only when userName is non-empty.
        if (!TextUtils.isEmpty(this.gameStoryEntity?.srcInfo?.userId)) {
            // 显示用户信息
            authorFlagView.visibility = View.VISIBLE
            authorTitleView.visibility = View.GONE
            authorNameView.text = this.gameStoryEntity?.srcInfo?.srcName ?: ""
            authorNameView.setOnClickListener {
                if (context is Activity) {
                    OpenSDK.getInstance().handle((context as Activity?)!!, gameStoryEntity?.srcInfo?.intent)
                }
            }
        } else {
            // 显示来源信息
            authorFlagView.visibility = View.GONE
            if (authorTitleView != null) {
                authorTitleView.visibility = if (TextUtils.isEmpty(this.gameStoryEntity?.srcInfo?.userName)) View.GONE else View.VISIBLE
            }
            authorNameView.text = this.gameStoryEntity?.srcInfo?.userName ?: ""
        }

        // 数据上报
        val params = Properties()
        params.put("module", "详情页")
        // Sends one event each time this runs, whichever branch was taken.
        WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(context!!, "105012", params)
    }

    /**
     * 初始化来源作者信息
     */
    protected fun initSrcInfoView() {
        // Requires rootView to hold story_org_ll and the author views; the header and the bottom
        // author row are filled from the same entity.
        val orgLayout = rootView!!.findViewById<View>(R.id.story_org_ll)
        initSrcHeaderInfoView(orgLayout)
        initSrcAuthorInfoView()
    }

    override fun onDestroy() {
        super.onDestroy()
        WGEventCenter.getDefault().unregister(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Binds the activity's title-bar and bottom-bar views once the activity exists; the
        // one-time setup in onVisible later reads these references.
        initAcitivtyView()
    }

    /**
     * Redraws the title-bar source header for the given entity and records a browsing-history
     * entry. It does nothing when detached, and it records nothing when the title is empty or
     * equals the literal checked below.
     */
    open fun updateStoryInfo(storyEntity: GameStoryEntity?) {
        // 设置新的gameStoryEntity
        if (context == null) {
            return
        }
        this.gameStoryEntity = storyEntity

        if (activity != null && titleOrgLayout != null) {
            initSrcHeaderInfoView(titleOrgLayout!!)
        }

        // After this check the header has been updated but no history entry is written.
        if (TextUtils.isEmpty(this.gameStoryEntity?.title) || TextUtils.equals("快讯", this.gameStoryEntity?.title)) {
            return
        }

        // 记录浏览历史
        val gameStoryEntity = this.gameStoryEntity ?: return
        val personalHistoryServiceProtocol = WGServiceManager.findService(PersonalHistoryServiceProtocol::class.java) as PersonalHistoryServiceProtocol
        // The URI that launched the hosting activity is stored as the history link, or an empty
        // string if there is none; activity!! throws if the fragment is detached.
        personalHistoryServiceProtocol.accessInfoDetail(
                gameStoryEntity.content_id ?: "",
                gameStoryEntity.bg_info?.img_url ?: "",
                activity!!.intent.dataString ?: "",
                gameStoryEntity.title ?: "",
                gameStoryEntity.auther_name ?: ""
        )
    }

    /**
     * Runs on every visibility: the header and history are refreshed and the stay timer restarts.
     * The setup after the hasInit check runs only once.
     */
    override fun onVisible() {
        super.onVisible()

        // 设置新的gameStoryEntity
        updateStoryInfo(gameStoryEntity)
        // Start of the stay time that onInVisible reports, set on every visibility.
        enterTimestamp = System.currentTimeMillis()

        if (hasInit) {
            return
        }

        hasInit = true

        // Buttons and the adapter are wired before the bottom-data request starts so its callback
        // finds them in place; this relies on initAcitivtyView having bound the views in
        // onActivityCreated.
        initAcitivtyButton()
        queryStoryInfo()
        GameListShowHelper.showDetailRelateNewsListView(activity!!, rootView!! as ViewGroup, storyId)
    }

    override fun onInVisible() {
        super.onInVisible()
        // Reports the interval from the latest onVisible up to now for this story.
        UserBehaviorReportUtils.reportDetailStay(storyId, enterTimestamp, System.currentTimeMillis())
    }

    /**
     * Views are looked up in the hosting activity, not in rootView, so each may be null when the
     * activity layout lacks it; most later uses check for that.
     */
    open fun initAcitivtyView() {
        // 初始化标题栏控件
        statusBarView = activity!!.findViewById<View>(R.id.nav_status_bar)
        titleBarLayout = activity!!.findViewById(R.id.title_bar)
        titleText = activity!!.findViewById(R.id.web_title)
        titleBarLine = activity!!.findViewById(R.id.title_bar_line)
        titleBarParent = activity!!.findViewById(R.id.title_bar_parent)
        backButton = activity!!.findViewById(R.id.web_back_bt)
        shareButton = activity!!.findViewById(R.id.web_share_bt)
        titleOrgLayout = activity!!.findViewById<View>(R.id.title_org_ll)
        loadingView = activity!!.findViewById<View>(R.id.story_detail_default_view)

        // 底部按钮栏控件
        favorTipsText = activity!!.findViewById<View>(R.id.comment_favor_tips)
        commentLayout = activity!!.findViewById<View>(R.id.comment_banner)
        favoritesCountView = activity!!.findViewById(R.id.collect_count)
        /* 点赞按钮 */
        parisecountImage = activity!!.findViewById(R.id.parise_button)
        /* 点赞数 */
        parisecountText = activity!!.findViewById(R.id.parise_button_count)
        pariseButton = activity!!.findViewById(R.id.parise_button_layout)
        pariseFireImage = activity!!.findViewById(R.id.parise_fire_view)
        showLinkLayout = activity!!.findViewById(R.id.show_link_ll)
        showLinkCountText = activity!!.findViewById(R.id.show_link_count)
        showLinkGameText = activity!!.findViewById(R.id.show_link_game)
        commentCountText = activity!!.findViewById(R.id.comment_count)

        // 游戏列表
        gameInfoLayout = activity!!.findViewById(R.id.game_info_list_ll)
        gameInfoListView = activity!!.findViewById(R.id.lv_content)
        gameInfoRefreshLayout = activity!!.findViewById(R.id.refreshLayout)
        gameListHideBt = activity!!.findViewById(R.id.game_list_hide_bt)

        // A distance of 0 starts the bars fully transparent, with the white back and share icons.
        setTitleBackgroundColor(0)

        // 设置返回按钮图标
        if (backButton != null) {
            backButton!!.setImageResource(R.drawable.nav_back)
        }

        if (backButton != null) {
            // onBackPressed first closes an open game list; the activity finishes only when it
            // returns false.
            backButton!!.setOnClickListener {
                if (!this@StoryDetailFragment.onBackPressed()) {
                    this@StoryDetailFragment.activity!!.finish()
                }
            }
        }
    }

    private fun initAcitivtyButton() {
        // 初始化按钮点击事件
        if (commentLayout != null) {
            commentLayout!!.setOnClickListener(View.OnClickListener {
            })
        }

        if (backButton != null) {
            backButton!!.setOnClickListener {
                if (!this@StoryDetailFragment.onBackPressed()) {
                    this@StoryDetailFragment.activity!!.finish()
                }
            }
        }

        // ll_back uses SafeClickListener rather than a plain lambda, and it applies the same
        // close-list-or-finish rule.
        val titleBackLayout = activity!!.findViewById<LinearLayout>(R.id.ll_back)
        if (titleBackLayout != null) {
            titleBackLayout.setOnClickListener(object : SafeClickListener() {
                override fun onClicked(v: View?) {
                    if (!this@StoryDetailFragment.onBackPressed()) {
                        this@StoryDetailFragment.activity!!.finish()
                    }
                }
            })
        }

        if (favoritesCountView != null) {
            // Exceptions from favoritesStory are caught and printed, so a failed tap does not
            // crash the page.
            favoritesCountView!!.setOnClickListener {
                try {
                    favoritesStory()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        if (commentCountText != null) {
            commentCountText!!.setOnClickListener(object : SafeClickListener() {
                override fun onClicked(v: View) {
                    // The comment-list URI is built from the app page scheme, the story comment
                    // app id, and storyId as topic_id; a click event is then reported with source
                    // feeds_detail.
                    IntentUtils.handleIntent(activity,
                            Uri.Builder().scheme(activity!!.getString(R.string.app_page_scheme))
                                    .authority("wg_comment_list")
                                    .appendQueryParameter("app_id", GlobalConfig.gCommentAppIdForStory.toString())
                                    .appendQueryParameter("topic_id", storyId)
                                    .build().toString()
                    )

                    (WGServiceManager.findService(StoryServiceProtocol::class.java) as StoryServiceProtocol).reportCommentClick(storyId ?: "", "feeds_detail", -1)
                }
            })
        }

        if (parisecountImage != null) {
            parisecountImage!!.setOnClickListener {
                pariseStory()
            }
        }

        // A null or empty gameIds does nothing. One id opens that game's detail page. More ids
        // show the game list, requesting it first when gameInfoList is still null; for example,
        // three ids with no cached list call queryGameInfoList(true). The report then records more
        // or one.
        val showLinkClickListener = View.OnClickListener {
            if (gameIds == null) {
                return@OnClickListener
            }
            if (gameIds!!.size > 0) {
                if (gameIds!!.size > 1) {
                    if (gameInfoList == null) {
                        // 关联游戏列表未请求，先请求再显示
                        queryGameInfoList(true)
                    } else if (gameInfoLayout != null && gameInfoListAdapter != null && gameInfoList != null) {
                        // 关联游戏列表已请求，直接显示
                        GameListShowHelper.showGameListView(activity!!, gameInfoLayout!!, gameInfoListAdapter!!, gameInfoList!!)
                    }
                } else {
                    showGameDetailPage(gameIds!![0])
                }

                val properties = Properties()
                properties.put(ReportUtils.STORY_RELATE_GAME_CLICK_TYPE_PARAM, if (gameIds!!.size > 1) "more" else "one")
                ReportUtils.reportStoryPropertiesEvent(context!!, ReportUtils.STORY_RELATE_GAME_CLICK_EVENT, properties)
            }
        }

        if (showLinkCountText != null) {
            showLinkCountText!!.setOnClickListener(showLinkClickListener)
        }

        if (showLinkGameText != null) {
            showLinkGameText!!.setOnClickListener(showLinkClickListener)
        }

        if (showLinkLayout != null) {
            showLinkLayout!!.setOnClickListener(showLinkClickListener)
        }

        if (gameListHideBt != null) {
            gameListHideBt!!.setOnClickListener { gameInfoLayout?.visibility = View.GONE }
        }

        if (gameInfoLayout != null) {
            // Tapping the list container itself, outside its children, closes it.
            gameInfoLayout!!.setOnClickListener { gameInfoLayout!!.visibility = View.GONE }
        }

        // !! here means refreshLayout and lv_content must exist in the activity layout, or this
        // throws.
        this.gameInfoRefreshLayout!!.setEnableLoadMore(false)
        this.gameInfoRefreshLayout!!.setEnableRefresh(false)

        // The adapter starts with no data; GameListShowHelper.showGameListView supplies the list
        // each time it opens.
        gameInfoListAdapter = BaseItemAdapter(activity, GameListShowHelper.getItemBuilder(), null)
        this.gameInfoListView!!.setAdapter(gameInfoListAdapter)
    }

    /**
     * On success the list is cached in gameInfoList, so later clicks show it without a request,
     * and it is shown at once only when isShow is true. On failure the cache is left as it was and
     * a toast is shown.
     */
    private fun queryGameInfoList(isShow: Boolean) {
        val userID = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
        QueryGameInfoProto().postReq(QueryGameInfoProto.Param(userID, gameIds), object: ProtocolCallback<QueryGameInfoProto.Result> {
            override fun onSuccess(result: QueryGameInfoProto.Result) {
                TLog.i(TAG, "QueryGameInfoProto gameInfoEntities = " + result.game_list)
                gameInfoList = result.game_list
                if (isShow && gameInfoLayout != null && gameInfoListAdapter != null && gameInfoList != null) {
                    // 关联游戏列表已请求，直接显示
                    GameListShowHelper.showGameListView(activity!!, gameInfoLayout!!, gameInfoListAdapter!!, gameInfoList!!)
                }
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                TLog.w(TAG, "QueryGameInfoProto onFail errorCode = $errorCode" + "errMsg = " + errMsg)
                ToastUtils.showToast("查询游戏信息失败")
            }
        })
    }

    /**
     * 初始化来源综合信息
     */
    protected fun initOrgDetailInfo() {
        // All five views must exist in rootView, since the casts have no null checks.
        val orgInfoLayout = rootView!!.findViewById<View>(R.id.about_org_ll)
        val orgHeaderImg = rootView!!.findViewById<View>(R.id.about_org_img) as ImageView
        val orgNameView = rootView!!.findViewById<View>(R.id.about_org_name) as TextView
        val orgArticleCountView = rootView!!.findViewById<View>(R.id.about_org_article_count) as TextView
        val orgDescView = rootView!!.findViewById<View>(R.id.about_org_desc) as TextView

        if (gameStoryEntity == null) {
            orgInfoLayout.visibility = View.GONE
        } else {
            // 显示综合信息
            orgInfoLayout.visibility = View.VISIBLE
        }
        val gameStoryEntity = this.gameStoryEntity!!
        WGImageLoader.displayImage(gameStoryEntity.srcInfo.srcImg, orgHeaderImg)
        orgNameView.text = gameStoryEntity.srcInfo.srcName
        // Shows totalCount followed by a fixed suffix, for example 12 becomes 12 followed by that
        // suffix.
        orgArticleCountView.text = gameStoryEntity.srcInfo.totalCount.toString() + "篇内容"
        orgDescView.text = gameStoryEntity.srcInfo.orgDesc
        orgInfoLayout.setOnClickListener {
            if (activity != null) {
                // Opens the source's intent through OpenSDK, then traces an event using the
                // application context.
                OpenSDK.getInstance().handle((activity as Activity?)!!, this@StoryDetailFragment.gameStoryEntity!!.srcInfo.intent)
                val mReportProtocol = WGServiceManager.findService(ReportServiceProtocol::class.java)
                mReportProtocol.traceEvent(Utils.getApp(), "111020")
            }
        }

    }

    /**
     * 显示关联游戏的详情页
     *
     * @param gameId 关联游戏的id
     */
    private fun showGameDetailPage(gameId: Long) {
        // %d prints gameId as a plain decimal, so 42 gives game_id=42 with the source fixed to
        // story_web.
        val url = String.format("%s://react_launcher?business_name=wegame_game_detail&game_id=%d&source=story_web", resources.getString(R.string.app_page_scheme), gameId)
        IntentUtils.handleIntent(activity, url)
    }


    /**
     * Negative counts show as 0; for example, -1 shows 0 and 7 shows 7.
     */
    private fun setFavoritesCount(count: Int) {
        if (count >= 0) {
            favoritesCountView?.text = "" + count
        } else {
            favoritesCountView?.text = "0"
        }
    }

    /**
     * 资讯收藏。
     */
    private fun favoritesStory() {
        // The UI updates before the request. The selection flips and the count moves by one (5
        // becomes 4 when already favorited), clamped at 0. Success replaces the count with the
        // server's value and flips isFavorited, while failure restores oldFavoriteNum and the
        // previous selection.
        if (!checkLoginStatus()) {
            return
        }
        if (isDoFavoriteing) {
            return
        }
        isDoFavoriteing = true
        val userID = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
        // Sends the state from before the tap: 1 when already favorited, else 0.
        val tempFavorite = if (isFavorited) 1 else 0
        // Kept so onFail can restore the count shown before the optimistic change.
        val oldFavoriteNum = dataEntity?.favorite_num ?: 0
        FeedsViewUtils.reportFavorite(storyId!!, !isFavorited)
        favoritesCountView!!.isSelected = !isFavorited
        if (dataEntity != null) {
            var favoriteNum = dataEntity?.favorite_num ?: 0
            favoriteNum += if (isFavorited) -1 else 1
            dataEntity?.favorite_num = favoriteNum
        }
        // Clamps the count so decrementing from 0 still shows 0.
        if ((dataEntity?.favorite_num ?: 0) < 0 && dataEntity != null) {
            dataEntity!!.favorite_num = 0
        }
        setFavoritesCount(dataEntity?.favorite_num ?: 0)
        val userAccountType = WGServiceManager.findService(SessionServiceProtocol::class.java).userAccountType()
        FavoritesStoryProto().postReq(FavoritesStoryProto.Param(userID, storyId, userAccountType, tempFavorite), object : ProtocolCallback<FavoritesStoryProto.Result> {
            override fun onSuccess(result: FavoritesStoryProto.Result) {
                TLog.i(TAG, "FavoritesStoryProto onSuccess")
                // isFavorited still holds the old state at this point, so false here means the
                // request just added the favorite; no toast appears while the page is hidden.
                if (!isVisible) {
                    TLog.i(TAG, "FavoritesStoryProto result while not visible")
                } else if (!isFavorited) {
                    ToastUtils.showToast("收藏成功")
                } else {
                    ToastUtils.showToast("取消收藏")
                }
                if (dataEntity != null) {
                    dataEntity!!.favorite_num = result.favorite_num
                }
                isDoFavoriteing = false
                isFavorited = !isFavorited
                // The view follows the server outcome, which here matches the optimistic change
                // made before the request.
                favoritesCountView!!.isSelected = isFavorited
                setFavoritesCount(result.favorite_num)
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                TLog.w(TAG, "FavoritesStoryProto onFail errorCode = $errorCode" + "errMsg = " + errMsg)
                isDoFavoriteing = false
                dataEntity?.favorite_num = oldFavoriteNum
                favoritesCountView?.isSelected = isFavorited
                setFavoritesCount(oldFavoriteNum)
            }
        })
    }


    /**
     * Zero or a negative count shows an empty label; for example, 0 shows nothing and 3 shows 3.
     */
    private fun setParisedCount(count: Int) {
        if (count > 0) {
            parisecountText?.text = count.toString() + ""
        } else {
            parisecountText?.text = ""
        }
    }

    /**
     * 点赞功能
     */
    private fun pariseStory() {
        // Network, login and busy checks come first; after them, the request is sent and the
        // praise animation starts at once without waiting for the response.
        if (!checkLoginStatus()) {
            return
        }
        if (isDoPariseIng) {
            return
        }
        isDoPariseIng = true
        isParised = false
        FeedsViewUtils.reportParise(storyId!!, !isParised)
        val userID = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
        val userAccountType = WGServiceManager.findService(SessionServiceProtocol::class.java).userAccountType()
        PariseStoryProto().postReq(PariseStoryProto.Param(userID, storyId, userAccountType, 0), object : ProtocolCallback<PariseStoryProto.Result> {
            override fun onSuccess(result: PariseStoryProto.Result) {
                TLog.i(TAG, "PariseStoryProto likeNum = " + result.like_num)
                isDoPariseIng = false
                isParised = !isParised
                if (dataEntity != null) {
                    dataEntity!!.like_num = result.like_num
                }
                // The count view is updated through the main-thread executor rather than directly
                // in the callback.
                AppExecutors.getInstance().mainThread().execute { setParisedCount(result.like_num) }

                // Publishes the praised state and the server count for this record id through
                // StateSynUtils.
                val bundle = Bundle()
                bundle.putString(StateSynUtils.BUSS_ID, StateSynUtils.PRAISE_BUSS_ID)
                bundle.putString(StateSynUtils.RECORD_ID, storyId ?: "")
                bundle.putBoolean(StateSynUtils.PRAISE_STATUS_KEY, true)
                bundle.putInt(StateSynUtils.PRAISE_COUNT_KEY, result.like_num)
                StateSynUtils.updateState(bundle)

                // After a successful praise, posts integral_praised_succ with an empty Bundle on
                // the event center.
                WGEventCenter.getDefault().post("integral_praised_succ", Bundle())
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                // The busy flag is cleared first, so a later tap can send a new request.
                isDoPariseIng = false
                TLog.w(TAG, "PariseStoryProto onFail errorCode = $errorCode" + "errMsg = " + errMsg)
                if (dataEntity != null) {
                    dataEntity!!.like_num = (dataEntity?.like_num ?: 0) + 1
                }
                AppExecutors.getInstance().mainThread().execute { setParisedCount(dataEntity?.like_num ?: 0) }

                val bundle = Bundle()
                bundle.putString(StateSynUtils.BUSS_ID, StateSynUtils.PRAISE_BUSS_ID)
                bundle.putString(StateSynUtils.RECORD_ID, storyId ?: "")
                bundle.putBoolean(StateSynUtils.PRAISE_STATUS_KEY, true)
                StateSynUtils.updateState(bundle)
            }
        })

        // Errors while adding star points are caught, so the frame animation and the button
        // animation below still run.
        try {
            addFirePoint()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        pariseFireImage?.setImageResource(R.drawable.parise_fire_anim)
        pariseFireImage?.visibility = View.VISIBLE
        // The cast requires parise_fire_anim to be an AnimationDrawable; one-shot makes it play a
        // single cycle.
        val animationDrawable = pariseFireImage?.drawable as AnimationDrawable
        animationDrawable.isOneShot = true
        animationDrawable.start()

        pariseButongAnimation = AnimationUtils.loadAnimation(context, R.anim.parise_button_animation)
        // A repeatCount of 1 plays the button animation twice; onAnimationEnd fires after the
        // second run and then stops and hides the fire image.
        pariseButongAnimation?.repeatCount = 1
        pariseButongAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // 按钮动画结束后收起星星动画
                animationDrawable.stop()
                pariseFireImage?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        parisecountImage?.startAnimation(pariseButongAnimation)
        // Vibrates for 20 milliseconds as tap feedback.
        VibrateUtils.vibrate(20)
    }

    /**
     * Adds 4 to 7 star images to pariseButton around a centre 42 dp right and 77 dp down within
     * it. Each image is fireDistance times a random scale between 1 and 1.3 on a side, and sits up
     * to 12 dp off centre on each axis. Then all of them are animated outward.
     */
    private fun addFirePoint() {
        val componentWidth = ConvertUtils.dp2px(60f).toFloat()
        val componentHeight = ConvertUtils.dp2px(60f).toFloat()
        val centerXPiont = componentWidth / 2 + ConvertUtils.dp2px(12f).toFloat()
        val centerYPiont = componentHeight / 2 + ConvertUtils.dp2px(46f + 1f).toFloat()

        val fireDistance = ConvertUtils.dp2px(6.7f)


        // Math.random() times 4 truncates to 0 to 3, so fireCount ranges from 4 to 7.
        val fireCount: Int = 4 + (Math.random() * 4).toInt()
        val firePointImages = arrayOfNulls<ImageView>(fireCount)
        val firePointLocations = arrayOfNulls<Array<Double?>>(fireCount)
        val firePointScale = arrayOfNulls<Float>(fireCount)

        TLog.w(TAG, "fireCount = $fireCount")

        for (i in 0 until fireCount) {
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.setImageResource(R.drawable.parise_fire_point)
            firePointImages[i] = image

            firePointScale[i] = (Math.random() * 0.3f).toFloat() + 1f
            TLog.w(TAG, "firePointScale_" + i + " = " + firePointScale[i])
            pariseButton?.addView(image, (fireDistance * firePointScale[i]!!).toInt(), (fireDistance * firePointScale[i]!!).toInt())
            // The offset is below a fifth of the 60 dp size, so it stays under 12 dp on each axis.
            val rangeX = (Math.random() * componentWidth / 5).toInt()
            val rangeY = (Math.random() * componentHeight / 5).toInt()
            val fireXDirection = Math.random()
            val fireYDirection = Math.random()
            // Each direction value picks a side: under 0.5 is below and left of the centre,
            // otherwise above and right. animFirePointToView reads the same values, so each point
            // keeps moving away from the centre on its own side.
            firePointLocations[i] = arrayOf(fireXDirection, fireYDirection)
            if (fireYDirection < 0.5) {
                image.y = centerYPiont + rangeY
            } else {
                image.y = centerYPiont - rangeY
            }

            if (fireXDirection < 0.5) {
                image.x = centerXPiont - rangeX
            } else {
                image.x = centerXPiont + rangeX
            }
        }

        // The star points move outward for 800 ms.
        animFirePointToView(firePointImages, firePointLocations, 800)
    }

    /**
     * Start positions are copied first because each update sets x and y absolutely. One shared
     * value rises from 0 to 15 dp over the duration and is added along each image's stored
     * direction. When the animation ends, every image is removed from pariseButton.
     */
    fun animFirePointToView(imageViews: Array<ImageView?>, directions: Array<Array<Double?>?>, duration: Long) {
        var addValue = 0f
        val oldFireX = arrayOfNulls<Float>(imageViews.size)
        val oldFireY = arrayOfNulls<Float>(imageViews.size)
        for (i in imageViews.indices) {
            oldFireX[i] = imageViews[i]!!.x
            oldFireY[i] = imageViews[i]!!.y
        }
        firePointAnim = ValueAnimator.ofFloat(0f, ConvertUtils.dp2px(15f).toFloat())
        firePointAnim!!.addUpdateListener { animator ->
            try {
                // Exceptions inside an update are caught, so one bad frame does not stop the
                // animator.
                addValue = (animator.animatedValue ?: 0f) as Float
                TLog.w(TAG, "addValue=$addValue")
                for (i in imageViews.indices) {
                    if (directions[i]!![1]!! < 0.5) {
                        imageViews[i]!!.y = oldFireY[i]!! + addValue
                    } else {
                        imageViews[i]!!.y = oldFireY[i]!! - addValue
                    }

                    if (directions[i]!![0]!! < 0.5) {
                        imageViews[i]!!.x = oldFireX[i]!! - addValue
                    } else {
                        imageViews[i]!!.x = oldFireX[i]!! + addValue
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        firePointAnim!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // 动画结束后移除星星点
                for (imageView in imageViews) {
                    pariseButton?.removeView(imageView)
                }
            }
        })
        firePointAnim!!.duration = duration
        firePointAnim!!.start()
    }

    /**
     * On success, caches dataEntity, raises read_num by one, takes the game ids, posts the count
     * views to the main thread, shows the related-game views and then calls reportReadInfo. On
     * failure, it still shows the favorite view and calls reportReadInfo.
     */
    private fun queryStoryInfo() {
        val userID = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
        val userAccountType = WGServiceManager.findService(SessionServiceProtocol::class.java).userAccountType()
        QueryStoryDetailBottomDataProto().postReq(QueryStoryDetailBottomDataProto.Param(userID, storyId, userAccountType), object : ProtocolCallback<QueryStoryDetailBottomDataProto.Result> {
            override fun onSuccess(result: QueryStoryDetailBottomDataProto.Result) {
                dataEntity = result.dataEntity
                // The read count later synced in reportReadInfo is one more than the server value;
                // for example, 120 becomes 121.
                dataEntity!!.read_num++
                gameIds = dataEntity?.game_id_list
                TLog.i(TAG, "QueryStoryDetailBottomDataProto onSuccess$dataEntity")
                AppExecutors.getInstance().mainThread().execute {
                    if (showLinkCountText != null) {
                        showLinkCountText!!.text = "" + (dataEntity?.game_num ?: 0)
                    }
                    if (commentCountText != null) {
                        commentCountText!!.text = "" + (dataEntity?.comment_num ?: 0)
                    }
                    // Only favorite_stat equal to 1 counts as favorited; a null dataEntity counts
                    // as not favorited.
                    isFavorited = dataEntity!= null && dataEntity!!.favorite_stat == 1
                    if (favoritesCountView != null) {
                        favoritesCountView!!.isSelected = isFavorited
                    }
                    if (favoritesCountView != null) {
                        favoritesCountView!!.text = result.dataEntity.favorite_num.toString() + ""
                    }

                    setParisedCount(dataEntity?.like_num ?: 0)
                }

                // Caching the response's game list here lets the multi-game click show it without
                // calling queryGameInfoList; a null list makes that click request it.
                gameInfoList = dataEntity!!.game_list

                if (gameInfoList != null && gameInfoList!!.size != 0) {
                    showLinkLayout?.visibility = View.VISIBLE
                } else {
                    showLinkLayout?.visibility = View.GONE
                }

                activity?.let { GameListShowHelper.showDetailGameListView(it, rootView as ViewGroup, gameInfoList) }
                favoritesCountView?.visibility = View.VISIBLE
                // Runs after the bottom data is stored, so the read-count sync includes read_num.
                reportReadInfo()
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                TLog.w(TAG, "QueryStoryDetailBottomDataProto onFail errorCode=$errorCode;errMsg=$errMsg")
                if (favoritesCountView != null) {
                    favoritesCountView!!.visibility = View.VISIBLE
                }
                reportReadInfo()
            }
        })
    }

    /**
     * Acts only when edit_temp is 2 or 3. It sends the read report, syncs the read count, reports
     * the read event, and, when this is not a WebStoryDetailFragment and a user is logged in, runs
     * the READ_NEWS integral work.
     */
    private fun reportReadInfo() {
        if (storyId == null) {
            return
        }
        val articleTemp = gameStoryEntity?.edit_temp

        if (articleTemp != 3 && articleTemp != 2) {
            return
        }
        val userID = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
        val userAccountType = WGServiceManager.findService(SessionServiceProtocol::class.java).userAccountType()
        val contentIds = ArrayList<String>()
        // storyId!! cannot throw here because of the null check at the top.
        contentIds.add(storyId!!)
        ReadReportStoryProto().postReq(ReadReportStoryProto.Param(userID, contentIds, userAccountType), object : ProtocolCallback<ReadReportStoryProto.Result> {
            override fun onSuccess(result: ReadReportStoryProto.Result) {
                val executor = AppExecutors.getInstance().mainThread()
                executor.execute { TLog.i(TAG, "ReadReportStoryProto onSuccess read_num=" + result.read_num) }
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                TLog.w(TAG, "ReadReportStoryProto onFail errorCode=$errorCode;errMsg=$errMsg")
            }
        })

        // 数据同步
        val bundle = Bundle()
        bundle.putString(StateSynUtils.BUSS_ID, StateSynUtils.READ_BUSS_ID)
        bundle.putString(StateSynUtils.RECORD_ID, this.gameStoryEntity?.content_id ?: "")

        // The read count is added only when dataEntity exists, that is, after a successful
        // bottom-data query.
        if (dataEntity != null) {
            bundle.putInt(StateSynUtils.READ_COUNT_KEY, dataEntity!!.read_num)
        }

        StateSynUtils.updateState(bundle)

        // 阅读上报
        activity?.let { ReportUtils.reportEvent(it, ReportUtils.READ_STORY_DETAIL_COUNT_EVENT) }
        if (this !is WebStoryDetailFragment && WGServiceManager.findService(SessionServiceProtocol::class.java).isUserLoggedIn()) {
            (WGServiceManager.findService(IntegralServiceProtocol::class.java) as IntegralServiceProtocol).doIntegralWork(
                    "今日阅读任务完成！", userID, IntegralWorkID.READ_NEWS)
        }
    }

    /**
     * Checks the network before the login. A failed check shows the network toast or opens the
     * login page, then returns false.
     */
    private fun checkLoginStatus(): Boolean {
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            ToastUtils.showNetworkErrorToast()
            return false
        }
        if (!WGServiceManager.findService(SessionServiceProtocol::class.java).isUserLoggedIn()) {
            IntentUtils.handleIntent(activity, Uri.Builder().scheme(getString(R.string.app_page_scheme)).authority("login").build().toString())
            return false
        }
        return true
    }

    /**
     * Returns true only when it consumed back by hiding a visible game list. It sets INVISIBLE, so
     * the next call returns false and lets the activity finish.
     */
    open fun onBackPressed(): Boolean {
        if (gameInfoLayout != null && gameInfoLayout!!.visibility == View.VISIBLE) {
            gameInfoLayout!!.visibility = View.INVISIBLE
            return true
        }
        return false
    }

    /**
     * Runs on the main thread after 100 ms and switches between two fixed states: an opaque bar
     * with dark icons, or a transparent bar with white icons.
     */
    open fun setTitleBarBackground(isWhite: Boolean) {
        AppExecutors.getInstance().mainThread().executeDelay(Runnable {
            if (isWhite) {
                backButton?.setImageResource(R.drawable.nav_back)
                shareButton?.setImageResource(R.drawable.story_share_dark_icon_selector)
                titleBarLayout?.setBackgroundColor(Color.argb(255, 243, 243, 247))
                titleBarLine?.visibility = View.VISIBLE
                titleOrgLayout?.visibility = View.VISIBLE
            } else {
                backButton?.setImageResource(R.drawable.nav_back_white)
                shareButton?.setImageResource(R.drawable.story_share_icon_selector)
                titleBarLayout?.setBackgroundColor(Color.argb(0, 243, 243, 247))
                titleBarLine?.visibility = View.INVISIBLE
                titleOrgLayout?.visibility = View.INVISIBLE
            }
        }, 100)
    }

    /**
     * Any positive distance switches to dark icons and shows the line and source header. The
     * background alpha is distance over 100 dp, capped at 1; for example, 50 dp gives 0.5 and
     * alpha 127.
     */
    open fun setTitleBackgroundColor(topDistance: Int) {
        if (topDistance > 0) {
            titleBarLine?.visibility = View.VISIBLE
            titleOrgLayout?.visibility = View.VISIBLE
            backButton?.setImageResource(R.drawable.nav_back)
            shareButton?.setImageResource(R.drawable.story_share_dark_icon_selector)
        } else {
            titleBarLine?.visibility = View.INVISIBLE
            titleOrgLayout?.visibility = View.INVISIBLE
            backButton?.setImageResource(R.drawable.nav_back_white)
            shareButton?.setImageResource(R.drawable.story_share_icon_selector)
        }
        // The icon and visibility changes above still apply when detached; only the colour step
        // needs a context for dp conversion.
        if (context == null) {
            return
        }
        var gradient = topDistance / SizeUtils.dp2px(100f).toFloat()
        if (gradient > 1) {
            gradient = 1f
        }
        titleBarLayout?.setBackgroundColor(Color.argb((gradient * 255).toInt(), 243, 243, 247))
        // The status bar gets the same alpha as the title bar, so the two fade together.
        statusBarView?.setBackgroundColor(Color.argb((gradient * 255).toInt(), 243, 243, 247))

        titleBarLine?.alpha = gradient
    }

    /**
     * Runs only when the bar is hidden and not animating, moving the margin from minus its height
     * back to 0. isHiden changes at once, so repeated calls during the animation do nothing.
     */
    fun showCommentLayout() {
        if (isCommentAnim || !isHiden) {
            return
        }
        animHeightToView(commentLayout!!, commentLayout!!.height, 0, false, 300)
        isHiden = false
    }

    /**
     * Runs only when the bar is shown and not animating; it moves the margin from 0 to minus the
     * bar's height.
     */
    fun hideCommentLayout() {
        if (isCommentAnim || isHiden) {
            return
        }
        animHeightToView(commentLayout!!, 0, commentLayout!!.height, true, 300)
        isHiden = true
    }

    /**
     * Each frame sets bottomMargin to minus the value, so a value equal to the height pushes the
     * bar fully below, and each frame moves the praise button with it. The view's params must be
     * RelativeLayout.LayoutParams or the cast throws.
     */
    fun animHeightToView(v: View, start: Int, end: Int, isToShow: Boolean, duration: Long) {
        var animValue = 0
        val anim = ValueAnimator.ofInt(start, end)
        val layoutParams = v.layoutParams as RelativeLayout.LayoutParams
        anim.addUpdateListener { animator ->
            animValue = (animator.animatedValue ?: 0) as Int
            layoutParams.bottomMargin = -animValue
            v.layoutParams = layoutParams
            v.requestLayout()
            setPariseButtonLocation(animValue)
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // isCommentAnim is set when the animation starts and cleared at its end, blocking
                // show and hide calls in between.
                isCommentAnim = true
                super.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                isCommentAnim = false
                // Snaps the praise button to the final position: the full height when isToShow is
                // true, otherwise 0.
                if (isToShow) {
                    setPariseButtonLocation(commentLayout!!.height)
                } else {
                    setPariseButtonLocation(0)
                }
            }
        })
        anim.duration = duration
        anim.start()
    }

    /**
     * 根据评论栏的动画进度移动点赞按钮并调整其背景透明度
     * @param animValue
     */
    fun setPariseButtonLocation(animValue: Int) {
        // A negative pariseButtonX means the start position is not yet captured, so the first call
        // records the button's current x and every later offset is measured from it.
        if (pariseButtonX < 0) {
            pariseButtonX = pariseButton?.x ?: -1f
        }
        // progress is animValue over the bar height. At full height the button moves 43.5 dp and
        // its background alpha drops to 127; at half it moves 21.75 dp and the alpha is 191.
        val progress = 1.0f * animValue / commentLayout!!.height
        val xPosition = progress * ConvertUtils.dp2px(43.5f)
        if (pariseButton != null) {
            pariseButton!!.x = pariseButtonX + xPosition
        }
        val drawable = parisecountImage?.background
        if (drawable != null) {
            drawable.alpha = 255 - (128 * progress).toInt()
        }
    }

    /**
     * Builds JSON with content_id and read_time in whole seconds; for example, 65432 ms gives 65.
     * Returns an empty string if building fails.
     */
    protected fun buildParams(readTime: Long): String {
        var params = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("content_id", storyId)
            jsonObject.put("read_time", readTime / 1000)
            params = jsonObject.toString()
        } catch (e: Exception) {
            TLog.e(TAG, e.message)
        }

        return params
    }

    /**
     * The base class reports no transparent distance; subclasses return their own value.
     */
    open fun transparentDistance(): Int {
        return 0
    }

    /**
     * Handles only comment-business events whose record id matches this story, setting the comment
     * count; getInt gives 0 when the key is missing.
     */
    @TopicSubscribe(topic = "StateSynEvent")
    fun onStateSynEventChanged(data: Bundle) {
        // 评论变化
        if (TextUtils.equals(data.getString(StateSynUtils.BUSS_ID), StateSynUtils.COMMENT_BUSS_ID)) {
            run {
                if (TextUtils.equals(data.getString(StateSynUtils.RECORD_ID), gameStoryEntity?.content_id)) {
                    val newCommentCount = data.getInt(StateSynUtils.COMMENT_COUNT_KEY)
                    if (commentCountText != null) {
                        commentCountText!!.text = newCommentCount.toString()
                    }
                }
            }

        }
    }

    /**
     * Hides the comment bar while in picture-in-picture mode and shows it again on exit.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        if (isInPictureInPictureMode) {
            commentLayout?.visibility = View.GONE
        } else {
            commentLayout?.visibility = View.VISIBLE
        }
    }

    override fun getPageName(): String {
        return "StoryDetailFragment"
    }
}
