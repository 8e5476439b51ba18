/*
 * Describes the paged request for evaluation feed items. Params holds the start index and page
 * size, and Result holds the next index, the is_finish flag and the items.
 */
package com.tencent.wegame.story.evaluation.protocol

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.evaluation.protocol.info.EvaluationFeedsItem

class EvaluationFeedsListProtocol :
        BaseJsonHttpProtocol<EvaluationFeedsListProtocol.Params, EvaluationFeedsListProtocol.Result>() {
    /**
     * Same command value as EvaluationGameListProtocol; only the sub-command tells the two
     * requests apart.
     */
    override fun getCmd(): Int
        = 24643
    
    override fun getSubCmd(): Int
        = 101
    
    data class Params(
        var start_idx: String?,
        var page_size: Int?
    )
    
    data class Result(
        var next_idx: String?,// 分页index
        var is_finish: Int?,
        var game_evaluation_list: List<EvaluationFeedsItem>?
    ) : ProtocolResult()
}
