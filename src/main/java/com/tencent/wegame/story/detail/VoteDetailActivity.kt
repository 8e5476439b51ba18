/*
 * Shows a vote's detail page as a web fragment under a navigation bar that starts transparent and
 * fades in as the page scrolls, with a bottom bar for comments and likes. onCreate reads the vote
 * id, makes the bar transparent, builds the fragment and wires the bottom bar; onStart attaches
 * the scroll listener to the fragment's proxy observer. Each scroll callback maps the offset to an
 * alpha for setNavBarAlpha. voteLikeCount and voteLikeStatus are shared by the like query, the
 * click handler and the failure rollback, and the UI is redrawn from them each time they change.
 */
package com.tencent.wegame.story.detail

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.comment.input.CommentInputHelper
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.story.R
import com.tencent.wegame.story.campsite.protocol.QueryObjectStatusAndNumProto
import com.tencent.wegame.story.campsite.protocol.ToggleObjectStatusProto
import com.tencent.wegame.story.databinding.ActivityVoteDetailBinding
import com.tencent.wegame.story.feeds.FeedType
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.CommentServiceProtocol
import com.tencent.wegamex.service.business.StoryServiceProtocol
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wgx.utils.toast.ToastUtils

/**
 * 投票详情页面
 */
@NavigationBar(contentBelow = false, title = "投票详情页")
class VoteDetailActivity : WGActivity() {

    companion object {
        const val TAG = "VoteDetailActivity"

        // 评论相关
        // 评论appId
        const val VOTE_COMMENT_APP_ID = 35

        // 点赞相关
        // 点赞appId
        const val VOTE_LIKE_APP_ID = 1
        // 点赞bizId
        const val VOTE_LIKE_BIZ_ID = 6

        // 参数key值
        const val QUERY_PARAM_VOTE_ID = "storyId"
        /**
         * replaceContentFragment reads these two keys and forwards their values to the web
         * fragment as "url" and "title".
         */
        const val QUERY_PARAM_URL = "web_url"
        const val QUERY_PARAM_TITLE = "web_title"

        /**
         * Bounds value to the range min to max, so clamp(1.5f, 0f, 1f) gives 1f and clamp(-0.2f,
         * 0f, 1f) gives 0f; if min is greater than max the result is always min.
         */
        fun clamp(value: Float, min: Float, max: Float): Float {
            return Math.max(min, Math.min(value, max))
        }
    }

    // ------ 成员变量 ------
    // 在onCreate中会进行初始化，赋值
    private lateinit var binding: ActivityVoteDetailBinding
    /**
     * The bar view whose background colour alpha is faded by setNavBarAlpha; it is set in onCreate
     * before the first call to setNavBarAlpha.
     */
    private lateinit var navBarView: View
    /**
     * Holds the like count and status, which the query, the click and the rollback all read and
     * write on the same view.
     */
    private var voteLikeCount: Int = 0 // 投票点赞数
    private var voteLikeStatus: Int = 0 // 投票点赞状态(0-未点赞，1-已点赞)
    /**
     * Taken from the storyId intent parameter; it is both the comment topic id and the liked
     * object id.
     */
    private var voteId: String = ""
    /**
     * The scroll offset in pixels at which the bar becomes fully opaque; the 1.0f start value is
     * replaced in onCreate with 100dp in pixels, for example 300 at density 3.
     */
    private var scrollThreshold = 1.0f

    /**
     * The layout contains the _fragment_container_ that receives the web fragment.
     */
    override fun getLayoutId(): Int = R.layout.activity_vote_detail

    /**
     * Ignores resId and always adds the white share icon, so the button matches the transparent
     * bar the page starts with.
     */
    override fun addRightBarButton(resId: Int): View? {
        return super.addRightBarButton(R.drawable.white_share_icon)
    }

    // ------ 生命周期相关 ------
    override fun onCreate() {
        // The order matters: navBarView must be found before setNavBarAlpha uses it, and binding
        // must be set before initBottomBarViews reads it.
        super.onCreate()
        // The value is asserted non-null with !!, so a null return here throws.
        voteId = getIntentParameter(QUERY_PARAM_VOTE_ID, "")!!
        TLog.d(TAG, "[onCreate] voteId=$voteId")
        navBarView = findViewById(R.id.nav_bar)
        // Alpha 0 gives white back and share icons, a hidden title and bottom line, and a fully
        // transparent background.
        setNavBarAlpha(0.0f)
        binding = ActivityVoteDetailBinding.bind(mContentView!!)
        scrollThreshold = SizeUtils.dp2px(100f).toFloat()
        replaceContentFragment()
        initBottomBarViews()
    }

