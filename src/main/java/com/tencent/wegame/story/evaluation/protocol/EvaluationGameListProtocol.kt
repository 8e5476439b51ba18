/*
 * Describes the paged request for the game list whose EliteEvaluationGame items GameCardViewHolder
 * binds. Params sets the start index and page size. Result carries the paging fields, a list-level
 * intent and the game list.
 */
package com.tencent.wegame.story.evaluation.protocol

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.evaluation.protocol.info.EliteEvaluationGame

class EvaluationGameListProtocol :
        BaseJsonHttpProtocol<EvaluationGameListProtocol.Params, EvaluationGameListProtocol.Result>() {
    override fun getCmd(): Int
        = 24643
    
    override fun getSubCmd(): Int
        = 103
    
    data class Params(
        var start_idx: String?,
        var page_size: Int?
    )
    
    /**
     * curSelectedIndex is the only non-nullable field here, so it always needs a value when a
     * Result is constructed.
     */
    data class Result(
        var next_idx: String?,// 分页index
        var is_finish: Int?,
        var intent: String?,
        var game_list: List<EliteEvaluationGame>?,
        var curSelectedIndex: Int
    ) : ProtocolResult()
}
