/*
 * Fills the text, date and QR-code views of a story share card and opens the share dialog for
 * news, article and web stories. shareNews and shareArticle need an Activity and pick a URL and
 * cover image. They then pass a callback that renders a share bitmap under a progress dialog.
 * shareQrCode or share then shows a ShareDialog whose before-click hook sends that bitmap's local
 * path to the chosen channel. Its after-click hook reports the channel. createShareReportListener
 * builds the listener, which reports the share-button tap before the dialog appears and each
 * channel tap.
 */
package com.tencent.wegame.story.feeds.barcode

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.tencent.qt.barcode.BarcodeGen
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.share.ShareItemClickCallBack
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.common.share.ShareUtil
import com.tencent.wegame.common.share.WxMiniShareHelper
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.entity.ArticleStoryEntity
import com.tencent.wegame.story.entity.NewsStoryEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.service.StoryModuleService
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegame.story.utils.UserBehaviorReportUtils
import com.tencent.wegamex.components.smartprogress.SmartProgressHelper
import com.tencent.wgx.utils.toast.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Properties

object CommonShareHelper {

    val VIDEO_DETAIL_PREF = "video_detail"
    val AUDIO_DETAIL_PREF = "audio_detail"
    val NEWS_DETAIL_PREF = "news_detail"
    val ARTICLE_DETAIL_PREF = "article_detail"

    fun setTitle(title1View: TextView, title2View: TextView, title: String) {
        val context = title1View.context
        // Width one title line may use: screen width minus margin and padding on both sides. For
        // example, with a 1080 px screen, 40 px margin and 20 px padding, that is 1080 - 80 - 40 =
        // 960.
        val usefulWidth = ScreenUtils.getScreenWidth() -
                context.resources.getDimensionPixelSize(R.dimen.share_title_margin_left_right) * 2 -
                context.resources.getDimensionPixelSize(R.dimen.share_title_padding_left_right) * 2

        setTitle(usefulWidth, title1View, title2View, title)
    }

    /**
     * Splits the title across two views. First it splits at an explicit newline. Then, if the
     * first part still overflows usefulWidth, it moves the overflow into the second view. Either
     * view is hidden when its part is empty.
     */
    fun setTitle(usefulWidth: Int, title1View: TextView, title2View: TextView, title: String) {
        if (!title.isEmpty()) {
            var title1 = title
            var title2: String? = null
            var textWidth = 0f
            // The check is > 0, not >= 0, so a newline at index 0 does not split the title. Only
            // the first newline splits; any later ones stay in title2.
            if (title1.indexOf("\n") > 0) {
                title1 = title1.substringBefore("\n")
                title2 = title.substringAfter("\n")
            }

            // Titles of five or fewer characters are never split by width. Prefixes are measured
            // starting at length 5.
            if (title1.length > 5) {
                // find the first prefix length whose width no longer fits in one line
                var strIndex = 0
                val strLength = title1.length
                // On the first prefix that is wider than usefulWidth, strIndex equals that prefix
                // length and the loop stops. strIndex is reset to 0 after every prefix that fits,
                // so a title that fits entirely ends with 0 and is not split.
                outer@ for (index in 5..strLength) {
                    strIndex = index + 1
                    val subTitle1 = title1.substring(0, index)
                    textWidth = title1View.paint.measureText(subTitle1)
                    if (textWidth > usefulWidth) {
                        strIndex -= 1
                        break@outer
                    }
                    strIndex = 0
                }

                // The first line keeps the overflowing prefix minus its last character. Example: a
                // 10-character title whose 7-character prefix first overflows gives strIndex 7,
                // title1 = characters 0..5 and title2 = characters 6..9. This replaces any second
                // line taken from a newline.
                if (strIndex > 0) {
                    title2 = title1.substring(strIndex - 1, title1.length)
                    title1 = title1.substring(0, strIndex - 1)
                }
            }

            if (!title1.isEmpty()) {
                title1View.visibility = View.VISIBLE
                title1View.text = title1
            } else {
                title1View.visibility = View.GONE
            }

            // title2 may still be null when there was no newline and no overflow.
            // TextUtils.isEmpty treats that as empty and hides the view.
            if (!TextUtils.isEmpty(title2)) {
                title2View.visibility = View.VISIBLE
                title2View.text = title2
            } else {
                title2View.visibility = View.GONE
            }
        } else {
            title1View.visibility = View.GONE
            title2View.visibility = View.GONE
        }
    }

