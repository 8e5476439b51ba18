/*
 * Holds one story's metadata, its background media for several screens, source details and
 * playback progress, with int constants for its content types. copy and copyTo duplicate most
 * fields. Each copy gets its own background and source objects, while strings are shared. copyTo
 * uses BgInfoEntity's field-by-field copy for the three background fields; SourceOrgInfo has a
 * copy of its own.
 */
package com.tencent.wegame.story.entity;

import com.tencent.wegame.common.miscellaneous.NonProguard;

import java.io.Serializable;

public class GameStoryEntity implements Serializable {
    /**
     * 只有故事文章
     */
    public final static int ONLY_STORY_TYPE = 0;

    /**
     * 文章音频
     */
    public final static int STORY_NORMAL_TYPE = 1;

    /**
     * 文章视频
     */
    public final static int STORY_VIDEO_TYPE = 2;

    /**
     * 文章音乐
     */
    public final static int STORY_MUSIC_TYPE = 3;

    /**
     * 文章资讯
     */
    public final static int STORY_NEWS_TYPE = 4;

    /**
     * 主题类故普通故事
     */
    public final static int TOPICAL_STOTY_TYPE = 1;


    /**
     * 故事ID
     */
    public String content_id;

    /**
     * 故事类型
     */
    public int content_type;

    /**
     * 编辑追奇号
     */
    public int edit_temp;

    /**
     * 故事标题
     */
    public String title;

    /**
     * 故事副标题
     */
    public String sub_title;

    /**
     * 默认文章入口背景
     */
    public BgInfoEntity bg_info;

    /**
     * 改版的文章详情背景
     */
    public BgInfoEntity theme_bg_info;

    /**
     * 作者ID
     */
    public String auther_id;

    /**
     * 作者昵称
     */
    public String auther_name;

    /**
     * 简介
     */
    public String introduction;

    /**
     * 发布日期
     */
    public long publish_ts;

    public SrcInfo srcInfo;

    /**
     * 缩略图URL
     */
    public String thumbnail;

    /**
     * tab名称
     */
    public String tab_name;

    /**
     * 分享链接地址
     */
    public String webUrl;

    /**
     * 分享链接标识ID
     */
    public String short_url = "";

    /**
     * 正文摘要
     */
    public String summary;

    /**
     * 改版故事中部背景信息 择优选择（背景图和背景视频）
     */
    public BgInfoEntity home_bg_info;

    /**
     * copyTo does not transfer this field, so a fresh copy has it null.
     */
    public SourceOrgInfo source_org_info;

    /**
     * Starts as an empty string rather than null. copyTo skips it, so a copy keeps this empty
     * default.
     */
    public String source = "";

    public String topicId;

    public String intent;

    /**
     * 已播放的进度
     */
    public float seekTime;

    /**
     * This field and shareAudioStoryEntity stay null in copies, because copyTo skips both.
     */
    public VideoStoryEntity shareVideoStoryEntity;

    public AudioStoryEntity shareAudioStoryEntity;


    /**
     * Always builds a plain GameStoryEntity, so calling it on a subclass such as
     * GameTopicalStoryEntity drops the subclass fields.
     */
    public GameStoryEntity copy() {
        GameStoryEntity storyEntity = new GameStoryEntity();
        copyTo(storyEntity);
        return storyEntity;
    }

    /**
     * Overwrites the target's fields from this one; a null target is ignored. Background and
     * source objects are duplicated through their copy methods, or left null, so editing a copy's
     * backgrounds leaves this object's untouched. Strings are shared as they are immutable.
     * webUrl, source_org_info, source, intent and the two share entities are not touched and keep
     * whatever the target already held.
     */
    public void copyTo(GameStoryEntity storyEntity) {
        if (storyEntity == null) {
            return;
        }
        storyEntity.content_id = content_id;
        storyEntity.content_type = content_type;
        storyEntity.edit_temp = edit_temp;
        storyEntity.title = title;
        storyEntity.sub_title = sub_title;
        storyEntity.bg_info = bg_info != null ? bg_info.copy() : null;
        storyEntity.theme_bg_info = theme_bg_info != null ? theme_bg_info.copy() : null;
        storyEntity.auther_id = auther_id;
        storyEntity.auther_name = auther_name;
        storyEntity.introduction = introduction;
        storyEntity.publish_ts = publish_ts;
        storyEntity.srcInfo = srcInfo != null ? srcInfo.copy() : null;
        storyEntity.thumbnail = thumbnail;
        storyEntity.tab_name = tab_name;
        storyEntity.short_url = short_url;
        storyEntity.summary = summary;
        storyEntity.home_bg_info = home_bg_info != null ? home_bg_info.copy() : null;
        storyEntity.topicId = topicId;
        storyEntity.seekTime = seekTime;
    }

    @Override
    public String toString() {
        // Prints only a subset of fields. bg_info and theme_bg_info appear through Object's
        // default toString, since BgInfoEntity defines none.
        return "GameStoryEntity{" +
                "content_id='" + content_id + '\'' +
                ", content_type=" + content_type +
                ", edit_temp=" + edit_temp +
                ", title='" + title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", bg_info=" + bg_info +
                ", theme_bg_info=" + theme_bg_info +
                ", auther_id='" + auther_id + '\'' +
                ", auther_name='" + auther_name + '\'' +
                ", introduction='" + introduction + '\'' +
                ", publish_ts=" + publish_ts +
                ", srcInfo=" + srcInfo +
                ", thumbnail='" + thumbnail + '\'' +
                ", topicId='" + topicId + '\'' +
                ", seekTime=" + seekTime +
                '}';
    }

    /**
     * Holds organisation details for a story's source. copy returns a new instance that holds the
     * same six string references.
     */
    public static class SourceOrgInfo implements NonProguard, Serializable {
        public String org_name;// 机构名
        public String org_img;// 机构logo
        public String orgFlag;// 机构标识
        public String org_desc;// 机构简介
        public String intent;
        public String org_intent;

        public SourceOrgInfo copy() {
            SourceOrgInfo orgInfo = new SourceOrgInfo();
            orgInfo.org_name = org_name;
            orgInfo.org_img = org_img;
            orgInfo.orgFlag = orgFlag;
            orgInfo.org_desc = org_desc;
            orgInfo.intent = intent;
            orgInfo.org_intent = org_intent;
            return orgInfo;
        }
    }

    /**
     * 新版改版后的故事背景信息
     */
    public static class BgInfoEntity implements Serializable {

        /**
         * 封面标题
         */
        public String title;

        /**
         * 封面副标题
         */
        public String sub_title;

        /**
         * 音/视频时长
         */
        public long duration_ms;

        /**
         * 封面背景图
         */
        public String img_url;

        /**
         * 封面背景视频
         */
        public String video_url;

        /**
         * 封面背景音频
         */
        public String audio_url;

        /**
         * 封面类型1-图片,2-视频,3-音频
         */
        public int bg_type;

        /**
         * 视频文件大小
         */
        public long file_size;

        /**
         * Every field is a primitive or a string, so this field-by-field copy gives an object
         * fully independent of the original.
         */
        public BgInfoEntity copy() {
            BgInfoEntity info = new BgInfoEntity();
            info.title = title;
            info.sub_title = sub_title;
            info.duration_ms = duration_ms;
            info.img_url = img_url;
            info.video_url = video_url;
            info.audio_url = audio_url;
            info.bg_type = bg_type;
            info.file_size = file_size;
            return info;
        }
    }
}
