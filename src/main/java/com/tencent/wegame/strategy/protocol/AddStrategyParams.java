/*
 * Builds the request body for AddStrategyProtocol: a single TopicInfo holding a strategy's text,
 * counts, times, media, game, categories and author. Callers get a Builder through newBuilder,
 * chain its setters, then call build. The build method copies every builder field into a new
 * TopicInfo and wraps it. MediaInfo, GameInfo and UserInfo are plain holders filled by their
 * constructors and attached to TopicInfo.
 */
package com.tencent.wegame.strategy.protocol;

import com.tencent.wegame.strategy.model.StrategyCategory;

import java.util.List;

public class AddStrategyParams {

    /**
     * Only Builder.build sets this field, so a params object created with new directly leaves it
     * null.
     */
    public TopicInfo topic_info;

    /**
     * Collects field values before build. Any setter that is not called leaves its field at the
     * Java default, null for objects and 0 for numbers, and build copies that default as is.
     */
    public static class Builder {
        private String topic_id;
        private int topic_type;
        private String title;
        private String summary;
        private String content;
        private long create_time;
        private long edit_time;
        private int read_count;
        private List<MediaInfo> media_list;
        private GameInfo game_info;
        private List<StrategyCategory> class_list;
        private UserInfo user_info;
        /**
         * Unlike the other builder fields this one is public, so it can be assigned directly as
         * well as through setContent_page_num.
         */
        public int content_page_num;

        /**
         * Private, so instances come only from newBuilder.
         */
        private Builder() {

        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Each setter returns this, so calls can be chained, e.g.
         * newBuilder().setTitle(t).setContent(c).build().
         */
        public Builder setTopic_id(String topic_id) {
            this.topic_id = topic_id;
            return this;
        }

        public Builder setTopic_type(int topic_type) {
            this.topic_type = topic_type;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCreate_time(long create_time) {
            this.create_time = create_time;
            return this;
        }

        public Builder setEdit_time(long edit_time) {
            this.edit_time = edit_time;
            return this;
        }

        public Builder setRead_count(int read_count) {
            this.read_count = read_count;
            return this;
        }

        public Builder setMedia_list(List<MediaInfo> media_list) {
            this.media_list = media_list;
            return this;
        }

        public Builder setGame_info(GameInfo game_info) {
            this.game_info = game_info;
            return this;
        }

        public Builder setClass_list(List<StrategyCategory> class_list) {
            this.class_list = class_list;
            return this;
        }

        public Builder setUser_info(UserInfo user_info) {
            this.user_info = user_info;
            return this;
        }


        public Builder setContent_page_num(int content_page_num) {
            this.content_page_num = content_page_num;
            return this;
        }

        /**
         * Each call makes a fresh TopicInfo and AddStrategyParams, so one builder can produce
         * several requests. The lists and nested objects are shared by reference, not copied, so
         * changing them after build changes every request built from them.
         */
        public AddStrategyParams build() {
            TopicInfo topic_info = new TopicInfo();
            topic_info.topic_id = topic_id;
            topic_info.topic_type = topic_type;
            topic_info.title = title;
            topic_info.summary = summary;
            topic_info.content = content;
            topic_info.create_time = create_time;
            topic_info.edit_time = edit_time;
            topic_info.read_count = read_count;
            topic_info.media_list = media_list;
            topic_info.game_info = game_info;
            topic_info.class_list = class_list;
            topic_info.user_info = user_info;
            topic_info.content_page_num = content_page_num;
            AddStrategyParams params = new AddStrategyParams();
            params.topic_info = topic_info;
            return params;
        }
    }


    /**
     * Topic payload of the add request, also used as the type of
     * AddStrategyProtocol.Result.topic_info.
     */
    public static class TopicInfo {
        public String topic_id;
        public int topic_type;
        public String title;
        public String summary;
        public String content;
        public long create_time;
        public long edit_time;
        public int read_count;
        public List<MediaInfo> media_list;
        public GameInfo game_info;
        public List<StrategyCategory> class_list;
        public UserInfo user_info;
        public int content_page_num;
    }

    /**
     * One media entry of a topic. The constructor sets all six values, though the fields stay
     * public and writable.
     */
    public static class MediaInfo {
        public MediaInfo(String media_id, int media_type, int status, String video_url, int video_sec, String img_url) {
            this.media_id = media_id;
            this.media_type = media_type;
            this.status = status;
            this.video_url = video_url;
            this.video_sec = video_sec;
            this.img_url = img_url;
        }

        public String media_id;
        public int media_type;
        public int status;
        public String video_url;
        public int video_sec;
        public String img_url;
    }

    /**
     * Game the topic belongs to, filled by a five-argument constructor.
     */
    public static class GameInfo {
        public GameInfo(int game_type, int game_id, String game_name, String game_logo, String game_big_logo) {
            this.game_type = game_type;
            this.game_id = game_id;
            this.game_name = game_name;
            this.game_logo = game_logo;
            this.game_big_logo = game_big_logo;
        }

        public int game_type;
        public int game_id;
        public String game_name;
        public String game_logo;
        public String game_big_logo;
    }

    /**
     * Author of the topic, filled by a five-argument constructor that takes gender as an int.
     */
    public static class UserInfo {
        public UserInfo(int gender, String user_id, String picurl, String unique_nick, String sign) {
            this.gender = gender;
            this.user_id = user_id;
            this.picurl = picurl;
            this.unique_nick = unique_nick;
            this.sign = sign;
        }

        public int gender;
        public String user_id;
        public String picurl;
        public String unique_nick;
        public String sign;
    }


}
