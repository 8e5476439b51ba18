package com.tencent.wegame.personal.protocol

import com.tencent.wegame.common.miscellaneous.NonProguard

/**
 * bg_info defaults to null; other fields default to 0, an empty string or an empty list.
 */
class StoryInfo : NonProguard {
    var bg_type=0//背景类型
    var bg_info:StoryBackgroundInfo?=null//背景内容
    var content_type=0//内容类型
    var content_id=""//内容id
    var title=""//标题
    var sub_title=""//副标题
    var introduction=""//描述
    var auther_id=""//作者
    var auther_name=""//作者
    var publish_time=""//发布时间
    var tags:List<String> = listOf()//标签
}
