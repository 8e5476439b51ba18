/*
 * Sets up the story module when it is initialised: it registers a story service and a plat-tab
 * service with the shared service manager, then registers story JSON parsing and the feed view
 * builders. The story service's web-share entry tries the H5, article and news share methods in
 * that order. Each of those methods reads the uri's content_type query parameter and returns false
 * when the value is not its own, so the next one is tried. The parse setup builds a type adapter
 * factory that picks the StoryEntity subclass from the "feed_type" JSON field, and stores it under
 * the group "story" in ViewStyleItemCenter.
 */
package com.tencent.wegame.story.service

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.RuntimeTypeAdapterFactory
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.feeds.builder.ViewItemBuilder
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.contents.gettabservice.GameLibGetPlatTabServiceImpl
import com.tencent.wegame.story.entity.ArticleStoryEntity
import com.tencent.wegame.story.entity.NewsStoryEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.feeds.FeedType
import com.tencent.wegame.story.feeds.FeedViewList
import com.tencent.wegame.story.feeds.FeedsConstant
import com.tencent.wegame.story.feeds.barcode.CommonShareHelper
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegamex.module.WGModuleInterface
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.GameLibGetPlatTabServiceProtocol
import com.tencent.wegamex.service.business.StoryServiceProtocol
import java.util.Properties

class StoryModuleService : WGModuleInterface {
    /**
     * 模块初始化，可以在这里完成相关服务的注册等初始化操作
     *
     * @param context 一般为 Application Context
     */
    override fun onInit(context: Context) {

        // The anonymous service keeps the context passed to onInit, and reportCommentClick uses
        // that context rather than one from its caller.
        WGServiceManager
                .getInstance()
                .registerService(StoryServiceProtocol::class.java, object : StoryServiceProtocol {
                    override fun reportCommentClick(storyId: String, source: String, from: Int) {
                        val prop = Properties()
                        // The caller's source is sent as the report pref, together with storyId
                        // and from.
                        prop[FeedsConstant.REPORT_PREF] = source
                        ReportUtils.reportEvent_OpenCommentButton(context, storyId, from, prop)
                    }

                    // At most one branch can match, since each needs a different content_type. For
                    // example, "content_type=news" fails the h5 and article checks and is handled
                    // by shareNews. A missing or unknown content_type gives false.
                    override fun shareWebStory(activity: Activity, uri: Uri): Boolean {
                        if (shareH5(activity, uri)) {
                            return true
                        }

                        if (shareArticle(activity, uri)) {
                            return true
                        }

                        if (shareNews(activity, uri)) {
                            return true
                        }

                        return false
                    }

                    // title and subTitle are not used here. The page is opened with an empty first
                    // argument, storyId, 1 and 0.0F.
                    override fun launchStoryDetailPage(context: Context, storyId: String, title: String, subTitle: String) {
                        StoryViewHelper.openStoryDetailPage(context, "", storyId, 1, 0.0F)
                    }

                    // Passes empty strings for title and subTitle to the four-argument overload.
                    override fun launchStoryDetailPage(context: Context, storyId: String) {
                        launchStoryDetailPage(context, storyId, "", "")
                    }

                    override fun getDarkShareDialog(activity: Activity): Dialog {

                        // Each call builds a new dialog, so callers own it and show or dismiss it
                        // themselves.
                        val mShareDialog = ShareDialog(
                            activity,
                            R.style.wegame_dialog, R.layout.wegame_share_dialog,
                            R.layout.wegame_share_item_layout
                        )

                        // An anonymous HashMap subclass fills itself in its init block. Each
                        // QR-code share type reuses the icon of its plain type, for example
                        // SHARE_TYPE_QZONE_QRCODE uses the qzone icon.
                        mShareDialog.setShareButtonIcons(object : java.util.HashMap<ShareType, Int>() {
                            init {
                                put(ShareType.SHARE_TYPE_QQ, R.drawable.drark_share_qq)
                                put(ShareType.SHARE_TYPE_QZONE, R.drawable.drark_share_qzone)
                                put(ShareType.SHARE_TYPE_QZONE_QRCODE, R.drawable.drark_share_qzone)
                                put(ShareType.SHARE_TYPE_WX_FRIEND, R.drawable.drark_share_wx)
                                put(ShareType.SHARE_TYPE_WX_PYQ, R.drawable.drark_share_pyq)
                                put(ShareType.SHARE_TYPE_WX_PYQ_QRCODE, R.drawable.drark_share_pyq)
                                put(ShareType.SHARE_TYPE_SINA, R.drawable.drark_share_sina)
                                put(ShareType.SHARE_TYPE_SINA_QRCODE, R.drawable.drark_share_sina)
                                put(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE, R.drawable.drark_share_download)
                                put(ShareType.SHARE_TYPE_CREATE_QRCODE, R.drawable.drark_share_qrcode)
                                put(ShareType.SHARE_TYPE_COPY, R.drawable.drark_share_copy)
                            }
                        })

                        return mShareDialog
                    }

                })

        WGServiceManager
                .getInstance()
                .registerService(GameLibGetPlatTabServiceProtocol::class.java, GameLibGetPlatTabServiceImpl())

        initStoryEntityFactory()

    }

