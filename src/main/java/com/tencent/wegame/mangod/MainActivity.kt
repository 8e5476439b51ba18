/*
 * Runs the main tabbed screen. A row of tab views is built from a tab configuration, and each
 * tab's fragment is shown or hidden in one shared container. A switch goes through switchTo, which
 * moves onto the UI thread, then switchToReal. That calls superSwitchTo to set the selection and
 * swap fragments, then restyles every tab from the selected tab's theme. tabConfig, mTabViews and
 * mTabAnimHelper are shared by many methods, so refreshTabView must build them before any switch
 * or badge update. Event-bus topics, a web URL handler and a music player listener feed in from
 * outside; onCreate registers them and onDestroy removes them.
 */
package com.tencent.wegame.mangod

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.media.MediaDescriptionCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.facebook.common.util.UriUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.tencent.common.log.TLog
import com.tencent.launch.UserProtoUpdateDialogHelper
import com.tencent.wegame.common.eventbus.TopicSubscribe
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.common.utils.VersionUtils
import com.tencent.wegame.common.utils.WidgetMultiClickListener
import com.tencent.wegame.framework.app.activity.StatusBarHelper
import com.tencent.wegame.framework.app.channel.ChannelHelper
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.framework.opensdk.WebOpenHandler
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface
import com.tencent.wegame.hall.HallActivity
import com.tencent.wegame.integral.IntegralWorkDialogHelper
import com.tencent.wegame.mangod.xinge.XGPushHelper
import com.tencent.wegame.resource.GlobalConfig
import com.tencent.wegame.rn.FrescoHelper
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegame.story.utils.UserBehaviorReportUtils
import com.tencent.wegamex.R
import com.tencent.wegamex.personalmessage.PersonalMessageService
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceManager.findService
import com.tencent.wegamex.service.WGServiceProtocol
import com.tencent.wegamex.service.business.IntegralServiceProtocol
import com.tencent.wegamex.service.business.IntegralWorkID
import com.tencent.wegamex.service.business.LaunchServiceProtocol
import com.tencent.wegamex.service.business.musicplayer.MusicInfo
import com.tencent.wegamex.service.business.musicplayer.MusicPlayerListener
import com.tencent.wegamex.service.business.musicplayer.MusicPlayerServiceProtocol
import com.tencent.wegamex.service.common.AppUpdateServiceProtocol
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.common.RemoteConfigServiceProtocol
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wegamex.tab.TabConfig
import com.tencent.wegamex.tab.TabInfo
import com.tencent.wegamex.tab.TabManager
import com.tencent.wgx.utils.toast.ToastUtils

import java.util.Properties

class MainActivity : HallActivity() {

    /**
     * Set in onCreate() and dereferenced with !! in superSwitchTo, so onCreate() must run before
     * any tab switch.
     */
    private var mFragmentManager: androidx.fragment.app.FragmentManager? = null
    /**
     * Taken from the cached config when there is one, otherwise from the default config. It is
     * replaced again when the config update callback in onCreate() fires.
     */
    private lateinit var tabConfig: TabConfig
    /**
     * The last index passed to superSwitchTo, written even when that call returns false.
     * onSaveInstanceState saves it and onResume reapplies it.
     */
    private var tabIndex: Int = 0
    /**
     * This and mCurrentTabIntent describe the fragment now shown and its tag. Both change only
     * after a transaction commit that did not throw.
     */
    private var mCurTabContentFragment: androidx.fragment.app.Fragment? = null
    private var mCurrentTabIntent: String? = null

