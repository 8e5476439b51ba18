/*
 * Base activity that, on creation, either redirects to the launcher activity or builds the page.
 * Building the page means inflating the subclass layout into the content frame and, when the class
 * carries a NavigationBar annotation, overlaying a navigation bar and pushing the content below
 * it. The annotation drives the bar's title, back button and background colour, and whether
 * content sits under the bar. showNavigationBar and hideNavigationBar later toggle the same
 * margins. Page events go to the report service keyed by getPageName, and activity results are
 * passed on to weakly held callbacks.
 */
package com.tencent.wegame.framework.app.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tencent.common.log.TLog
import com.tencent.wegame.framework.app.R
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.framework.app.dsl.ui.dp2px
import com.tencent.wegame.framework.app.fixbugs.FixBugHelper
import com.tencent.wegame.framework.app.permission.PermissionUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol

import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.Properties

/**
 * Subclasses customise the page through the no-argument onCreate, getLayoutId, getPageName and
 * enableTranslucentStatusBar rather than through onCreate(Bundle).
 */
open class WGActivity : BaseActivity() {

    /**
     * Set in onCreate() to the android.R.id.content frame, which hosts both the page layout and
     * the navigation bar.
     */
    var mFrameLayout: FrameLayout? = null
    /**
     * Root view of the page: either the first child of mFrameLayout after inflation, or an empty
     * FrameLayout when getLayoutId returns 0. Its top margin is what places it under the bar.
     */
    var mContentView: View? = null

    /**
     * Content sits below the bar unless the annotation sets contentBelow to false; without an
     * annotation this also returns true, though no bar is inflated in that case.
     */
    private fun isNavigationBarBelow(): Boolean {
        val annotation = javaClass.getAnnotation(NavigationBar::class.java)
        return annotation?.contentBelow ?: true
    }

    /**
     * Titles of text buttons already added on the right; the title-based addRightBarButton
     * extension checks it to skip duplicates, while the resource-id overload in this class does
     * not.
     */
    private val rightButtonKeys = HashSet<String>()

    fun hasRightKey(title: String): Boolean {
        return rightButtonKeys.contains(title)
    }

    fun addRightKey(title: String) {
        rightButtonKeys.add(title)
    }

    /**
     * Used as the report page key; an override returning null turns off the open, begin and end
     * events.
     */
    protected open fun getPageName(): String? {
        return javaClass.simpleName
    }

    private fun needNavigationBar(): Boolean {
        return javaClass.getAnnotation(NavigationBar::class.java) != null
    }

    /**
     * findViewById gives null when no navigation bar was inflated, and the nullable cast then lets
     * the bar update quietly do nothing.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(title)

        val navTitle = findViewById<View>(R.id.nav_title) as TextView?
        navTitle?.text = title
    }

    /**
     * Calls super with the id, then the CharSequence overload, which sets the window title again
     * and mirrors it onto the bar.
     */
    override fun setTitle(titleId: Int) {
        super.setTitle(titleId)
        setTitle(resources.getString(titleId))
    }

    /**
     * 是否定制了透明状态栏
     */
    open fun enableTranslucentStatusBar(): Boolean = true

