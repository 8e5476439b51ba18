// Stand-in for the view properties that the kotlin-android-extensions plugin generates from
// layout/activity_calendar_list.xml: each one finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_calendar_list

import android.app.Activity
import android.widget.ListView
import com.tencent.wegame.story.R
import com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout

val Activity.gridView: ListView get() = findViewById(R.id.gridView)
val Activity.refreshLayout: WGSmartRefreshLayout get() = findViewById(R.id.refreshLayout)
