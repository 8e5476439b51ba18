/*
 * Maps an audio feed item from JSON: Gson fills the nested Audio holder from the "audio" key, and
 * almost every property of the entity reads straight through to that holder. Replacing `audio`
 * therefore changes all of those values at once. The source and author overrides return an empty
 * string or 0 when src_info is missing. The companion builds fixed sample entities and turns any
 * entity into a MusicInfo for the music player service.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.story.report.FeedReportType
import com.tencent.wegamex.service.business.musicplayer.MusicInfo

import java.io.Serializable

/**
 * 音频单元
 *
 */

class AudioStoryEntity : StoryEntity(), Serializable {

    /**
     * Starts as an empty Audio, so the read-through getters below return defaults instead of
     * failing when an entity is built without an "audio" key.
     */
    @SerializedName("audio")
    var audio = Audio()

    val imgUrl: String
        get() = audio.imgUrl

    val title: String
        get() = audio.title

    val subTitle: String
        get() = audio.subTitle

    val musicTitle: String
        get() = audio.musicTitle

    val musicSubTitle: String
        get() = audio.musicSubTitle

    /**
     * The value is in milliseconds; for example, the sample value 194821 is about 195 seconds.
     */
    val durationInMS: Long
        get() = audio.durationInMS

    override val srcName: String
        get() = audio.srcInfo?.srcName ?: ""

    override val srcImage: String
        get() = audio.srcInfo?.srcImg ?: ""

    /**
     * Returns an empty string unless needJumpToOrg is true. When it is true, a missing src_info or
     * intent still gives an empty string.
     */
    override val srcIntent: String
        get() = if (needJumpToOrg) audio.srcInfo?.intent ?: "" else ""

    override val authName: String
        get() = audio.srcInfo?.userName ?: ""

    override val authFlag: Int
        get() = audio.srcInfo?.authFlag ?: 0

    override val orgAuth: Int
        get() = audio.srcInfo?.orgAuth ?: 0

    override val orgAuthInfo: String
        get() = audio.srcInfo?.orgAuthInfo ?: ""

    /**
     * Checks two nullable levels: src_info and its tagInfo may each be absent, and either case
     * gives an empty string.
     */
    val srcTag: String
        get() = audio.srcInfo?.tagInfo?.tagName ?: ""

    val readCount: Int
        get() = audio.readCount

    val audioUrl: String
        get() = audio.audioUrl

    val fileSizeInBytes: Long
        get() = audio.fileSizeInBytes

    override val publishTs: Long
        get() = audio.publishTs

    /**
     * Unlike the other strings, this stays nullable because Audio.shortUrl is declared String? and
     * is passed through unchanged.
     */
    val shortUrl: String?
        get() = audio.shortUrl

    /**
     * The base class's shared image and title hooks (this one and commonTitle below) are answered
     * with the audio's own image and title.
     */
    override val commonImgUrl: String
        get() = imgUrl

    override val commonTitle: String
        get() = title

    /**
     * Mirrors the JSON keys one to one. Every field has a default, so an Audio() starts with empty
     * strings, zeros and no src_info. It is Serializable because the entity that holds it is
     * Serializable.
     */
    data class Audio(
            @SerializedName("id")
            var id: String = "",

            @SerializedName("img_url")
            var imgUrl: String = "",

            @SerializedName("title")
            var title: String = "",

            @SerializedName("sub_title")
            var subTitle: String = "",

            @SerializedName("music_title")
            var musicTitle: String = "",

            @SerializedName("music_sub_title")
            var musicSubTitle: String = "",

            @SerializedName("duration")
            var durationInMS: Long = 0,

            @SerializedName("src_info")
            var srcInfo: SrcInfo? = null,

            @SerializedName("read_count")
            var readCount: Int = 0,

            @SerializedName("audio_url")
            var audioUrl: String = "",

            @SerializedName("publish_ts")
            var publishTs: Long = 0,

            @SerializedName("short_url")
            var shortUrl: String? = "",

            @SerializedName("file_size")
            var fileSizeInBytes: Long = 0
    ) : Serializable