    /**
     * 判断activity是否为透明或是为悬浮窗
     *
     * 如：
     * <pre><activity android:theme="@android:style/Theme.Translucent" /></pre>
     * 或为
     * <pre><activity android:theme="@style/Dialog" /></pre>
     * 其中
     * <pre><style name="Dialog" parent="android:Theme.Dialog"></style></pre>
     *
     * @return true-是悬浮窗或是透明的activity false-不是或解析失败
     */
    @SuppressLint("PrivateApi")
    private fun isTranslucentOrFloating(): Boolean {
        var isTranslucentOrFloating = false
        try {
            // Reads the window attributes through the platform's internal styleable array, then
            // asks the hidden static ActivityInfo.isTranslucentOrFloating about them. Any
            // reflection failure is printed and the result stays false.
            val r_styleable_Window = Class.forName("com.android.internal.R\$styleable").getField("Window").get(null) as IntArray
            val ta = obtainStyledAttributes(r_styleable_Window)
            try {
                val m = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
                m.setAccessible(true)
                isTranslucentOrFloating = m.invoke(null, ta) as Boolean
                m.setAccessible(false)
            } finally {
                // Recycled in finally so the TypedArray is released even when the method lookup or
                // invoke throws.
                ta.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isTranslucentOrFloating
    }

    /**
     * 通过反射将 mActivityInfo 的屏幕方向重置为未指定
     */
    @SuppressLint("PrivateApi")
    private fun fixOrientation(): Boolean {
        try {
            // Writes the orientation straight into the activity's private mActivityInfo, bypassing
            // setRequestedOrientation, which this class blocks in the same case. Returns false
            // when the field lookup or cast fails.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val o = field.get(this) as ActivityInfo
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Only on API level 26 with a translucent or floating window is the request dropped; every
        // other case goes to the base class.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        TLog.d(javaClass.simpleName, "onCreate intent=" + intent?.toString())
        // Done before super.onCreate, under the same API 26 translucent-or-floating condition that
        // setRequestedOrientation checks.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation()
        }

        super.onCreate(savedInstanceState)

        // While the helper's flag is false, this page is not built: the launcher class is started
        // with this intent's data URI as a string extra, if there is one. This activity then
        // finishes without running onCreate() or reporting.
        if (!WGActivityHelper.sEverLaunchedFlag) {
            val intent = Intent(this, WGActivityHelper.launcherClazz)

            val currentIntent = getIntent()
            if (currentIntent != null && currentIntent.data != null) {
                intent.putExtra(WGActivityHelper.PENDING_JUMP_INTENT_KEY, currentIntent.data.toString())
            }

            startActivity(intent)
            finish()
        } else {
            // Page setup happens only on this branch, followed by an OpenPage_<name> event with
            // empty properties; for example, a subclass named SettingsActivity reports
            // OpenPage_SettingsActivity.
            onCreate()
            val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
            if (getPageName() != null && reportService != null) {
                reportService.traceEvent(this, "OpenPage_${getPageName()}", Properties())
            }
        }
    }

    /**
     * Every call resets the shared Resources configuration to defaults before returning it. Values
     * such as font scale therefore read as defaults wherever this activity reads resources,
     * including the dimension lookups in the navigation code.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val config = Configuration()
        config.setToDefaults()
        val metrics = resources.displayMetrics
        resources.updateConfiguration(config, metrics)
        return resources
    }

    /**
     * Builds the content first and the navigation bar second, so the bar is a later child of the
     * content frame and draws above the page.
     */
    open fun onCreate() {
        if (enableTranslucentStatusBar()) {
            StatusBarHelper.setStatusBarTextColor(this)
        }

        mFrameLayout = findViewById<FrameLayout?>(android.R.id.content)

        val layoutId = getLayoutId()
        if (layoutId != 0) {
            val inflater = LayoutInflater.from(this)
            inflater.inflate(layoutId, mFrameLayout)
            // Assumes the content frame was empty before inflating, so child 0 is the root of the
            // page layout.
            mContentView = mFrameLayout!!.getChildAt(0)
        } else {
            mContentView = FrameLayout(this)
            mFrameLayout!!.addView(mContentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }

        if (needNavigationBar()) {
            val navigationHeight = resources.getDimension(R.dimen.height_navigation_bar)

            val inflater = LayoutInflater.from(this)
            inflater.inflate(R.layout.layout_navigation_bar, mFrameLayout)
            val statusBarHeight = if (enableTranslucentStatusBar()) StatusBarHelper.getStatusBarHeight(this) else 0f

            // The status spacer in the bar layout must use LinearLayout params. It is sized to the
            // status bar height, or to 0 when enableTranslucentStatusBar returns false.
            val statusBar = mFrameLayout!!.findViewById<View>(R.id.nav_status_bar)
            val statusBarLp = statusBar.layoutParams as LinearLayout.LayoutParams
            statusBarLp.height = statusBarHeight.toInt()
            statusBar.layoutParams = statusBarLp

            if (isNavigationBarBelow()) {
                if (mContentView != null) {
                    val contentLp = mContentView!!.layoutParams as FrameLayout.LayoutParams
                    // Top margin is the bar height plus the status bar height, both in pixels; for
                    // example, 132 and 63 put the content 195 px down.
                    contentLp.setMargins(0, (navigationHeight + statusBarHeight).toInt(), 0, 0)
                    mContentView!!.layoutParams = contentLp

                }
            }

            // Runs after inflation because it looks up the bar's views by id.
            initNavigationBar()
        }
    }

    override fun onResume() {
        super.onResume()

        val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
        // Pairs with tracePageEnd in onPause under the same page name.
        if (getPageName() != null && reportService != null) {
            reportService.tracePageBegin(this, getPageName()!!)
        }
    }

    override fun onPause() {
        super.onPause()

        if (getPageName() != null) {
            val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
            reportService?.tracePageEnd(this, getPageName()!!)
        }
    }

    /**
     * Returning 0 means no layout: onCreate() then adds an empty match-parent FrameLayout as the
     * content.
     */
    protected open fun getLayoutId(): Int {
        return 0
    }

    private fun initNavigationBar() {
        val annotation = javaClass.getAnnotation(NavigationBar::class.java)
        if (annotation != null) {
            setTitle(annotation.title)

            // Back button: a 44 dp wide container holding the back icon, so a tap anywhere in it
            // finishes the activity. enableBackBarButton adds the same button, so using both gives
            // two.
            if (annotation.needBack) {
                val leftButton = findViewById<View>(R.id.nav_left_buttons) as LinearLayout
                val icon = ImageView(applicationContext)
                icon.setImageResource(R.drawable.nav_back)
                val container = LinearLayout(applicationContext)
                container.setLayoutParams(LinearLayout.LayoutParams(dp2px(this, 44f).toInt(), LinearLayout.LayoutParams.MATCH_PARENT))
                container.setGravity(Gravity.CENTER_VERTICAL)
                container.addView(icon)
                leftButton.addView(container)

                container.setOnClickListener { finish() }
            }

            // The status spacer is made visible here, and the annotation's colour is applied to
            // nav_bar.
            val bar = findViewById<View>(R.id.nav_status_bar)
            bar.visibility = View.VISIBLE

            val color = annotation.backgroundColor
            findViewById<View>(R.id.nav_bar).setBackgroundColor(color)
        }
    }

    /**
     * Requires an inflated bar, since nav_bar is looked up as a non-null LinearLayout. It restores
     * the same top margin that onCreate() applied and resizes the status spacer.
     */
    fun showNavigationBar() {
        val bar = findViewById<LinearLayout>(R.id.nav_bar)
        bar.visibility = View.VISIBLE
        val navigationHeight = resources.getDimension(R.dimen.height_navigation_bar)

        if (isNavigationBarBelow()) {
            if (mContentView != null) {
                val contentLp = mContentView!!.layoutParams as FrameLayout.LayoutParams
                val statusBarHeight = if (enableTranslucentStatusBar()) StatusBarHelper.getStatusBarHeight(this) else 0f
                contentLp.setMargins(0, (navigationHeight + statusBarHeight).toInt(), 0, 0)
                mContentView!!.layoutParams = contentLp

                val statusBar = mFrameLayout!!.findViewById<View>(R.id.nav_status_bar)
                val statusBarLp = statusBar.layoutParams as LinearLayout.LayoutParams
                statusBarLp.height = statusBarHeight.toInt()
                statusBar.layoutParams = statusBarLp
            }
        }
    }

    /**
     * Collapses the bar with GONE and drops the content's top margin to 0, so the page moves to
     * the top of the content frame. The status spacer is still sized to the status bar height.
     */
    fun hideNavigationBar() {
        val bar = findViewById<LinearLayout>(R.id.nav_bar)
        bar.visibility = View.GONE
        if (isNavigationBarBelow()) {
            if (mContentView != null) {
                val contentLp = mContentView!!.layoutParams as FrameLayout.LayoutParams
                val statusBarHeight = if (enableTranslucentStatusBar()) StatusBarHelper.getStatusBarHeight(this) else 0f
                contentLp.setMargins(0, 0, 0, 0)
                mContentView!!.layoutParams = contentLp

                val statusBar = mFrameLayout!!.findViewById<View>(R.id.nav_status_bar)
                val statusBarLp = statusBar.layoutParams as LinearLayout.LayoutParams
                statusBarLp.height = statusBarHeight.toInt()
                statusBar.layoutParams = statusBarLp
            }
        }
    }

    /**
     * Icon button appended to the right row. No click listener is set, so callers attach one to
     * the returned container.
     */
    open fun addRightBarButton(resId: Int): View? {
        val rightButton = findViewById<View>(R.id.nav_right_buttons) as LinearLayout

        val icon = ImageView(applicationContext)
        icon.setImageResource(resId)
        val container = LinearLayout(applicationContext)
        container.setLayoutParams(LinearLayout.LayoutParams(dp2px(this, 44f).toInt(), LinearLayout.LayoutParams.MATCH_PARENT))
        container.setGravity(Gravity.RIGHT or Gravity.CENTER_VERTICAL)
        container.addView(icon)
        rightButton.addView(container)

        return container
    }

    @JvmOverloads
    fun getIntentParameter(key: String, defaultParam: String? = null): String? {
        val intent = intent
        return intent?.data?.getQueryParameter(key) ?: defaultParam
    }

    override fun onDestroy() {
        super.onDestroy()
        FixBugHelper.fixInputMethodManagerLeak(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // PermissionUtils gets the first chance at the result; a true return means it handled the
        // request, and the base class is then not called.
        if (PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            return
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // ======================================== activity result =======================================================

    private val resultCallbackList = mutableListOf<WeakReference<ActivityResultCallback>>()

    /**
     * Callbacks are held weakly, so registering does not keep the listener alive. Adding the same
     * callback twice makes it run twice per result.
     */
    fun addActivityResultCallback(callback: ActivityResultCallback) {
        resultCallbackList.add(WeakReference(callback))
    }

    /**
     * After super, callbacks run in registration order. Entries whose referents were collected are
     * pruned in the same pass through the iterator.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val itor = resultCallbackList.iterator()
        while (itor.hasNext()) {
            val callback = itor.next().get()
            if (callback == null) {
                itor.remove()
                continue
            }

            callback.onActivityResult(requestCode, resultCode, data)
        }
    }
}