    /**
     * All three callbacks map the offset t the same way; with a threshold of 300, t=150 gives
     * alpha 0.5, t=600 clamps to 1 and a negative t clamps to 0.
     */
    private val onScrollListener =
        object : WebProxyObserverServiceProtocol.OnScrollChangedListener {
            override fun onScrollChanged(
                view: View?,
                webHeight: Float,
                l: Int,
                t: Int,
                oldl: Int,
                oldt: Int
            ) {
                // Callbacks can still arrive after the activity is destroyed, so they return
                // before touching views.
                if (isDestroyed) {
                    return
                }
                TLog.v(TAG, "[onScrollChanged] t=$t")
                setNavBarAlpha(clamp(t / scrollThreshold, 0.0f, 1.0f))
            }

            override fun onPageEnd(
                view: View?,
                l: Int,
                t: Int,
                oldl: Int,
                oldt: Int
            ) {
                if (isDestroyed) {
                    return
                }
                TLog.v(TAG, "[onPageEnd] t=$t")
                setNavBarAlpha(clamp(t / scrollThreshold, 0.0f, 1.0f))
            }

            override fun onPageTop(
                view: View?,
                l: Int,
                t: Int,
                oldl: Int,
                oldt: Int
            ) {
                if (isDestroyed) {
                    return
                }
                TLog.v(TAG, "[onPageTop] t=$t")
                setNavBarAlpha(clamp(t / scrollThreshold, 0.0f, 1.0f))
            }

            override fun isOnlyNotifyScrollChanged(view: View?): Boolean = false
        }

    override fun onStart() {
        super.onStart()
        // The listener is only attached when the fragment that replaceContentFragment put in the
        // container implements WebFragmentInterface and its proxy observer is not null; otherwise
        // the bar stays at its current alpha.
        val fragment = supportFragmentManager.findFragmentById(R.id._fragment_container_)
        if (fragment is WebProxyObserverServiceProtocol.WebFragmentInterface) {
            // 获取WebFragment生命周期代理对象
            val lifecycleObserver = fragment.getWebFragmentProxyLifecycleObserver()
            lifecycleObserver?.addOnScrollChangedListener(onScrollListener)
        }
    }

    // ------ 初始化相关 ------
    private fun replaceContentFragment() {
        // Only non-empty url and title values are put into the arguments, so an empty parameter is
        // left out rather than passed as "".
        val args = Bundle()
        getIntentParameter(QUERY_PARAM_URL, "").let {
            if (!TextUtils.isEmpty(it)) {
                args.putString("url", it)
            }
        }
        getIntentParameter(QUERY_PARAM_TITLE, "").let {
            if (!TextUtils.isEmpty(it)) {
                args.putString("title", it)
            }
        }
        val webFragment = WGServiceManager.findService(WebProxyObserverServiceProtocol::class.java)
            .createWebFragment(args)
        // The !! assertions and the commit share one try block, so a null fragment or a failed
        // transaction is only logged and the container stays empty; commitAllowingStateLoss lets
        // the commit run even after state is saved.
        try {
            supportFragmentManager.beginTransaction()
                .replace(R.id._fragment_container_, webFragment!!.getFragment()!!)
                .commitAllowingStateLoss()
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }
    }

