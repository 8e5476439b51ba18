/*
 * Finishes a praise request started by FeedsViewUtils. Both outcomes clear the busy tag on the
 * count view, so another tap is allowed. On success the local count is replaced with the server's
 * like_num, and the text update is posted to the main thread.
 */
package com.tencent.wegame.story.feeds

import android.widget.TextView

import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.protocol.PariseStoryProto

class PariseStoryCallback(val pariseView: TextView, val rawData: StoryEntity) : ProtocolCallback<PariseStoryProto.Result> {

    override fun onSuccess(result: PariseStoryProto.Result) {
        pariseView.tag = null
        rawData.pariseCount = result.like_num
        AppExecutors.getInstance().mainThread().execute { pariseView.text = "${result.like_num}" }
    }

    override fun onFail(errorCode: Int, errMsg: String) {
        TLog.w("FeedsViewUtils", "PariseStoryProto onFail errorCode = $errorCode" + "errMsg = $errMsg")
        pariseView.tag = null
    }

}
