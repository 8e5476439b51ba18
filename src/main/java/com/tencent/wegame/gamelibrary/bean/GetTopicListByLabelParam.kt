/*
 * Request parameters for the topics under one label, paged by start_idx.
 */
package com.tencent.wegame.gamelibrary.bean

import com.tencent.wegame.common.miscellaneous.NonProguard

class GetTopicListByLabelParam(val user_id: String, val dev_id: String, var account_type: Int, val label_id: Int, val start_idx: String?) : NonProguard {

}
