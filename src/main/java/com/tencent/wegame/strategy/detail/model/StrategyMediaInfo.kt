/*
 * Holds one media item of a strategy under the server's field names; video_ref_list holds points
 * inside a video.
 */
package com.tencent.wegame.strategy.detail.model

import com.tencent.wegame.common.miscellaneous.NonProguard

/** 攻略里的图片或视频（media_type 2 为视频，status 0 为审核通过） */
class StrategyMediaInfo : NonProguard {
    var media_id: String? = null
    var media_type: Int = 0
    var img_url: String? = null
    var video_url: String? = null
    var video_sec: Int = 0
    var status: Int = 0
    var video_ref_list: List<StrategyVideoPointInfo>? = null
}
