/*
 * Carries playback reporting settings; contentId reads as an empty string when unset, never null.
 */
package com.tencent.wegamex.service.business.musicplayer

open class MusicPlayMtaInfo {

    /**
     * 播放器业务上报的模块id什么，如Band，Dream等
     */
    var moduleName = ""

    /**
     * 播放的id，未设置时返回空字符串
     */
    var contentId: String? = null
        get() = field ?: ""

    /**
     * 是否需要业务上的播放操作的MTA上报
     */
    var isNeedReportUserAction = false


}
