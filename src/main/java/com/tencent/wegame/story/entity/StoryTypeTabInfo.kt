package com.tencent.wegame.story.entity

import com.tencent.wegame.common.miscellaneous.NonProguard

import java.io.Serializable

/**
 * 类型tab信息
 */
data class StoryTypeTabInfo(var label_id: String, var label_name: String) : NonProguard, Serializable
