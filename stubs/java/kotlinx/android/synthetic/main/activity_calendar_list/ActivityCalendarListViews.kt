// Stand-in for the view properties that the kotlin-android-extensions plugin generates from
// layout/activity_calendar_list.xml: each one finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_calendar_list

import android.app.Activity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.wegame.story.R
import `in`.srain.cube.views.GridViewWithHeaderAndFooter

val Activity.refreshLayout: SmartRefreshLayout get() = findViewById(R.id.refreshLayout)
val Activity.gridView: GridViewWithHeaderAndFooter get() = findViewById(R.id.gridView)