    /**
     * Mirrors the player state into the floating audio ball and reports each listening session. A
     * startTimestamp of 0 means no session is open.
     */
    private var audioPlayerListener = object : MusicPlayerListener {
        var startTimestamp = 0L
        var currentProgress = 0L

        override fun onStateChanged(state: Int, info: MusicInfo?) {
            super.onStateChanged(state, info)

            if (isDestroyed || info == null)
                return

            if (audioBallView == null || audioBallAnimView == null)
                return

            // States 3 and 6 resume the wave animation. States 7 and 1 hide the ball. Any other
            // state pauses the wave, while hidden states leave it as it was.
            val playing = state == 3 || state == 6

            val hide = state == 7 || state == 1
            audioBallView!!.visibility = if (hide) View.GONE else View.VISIBLE


            if (playing) {
                audioBallAnimView?.resumeAnimation()
            } else if (hide.not()) {
                audioBallAnimView?.pauseAnimation()
            }

            // Re-set on every state change, so a click always opens the story of the most recent
            // info.
            audioBallView!!.setOnClickListener {
                OpenSDK.getInstance().handle(this@MainActivity,
                        resources.getString(R.string.app_page_scheme) + "://story_audio?storyId=" + info.id)
            }

            // States 1 and 2 close a session, which is reported only if state 3 opened one.
            // Example: currentProgress 30000 with duration 120000 gives 30000*100/120000 = 25. A
            // zero duration reports 0 instead of dividing. Each state 3 overwrites the start time.
            if (state == 1 || state == 2) {
                if (startTimestamp != 0L) {
                    val progress = if (info.duration > 0) (currentProgress * 100 / info.duration) else 0L
                    UserBehaviorReportUtils.reportMusicPlay(info.id, startTimestamp, System.currentTimeMillis(), progress)
                }
                startTimestamp = 0
            } else if (state == 3) {
                startTimestamp = System.currentTimeMillis()
            }

            TLog.v("audio_player", "onStateChanged = " + state)
        }

        // Only stored here. At session end it becomes the numerator of the percentage against
        // info.duration.
        override fun onProgress(progress: Long, info: MusicInfo?) {
            currentProgress = progress
        }
    }


    private val webOpenHandler = object : WebOpenHandler {
        // Claims only URLs with scheme callservice and host hall. Every other URL is left to other
        // handlers.
        override fun canHandle(url: String): Boolean {
            val uri = Uri.parse(url)
            return uri.scheme == "callservice" && uri.host == "hall"
        }

        override fun handle(activity: Activity?, url: String?, webViewService: WebViewServiceInterface?) {
            val uri = Uri.parse(url)
            val action = uri.getQueryParameter("action") ?: ""
            // Only the switch_tab action does anything. Other actions, and a missing one (which
            // falls back to ""), are ignored.
            if (action == "switch_tab") {
                // CLEAR_TOP asks the system to bring MainActivity forward and drop activities
                // above it in its task. This happens before the tab switch below runs on this
                // instance.
                val restartIntent = Intent(this@MainActivity, MainActivity::class.java)
                restartIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(restartIntent)

                // tab_key wins over tab_index, and both returns leave handle(). Every tab whose
                // key matches is switched to. A non-numeric or out-of-range tab_index is ignored.
                uri.getQueryParameter("tab_key")?.let { tab_key ->
                    tabConfig.tabs.forEachIndexed { index: Int, info: TabInfo ->
                        if (TextUtils.equals(info.key, tab_key)) {
                            switchTo(index)
                        }
                    }
                    return
                }

                uri.getQueryParameter("tab_index")?.toIntOrNull()?.let { tab_index ->
                    if (tab_index in tabConfig.tabs.indices) {
                        switchTo(tab_index)
                    }
                    return
                }
            }
        }
    }


    /**
     * Attached only to tab 0, and only while the translucent theme is active (see switchToReal).
     * It posts a refresh event with an empty payload and replays tab 0's animation.
     */
    private val onTouchListener = object : WidgetMultiClickListener() {
        override fun onMultiTouch(v: View, event: MotionEvent, touchCount: Int) {
            //刷新首页的feeds
            WGEventCenter.getDefault().post("story_reflesh", "")
            tabAnim(0)

            ReportUtils.reportEvent_FeedsTabButton(applicationContext)
        }
    }

