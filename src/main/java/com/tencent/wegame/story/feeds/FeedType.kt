/*
 * Maps each feed type code to the entity class that holds its data, the view item class that draws
 * it and a FeedReportType. Codes "1" to "11" and "14" are content feeds. Negative codes mark list
 * rows such as the empty view, the no-more placeholder, the bottom holder, the top menu and the
 * refresh flag. Entries are not in numeric order, and no entry uses "12" or "13". FeedViewList
 * walks values() to register every itemClazz, so a new entry's view item is registered
 * automatically.
 */
package com.tencent.wegame.story.feeds

import com.tencent.wegame.story.entity.ArticleStoryEntity
import com.tencent.wegame.story.entity.AudioStoryEntity
import com.tencent.wegame.story.entity.BannerStoryEntity
import com.tencent.wegame.story.entity.BottomHolderFeedsEntity
import com.tencent.wegame.story.entity.ColumnStoryEntity
import com.tencent.wegame.story.entity.CommJumpStoryEntity
import com.tencent.wegame.story.entity.NewsStoryEntity
import com.tencent.wegame.story.entity.NonMoreFeedsEntity
import com.tencent.wegame.story.entity.RecommendGameStoryEntity
import com.tencent.wegame.story.entity.RefreshFlagEntity
import com.tencent.wegame.story.entity.SheetStoryEntity
import com.tencent.wegame.story.entity.SpecialTabEntity
import com.tencent.wegame.story.entity.StoryEmptyEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.entity.SubjectStoryEntity
import com.tencent.wegame.story.entity.TopMenuEntity
import com.tencent.wegame.story.entity.VideoStoryEntity
import com.tencent.wegame.story.entity.VoteStoryEntity
import com.tencent.wegame.story.report.FeedReportType
import com.tencent.wegame.story.view.StoryEmptyViewStyle

/**
 * type is the string code; entityClass must extend StoryEntity and itemClazz must extend
 * BaseStoryViewItem, which the bounded Class types enforce at compile time.
 */
enum class FeedType(val type: String, val entityClass: Class<out StoryEntity>, val itemClazz: Class<out BaseStoryViewItem>, val feedReportType: FeedReportType) {
    ARTICLE("1", ArticleStoryEntity::class.java, ArticleStoryViewItem::class.java, FeedReportType.ALL),     //图文
    VIDEO("2", VideoStoryEntity::class.java, VideoStoryViewItem::class.java, FeedReportType.ALL),           //视频
    THEME("5", ColumnStoryEntity::class.java, ColumnStoryViewItem::class.java, FeedReportType.ALL),         //专题
    NEWS("4", NewsStoryEntity::class.java, NewsStoryViewItem::class.java, FeedReportType.ALL),               //新闻
    AUDIO("3", AudioStoryEntity::class.java, AudioStoryViewItem::class.java, FeedReportType.ALL),           //音频
    /**
     * Entries from here down to BANNER_CARD use OLNY_MTA; the five content types above use ALL.
     */
    SUBJECT("6", SubjectStoryEntity::class.java, SubjectStoryViewItem::class.java, FeedReportType.OLNY_MTA),     //盘点

    SHEET("7", SheetStoryEntity::class.java, SheetStoryViewItem::class.java, FeedReportType.OLNY_MTA),         //画单

    RECOMMEND_GAME("8", RecommendGameStoryEntity::class.java, RecommendGameStoryViewItem::class.java, FeedReportType.OLNY_MTA), //下载游戏

    VOTE("9", VoteStoryEntity::class.java, VoteStoryViewItem::class.java, FeedReportType.OLNY_MTA),         //投票

    ORG("10", SpecialTabEntity::class.java, SpecialTabViewItem::class.java, FeedReportType.OLNY_MTA),       //入驻馆


    COMM_JUMP("11", CommJumpStoryEntity::class.java, CommonJumpStoryViewItem::class.java, FeedReportType.OLNY_MTA), //配置的跳转

    BANNER_CARD("14", BannerStoryEntity::class.java, BannerStoryViewItem::class.java, FeedReportType.OLNY_MTA),//banner卡片

    /**
     * The negative-code rows all use FeedReportType.NONE.
     */
    EMPTY("-1", StoryEmptyEntity::class.java, StoryEmptyViewStyle::class.java, FeedReportType.NONE),        //空视图

    NONMOREFEEDS("-2", NonMoreFeedsEntity::class.java, NonMoreFeedsViewStyle::class.java, FeedReportType.NONE),        //更多占位view

    BOTTOM_HOLDER("-3", BottomHolderFeedsEntity::class.java, BottomHolderViewStyle::class.java, FeedReportType.NONE),        //Bottom
    TOPMENU("-4", TopMenuEntity::class.java, TopMenuViewItem::class.java, FeedReportType.NONE),        // 导航

    FRESSHFLAG("-5", RefreshFlagEntity::class.java, RefreshFlagItem::class.java, FeedReportType.NONE);   // 下拉刷新标
}
