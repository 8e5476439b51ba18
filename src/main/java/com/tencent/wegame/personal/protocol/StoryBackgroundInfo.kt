/*
 * Holds a story background's type code plus its video and image addresses.
 */
package com.tencent.wegame.personal.protocol

import com.tencent.wegame.common.miscellaneous.NonProguard

class StoryBackgroundInfo : NonProguard {
    var bg_type=0//背景类型
    var video_url=""//视频地址
    var img_url=""//图片地址
}