    /**
     * -1 means no tab index was restored from saved state.
     */
    private var lastTabIndex = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before the super call, so the value is already set when onCreate() uses it.
        savedInstanceState?.run {
            lastTabIndex = getInt("lastTabIndex", -1)
        }
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Order matters: tabConfig must exist before refreshTabView builds mTabViews. switchTo,
     * updatePersonalMessageUnReadUI and initAudioBall all index into those views.
     */
    public override fun onCreate() {
        super.onCreate()
        MGApplication.initShare(this)
        mFragmentManager = supportFragmentManager
        window.setBackgroundDrawableResource(android.R.color.transparent)
        WGEventCenter.getDefault().register(this)
        tabConfig = TabManager.getInstance().cacheTabConfig
                ?: TabManager.getInstance().defaultConfig
        refreshTabView()

        // A restored index is used only if it fits the current config. Example: a saved index of 4
        // with a 3-tab config falls back to defaultTab.
        tabIndex = if (lastTabIndex != -1 && lastTabIndex < tabConfig.tabs.size) {
            lastTabIndex
        } else {
            tabConfig.defaultTab
        }
        switchTo(tabIndex)

        if (GlobalConfig.gIsReleaseVersion) {
            onProcessUpdate()
        }

        // When a new config arrives, the tab views are rebuilt and the screen returns to the
        // default tab. mCurrentIndex is reset to -1 so switchToReal does not skip the switch when
        // the default index equals the old one.
        TabManager.getInstance().updateTabConfig {
            tabConfig = TabManager.getInstance().cacheTabConfig
                    ?: TabManager.getInstance().defaultConfig
            refreshTabView()
            tabIndex = tabConfig.defaultTab
            mCurrentIndex = -1
            switchTo(tabIndex)

        }

        OpenSDK.getInstance().addHandler(webOpenHandler)

        updatePersonalMessageUnReadUI()

        handlePendingIntent(true, intent)
        checkMusicNotification(getIntent())
        initAudioBall()

        // Check-in integral work is requested only for a logged-in user, once per call of
        // onCreate().
        if (findService(SessionServiceProtocol::class.java).isUserLoggedIn()) {
            findService(IntegralServiceProtocol::class.java).doIntegralWork("今日传火打卡完成", findService(SessionServiceProtocol::class.java).userId(), IntegralWorkID.CHECK_IN)
        }

        UserProtoUpdateDialogHelper.queryUserProtoUpdateInfo(this)

        //初始化信鸽服务
        XGPushHelper.startPushService(this.application, false)
    }

    /**
     * These three stay null until initAudioBall. Until then the listener returns early because of
     * its null check.
     */
    private var audioPlayer: MusicPlayerServiceProtocol? = null
    private var audioBallView: View? = null
    private var audioBallAnimView: LottieAnimationView? = null

    /**
     * The current state is pushed into the listener before it is registered, so a track already
     * playing shows the ball at once. Null music leaves the ball GONE.
     */
    private fun initAudioBall() {
        audioPlayer = findService(MusicPlayerServiceProtocol::class.java)

        audioBallView = findViewById(R.id.audio_ball_view)
        audioBallView?.visibility = android.view.View.GONE
        audioBallAnimView = findViewById(R.id.audio_ball_wave_view)

        audioPlayerListener.onStateChanged(audioPlayer!!.state, audioPlayer!!.music)
        audioPlayer!!.addListener(audioPlayerListener)
    }

