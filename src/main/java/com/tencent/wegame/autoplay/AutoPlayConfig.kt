/*
 * A process-wide singleton holding two optional autoplay hooks, a log sink and an on/off switch,
 * both null until assigned.
 */
package com.tencent.wegame.autoplay

import com.tencent.wegame.autoplay.util.AutoPlayLog

object AutoPlayConfig {

    var autoPlayLog: AutoPlayLog.IAutoPlayLog? = null
    var needAutoPlayConfig: NeedAutoPlayConfig? = null

    /**
     * 控制自动播放的开关配置
     */
    interface NeedAutoPlayConfig {
        /**
         * 是否要自动播放
         */
        fun needAutoPlay(): Boolean
    }

}
