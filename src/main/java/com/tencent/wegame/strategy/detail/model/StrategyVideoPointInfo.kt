/*
 * Holds one named point of a strategy video as plain fields.
 */
package com.tencent.wegame.strategy.detail.model

import com.tencent.wegame.common.miscellaneous.NonProguard

/** 视频里的一个看点：位置（秒）和名称 */
class StrategyVideoPointInfo : NonProguard {
    var position: Int = 0
    var name: String? = null
}
