package com.tencent.wegame.story.feeds

import android.content.Context
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.entity.ArticleStoryEntity
import com.tencent.wegame.story.entity.CommJumpStoryEntity

/*
 * 通用跳转的样式
 */
@BaseitemViewTypeName(viewDataEntityClazz = CommJumpStoryEntity::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
class CommonJumpStoryViewItem(context: Context, rawData: CommJumpStoryEntity) : ArticleStoryViewItem(context, rawData) {

}
