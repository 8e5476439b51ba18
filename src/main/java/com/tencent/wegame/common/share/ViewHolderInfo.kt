/*
 * Two flags, both false by default, marking a channel button and an add entry.
 */
package com.tencent.wegame.common.share

class ViewHolderInfo {
    var isChannelButton = false
    var isAdd = false
}
