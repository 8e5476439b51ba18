package com.tencent.wegame.common.share

/**
 * The fields of a link share that Activity.share collects through its init block.
 */
class ShareInfoWrap {
    var title: String? = null
    var content: String? = null
    var shareUrl: String? = null
    var imageUrl: String? = null
}
