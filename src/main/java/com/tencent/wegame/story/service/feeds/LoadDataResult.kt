/*
 * Carries one page of feed items, its next-page cursor and a finished flag.
 */
package com.tencent.wegame.story.service.feeds

import com.tencent.wegame.common.protocol.ProtocolResult

class LoadDataResult : ProtocolResult() {
    internal var feedsList: MutableList<Any> = ArrayList()
    var nextStartIdx: String = ""
    var isFinished: Boolean = false
}
