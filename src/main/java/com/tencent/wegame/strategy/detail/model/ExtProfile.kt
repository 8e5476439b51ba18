/*
 * Holds an auth flag and a list of user auth strings.
 */
package com.tencent.wegame.strategy.detail.model

import com.tencent.wegame.common.miscellaneous.NonProguard

class ExtProfile : NonProguard {
    var auth_flag: Int = 0
    var user_auth: List<String> = ArrayList()
}