    private fun initStoryEntityFactory() {
        val config = ViewStyleItemCenter.JsonParseConfigImpl<StoryEntity>()
        config.entityClazz = StoryEntity::class.java
        // At parse time the "feed_type" JSON field chooses which registered subclass to build.
        val runtimeTypeAdapterFactory = RuntimeTypeAdapterFactory.of(StoryEntity::class.java, "feed_type")
        // Every FeedType registers its entityClass under its own type label.
        for (type in FeedType.values()) {
            runtimeTypeAdapterFactory.registerSubtype(type.entityClass, type.type)
        }
        config.setJsonParseFactory(runtimeTypeAdapterFactory)
        // A later registration under the same "story" key replaces this one.
        ViewStyleItemCenter.registerJsonParseConfig("story", config)
        // Registers each feed view from FeedViewList with the shared ViewItemBuilder factory.
        for (feeds in FeedViewList.getFeedsViewList()) {
            ViewItemBuilder.Factory.Instance.factory.registerBaseSubType(feeds)
        }
    }

    fun shareArticle(activity: Activity, uri: Uri): Boolean {
        val contentType = uri.getQueryParameter("content_type")
        // The constant sits on the left of the comparison, so a missing parameter (null) just
        // returns false.
        if ("article" != contentType) {
            return false
        }
        val properties = Properties()
        properties[FeedsConstant.REPORT_PREF] = CommonShareHelper.ARTICLE_DETAIL_PREF
        // The article entity is built from the uri's query parameters, and the listener reports
        // under the article detail pref.
        CommonShareHelper.shareArticle(activity, ArticleStoryEntity.parseArticleStoryEntity(uri), CommonShareHelper.createShareReportListener(properties))
        return true
    }

    fun shareNews(activity: Activity, uri: Uri): Boolean {
        val contentType = uri.getQueryParameter("content_type")
        if ("news" != contentType) {
            return false
        }
        val properties = Properties()
        properties[FeedsConstant.REPORT_PREF] = CommonShareHelper.NEWS_DETAIL_PREF

        // Same flow as shareArticle, but it parses a news entity and reports under the news detail
        // pref.
        CommonShareHelper.shareNews(activity, NewsStoryEntity.parseNewsStoryEntity(uri), CommonShareHelper.createShareReportListener(properties))
        return true
    }

    fun shareH5(context: Activity, uri: Uri): Boolean {
        val contentType = uri.getQueryParameter("content_type")
        if ("h5" != contentType) {
            return false
        }
        // The try covers the parameter reads and parseInt. If parsing fails, for example
        // feed_type=abc, the exception is logged and the method still returns true, so
        // shareWebStory does not go on to the other share methods.
        try {
            // Missing parameters become empty strings before they are passed to shareWeb.
            val title = uri.getQueryParameter("title") ?: ""
            val subtitle = uri.getQueryParameter("sub_title") ?: ""
            val cover = uri.getQueryParameter("thumb_url") ?: ""
            val url = uri.getQueryParameter("url") ?: ""

            CommonShareHelper.shareWeb(
                    context, title, subtitle, url, cover,
                    StoryEntity().apply {
                        feedId = uri.getQueryParameter("feed_id") ?: ""
                        // A missing feed_type becomes "0", which parses to 0.
                        feedType = Integer.parseInt(uri.getQueryParameter("feed_type") ?: "0")
                    },
                    CommonShareHelper.createShareReportListener(Properties().apply {
                        // The report pref comes from the uri's mta_source parameter, or an empty
                        // string when it is missing.
                        setProperty(FeedsConstant.REPORT_PREF, uri.getQueryParameter("mta_source") ?: "")
                    })
            )
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }

        return true
    }

    companion object {
        /**
         * Puts storyId into the StoryViewHelper.STORY_DETAIL_PAGE format string.
         */
        fun getStoryDetailUrl(storyId: String): String {
            return String.format(StoryViewHelper.STORY_DETAIL_PAGE, storyId)
        }

        /**
         * Same as getStoryDetailUrl, but uses the NEWS_DETAIL_PAGE format string.
         */
        fun getNewsDetailUrl(storyId: String): String {
            return String.format(StoryViewHelper.NEWS_DETAIL_PAGE, storyId)
        }
    }


}