    fun setQrcodeBitmap(context: Context, imageView: ImageView, shareUrl: String) {
        // The bitmap is square. Its side is the base QR size plus an adjustment dimension, both in
        // pixels.
        val qrcode_size_to_show = context.resources.getDimensionPixelSize(R.dimen.feed_qrcode_size) + context.resources.getDimensionPixelSize(R.dimen.feed_qrcode_ajust_size)
        val option = "UTF-8"
        // Encodes shareUrl with the UTF-8 charset and passes Color.WHITE to the generator. The
        // bitmap is set directly on the view, synchronously on the calling thread.
        imageView.setImageBitmap(BarcodeGen.Factory.get().genBarcode(shareUrl, qrcode_size_to_show, qrcode_size_to_show, 12, 0, option, Color.WHITE))
    }

    fun setMonthDate(ts: Long, monthTextView: TextView, dateTextView: TextView) {
        // Zero or negative timestamps hide both the month and day views.
        if (ts <= 0) {
            monthTextView.visibility = View.GONE
            dateTextView.visibility = View.GONE
        } else {
            monthTextView.visibility = View.VISIBLE
            dateTextView.visibility = View.VISIBLE
            // Two-digit month and day, formatted in the device's default time zone and locale.
            val monthFmt = SimpleDateFormat("MM")
            val dateFmt = SimpleDateFormat("dd")
            // ts is in seconds; multiplying by 1000 gives the milliseconds Date expects.
            val d = Date(ts * 1000)
            monthTextView.text = monthFmt.format(d)
            dateTextView.text = dateFmt.format(d)
        }
    }

