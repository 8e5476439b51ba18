package com.tencent.wegame.common.share

/**
 * Both flags start false until the item is set up.
 */
internal class ViewHolderInfo {
    var isChannelButton = false
    var isAdd = false
}
