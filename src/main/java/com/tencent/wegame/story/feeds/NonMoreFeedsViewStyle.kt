/*
 * Shows a "no more feeds" item. Tapping it posts a request carrying the entity's game and tab ids,
 * then shows a toast depending on whether the request succeeded or failed.
 */
package com.tencent.wegame.story.feeds

import android.content.Context

import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.campsite.protocol.QueryCampNewsLessReportProto
import com.tencent.wegame.story.entity.NonMoreFeedsEntity
import com.tencent.wgx.utils.toast.ToastUtils

@BaseitemViewTypeName(
        viewDataEntityClazz = NonMoreFeedsEntity::class,
        viewDataEntityParamName = "",
        viewDataEntityParamValue = ""
)
class NonMoreFeedsViewStyle(context: Context, val rawData: NonMoreFeedsEntity) :
        BaseStoryViewItem(
                context, rawData) {

    override fun getLayoutId(): Int {
        return R.layout.non_more_feeds_item
    }

    override fun onClick() {
        // Every tap sends a new request. A null gameId is sent as 0, and a null tabId is replaced
        // before sending.
        QueryCampNewsLessReportProto().postReq(QueryCampNewsLessReportProto.Param(
                rawData.gameId ?: 0, rawData.tabId ?: ""
        ), object : ProtocolCallback<ProtocolResult> {
            // The result's contents are not checked; any success callback shows the confirmation
            // toast.
            override fun onSuccess(result: ProtocolResult?) {
                ToastUtils.showToast("已收到，帮你去催更啦！")
            }

            override fun onFail(errorCode: Int, errMsg: String?) {
                ToastUtils.showToast("通知失败,请稍后再试")
            }
        })
    }
}
