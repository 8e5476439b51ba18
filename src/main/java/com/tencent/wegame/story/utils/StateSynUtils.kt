/*
 * Broadcasts state changes, such as read, comment and praise counts, as a Bundle over
 * WGEventCenter. The key names live in the companion object.
 */
package com.tencent.wegame.story.utils

import android.os.Bundle
import com.tencent.wegame.common.eventbus.WGEventCenter

class StateSynUtils {


    
    companion object {
        /**
         * These are mutable vars, so changing EVENT_NAME changes the name that later updateState
         * calls post under.
         */
        var EVENT_NAME = "StateSynEvent"  //事件名
        var BUSS_ID = "bussId"   //业务id
        var RECORD_ID = "recordId"   //文章id  or 业务id

        var READ_BUSS_ID = "read"   //统一阅读数事件业务id
        var COMMENT_BUSS_ID = "comment"   //统一评论数事件业务id
        var PRAISE_BUSS_ID = "praise"   //统一点赞数事件业务id

        var COMMENT_COUNT_KEY = "comment_count"  //评论数
        var PRAISE_STATUS_KEY = "praise_status"   //点赞状态
        var PRAISE_COUNT_KEY = "praise_count"   //点赞数
        var READ_COUNT_KEY = "read_count"   //阅读数

        /**
         * Posts the bundle as given, without checking which keys it holds.
         */
        fun updateState(bundle: Bundle) {

            WGEventCenter.getDefault().post(EVENT_NAME, bundle)

        }


    }

}
