/*
 * A tappable feed marker that asks for the story list to refresh. onClick posts the
 * "story_reflesh" event with an empty payload on the default WGEventCenter, then, when context is
 * set, reports the refresh-button tap with the Properties stored in extras under
 * FeedsConstant.REPORT_PROPERTY.
 */
package com.tencent.wegame.story.feeds

import android.content.Context
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.RefreshFlagEntity
import com.tencent.wegame.story.utils.ReportUtils
import java.util.Properties

@BaseitemViewTypeName(viewDataEntityClazz = RefreshFlagEntity::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
class RefreshFlagItem(context: Context, val rawData: RefreshFlagEntity) : BaseStoryViewItem(context, rawData) {
    override fun getLayoutId(): Int {
        return R.layout.layout_story_refresh_flag
    }

    override fun onClick() {
        WGEventCenter.getDefault().post("story_reflesh", "")
        if(context!=null) {
            ReportUtils.reportEvent_FeedsRefreshButton(context!!, extras!!.get(FeedsConstant.REPORT_PROPERTY) as Properties)
        }
    }
}
