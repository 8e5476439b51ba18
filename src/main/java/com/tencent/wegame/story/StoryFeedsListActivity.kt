/*
 * Shows a story list screen whose title and content come from the tab_id and tab_name query
 * parameters of the launching URI. launch builds that URI under the app page scheme with authority
 * story_feeds_list and passes it to IntentUtils. onCreate reads the same parameters back and sets
 * the title. It then attaches a GameStoryListFragment built with StoryFeedsListFragment, or reuses
 * one already registered under the tag "cavorPageFragment".
 */
package com.tencent.wegame.story

import android.content.Context
import android.net.Uri

import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar

@NavigationBar(title = "")
class StoryFeedsListActivity : WGActivity() {
    val TAG = "CalendarListActivity"

    override fun getLayoutId(): Int {
        return R.layout.activity_subject_page
    }

    private var cavorPageFragment: GameStoryListFragment? = null

    override fun onCreate() {
        super.onCreate()

        // A missing URI or parameter falls back to an empty string, so the title and fragment
        // arguments become "" rather than null.
        val themeId = intent.data?.getQueryParameter("tab_id") ?: ""
        val themeName = intent.data?.getQueryParameter("tab_name") ?: ""

        setTitle(themeName)

        if (cavorPageFragment == null) {
            // Reuse the existing list fragment or add a new one.
            val fm = supportFragmentManager
            val fragment = fm.findFragmentByTag("cavorPageFragment")

            val ft = fm.beginTransaction()

            // After the activity is recreated, the fragment manager restores the earlier fragment
            // under the same tag, and reusing it avoids stacking a second list on top.
            if (fragment != null && fragment is GameStoryListFragment) {
                cavorPageFragment = fragment
            } else {
                cavorPageFragment = GameStoryListFragment.newInstance(0, themeId, themeName, false, StoryFeedsListFragment::class.java)

                // The tag here must match the one looked up above so that a later recreation finds
                // this instance.
                fm.beginTransaction().add(R.id.covers_view_holder, cavorPageFragment!!, "cavorPageFragment").commitAllowingStateLoss()
            }
            ft.commitAllowingStateLoss()
        }
    }


    companion object {

        /**
         * Launch StoryFeedsListActivity
         * @param context mContext
         */
        fun launch(context: Context, tabId: String, tabName: String) {
            // For example, tabId "7" and tabName "News" yield
            // story_feeds_list?tab_id=7&tab_name=News under the app scheme, with Uri.Builder
            // encoding the values.
            IntentUtils.handleIntent(context, Uri.Builder()
                    .scheme(context.getResources().getString(R.string.app_page_scheme))
                    .authority("story_feeds_list")
                    .appendQueryParameter("tab_id", tabId)
                    .appendQueryParameter("tab_name", tabName)
                    .build()
                    .toString())
        }
    }
}