    companion object {
        /**
         * Builds a fresh entity with feedType 3 and report type ALL around hard-coded track data.
         * Audio fields not set here, such as musicSubTitle and publishTs, keep their defaults.
         */
        fun createSample(id: String): AudioStoryEntity {
            val result = AudioStoryEntity()
            result.feedId = id
            result.feedType = 3
            result.audio = Audio().apply {
                imgUrl = "http://203.0.113.10/mwegame/0/1aef1503271bf46bd32d5ce404060ccd/"
                srcInfo = SrcInfo().apply {
                    srcName = "WeGame X"
                    srcImg = "https://img.example/avatar/sample.jpg"
                }
                musicTitle = "怪猎世界OST"
                title = "怪猎世界OST"
                subTitle = "WeGame X"
                durationInMS = 194821
                readCount = 23434
                fileSizeInBytes = 5919143
                audioUrl="http://test.example/wegame/audio/geturl?aid=1010_1c122a15867c2c901551d596391266c0"
            }
            result.feedReportType = FeedReportType.ALL
            return result
        }

        /**
         * Has the same shape as createSample. It shares its audio URL, duration, file size and
         * read count with createSample3; the two differ only in their titles, source name and
         * images.
         */
        fun createSample2(id: String): AudioStoryEntity {
            val result = AudioStoryEntity()
            result.feedId = id
            result.feedType = 3
            result.audio = Audio().apply {
                imgUrl = "http://203.0.113.10/mwegame/0/1aef1503271bf46bd32d5ce404060ccd/"
                srcInfo = SrcInfo().apply {
                    srcName = "未知作者"
                    srcImg = "http://203.0.113.10/mwegame/0/93fdfb899883036e7e74cf2d96c69bd2/"
                }
                musicTitle = "Flames (David Guett Remix)"
                title = "Flames (David Guett Remix)"
                subTitle = "未知作者"
                durationInMS = 368195
                readCount = 23
                fileSizeInBytes = 5891842
                audioUrl="http://test.example/wegame/audio/geturl?aid=1010_89667e20dbe85f48b7820a1850281e40"
            }
            result.feedReportType = FeedReportType.ALL
            return result
        }

        fun createSample3(id: String): AudioStoryEntity {
            val result = AudioStoryEntity()
            result.feedId = id
            result.feedType = 3
            result.audio = Audio().apply {
                imgUrl = "http://d.ifengimg.com/mw978_mh598/p0.ifengimg.com/cmpp/2019_13/bfe64c4cb00c856_w1024_h576.jpg"
                srcInfo = SrcInfo().apply {
                    srcName = "sampleartist"
                    srcImg = "http://d.ifengimg.com/mw978_mh598/p0.ifengimg.com/cmpp/2019_13/bfe64c4cb00c856_w1024_h576.jpg"
                }
                musicTitle = "Flames"
                title = "Flames"
                subTitle = "sampleartist"
                durationInMS = 368195
                readCount = 23
                fileSizeInBytes = 5891842
                audioUrl="http://test.example/wegame/audio/geturl?aid=1010_89667e20dbe85f48b7820a1850281e40"
            }
            result.feedReportType = FeedReportType.ALL
            return result
        }


        /**
         * Passes seven values to MusicInfo in positional order, with feedId first. It uses
         * musicTitle and musicSubTitle rather than title and subTitle, so each sample entity,
         * which never sets musicSubTitle, passes an empty string for it.
         */
        fun buildMusicInfo(entity: AudioStoryEntity) =
            MusicInfo(
                entity.feedId,
                entity.musicTitle,
                entity.musicSubTitle,
                entity.audioUrl,
                entity.imgUrl,
                entity.durationInMS,
                entity.fileSizeInBytes
            )
    }
}