    /**
     * One view per tab, with indices matching tabConfig.tabs. refreshTabView replaces the whole
     * array.
     */
    private lateinit var mTabViews: Array<android.view.View?>
    private fun refreshTabView() {
        val layout = findViewById<View>(R.id.ll_tab_container) as LinearLayout
        layout.removeAllViews()

        // The theme name comes from the default tab. Every tab's themes map must hold an entry
        // under that name, because of the !! below.
        val themeKey = tabConfig.tabs[tabConfig.defaultTab]
        mTabViews = arrayOfNulls(tabConfig.tabs.size)

        val tagCount = tabConfig.tabs.size
        // A new helper is built with the tab count each time the bar is rebuilt.
        mTabAnimHelper = TabAnimHelper(tagCount)

        for (i in 0 until tagCount) {
            mTabViews[i] = LayoutInflater.from(applicationContext).inflate(R.layout.layout_tab, layout, false)
            val tvTitle = mTabViews[i]!!.findViewById<View>(R.id.tv_tab_title) as TextView
            tvTitle.text = tabConfig.tabs[i].title

            val iconView = mTabViews[i]!!.findViewById<View>(R.id.iv_tab_icon) as ImageView
            // A tab with an empty title hides its title view. Its icon is centred vertically when
            // it sits in RelativeLayout params.
            if (TextUtils.isEmpty(tabConfig.tabs[i].title)) { //tab没有标题
                tvTitle.visibility = View.GONE
                if (iconView.layoutParams is RelativeLayout.LayoutParams) { //icon居中
                    val layoutParams = iconView.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                    iconView.layoutParams = layoutParams
                }
            }

            layout.addView(mTabViews[i])

            val theme = tabConfig.tabs[i].themes[themeKey.theme]!!
            val imagePath = theme.normal_state_icon
            if (!TextUtils.isEmpty(imagePath)) {
                // A path starting with http is loaded remotely. Anything else is looked up as a
                // drawable resource name.
                if (imagePath.startsWith("http")) {
                    WGImageLoader.displayImage(imagePath, iconView)
                } else {
                    val id = getResourceId(imagePath)
                    val drawable = resources.getDrawable(id)
                    iconView.setImageDrawable(drawable)
                }
            }

            // A click replays the tab animation even when switchTo changes nothing because the tab
            // is already selected. Tabs whose intent contains camp_tab also send an extra trace
            // event.
            mTabViews[i]!!.setOnClickListener {
                switchTo(i)
                tabAnim(i)
                if (tabConfig.tabs[i].intent?.contains("camp_tab") == true) {
                    findService(ReportServiceProtocol::class.java).traceEvent(applicationContext, "300000")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        checkSplashJumpIntent();
        // This is normally a no-op, because tabIndex equals mCurrentIndex after a completed switch
        // and switchToReal returns early.
        switchTo(tabIndex)
        launchWelcomePageIfNeeded()

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A reused instance handles the new intent the same way onCreate() handles the first one.
        handlePendingIntent(false, intent)
        checkMusicNotification(intent)
    }

    private fun checkSplashJumpIntent() {
        val launchService = findService(LaunchServiceProtocol::class.java);
        launchService?.gotoSplashTargetIfNeed(this)
    }

    /**
     * Shows a welcome page at most once per channel and version name, keyed like
     * "startup_welcome_pages/<channel>/<version>". When no remote URL exists, nothing is cached,
     * so a later onResume or config update tries again.
     */
    private fun launchWelcomePageIfNeeded() {
        val welcomePageUrlMapKey = "startup_welcome_pages/" + ChannelHelper.readRawChannel(this) + "/" + VersionUtils.getVersionName()
        val cacheService = findService(CacheServiceProtocol::class.java)
        val urlCache = cacheService.getCache(welcomePageUrlMapKey)
        if (urlCache != null) {
            return
        }

        val configService = findService(RemoteConfigServiceProtocol::class.java)
        val targetUrl = configService.stringValueByPath(welcomePageUrlMapKey)

        if (targetUrl == null) {
            return
        }

        val welcomeIntent = Intent()
        welcomeIntent.data = Uri.parse(targetUrl)
        var canResolve = false
        try {
            // Any exception while resolving is logged and treated as "no activity can open it".
            canResolve = welcomeIntent.resolveActivity(packageManager) != null
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }
        if (canResolve) {
            startActivity(welcomeIntent)
        }
        // marked as shown even when no activity can open the url
        cacheService.put(welcomePageUrlMapKey, true)
    }

    /**
     * Called only for release builds. Success and failure are both just logged.
     */
    private fun onProcessUpdate() {
        val request = findService(AppUpdateServiceProtocol::class.java)
        request.checkUpdate(object : WGServiceCallback<AppUpdateServiceProtocol.AppUpdateInfo> {
            override fun onSuccess(code: Int, serviceResult: AppUpdateServiceProtocol.AppUpdateInfo?) {
                TLog.d("AppUpdateProcess", "checkUpdate finish: $serviceResult")
            }

            override fun onFail(errMsg: String?) {
                TLog.d("AppUpdateProcess", "checkUpdate failed: $errMsg")
            }
        })
    }

    /**
     * A ColorStateList uses the first state set that matches. The empty set matches every state,
     * so it must come after state_selected, or selected tabs would get the normal color.
     */
    private fun createColorStateList(selected: Int, normal: Int): ColorStateList {
        val color = intArrayOf(selected, normal)
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        return ColorStateList(states, color)
    }

    /**
     * The index switchToReal last completed, or -1 to force the next switch through.
     */
    private var mCurrentIndex = -1
    /**
     * Off the main thread, the switch is posted and true is returned before it has happened.
     */
    private fun switchTo(index: Int): Boolean {
        if (Thread.currentThread() === mainLooper.thread) {
            return switchToReal(index)
        } else {
            runOnUiThread { switchToReal(index) }
        }
        return true
    }

    private fun switchToReal(index: Int): Boolean {
        if (index == this.mCurrentIndex) {
            return true
        }

        //新手中心  切换tab  进入打开dialog
        if (index > 0) {
            findService(IntegralServiceProtocol::class.java).showNewUserDialog()
        }

        val result = superSwitchTo(index)
        // A switch is reported only when superSwitchTo actually changed the fragment. Failures
        // while reporting are swallowed.
        if (result) {
            try {
                val reportService = findService(ReportServiceProtocol::class.java)
                val properties = Properties().apply {
                    setProperty("tab_name", tabConfig.tabs[index].title)
                }
                reportService.traceEvent(this, "mainhall_switch_tab", properties)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // themeKey is the selected tab. Its theme name styles every tab, so the whole bar shares
        // one theme.
        val themeKey = tabConfig.tabs[index]
        for (i in mTabViews.indices) {
            val view = mTabViews[i]!!
            val tvTitle = view.findViewById<View>(R.id.tv_tab_title) as TextView
            // Text colors are reset on all tabs. The isSelected flags set by superSwitchTo decide
            // which color each tab shows.
            tvTitle.setTextColor(createColorStateList(Color.parseColor(tabConfig.tabs[i].themes[themeKey.theme]!!.selected_state_text_color), Color.parseColor(tabConfig.tabs[i].themes[themeKey.theme]!!.normal_state_text_color)))

            val iconView = view.findViewById<View>(R.id.iv_tab_icon) as ImageView

            // Only the new tab and the previous one get new icons. mCurrentIndex still holds the
            // previous index here, because it is updated only at the end.
            if (index == i) {
                val imagePath = tabConfig.tabs[i].themes[themeKey.theme]!!.selected_state_icon
                if (imagePath.startsWith("http")) {
                    WGImageLoader.displayImage(imagePath, iconView)
                } else {
                    val id = getResourceId(imagePath)
                    val drawable = resources.getDrawable(id)
                    iconView.setImageDrawable(drawable)
                }

                tabAnim(index)

            } else {
                if (i == this.mCurrentIndex) {
                    val imagePath = tabConfig.tabs[i].themes[themeKey.theme]!!.normal_state_icon
                    if (imagePath.startsWith("http")) {
                        WGImageLoader.displayImage(imagePath, iconView)
                    } else {
                        val id = getResourceId(imagePath)
                        val drawable = resources.getDrawable(id)
                        iconView.setImageDrawable(drawable)
                    }

                    val oldTabAnimView = mTabViews[i]!!.findViewById<View>(R.id.iv_tab_icon_anim) as SimpleDraweeView
                    mTabAnimHelper.stopAnim(index, oldTabAnimView, iconView)
                }
            }
        }

        // The translucent theme does not force the status bar visible. It also paints no bar
        // background and gives tab 0 the multi-touch listener.
        if (themeKey.theme != "translucent_theme") {
            DeviceUtils.setStatuBarShow(window, true)
        }

        val view_bg = findViewById<View>(R.id.ll_tab_container_bg)
        if (themeKey.theme == "translucent_theme") {
            mTabViews[0]!!.setOnTouchListener(onTouchListener)
            DeviceUtils.setFullScreenDisplayCutout(this)
        } else {
            DeviceUtils.setFullScreenDisplayCutout(this)
            mTabViews[0]!!.setOnTouchListener(null)
            // Other themes take the bar background from backgroundColors under the theme name.
            view_bg.setBackgroundColor(Color.parseColor(tabConfig.backgroundColors[themeKey.theme]))
            // For the me tab, the window flag and status bar font change are queued on the main
            // thread, so they run after the current work finishes.
            if (themeKey.key == "me") {
                AppExecutors.getInstance().mainThread().execute(Runnable {
                    this@MainActivity.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                    StatusBarHelper.setStatusBarFontDark(false, this@MainActivity.window)
                })

            } else {
                StatusBarHelper.setStatusBarTextColor(this)
            }
        }
        mCurrentIndex = index
        return result
    }

    private lateinit var mTabAnimHelper: TabAnimHelper
    /**
     * Does nothing when the tab has no anim_name. The size and bottom margin are dp values from
     * the animation theme; for example, a width of 40 becomes SizeUtils.dp2px(40f) pixels.
     */
    private fun tabAnim(index: Int) {
        val view = mTabViews[index]!!
        val iconView = view.findViewById<View>(R.id.iv_tab_icon) as ImageView

        val tabAnimView = mTabViews[index]!!.findViewById<View>(R.id.iv_tab_icon_anim) as SimpleDraweeView


        val animTheme = tabConfig.tabs[index].tabAnimTheme
        val animPath = animTheme?.anim_name
        if (!TextUtils.isEmpty(animPath)) {
            // An http path becomes a remote Uri. Any other path is looked up as a raw resource
            // name in this package.
            val loadSourceUri = if (animPath?.startsWith("http") == true) Uri.parse(animPath) else UriUtil.getUriForResourceId(resources.getIdentifier(animPath, "raw", packageName))

            val layoutParams = tabAnimView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.width = SizeUtils.dp2px(tabConfig.tabs[index].tabAnimTheme!!.width.toFloat())
            layoutParams.height = SizeUtils.dp2px(tabConfig.tabs[index].tabAnimTheme!!.height.toFloat())
            layoutParams.setMargins(0, 0, 0, SizeUtils.dp2px(tabConfig.tabs[index].tabAnimTheme!!.top_padding.toFloat()))
            tabAnimView.layoutParams = layoutParams

            // Stopping before playing means that clicking the same tab again restarts the
            // animation.
            mTabAnimHelper.stopAnim(index, tabAnimView, iconView)
            mTabAnimHelper.playAnim(index, loadSourceUri, tabAnimView, iconView)
        }
    }

    /**
     * The first back press shows a toast and is consumed. A second press within 5000 ms finishes
     * the activity. The flag is cleared on the main thread after the delay.
     */
    private var mClickBackToExitFlag = false
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (!mClickBackToExitFlag) {
                    ToastUtils.showToast(resources.getString(R.string.click_back_again_to_exit))
                    mClickBackToExitFlag = true

                    AppExecutors.getInstance().mainThread().executeDelay(Runnable { mClickBackToExitFlag = false }, 5000)
                    return true
                } else {
                    finish()
                    return super.onKeyDown(keyCode, event)
                }
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        super.onPause()
        // Both image caches are trimmed at the UI_HIDDEN level whenever the activity pauses.
        FrescoHelper.trimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        Glide.with(this).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
    }

    override fun onDestroy() {
        // Undoes the registrations made in onCreate() and initAudioBall.
        super.onDestroy()

        audioPlayer?.removeListener(audioPlayerListener)
        WGEventCenter.getDefault().unregister(this)
        OpenSDK.getInstance().removeHandler(webOpenHandler)
    }

    /**
     * tabIndex and the isSelected flags change before the early return, so they move even when the
     * fragment does not. Returns false when the target tab's intent equals the current one, so
     * tabs sharing an intent share one fragment.
     */
    private fun superSwitchTo(index: Int): Boolean {
        tabIndex = index
        val size = mTabViews.size
        for (i in 0 until size) {
            val view = mTabViews[i]
            view!!.isSelected = i == index
        }

        val themeKey = tabConfig.tabs[index]
        if (mCurrentTabIntent != null && mCurrentTabIntent == themeKey.intent) {
            return false
        }

        val transaction = mFragmentManager!!.beginTransaction()
        if (mCurTabContentFragment != null) {
            transaction.hide(mCurTabContentFragment!!)
            mCurTabContentFragment!!.userVisibleHint = false
        }

        // Fragments are tagged with their tab intent, so each one is created once and then shown
        // or hidden on later switches.
        var fragment = mFragmentManager!!.findFragmentByTag(themeKey.intent)
        if (fragment == null) {
            try {
                fragment = themeKey.fragment
            } catch (e: InstantiationException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

            if (fragment != null) {
                transaction.add(com.example.tpns.R.id.content, fragment, themeKey.intent)
            }
        } else {
            transaction.show(fragment)
            fragment.userVisibleHint = true
        }

        try {
            // commitAllowingStateLoss does not throw when called after the state is saved. The
            // fields below change only if the commit succeeded. true is returned even when no
            // fragment was created.
            transaction.commitAllowingStateLoss()
            mCurTabContentFragment = fragment
            mCurrentTabIntent = themeKey.intent
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }

        return true
    }

    /**
     * Returns the first tab whose key matches, or 0 when none does.
     */
    private fun tabIndexForTabKey(tabKey: String): Int {
        val size = tabConfig.tabs.size
        for (i in 0 until size) {
            if (tabConfig.tabs[i].key == tabKey)
                return i
        }
        return 0
    }

    @TopicSubscribe(topic = "unReadNum_refreshed")
    fun onPersonalMessageUpdated() {
        this.updatePersonalMessageUnReadUI()
    }

    @TopicSubscribe(topic = "remote_config_updated_event")
    fun onCommonConfigUpdated() {
        this.launchWelcomePageIfNeeded()
    }

    private fun updatePersonalMessageUnReadUI() {
        // Personal and system unread counts are added together. A total of zero hides the badge on
        // the me tab, or on tab 0 when there is no me tab.
        val unreadMessageCount = PersonalMessageService.getInstance().getUnReadPersonalMessageNum() + PersonalMessageService.getInstance().getUnReadSystemMessageNum()
        val mainView = mTabViews[tabIndexForTabKey("me")]
        mainView!!.findViewById<View>(R.id.ll_unReadNum_container).visibility = if (unreadMessageCount == 0) View.GONE else View.VISIBLE
    }

    private fun getResourceId(imageName: String?): Int {
        // getIdentifier returns 0 when there is no drawable with that name.
        return resources.getIdentifier(imageName, "drawable", packageName)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate(Bundle) as lastTabIndex.
        outState.putInt("lastTabIndex", tabIndex)
    }

    private fun checkMusicNotification(intent: Intent) {
        // The media id of the description passed in the intent is used as the story id. Without
        // that extra the id is "", and nothing opens.
        val storyId = intent.getParcelableExtra<MediaDescriptionCompat>("extra_current_media_description")?.mediaId ?: ""

        if (TextUtils.isEmpty(storyId).not())
            OpenSDK.getInstance().handle(this, resources.getString(R.string.app_page_scheme) + "://story_audio?storyId=" + storyId)
    }

    var isTabAnimation: Boolean = false
    /**
     * isHiden guards against hiding or showing twice. tabLayoutHeight holds the height captured at
     * the last hide.
     */
    var isHiden: Boolean = false//是否隐藏
    var lastScroll: Int = 0
    private var tabLayoutHeight: Int = 0
    /**
     * Grows the bar from 0 back to the stored height. Unlike hideTabLayout, it does not check
     * isTabAnimation.
     */
    fun showTabLayout() {
        if (!isHiden) {
            return
        }
        val viewTab = findViewById<View>(R.id.ll_tab_container_layout)
        animHeightToView(viewTab, tabLayoutHeight, true, 150)
        isHiden = false
    }

    fun hideTabLayout() {
        if (isTabAnimation || isHiden) {
            return
        }
        val viewTab = findViewById<View>(R.id.ll_tab_container_layout)
        // The height is captured before the collapse, so showTabLayout can restore it.
        tabLayoutHeight = viewTab.height
        animHeightToView(viewTab, tabLayoutHeight, false, 150)
        isHiden = true
    }

    @TopicSubscribe(topic = "main_tab_operator")
    fun operatorTabLayout(isToShow: Boolean) {
        if (isToShow) {
            showTabLayout()
        } else {
            hideTabLayout()
        }
    }

    @TopicSubscribe(topic = "main_tab_color")
    fun operatorTabColor(isApha: Boolean) {
        val viewTab = findViewById<View>(R.id.ll_tab_container_bg)
        if (isApha) {
            try {
                // A background that is not a ColorDrawable makes this cast throw. The catch below
                // logs it.
                val argbEvaluator = ObjectAnimator.ofInt(viewTab, "backgroundColor", (viewTab.background as ColorDrawable).color, Color.parseColor("#00000000"))
                argbEvaluator.duration = 100
                argbEvaluator.setEvaluator(ArgbEvaluator())
                argbEvaluator.start()
            } catch (e: Exception) {
                TLog.printStackTrace(e)
            }

        } else {
            // When isApha is false, the background becomes opaque black at once, without
            // animation.
            viewTab.setBackgroundColor(Color.parseColor("#ff000000"))
        }
    }

    /**
     * Each frame sets the view height from the interpolated time. Example: with viewHeight 120 at
     * time 0.25, showing gives 30 and hiding gives 120 - 30 = 90. The view must have LinearLayout
     * params.
     */
    fun animHeightToView(v: View, viewHeight: Int, isToShow: Boolean, duration: Long) {
        val anim = object : Animation() {
            protected override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                val height: Int
                height = if (isToShow) {
                    (viewHeight * interpolatedTime).toInt()
                } else {
                    viewHeight - (viewHeight * interpolatedTime).toInt()
                }
                val layoutParams = v.layoutParams as LinearLayout.LayoutParams
                layoutParams.height = height
                v.layoutParams = layoutParams
            }
        }
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                isTabAnimation = true
            }

            // isTabAnimation is cleared here, which lets hideTabLayout run again. After showing,
            // tab 0's icon is set to its selected icon whichever tab is current.
            override fun onAnimationEnd(animation: Animation) {
                isTabAnimation = false
                v.clearAnimation()
                if (isToShow) {
                    try {
                        //显示页面恢复首页按钮selected
                        val iconView = mTabViews[0]!!.findViewById<View>(R.id.iv_tab_icon) as ImageView
                        val themeKey = tabConfig.tabs[0]
                        val imagePath = tabConfig.tabs[0].themes[themeKey.theme]!!.selected_state_icon
                        if (imagePath.startsWith("http")) {
                            WGImageLoader.displayImage(imagePath, iconView)
                        } else {
                            val id = getResourceId(imagePath)
                            val drawable = resources.getDrawable(id)
                            iconView.setImageDrawable(drawable)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        anim.duration = duration
        // fillAfter keeps the final state. The height set in the last frame is what stays after
        // the end.
        anim.fillAfter = true
        anim.repeatCount = 0
        v.startAnimation(anim)
    }

    @TopicSubscribe(topic = "integral_praised_succ")
    fun onIntegralPraisedSucc(bundle: Bundle?) {
        if (!findService(SessionServiceProtocol::class.java).isUserLoggedIn()) {
            return
        }
        var userID = ""
        if (bundle != null) {
            userID = bundle.getString("user_id") ?: ""
        }
        AppExecutors.getInstance().mainThread().executeDelay(Runnable {
            findService(IntegralServiceProtocol::class.java).doIntegralWork("今日点赞任务完成！", findService(SessionServiceProtocol::class.java).userId(), IntegralWorkID.DO_PRAISE, userID)
        }, 100)
    }

    @TopicSubscribe(topic = "integral_share_succ")
    fun onIntegralShareSucc(bundle: Bundle?) {
        if (!findService(SessionServiceProtocol::class.java).isUserLoggedIn()) {
            return
        }
        AppExecutors.getInstance().mainThread().executeDelay(Runnable {
            findService(IntegralServiceProtocol::class.java).doIntegralWork(" 今日分享任务完成！", findService(SessionServiceProtocol::class.java).userId(), IntegralWorkID.SHARE)
        }, 100)
    }

    @TopicSubscribe(topic = "open_game_util_page")
    fun onOpenGameUtilPage(bundle: Bundle?) {
        if (!findService(SessionServiceProtocol::class.java).isUserLoggedIn()) {
            return
        }
        AppExecutors.getInstance().mainThread().executeDelay(Runnable {
            findService(IntegralServiceProtocol::class.java).doIntegralWork(" 今日使用工具任务完成！", findService(SessionServiceProtocol::class.java).userId(), IntegralWorkID.USE_GAME_UTIL)
        }, 100)
    }

    @TopicSubscribe(topic = "bind_new_phone_succ")
    fun onBindNewPhoneSucc(bundle: Bundle?) {
        if (!findService(SessionServiceProtocol::class.java).isUserLoggedIn()) {
            return
        }
        AppExecutors.getInstance().mainThread().executeDelay(Runnable {
            findService(IntegralServiceProtocol::class.java).doIntegralWork(" 手机号已绑定！", findService(SessionServiceProtocol::class.java).userId(), IntegralWorkID.BIND_PHONE_NUM)
        }, 100)
    }

    @TopicSubscribe(topic = "integral_show_dialog")
    fun onIntegralShowDialog(bundle: Bundle) {
        IntegralWorkDialogHelper.showDialog(bundle.getString("title")
                ?: "", bundle.getString("msg")
                ?: "", bundle.getBoolean("hasMatchValue", false))
    }

    @TopicSubscribe(topic = "go_to_notify_permission_setting_page")
    fun onNotifyPermission(bundle: Bundle) {
        val intent = Intent()
        try {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, applicationInfo.uid)
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", packageName, null)
            intent.putExtra("package", packageName)
            startActivity(intent)
        }

    }

}
