/*
 * Request parameters for new-game sales; every field has a default, so it can be built with no
 * arguments.
 */
package com.tencent.wegame.gamelibrary.bean

import com.tencent.wegame.common.miscellaneous.NonProguard

class GetNewGameSaleParam(val user_id: String = "", val dev_id: String = "", val account_type: Int = 255, val sales_id: Int = 0, val start_idx: String? = null) : NonProguard {
}
