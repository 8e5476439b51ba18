/*
 * Models a news feed item whose data sits in the nested News object, which Gson fills from the
 * "news" key. The entity's properties, including the StoryEntity overrides for source, author,
 * auth flags, publish time, cover image and title, are computed on each read from news and its
 * optional srcInfo. When srcInfo is null they fall back to empty strings or zero. Two factories
 * build instances without JSON: one from the query parameters of a Uri, one with fixed sample text
 * and a chosen number of images. Nothing is cached, so replacing news changes every derived value
 * at once.
 */
package com.tencent.wegame.story.entity

import android.net.Uri
import android.text.TextUtils
import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.annotations.SerializedName
import com.tencent.common.log.TLog
import com.tencent.wegame.story.feeds.FeedType
import com.tencent.wegame.story.report.FeedReportType

class NewsStoryEntity : StoryEntity() {
    /**
     * Starts as an empty News, so every getter below returns defaults rather than failing when it
     * is read before any data is set.
     */
    @SerializedName("news")
    var news: News = News()

    val imgUrlList: List<String>
        get() = news.imgUrlList

    val title: String
        get() = news.title

    val content: String
        get() = news.content

    /**
     * This getter and the source and author getters that follow use ?: on srcInfo, so a missing
     * srcInfo yields "" for strings and 0 for flags.
     */
    override val srcName: String get() {
        return news.srcInfo?.srcName?:""
    }

    override val srcImage: String get() {
        return news.srcInfo?.srcImg?:""
    }

    /**
     * Returns the intent only when the inherited needJumpToOrg is true. Otherwise it is "" even if
     * srcInfo carries an intent.
     */
    override val srcIntent: String get() {
        return if (needJumpToOrg) {
            news.srcInfo?.intent?:""
        } else ""
    }

    override val authName: String get() {
        return news.srcInfo?.userName?:""
    }

    override val authFlag: Int get() {
        return news.srcInfo?.authFlag?:0
    }

    override val orgAuth: Int get() {
        return news.srcInfo?.orgAuth?:0
    }

    override val orgAuthInfo: String get() {
        return news.srcInfo?.orgAuthInfo?:""
    }

    val readCount: Int
        get() = news.readCount

    override val publishTs: Long get() {
        return news.publishTs
    }

    /**
     * Nullable because parseNewsStoryEntity assigns the raw query parameter, which is null when
     * short_url is absent.
     */
    val shortUrl: String?
        get() = news.shortUrl

    /**
     * Uses the first image when the list has any. For example, ["a.jpg", "b.jpg"] gives "a.jpg",
     * while an empty list defers to the StoryEntity value.
     */
    override val commonImgUrl: String get() {
        return if (!ObjectUtils.isEmpty(imgUrlList)) {
            imgUrlList[0]
        } else {
            super.commonImgUrl
        }
    }

    override val commonTitle: String get() {
        return title
    }

    /**
     * Every parameter has a default, so Kotlin also generates a no-arg constructor, and keys
     * missing from the JSON keep these values.
     */
    data class News(
        @SerializedName("img_url_list")
        var imgUrlList: List<String> = arrayListOf(),

        @SerializedName("title")
        var title: String = "",

        @SerializedName("content")
        var content: String = "",

        @SerializedName("src_info")
        var srcInfo: SrcInfo? = null,

        @SerializedName("publish_ts")
        var publishTs: Long = 0,

        @SerializedName("short_url")
        var shortUrl:String? = "",

        @SerializedName("read_count")
        var readCount: Int = 0,

        @SerializedName("src_type")
        var srcType: Int = 0

    )



