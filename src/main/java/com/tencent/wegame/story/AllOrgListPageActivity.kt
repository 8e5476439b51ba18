/*
 * Hosts one AllOrgListPageFragment in the activity's holder view. When an instance is already
 * attached under the tag "cavorPageFragment", for example after the activity is recreated, it
 * reuses that one instead of adding a duplicate. The companion launch does not start the activity
 * directly: it builds a URI from the app page scheme resource and the authority "all_org_list" and
 * passes it to IntentUtils.handleIntent.
 */
package com.tencent.wegame.story

import android.content.Context
import android.net.Uri
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar

@NavigationBar(title = "特色栏目")
class AllOrgListPageActivity : WGActivity() {

    val TAG = "AllOrgListPageActivity"

    private var cavorPageFragment: AllOrgListPageFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_subject_page
    }

    override fun onCreate() {
        super.onCreate()

        // The field is null on every new activity instance, so the tag lookup below is what
        // actually prevents a second fragment after recreation.
        if (cavorPageFragment == null) {
            val fragment = supportFragmentManager.findFragmentByTag("cavorPageFragment")
            val transaction = supportFragmentManager.beginTransaction()
            if (fragment != null && fragment is AllOrgListPageFragment) {
                cavorPageFragment = fragment
            } else {
                cavorPageFragment = AllOrgListPageFragment.newInstance()
                // The tag given here is the one looked up above, so a restored fragment is found
                // on the next creation; commitAllowingStateLoss does not throw if state was
                // already saved.
                supportFragmentManager.beginTransaction()
                    .add(R.id.covers_view_holder, cavorPageFragment!!, "cavorPageFragment")
                    .commitAllowingStateLoss()
            }
            transaction.commitAllowingStateLoss()
        }
    }

    companion object {
        fun launch(context: Context) {
            IntentUtils.handleIntent(
                context,
                Uri.Builder().scheme(context.resources.getString(R.string.app_page_scheme))
                    .authority("all_org_list").build().toString()
            )
        }
    }
}
