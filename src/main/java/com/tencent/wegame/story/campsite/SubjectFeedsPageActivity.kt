/*
 * Shows a GameSubjectListFragment for one game. launch builds an app-scheme URI carrying game_id,
 * and onCreate reads it back as a Long and attaches the fragment unless one is already registered
 * under the same tag.
 */
package com.tencent.wegame.story.campsite

import android.content.Context
import android.net.Uri

import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.story.R

@NavigationBar(title = "话题")
class SubjectFeedsPageActivity : WGActivity() {

    val TAG = "CalendarListActivity"

    private var cavorPageFragment: GameSubjectListFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_subject_page
    }

    override fun onCreate() {
        super.onCreate()

        val gameId = intent.data?.getQueryParameter("game_id") ?: ""

        if (cavorPageFragment == null) {
            val fm = supportFragmentManager
            // Reuses a fragment left under this tag, so a recreated activity does not add a second
            // copy to the container.
            val fragment = fm.findFragmentByTag("cavorPageFragment")
            val ft = fm.beginTransaction()
            if (fragment != null && fragment is GameSubjectListFragment) {
                cavorPageFragment = fragment
            } else {
                // Stays 0 when game_id is missing, empty or not a number, because the parse
                // exception is swallowed; "abc" and "" both give 0.
                var id = 0L
                try {
                    id = gameId.toLong()
                } catch (ex: Exception) {

                }
                cavorPageFragment = GameSubjectListFragment.newInstance(id)
                fm.beginTransaction()
                    .add(R.id.covers_view_holder, cavorPageFragment!!, "cavorPageFragment")
                    .commitAllowingStateLoss()
            }
            ft.commitAllowingStateLoss()
        }
    }


    companion object {
        /**
         * Takes an Int id, while onCreate parses the same game_id parameter as a Long.
         */
        fun launch(context: Context, gameId: Int) {
            IntentUtils.handleIntent(
                context,
                Uri.Builder().scheme(context.resources.getString(R.string.app_page_scheme))
                    .authority("game_camp_topic_list")
                    .appendQueryParameter("game_id", gameId.toString())
                    .build().toString()
            )
        }
    }
}
