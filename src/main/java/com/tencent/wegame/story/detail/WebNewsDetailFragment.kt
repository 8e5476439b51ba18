/*
 * Shows a news story in a web view under a title bar. The page URL is the story entity's own web
 * URL when it has one; otherwise StoryModuleService builds one from the story id. onCreateView
 * moves the web view below the bars, and onActivityCreated hides the org header.
 * setTitleBackgroundColor then cross-fades that header against the plain title as the top distance
 * grows.
 */
package com.tencent.wegame.story.detail

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.blankj.utilcode.util.SizeUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.framework.app.activity.StatusBarHelper
import com.tencent.wegame.story.R
import com.tencent.wegame.story.service.StoryModuleService

class WebNewsDetailFragment : WebStoryDetailFragment() {

    /**
     * A null storyId is passed on as an empty string.
     */
    override val h5Url: String get() {
        return if (TextUtils.isEmpty(gameStoryEntity?.webUrl)) {
            StoryModuleService.getNewsDetailUrl(storyId ?: "")
        } else {
            gameStoryEntity!!.webUrl
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        titleText?.text = "详情"
        titleOrgLayout?.alpha = 0f
    }

    /**
     * Fade progress is topDistance divided by 100dp, capped at 1. At 50dp it is 0.5, so the header
     * and the title each get half opacity; from 100dp up the header is fully shown and the title
     * hidden. The cross-fade is skipped for negative distances, but the bar line still takes the
     * value.
     */
    override fun setTitleBackgroundColor(topDistance: Int) {
        if (context == null) return

        val scale = topDistance.toFloat() / SizeUtils.dp2px(100f)
        val newTopDistance = if (scale > 1) 1f else scale

        TLog.d(TAG, "newTopDistance=$topDistance scale=$newTopDistance")

        if (topDistance >= 0) {
            titleOrgLayout?.alpha = newTopDistance
            titleText?.alpha = 1 - newTopDistance
        }

        titleBarLine?.alpha = newTopDistance
    }

    /**
     * isWhite is not read; the bar always gets dark icons, a light grey fill and a visible
     * divider.
     */
    override fun setTitleBarBackground(isWhite: Boolean) {

        backButton?.setImageResource(R.drawable.nav_back)
        shareButton?.setImageResource(R.drawable.story_share_dark_icon_selector)
        titleBarLayout?.setBackgroundColor(Color.argb(255, 243, 243, 247))
        titleBarLine?.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The cast requires the web view to sit in a RelativeLayout. The top margin is the
        // navigation bar height plus the status bar height, so content starts below both.
        val params = webView?.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = (resources.getDimensionPixelSize(R.dimen.height_navigation_bar) + StatusBarHelper.getStatusBarHeight(context)).toInt()

        return view
    }
}
