/*
 * Pairs a strategy class id with its optional display name.
 */
package com.tencent.wegame.strategy.detail.model

import com.tencent.wegame.common.miscellaneous.NonProguard

class StrategyClassId : NonProguard {
    var class_id: Int = 0
    var class_name: String? = null
}
