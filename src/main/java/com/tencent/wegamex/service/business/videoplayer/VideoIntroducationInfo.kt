package com.tencent.wegamex.service.business.videoplayer

import java.io.Serializable

/**
 * 点播精彩片段属性信息
 */
class VideoIntroducationInfo(
        val position: Int,//播放的位置
        val introducation: String//精彩片段的文字介绍
) : Serializable