    companion object {
        /**
         * Missing parameters become "". Any exception inside the try is logged, and the entity is
         * returned with whatever fields were set before it.
         */
        fun parseNewsStoryEntity(uri: Uri): NewsStoryEntity {
            val newsEntity = NewsStoryEntity()
            try {
                newsEntity.feedId = uri.getQueryParameter("story_id") ?: ""
                newsEntity.feedType = FeedType.NEWS.type.toInt()
                newsEntity.news.title = uri.getQueryParameter("title") ?: ""
                newsEntity.news.content = uri.getQueryParameter("content") ?: ""
                // A SrcInfo is always attached, so srcName and srcImage read the author values, or
                // "", instead of falling back on a null srcInfo.
                val videoSrcInfo = SrcInfo()
                videoSrcInfo.srcName = uri.getQueryParameter("author") ?: ""
                videoSrcInfo.srcImg = uri.getQueryParameter("author_img") ?: ""
                newsEntity.news.srcInfo = videoSrcInfo

                val imgUrlListStr = uri.getQueryParameter("img_url_list")
                if (!TextUtils.isEmpty(imgUrlListStr)) {
                    // The list is split on "|". For example, "a.jpg|b.jpg" gives two entries, and
                    // "a||b" keeps an empty middle entry. An absent or empty parameter keeps the
                    // default empty list.
                    newsEntity.news.imgUrlList = imgUrlListStr!!.split("|")
                }

                val publishTsStr = uri.getQueryParameter("publish_ts")
                if (!TextUtils.isEmpty(publishTsStr)) {
                    // A non-numeric value such as "12a" makes toLong throw. The catch then skips
                    // the short_url step below, so shortUrl stays at its "" default.
                    newsEntity.news.publishTs = publishTsStr!!.toLong()
                }
                newsEntity.news.shortUrl = uri.getQueryParameter("short_url")
            } catch (ex: Throwable) {
                TLog.printStackTrace(ex)
            }

            return newsEntity
        }

        fun createSample(id: String, picCount: Int = 0, longDesc: Boolean = false): NewsStoryEntity {
            val newsEntity = NewsStoryEntity()
            newsEntity.feedId = id
            newsEntity.feedType = 4
            val news = News()
            news.title = "农业生产形势持续向好的同时"
            // Stored in seconds, from milliseconds divided by 1000.
            news.publishTs = System.currentTimeMillis() / 1000
            news.content = if (longDesc) "农业生产形势持续向好的同时，农业结构继续优化，供需平衡水平提高。" +
                    "曾衍德表示，从结构调整形势看，目前控水稻、增大豆、粮改饲进展顺利。预计东北寒地低产区、" +
                    "长江流域低质低效区水稻面积减少1000多万亩，东北和黄淮海地区大豆面积明显增加，“镰刀弯”地区玉米面积调减成效继续巩固，" +
                    "苜蓿、青贮玉米等饲草料面积明显增加。今年夏粮呈现“面积稳定、单产略减、总体丰收”的局面，产量达到2774亿斤，同比减少61亿斤，" +
                    "夏粮总产量仍处于历史高位。眼下，南方早稻收获已全部结束，早稻呈现丰收趋势。" else "今年夏粮呈现“面积稳定、单产略减、总体丰收”的局面，产量达到2774亿斤，" +
                    "同比减少61亿斤，夏粮总产量仍处于历史高位。眼下，南方早稻收获已全部结束，早稻呈现丰收趋势。"
            val newsSrcInfo = SrcInfo()
            newsSrcInfo.srcName = "这个是来源作者"
            newsSrcInfo.srcImg = "https://avatar.example/users/upload_avatars/sample.jpg"
            news.srcInfo = newsSrcInfo
            news.readCount = 12343
            news.imgUrlList = listOf(
                    "http://d.ifengimg.com/mw978_mh598/p0.ifengimg.com/cmpp/2019_13/bfe64c4cb00c856_w1024_h576.jpg",
                    "https://imgsa.baidu.com/news/q%3D100/sign=f2ed6a0476ec54e747ec1e1e89399bfd/32fa828ba61ea8d32ecd933e9a0a304e251f5819.jpg",
                    "https://imgsa.baidu.com/news/q%3D100/sign=e5033a099c8fa0ec79c7600d1696594a/e850352ac65c1038d49036f8bf119313b07e891a.jpg",
                    "https://imgsa.baidu.com/news/q%3D100/sign=6a7ebae33401213fc9334adc64e736f8/18d8bc3eb13533fa65e51d14a5d3fd1f41345bbd.jpg",
                    "https://imgsa.baidu.com/news/q%3D100/sign=8c9d87261cdfa9ecfb2e521752d0f754/14ce36d3d539b60044bdea8de450352ac65cb79d.jpg",
                    "https://imgsa.baidu.com/news/q%3D100/sign=f559693296504fc2a45fb405d5dde7f0/4034970a304e251f4fbd01c2aa86c9177f3e5346.jpg",
                    "https://imgsa.baidu.com/news/q%3D100/sign=87fc1fc2aa86c9170e035639f93d70c6/c995d143ad4bd11361c64c0857afa40f4bfb0584.jpg",
                    "https://imgsa.baidu.com/news/q%3D100/sign=81e0751c723e6709b80041ff0bc79fb8/ac4bd11373f082027cc9180446fbfbedab641bb5.jpg",
                    "https://imgsa.baidu.com/news/q%3D100/sign=192d0a341230e924c9a498317c086e66/8644ebf81a4c510fc7dcf5266d59252dd42aa5f5.jpg",
                    "https://imgsa.baidu.com/news/q%3D100/sign=989e8d0d41086e066ca83b4b32087b5a/d8f9d72a6059252df42d0c38399b033b5bb5b9d7.jpg",
                    "https://imgsa.baidu.com/news/q%3D100/sign=4e6c013756b5c9ea64f307e3e538b622/d4628535e5dde711ea1874caaaefce1b9c1661c7.jpg",
                    "https://imgsa.baidu.com/news/q%3D100/sign=058f11f68f8ba61ed9eecc2f713597cc/962bd40735fae6cdcf33bc5d02b30f2442a70f02.jpg",
                    "https://imgsa.baidu.com/news/q%3D100/sign=73b3eef0cecec3fd8d3ea375e689d4b6/0b55b319ebc4b7458908a42ac2fc1e178a821569.jpg"
            )
            // Keeps the first picCount URLs, capped at the list size. With picCount 3 three
            // remain, with 20 all thirteen remain, and with the default 0 the list is empty, so
            // commonImgUrl falls back to the parent value.
            news.imgUrlList = news.imgUrlList.subList(0, Math.min(picCount, news.imgUrlList.size))

            newsEntity.feedReportType = FeedReportType.ALL

            newsEntity.news = news
            return newsEntity
        }
    }
}
