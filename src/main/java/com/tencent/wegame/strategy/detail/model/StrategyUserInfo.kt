/*
 * Holds the author fields of a strategy under the server's field names, with its extended profile
 * nested.
 */
package com.tencent.wegame.strategy.detail.model

import com.tencent.wegame.common.miscellaneous.NonProguard

/** 攻略作者 */
class StrategyUserInfo : NonProguard {
    var user_id: String? = null
    var unique_nick: String? = null
    var picurl: String? = null
    var ext_profile: ExtProfile? = null
}
