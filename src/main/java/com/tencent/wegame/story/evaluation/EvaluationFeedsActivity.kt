/*
 * Hosts the evaluation list page. On creation it attaches one EvaluationFeedsFragment into the
 * covers_view_holder container. It also wires the search view to open a search page through
 * OpenSDK and to log a click event. The fragment is looked up by tag first, so one that the
 * fragment manager restored after recreation is reused instead of a second copy being added.
 */
package com.tencent.wegame.story.evaluation

import android.view.View
import android.widget.TextView
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.story.R
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol

/**
 *
 * 篝火总评页面
 */
@NavigationBar(title = "篝火总评")
class EvaluationFeedsActivity : WGActivity() {

    /**
     * Holds the hosted list fragment; it stays null until onCreate either finds the restored one
     * or creates a new one.
     */
    private var cavorPageFragment: EvaluationFeedsFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_evaluation_list
    }

    override fun onCreate() {
        super.onCreate()

        if (cavorPageFragment == null) {
            val tag = "cavorPageFragment"
            val fragment = supportFragmentManager.findFragmentByTag(tag)
            val transaction = supportFragmentManager.beginTransaction()

            if (fragment != null && fragment is EvaluationFeedsFragment) {
                cavorPageFragment = fragment
            } else {
                // commitAllowingStateLoss lets the add go through even after the activity state
                // has been saved. The cost is that the add is not recorded in that saved state.
                cavorPageFragment = EvaluationFeedsFragment()
                // the fragment is added in its own transaction
                supportFragmentManager.beginTransaction().add(R.id.covers_view_holder, cavorPageFragment!!, tag).commitAllowingStateLoss()
            }
            transaction.commitAllowingStateLoss()
        }

        findViewById<TextView>(R.id.search).setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View?) {
                // The scheme comes from app resources, so the URL becomes
                // <scheme>://react_launcher with fixed search parameters. OpenSDK performs the
                // actual navigation.
                val scheme = getResources().getString(R.string.app_page_scheme)
                val url = String.format("%s://react_launcher?business_name=wegame_game_search&scene_type=1&search_type=0&path=evaluation", scheme)
                OpenSDK.getInstance().handle(this@EvaluationFeedsActivity, url)
                WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(this@EvaluationFeedsActivity, "evaluation_search_click")
            }
        })
    }
}
