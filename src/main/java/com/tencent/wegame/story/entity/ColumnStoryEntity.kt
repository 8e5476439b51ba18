/*
 * Presents a column of stories, held as a ColumnStoryInfo in theme, as a feed entity by serving
 * its fields through StoryEntity's common properties. Several getters fall back to "", 0 or an
 * empty list when theme or a nested value is null. The source and author getters use theme!!, so
 * they throw if theme is null. createTestData builds a filled sample.
 */
package com.tencent.wegame.story.entity

import com.tencent.wegame.story.report.FeedReportType

class ColumnStoryEntity : StoryEntity() {

    /**
     * Private setter: code outside this class can read theme but cannot assign it.
     */
    var theme: ColumnStoryInfo? = null
        private set


    val id: String get() = theme?.id ?: ""

    val title: String get() = theme?.title ?: ""

    override val commonImgUrl: String get() {
        return theme?.imgUrl ?: ""
    }

    override val commonTitle: String get() {
        return theme?.title ?: ""
    }

    /**
     * Empty when theme or its article_list is null; otherwise returns the parsed list itself.
     */
    val articles: List<ArticleEntity> get() = if (theme == null || theme!!.articles == null) ArrayList() else theme!!.articles!!

    val feedList: List<StoryEntity> get() = theme?.feedList ?: ArrayList()

    /**
     * Throws if theme is null; only a null srcInfo falls back to "".
     */
    override val srcName: String get() {
        return theme!!.srcInfo?.srcName ?: ""
    }

    override val srcImage: String get() {
        return theme!!.srcInfo?.srcImg ?: ""
    }

    override val srcIntent: String get() {
        // needJumpToOrg comes from StoryEntity; when it is false, no intent is returned even if
        // srcInfo has one.
        if (needJumpToOrg) {
            return theme!!.srcInfo?.intent ?: ""
        }
        return ""
    }
    /**
     * Gives 0 whenever articles is null, even if article_count is set; createTestData fills only
     * feedList, so with count 3 the stored count is 3 but this getter returns 0.
     */
    val articleCount: Int
        get() = if (theme == null || theme!!.articles == null) 0 else theme!!.articleCount

    override val authName: String get() {
        return theme!!.srcInfo?.userName ?: ""
    }

    override val authFlag: Int get() {
        return theme!!.srcInfo?.authFlag ?: 0
    }

    override val orgAuth: Int get() {
        return theme!!.srcInfo?.orgAuth ?: 0
    }

    override val orgAuthInfo: String get() {
        return theme!!.srcInfo?.orgAuthInfo ?: ""
    }

    companion object {
        fun createTestData(count: Int): ColumnStoryEntity {
            val themeList = ColumnStoryEntity()
            themeList.feedId = "12122"
            themeList.feedType = 5
            themeList.theme = ColumnStoryInfo()
            themeList.theme!!.title = "类似剪短发啦说逻辑上的"
            themeList.theme!!.id = "1212"
            themeList.theme!!.feedList = ArrayList()

            // 1..count is inclusive, so count items are added; for count <= 0 the loop doesn't
            // run.
            for (i in 1..count) {
                val t = ArticleStoryEntity.createSample()
                t.feedId = i.toString() + ""
                t.article.id = i.toString() + ""
                themeList.theme!!.feedList.add(t)
            }
            themeList.theme!!.articleCount = themeList.theme!!.feedList.size
            themeList.feedReportType = FeedReportType.ALL
            return themeList
        }
    }
}
