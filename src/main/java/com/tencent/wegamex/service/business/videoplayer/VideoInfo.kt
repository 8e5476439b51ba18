package com.tencent.wegamex.service.business.videoplayer

import java.io.Serializable
import java.util.ArrayList

/**
 * A video to play: title, URL, file size in bytes and cover picture; duration in seconds and the
 * highlights (introductions) with their title and report name.
 */
class VideoInfo(val title: String?, val url: String?, val size: Long, val cover: String?) : Serializable {

    var duration: Int = 0

    var videoIntroducationTitle: String? = null

    var videoIntroducationInfos: ArrayList<VideoIntroducationInfo>? = null

    var clickIntroInfoMtaName: String? = null

    var mtaName: String? = null
}
