/*
 * A placeholder feed item for empty or failed lists. It picks its message and icon from an
 * explicit override, the error code, and the current network state.
 */
package com.tencent.wegame.story.entity

import android.content.Context
import android.text.TextUtils
import android.view.View

import androidx.annotation.DrawableRes

import com.tencent.wegame.common.R
import com.tencent.wegame.common.utils.NetworkStateUtils

class StoryEmptyEntity : StoryEntity() {
    var emptyMsg: String? = null
    var msgTextClick: View.OnClickListener? = null
    var errorCode: Int = 0
    /**
     * 错误提示图标
     */
    @DrawableRes
    var errorRes = 0

    /**
     * 空白占位view的高度
     */
    var viewHeight = 0

    /**
     * The id "-1" and type -1 mark this item as a placeholder rather than real feed data.
     */
    init {
        feedId = "-1"
        feedType = -1
    }

    /**
     * Precedence runs as follows. A non-empty emptyMsg wins. Otherwise errorCode 0 gives the
     * no-data text. A non-zero code gives the failure text when the network is up, or the network
     * text when it is down. For example, with errorCode 5 and no network, this returns
     * network_try.
     */
    fun buildErrormsg(context: Context): String {
        if (!TextUtils.isEmpty(emptyMsg)) {
            return emptyMsg ?: ""
        }

        return if (errorCode == 0) {
            context.resources.getString(R.string.nodata_try)
        } else if (NetworkStateUtils.isNetworkAvailable(context)) {
            context.resources.getString(R.string.fail_try)
        } else {
            context.resources.getString(R.string.network_try)
        }
    }

    /**
     * Any positive errorRes overrides the default. Otherwise code 0 gives the empty hint icon, and
     * every non-zero code gives the no-net icon whatever the network state.
     */
    fun buildErrorRes(): Int {
        if (errorRes > 0) {
            return errorRes
        }

        return if (errorCode == 0) {
            R.drawable.empty_hint_icon
        } else {
            R.drawable.empty_no_net
        }
    }
}
