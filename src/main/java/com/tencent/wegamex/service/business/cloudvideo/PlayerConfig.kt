package com.tencent.wegamex.service.business.cloudvideo

/**
 * Settings of one player.
 */
class PlayerConfig {
    var isLoopPlay: Boolean = false
}
