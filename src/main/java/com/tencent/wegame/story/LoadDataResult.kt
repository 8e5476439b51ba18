/*
 * Extends ProtocolResult with a StoryEntity list, a finished flag and a string start index.
 */
package com.tencent.wegame.story

import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.StoryEntity

class LoadDataResult : ProtocolResult() {

    var isFinished: Boolean = false
    var nextStartIdx: String = ""
    internal var feedsList: MutableList<StoryEntity> = ArrayList()
}