    /**
     * Shows the view with text only when text is non-empty; otherwise hides it and leaves the old
     * text in place.
     */
    fun setText(text: String, textView: TextView) {
        if (!TextUtils.isEmpty(text)) {
            textView.text = text
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    /**
     * Reporting hooks used by the share dialogs. The first is called once when a dialog is opened.
     * The second is called per chosen channel, with the ShareType name as shareType.
     */
    interface ShareReportListener{
        fun reportShareButtonOnClick(context: Context, feedId: String, feedType: Int)

        fun reportChannelShareEventOnClick(context: Context, feedId: String, feedType: Int, shareType: String)
    }

    /**
     * sourceProperties is captured and passed only to the channel-click report. The share-button
     * report sends only the feed id and ignores context and feedType.
     */
    fun createShareReportListener(sourceProperties: Properties?): ShareReportListener {
        val shareReportListener = object : ShareReportListener {

            override fun reportShareButtonOnClick(context: Context, feedId: String, feedType: Int) {
                UserBehaviorReportUtils.reportShare(feedId)
            }

            override fun reportChannelShareEventOnClick(context: Context, feedId: String, feedType: Int, shareType: String) {
                ReportUtils.reportEvent_onClickFeedShare(context, feedId, feedType, shareType, sourceProperties)
            }
        }
        return shareReportListener
    }

    /**
     * Shares without any reporting.
     */
    fun shareNews(context: Context, newsStoryEntity: NewsStoryEntity) {
        shareNews(context, newsStoryEntity, null)
    }

    fun shareNewsForFeed(context: Context, newsStoryEntity: NewsStoryEntity, sourceProperties: Properties?) {
        shareNews(context, newsStoryEntity, createShareReportListener(sourceProperties))
    }

    fun shareNews(context: Context, newsStoryEntity: NewsStoryEntity, shareReportListener: ShareReportListener?) {
        // Non-Activity contexts return silently, because the dialog needs an Activity.
        if (context !is Activity) {
            return
        }

        // The URL falls back to the news detail URL when shortUrl is null or empty. The image is
        // the first entry of imgUrlList, or an empty string when the list is empty.
        CommonShareHelper.shareQrCode(context,
                newsStoryEntity.title,
                newsStoryEntity.content,
                if (!newsStoryEntity.shortUrl.isNullOrEmpty()) newsStoryEntity.shortUrl!! else StoryModuleService.getNewsDetailUrl(newsStoryEntity.feedId),
                if (newsStoryEntity.imgUrlList.isEmpty()) "" else newsStoryEntity.imgUrlList[0],
                newsStoryEntity,
                callBack@ {
                    val progressHelper = SmartProgressHelper()
                    progressHelper.showProgress(context, "正在生成图片...")

                    // On success the local path goes to the sender and then the progress dialog
                    // closes. On failure only a toast is shown, the sender is never called, and
                    // nothing is shared for that channel.
                    ShareFeedNewsBarcodeHelper.generateShareStoryNewsBitmap(context, newsStoryEntity, object : ShareFeedNewsBarcodeHelper.GenerateShareStoryNewsBitmapListener {
                        override fun success(localPath: String) {
                            it.invoke(localPath)
                            progressHelper.dismissProgress()
                        }

                        override fun fail(code: Int, msg: String) {
                            ToastUtils.showToast("生成图片失败")
                            progressHelper.dismissProgress()
                        }
                    })
                },
                shareReportListener)

    }

    /**
     * Shares without any reporting.
     */
    fun shareArticle(context: Context, articleStoryEntity: ArticleStoryEntity) {
        shareArticle(context, articleStoryEntity, null)
    }

    fun shareArticleForFeed(context: Context, articleStoryEntity: ArticleStoryEntity, sourceProperties: Properties?) {
        shareArticle(context, articleStoryEntity, createShareReportListener(sourceProperties))
    }

    fun shareArticle(context: Context, articleStoryEntity: ArticleStoryEntity, shareReportListener: ShareReportListener?) {
        // Non-Activity contexts return silently.
        if (context !is Activity) {
            return
        }

        // Articles go through share(), so only Sina Weibo gets the generated image. The summary
        // falls back to subTitle when content is empty. The URL falls back to a share URL built
        // from feedId.
        CommonShareHelper.share(context,
                articleStoryEntity.title,
                if (TextUtils.isEmpty(articleStoryEntity.content)) articleStoryEntity.subTitle else articleStoryEntity.content,
                if (!articleStoryEntity.shortUrl.isNullOrEmpty()) articleStoryEntity.shortUrl!! else StoryViewHelper.getShareUrl(false, articleStoryEntity.feedId),
                articleStoryEntity.imgUrl,
                articleStoryEntity,
                callBack@ {
                    val progressHelper = SmartProgressHelper()
                    progressHelper.showProgress(context, "正在生成图片...")

                    // Same success and failure handling as in shareNews, using the article bitmap
                    // generator.
                    ShareArticleBarcodeHelper.genBitmap(context, articleStoryEntity, object : GenerateBitmapListener {
                        override fun success(localPath: String) {
                            it.invoke(localPath)
                            progressHelper.dismissProgress()
                        }

                        override fun fail(code: Int, msg: String) {
                            ToastUtils.showToast("生成图片失败")
                            progressHelper.dismissProgress()
                        }

                    })
                },
                shareReportListener)

    }

    /**
     * Convenience overload that builds the reporting listener from sourceProperties.
     */
    fun share(context: Activity,
              shareTitle: String,
              shareSummary: String,
              shareUrl: String,
              shareImgUrl: String,
              storyEntity: StoryEntity,
              sourceProperties: Properties?,
              barCodeShareOnClickBack: (((String) -> Unit) -> Unit)) {
        share(context, shareTitle, shareSummary, shareUrl, shareImgUrl, storyEntity, barCodeShareOnClickBack, createShareReportListener(sourceProperties))
    }

    fun share(context: Activity, shareTitle: String, shareSummary: String, shareUrl: String, shareImgUrl: String, storyEntity: StoryEntity, barCodeShareOnClickBack: (((String) -> Unit) -> Unit), shareReportListener: ShareReportListener?) {
        // The share-button report fires before the dialog is built and does not depend on feedId
        // being non-empty.
        shareReportListener?.reportShareButtonOnClick(context, storyEntity.feedId, storyEntity.feedType)
        val shareDialog = ShareDialog(context)
        // All six channels share the same title, summary, URL and single image URL as web-page
        // parameters.
        shareDialog.setWebShareParams(mutableListOf(ShareType.SHARE_TYPE_WX_FRIEND, ShareType.SHARE_TYPE_WX_PYQ, ShareType.SHARE_TYPE_QQ, ShareType.SHARE_TYPE_QZONE, ShareType.SHARE_TYPE_SINA, ShareType.SHARE_TYPE_COPY),
                shareTitle, shareSummary, shareUrl, mutableListOf(shareImgUrl))

        shareDialog.setBeforeShareItemClickCallBack(object : ShareItemClickCallBack {
            // Only Sina Weibo is intercepted. The callback returns true for it and false for every
            // other channel.
            override fun onShareItemClickCallBack(view: View, type: ShareType): Boolean {
                if (type == ShareType.SHARE_TYPE_SINA) {
                    // barCodeShareOnClickBack receives a lambda that posts the generated image's
                    // local path, together with the title, summary and URL, to Sina Weibo. When
                    // that lambda runs is up to the caller's bitmap generation.
                    barCodeShareOnClickBack {
                        when (type) {
                            ShareType.SHARE_TYPE_SINA -> ShareUtil.instance.shareImageToSinaWeibo(
                                    context, shareTitle, shareSummary, shareUrl, it)
                            else -> {}
                        }
                    }
                    // The channel is reported as soon as the item is tapped, before the image
                    // exists, and is skipped when feedId is empty.
                    if (!storyEntity.feedId.isEmpty()) {
                        shareReportListener?.reportChannelShareEventOnClick(context, storyEntity.feedId, storyEntity.feedType, type.name)
                    }
                    return true
                }
                return false
            }
        })

        shareDialog.setAfterShareItemClickCallBack(object: ShareItemClickCallBack {
            // Reports the channel after a tap and always returns true. Feed ids that are empty are
            // not reported.
            override fun onShareItemClickCallBack(view: View, type: ShareType): Boolean {
                if (storyEntity.feedId.isNotEmpty()) {
                    shareReportListener?.reportChannelShareEventOnClick(context, storyEntity.feedId, storyEntity.feedType, type.name)
                }
                return true
            }
        })

        shareDialog.show()
    }


    /**
     * 生成图片分享
     *
     * @param context                 Context
     * @param shareTitle              分享标题
     * @param shareSummary            分享内容
     * @param shareUrl                链接
     * @param shareImgUrl             图片
     * @param storyEntity             分享的内容实体
     * @param barCodeShareOnClickBack 分享回调
     */
    fun shareQrCode(context: Activity, shareTitle: String, shareSummary: String, shareUrl: String, shareImgUrl: String,
                    storyEntity: StoryEntity, barCodeShareOnClickBack: (((String) -> Unit) -> Unit), shareReportListener: ShareReportListener?) {

        // Reported once when the dialog opens, even for an empty feedId.
        shareReportListener?.reportShareButtonOnClick(context, storyEntity.feedId, storyEntity.feedType)

        val shareDialog = ShareDialog(context)
        shareDialog.setWebShareParams(mutableListOf(ShareType.SHARE_TYPE_WX_FRIEND, ShareType.SHARE_TYPE_WX_PYQ, ShareType.SHARE_TYPE_QQ, ShareType.SHARE_TYPE_QZONE, ShareType.SHARE_TYPE_SINA, ShareType.SHARE_TYPE_COPY),
                shareTitle, shareSummary, shareUrl, mutableListOf(shareImgUrl))

        shareDialog.setBeforeShareItemClickCallBack(object : ShareItemClickCallBack {
            override fun onShareItemClickCallBack(view: View, type: ShareType): Boolean {
                // All channels except copy-link are intercepted, so they share the generated image
                // instead of the web page. Copy-link returns false and keeps the web parameters.
                if (type == ShareType.SHARE_TYPE_WX_PYQ ||
                        type == ShareType.SHARE_TYPE_QZONE ||
                        type == ShareType.SHARE_TYPE_SINA ||
                        type == ShareType.SHARE_TYPE_WX_FRIEND ||
                        type == ShareType.SHARE_TYPE_QQ) {
                    // Each branch hands the local image path `it` to the matching ShareUtil
                    // method. Only Weibo also receives the title, summary and URL.
                    barCodeShareOnClickBack {
                        when (type) {

                            ShareType.SHARE_TYPE_WX_PYQ -> ShareUtil.instance.shareImageToWxQuan(it, null)

                            ShareType.SHARE_TYPE_QZONE -> ShareUtil.instance.shareImageToQZone(
                                    context, it, null)

                            ShareType.SHARE_TYPE_SINA -> ShareUtil.instance.shareImageToSinaWeibo(
                                    context, shareTitle, shareSummary, shareUrl, it)

                            ShareType.SHARE_TYPE_QQ -> ShareUtil.instance.shareImageToQQFriends(
                                    context, it, null)

                            ShareType.SHARE_TYPE_WX_FRIEND -> ShareUtil.instance.shareImageToWxFriend(it, null)

                            else -> {}
                        }
                    }

                    // The channel click is reported before the image is generated. It is therefore
                    // recorded even if generation later fails.
                    if (!storyEntity.feedId.isEmpty()) {
                        shareReportListener?.reportChannelShareEventOnClick(context, storyEntity.feedId, storyEntity.feedType, type.name)
                    }
                    return true
                }
                return false
            }
        })

        // Reports the channel after a tap and always returns true. Feed ids that are empty are not
        // reported.
        shareDialog.setAfterShareItemClickCallBack(object: ShareItemClickCallBack {
            override fun onShareItemClickCallBack(view: View, type: ShareType): Boolean {
                if (storyEntity.feedId.isNotEmpty()) {
                    shareReportListener?.reportChannelShareEventOnClick(context, storyEntity.feedId, storyEntity.feedType, type.name)
                }
                return true
            }
        })

        shareDialog.show()
    }

    /**
     * Overload that keeps the regular WeChat friend channel instead of the mini-program one.
     */
    fun shareWeb(context: Activity, shareTitle: String, shareSummary: String, shareUrl: String, shareImgUrl: String, storyEntity: StoryEntity, shareReportListener: ShareReportListener?) {
        shareWeb(context, shareTitle, shareSummary, shareUrl, shareImgUrl, storyEntity, shareReportListener, false)
    }

    fun shareWeb(context: Activity, shareTitle: String, shareSummary: String, shareUrl: String, shareImgUrl: String, storyEntity: StoryEntity, shareReportListener: ShareReportListener?, useWxMini: Boolean) {
        // Reported once when the dialog opens, regardless of feedId.
        shareReportListener?.reportShareButtonOnClick(context, storyEntity.feedId, storyEntity.feedType)

        val shareDialog = ShareDialog(context)
        // for wx-mini program share
        val wxMiniAppId = WxMiniShareHelper.getWxMiniID()
        shareDialog.setWxMiniAppId(wxMiniAppId)
        val miniUrl = WxMiniShareHelper.getMiniUrl(shareUrl, shareTitle)
        shareDialog.setWxMiniUrl(miniUrl)

        // useWxMini only swaps the first channel between the WeChat mini-program and WeChat
        // friend. The other five channels are the same either way.
        shareDialog.setWebShareParams(mutableListOf( if (useWxMini) ShareType.SHARE_TYPE_WX_MINI else ShareType.SHARE_TYPE_WX_FRIEND, ShareType.SHARE_TYPE_WX_PYQ, ShareType.SHARE_TYPE_QQ, ShareType.SHARE_TYPE_QZONE, ShareType.SHARE_TYPE_SINA, ShareType.SHARE_TYPE_COPY),
                shareTitle, shareSummary, shareUrl, mutableListOf(shareImgUrl))


        // No before-click hook is set, so every channel shares the web-page parameters. Each tap
        // is only reported here when feedId is non-empty.
        shareDialog.setAfterShareItemClickCallBack(object: ShareItemClickCallBack {
            override fun onShareItemClickCallBack(view: View, type: ShareType): Boolean {
                if (storyEntity.feedId.isNotEmpty()) {
                    shareReportListener?.reportChannelShareEventOnClick(context, storyEntity.feedId, storyEntity.feedType, type.name)
                }
                return true
            }
        })

        shareDialog.show()
    }

}