    /**
     * 初始化底部工具栏视图
     * 包括评论按钮，喜欢按钮等
     */
    private fun initBottomBarViews() {
        // 1.设置输入框的点击事件
        binding.bottomBarContainerView?.fakeInputView?.setOnClickListener {
            // Opens the comment input for app id 35 with the vote id as the topic.
            CommentInputHelper.launch4Result(this, VOTE_COMMENT_APP_ID, voteId, true)
        }
        // 2.设置评论数量，点击事件处理等
        binding.bottomBarContainerView?.commentCountView?.let {
            // Shows 0 until the count query returns; on failure it stays 0.
            it.text = "0"
            // 查询评论数量
            TLog.d(
                TAG,
                "[queryCommentCount] commentAppId=$VOTE_COMMENT_APP_ID, topicId=${voteId}"
            )
            WGServiceManager
                .findService(CommentServiceProtocol::class.java)
                .queryCommentCount(
                    this,
                    VOTE_COMMENT_APP_ID,
                    voteId,
                    object : WGServiceCallback<Int> {
                        override fun onSuccess(code: Int, result: Int?) {
                            if (isDestroyed) {
                                return
                            }
                            // The result is asserted non-null, so a null result throws here.
                            val commentCount = result!!
                            TLog.d(
                                TAG,
                                "[queryCommentCount.onSuccess] commentCount=$commentCount"
                            )
                            // Large counts are shortened, for example 13500 becomes "1.4万".
                            it.text = processUpNum(commentCount)
                        }

                        override fun onFail(errorMsg: String?) {
                            TLog.d(
                                TAG,
                                "[queryCommentCount.onFail] errorMsg=$errorMsg"
                            )
                        }
                    })
            // 设置评论点击事件处理
            it.setOnClickListener {
                // Builds a URI of the form <app
                // scheme>://wg_comment_list?app_id=35&topic_id=<voteId> and hands it to OpenSDK to
                // open the comment list.
                val commentListUrl = Uri.Builder()
                    .scheme(getString(R.string.app_page_scheme))
                    .authority("wg_comment_list")
                    .appendQueryParameter(
                        "app_id",
                        VOTE_COMMENT_APP_ID.toString()
                    )
                    .appendQueryParameter("topic_id", voteId)
                    .build()
                    .toString()
                OpenSDK.getInstance().handle(this, commentListUrl)
                // 点击上报
                val storyServiceProtocol = WGServiceManager.findService(StoryServiceProtocol::class.java)
                // Falls back to -1 when the vote feed type string is not a number.
                val voteType = try {
                    Integer.parseInt(FeedType.VOTE.type)
                } catch (e: Exception) {
                    -1
                }
                // PageName是"feeds_detail"
                storyServiceProtocol.reportCommentClick(voteId, "feeds_detail", voteType)
            }
        }
        // 3.设置点赞相关事件处理
        binding.bottomBarContainerView?.likeCountView?.let {
            // 默认显示0个点赞
            voteLikeCount = 0
            // Count 0 and the unliked icon are shown until the status query returns, and stay if
            // it fails.
            it.text = processUpNum(voteLikeCount)
            // 默认显示未点赞
            voteLikeStatus = 0
            it.setCompoundDrawablesWithIntrinsicBounds(
                if (voteLikeStatus == 1) R.drawable.like_p else R.drawable.like, 0, 0, 0
            )
            // 查询点赞数量和点赞状态
            TLog.d(
                TAG,
                "[QueryObjectStatusAndNumProto] appId=$VOTE_LIKE_APP_ID, bizId=$VOTE_LIKE_BIZ_ID, objIdList=['$voteId'], userId=${WGServiceManager.findService(
                    SessionServiceProtocol::class.java
                ).userId()}"
            )
            // Queries a one-element object list holding the vote id, for the current user.
            val queryLikeParam = QueryObjectStatusAndNumProto.Param(
                VOTE_LIKE_APP_ID,
                VOTE_LIKE_BIZ_ID,
                mutableListOf(voteId),
                WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
            )
            QueryObjectStatusAndNumProto().postReq(queryLikeParam,
                object : ProtocolCallback<QueryObjectStatusAndNumProto.Result> {
                    override fun onSuccess(result: QueryObjectStatusAndNumProto.Result?) {
                        if (isDestroyed) {
                            return
                        }
                        // Only the first entry is read; a null result or an empty list throws
                        // here.
                        val statusAndNum = result!!.objDataList[0]
                        TLog.d(
                            TAG,
                            "[QueryObjectStatusAndNumProto.onSuccess] num=${statusAndNum.num} status=${statusAndNum.status}"
                        )
                        voteLikeCount = statusAndNum.num
                        it.text = processUpNum(voteLikeCount)
                        voteLikeStatus = statusAndNum.status
                        it.setCompoundDrawablesWithIntrinsicBounds(
                            if (voteLikeStatus == 1) R.drawable.like_p else R.drawable.like, 0, 0, 0
                        )
                    }

                    override fun onFail(errorCode: Int, errMsg: String?) {
                        TLog.d(
                            TAG,
                            "[QueryObjectStatusAndNumProto.onFail] errorCode=$errorCode, errMsg=$errMsg"
                        )
                    }
                })
            // 设置点击处理
            it.setOnClickListener { _ ->
                val isUserLogined = WGServiceManager
                    .findService(SessionServiceProtocol::class.java)
                    .isUserLoggedIn()
                // When the user is not logged in, the click only opens the login page and changes
                // no like state.
                if (!isUserLogined) {
                    TLog.d(TAG, "[onClickLike] user not login, so launch login page")
                    // 启动登录页面
                    val scheme = "wgxpage"
                    val host = "login"
                    val uri = "$scheme://$host"
                    val intent: Intent = Intent().apply { `data` = Uri.parse(uri) }
                    // The intent is only started if some activity resolves it, since startActivity
                    // with no handler would throw.
                    var canResolve = false
                    try {
                        canResolve = intent.resolveActivity(packageManager) != null
                    } catch (e: Exception) {
                        TLog.printStackTrace(e)
                    }
                    if (canResolve) {
                        startActivity(intent)
                    }
                    return@setOnClickListener
                }
                if (NetworkStateUtils.isNetworkAvailable(this)) {
                    // op is the target status: 1 to like and 0 to unlike; for example, with status
                    // 0 and count 5 the click sends op 1 and shows 6 with the liked icon.
                    val op = 1 - voteLikeStatus
                    // The count and icon change before the request is sent. They are reverted if
                    // the ToggleObjectStatusProto request fails.
                    voteLikeCount = if (voteLikeStatus == 1) voteLikeCount - 1 else voteLikeCount + 1
                    it.text = processUpNum(voteLikeCount)
                    voteLikeStatus = 1 - voteLikeStatus
                    it.setCompoundDrawablesWithIntrinsicBounds(
                        if (voteLikeStatus == 1) R.drawable.like_p else R.drawable.like, 0, 0, 0
                    )
                    TLog.d(
                        TAG,
                        "[onClickLike] [ToggleObjectStatusProto] appId=$VOTE_LIKE_APP_ID, bizId=$VOTE_LIKE_BIZ_ID, objId=$voteId, userId=${WGServiceManager.findService(
                            SessionServiceProtocol::class.java
                        ).userId()}, opType=$op"
                    )
                    // 发送请求
                    val param = ToggleObjectStatusProto.Param(
                        VOTE_LIKE_APP_ID,
                        VOTE_LIKE_BIZ_ID,
                        voteId,
                        WGServiceManager.findService(SessionServiceProtocol::class.java).userId(),
                        op
                    )
                    ToggleObjectStatusProto().postReq(
                        param,
                        object : ProtocolCallback<ProtocolResult> {
                            // On success the values already shown are kept as final.
                            override fun onSuccess(result: ProtocolResult?) {
                                TLog.d(TAG, "[onClickLike] [ToggleObjectStatusProto.onSuccess]")
                            }

                            override fun onFail(errorCode: Int, errMsg: String?) {
                                TLog.d(
                                    TAG,
                                    "[onClickLike] [ToggleObjectStatusProto.onFail] errorCode=$errorCode, errMsg=$errMsg"
                                )
                                // The rollback is skipped when the status no longer equals op,
                                // which happens if the user clicked again before this failure
                                // arrived; otherwise a failed like goes from 6 back to 5 and the
                                // unliked icon.
                                if (isDestroyed || voteLikeStatus != op) {
                                    return
                                }
                                voteLikeCount = if (op == 1) voteLikeCount - 1 else voteLikeCount + 1
                                it.text = processUpNum(voteLikeCount)
                                voteLikeStatus = 1 - op
                                it.setCompoundDrawablesWithIntrinsicBounds(
                                    if (voteLikeStatus == 1) R.drawable.like_p else R.drawable.like, 0, 0, 0
                                )
                            }
                        })
                } else {
                    // Without a network nothing changes and only a toast is shown.
                    ToastUtils.showNetworkErrorToast()
                }

            }
        }
    }

    /**
     * 设置NavBar的透明度
     */
    private fun setNavBarAlpha(alpha: Float) {
        // The icons are white only at exactly 0 alpha, so any positive scroll switches them to the
        // dark versions.
        setNavBackIcon(alpha == 0.0f)
        setShareBtnIcon(alpha == 0.0f)
        setNavBarTitleAndBottomLineAlpha(alpha)
        // The background is the colour 243,243,247 at alpha*255; for example alpha 0.5 gives 127
        // after truncation.
        navBarView.setBackgroundColor(Color.argb((alpha * 255).toInt(), 243, 243, 247))
    }

    /**
     * 设置返回按钮的颜色
     */
    private fun setNavBackIcon(isWhite: Boolean) {
        try {
            // The icon is changed only when the first child is a ViewGroup whose first child is an
            // ImageView; a missing view throws and the exception is only logged.
            val navLeftButtons = findViewById<ViewGroup>(R.id.nav_left_buttons)
            val backBtnContainer = navLeftButtons.getChildAt(0)
            if (backBtnContainer is ViewGroup && backBtnContainer.getChildAt(0) is ImageView) {
                (backBtnContainer.getChildAt(0) as ImageView).setImageResource(
                    if (isWhite) R.drawable.nav_back_white else R.drawable.nav_back
                )
            }
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }
    }

    /**
     * 设置分享按钮的颜色
     */
    private fun setShareBtnIcon(isWhite: Boolean) {
        try {
            // Uses the same child layout as the back button, here for the button added by
            // addRightBarButton.
            val navRightButtons = findViewById<ViewGroup>(R.id.nav_right_buttons)
            val shareBtnContainer = navRightButtons.getChildAt(0)
            if (shareBtnContainer is ViewGroup && shareBtnContainer.getChildAt(0) is ImageView) {
                (shareBtnContainer.getChildAt(0) as ImageView).setImageResource(
                    if (isWhite) R.drawable.white_share_icon else R.drawable.dark_share_icon
                )
            }
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }
    }

    /**
     * 设置NavBar标题和底部分割线的透明度
     */
    private fun setNavBarTitleAndBottomLineAlpha(alpha: Float) {
        try {
            val navigationBar = findViewById<ViewGroup>(R.id.navigation_bar)
            // The last child of navigation_bar is treated as the bottom line; its alpha follows
            // the bar alpha.
            val bottomLine = navigationBar.getChildAt(navigationBar.childCount - 1)
            bottomLine.alpha = alpha

            // The title container fades with the same alpha, so the title is invisible while the
            // bar is transparent.
            val navigationTitleContainer = findViewById<ViewGroup>(R.id.nav_content_container)
            navigationTitleContainer.alpha = alpha
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }
    }

    // ------ NavBar 按钮点击事件处理  Begin ------
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id._fragment_container_)
        // Back is first offered to the web fragment; only when it returns false does the activity
        // handle it.
        if (fragment is WebProxyObserverServiceProtocol.WebFragmentInterface
            && fragment.onBackPressed()
        ) {
            return
        }
        super.onBackPressed()
    }
    // ------ NavBar 按钮点击事件处理  End ------

    /**
     * 将数字转换为以万为单位（保留一位小数），比如:
     * 10200转为1万  10000转换为1万  13000转为1.3万  13500转为1.4万
     * 13050转为1.3万  14000转为1.4万
     */
    fun processUpNum(num: Int): String {
        // Values below 10000, including negatives, are returned as plain decimals.
        if (num < 10000) {
            return "" + num
        }
        // Exact multiples need no decimal, for example 30000 becomes "3万".
        return if (num % 10000 == 0) {
            "${num / 10000}万"
        } else {
            // t is the count in tenths of 万, rounded; 13500 gives round(13.5) = 14 and 10200 gives
            // round(10.2) = 10.
            val t = Math.round(num / 10000.0 * 10.0)
            // A whole number of 万 is printed without a decimal, so 10200 gives "1万" instead of
            // "1.0万".
            if (t % 10L == 0L) {
                val upNumStr = "${t / 10}万"
                upNumStr
            } else {
                // The remaining tenths are printed with one decimal, for example t = 13 gives
                // "1.3万".
                String.format("%.1f万", t * 0.1.toFloat())
            }
        }
    }
}
