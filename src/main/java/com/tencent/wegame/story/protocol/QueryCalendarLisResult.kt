/*
 * Calendar list reply: cover_list starts as an empty list rather than null, and is_finish and
 * next_idx carry the paging state.
 */
package com.tencent.wegame.story.protocol

import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.CoverEntity

class QueryCalendarLisResult : ProtocolResult() {
    var is_finish: Int =0
    var next_idx: String?=null
    var cover_list: MutableList<CoverEntity> = ArrayList()
}
