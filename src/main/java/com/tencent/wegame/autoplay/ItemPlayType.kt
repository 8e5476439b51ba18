/*
 * The verdict for each item: play it, stop it, or leave it untouched.
 */
package com.tencent.wegame.autoplay

enum class ItemPlayType {
    PLAY,
    STOP,
    NONE
}
