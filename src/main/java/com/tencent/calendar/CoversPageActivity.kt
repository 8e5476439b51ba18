/*
 * Shows one story cover in a full-screen page opened from a URI. onCreate reads the cover_id query
 * parameter, builds a StoryCoverPageView over the story_cover layout, restyles the navigation bar,
 * and then calls loadCoverData. loadCoverData posts a QueryStoryCoverProto request for the current
 * session user and passes the result to the view, or shows an error page whose retry callback
 * sends the same request again. The companion launch builds the matching URI, so launch and
 * onCreate must use the same cover_id key.
 */
package com.tencent.calendar

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.tencent.common.log.TLog
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.story.R
import com.tencent.wegame.story.protocol.QueryStoryCoverProto
import com.tencent.wegame.story.tab.StoryCoverPageView
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol

/**
 * The bar is fully transparent and content is not placed below it, so the cover is drawn under the
 * navigation bar.
 */
@NavigationBar(backgroundColor = 0x00000000, contentBelow = false)
class CoversPageActivity : WGActivity() {
    private var storyCoverPageView: StoryCoverPageView? = null
    protected var titleBarLine: View? =null
    protected var backButton: ImageView? =null
    /**
     * Log tag, used only by the success callback in loadCoverData.
     */
    val TAG = "CalendarListActivity"

    override fun getLayoutId(): Int = R.layout.activity_covers_page

    override fun onCreate() {
        super.onCreate()
        val data = intent.data
        // A missing URI or missing parameter gives "", which then fails toInt below.
        val coverId = data?.getQueryParameter("cover_id") ?: ""

        // The view must exist before the try block, because the catch path calls showErrorPage on
        // it.
        storyCoverPageView = StoryCoverPageView(this, findViewById(R.id.story_cover), true)
        setTitleBarBackground()

        // An empty or non-numeric cover_id makes toInt throw. The exception is logged here, no
        // request is sent and an error page is shown.
        try {
            loadCoverData(coverId.toInt())
        } catch (e : Exception) {
            TLog.printStackTrace(e)
            // The retry callback is empty because retrying would parse the same bad parameter
            // again.
            storyCoverPageView?.showErrorPage(-1, "封面参数错误") { }
        }
    }

    internal fun loadCoverData(coverId: Int) {
        val service = WGServiceManager.findService(SessionServiceProtocol::class.java)
        val userId = service.userId()
        QueryStoryCoverProto().postReq(QueryStoryCoverProto.Param(userId, coverId), object : ProtocolCallback<QueryStoryCoverProto.Result> {
            override fun onSuccess(result: QueryStoryCoverProto.Result) {
                TLog.d(TAG, "onSuccess")
                // The response can arrive after the activity is destroyed, and views are not
                // touched in that case.
                if (isDestroyed) {
                    return
                }

                if (result.coverEntity != null ) {
                    storyCoverPageView?.setStoryCoverData(result.coverEntity!!)
                } else {
                    // The retry callback captures the same coverId, so it sends an identical
                    // request.
                    storyCoverPageView?.showErrorPage(-1, "封面数据为空") { loadCoverData(coverId) }
                }
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                if (isDestroyed) {
                    return
                }
                storyCoverPageView?.showErrorPage(errorCode, errMsg) { loadCoverData(coverId) }
            }
        })
    }

    /**
     * Hides the last child of navigation_bar and sets the first left button's image to the white
     * back arrow, but only when nav_left_buttons starts with a ViewGroup whose first child is an
     * ImageView. If the bar has no children, getChildAt(-1) returns null and the property access
     * throws; the exception is logged and the bar keeps its default look.
     */
    fun setTitleBarBackground() {
        try {
            val navigationBar = findViewById<ViewGroup>(R.id.navigation_bar)
            val childCount = navigationBar.childCount
            navigationBar.getChildAt(childCount - 1).visibility = View.INVISIBLE
            val childAt = findViewById<ViewGroup>(R.id.nav_left_buttons).getChildAt(0)
            if (childAt is ViewGroup) {
                if (childAt.getChildAt(0) is ImageView) {
                    val childAt1 = childAt.getChildAt(0)
                    (childAt1 as ImageView).setImageResource(R.drawable.nav_back_white)
                }
            }
        } catch (e: java.lang.Exception) {
            TLog.printStackTrace(e)
        }

    }

    companion object {

        /**
         * For coverId 42 and source "feed", this builds
         * <app_page_scheme>://story_cover?cover_id=42&source=feed and hands the string to
         * IntentUtils.handleIntent.
         */
        fun launch(context: Context, coverId: Int, source: String) {
            val builder = Uri.Builder()
                    .scheme(context.resources.getString(R.string.app_page_scheme))
                    .authority("story_cover")
            IntentUtils.handleIntent(context, builder
                    .appendQueryParameter("cover_id", String.format("%d", coverId))
                    .appendQueryParameter("source", source).build().toString())
        }
    }
}
