/*
 * Request parameters for publishing a story, built through a fluent Builder because the outer
 * constructor is private. Callers get a Builder from newBuilder, chain setters that each store one
 * value and return the same Builder, then call build, which copies every stored value into a new
 * PublishStoryParams. MediaInfo describes one attached image, video or audio item inside
 * media_info_list. Builder fields that are never set stay at Java defaults: null for the strings
 * and the list, 0 for the ints.
 */
package com.tencent.wegame.gamecode.model;

import com.tencent.wegame.common.miscellaneous.NonProguard;

import java.util.List;

public class PublishStoryParams implements NonProguard {

    public String user_id;
    public int account_type;
    public String summary;
    public int media_num;
    public int game_id;
    public String code_id;
    public String subject_id;
    public String content;
    public List<MediaInfo> media_info_list;
    public int is_funny; // 是否奇葩故事，1 为是，0 为否
    public int topic_type;
    /**
     * Private, unlike the other fields, with no getter here; it gets its value only from
     * Builder.setTitle through build.
     */
    private String title;
    /**
     * Private so that instances come only from Builder.build.
     */
    private PublishStoryParams() {
    }

    public static class Builder {
        private String user_id;
        private int account_type;
        private String summary;
        private int media_num;
        private int game_id;
        private String code_id;
        private String subject_id;
        private String content;
        private List<MediaInfo> media_info_list;
        /**
         * Held as 1 or 0 rather than a boolean, because isFunny converts it to match the outer
         * is_funny field.
         */
        private int is_funny;
        private int topic_type;
        private String title;

        public static Builder newBuilder() {
            return new Builder();
        }

        private Builder() {
        }

        public Builder setUser_id(String user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder setAccount_type(int account_type) {
            this.account_type = account_type;
            return this;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder setMedia_num(int media_num) {
            this.media_num = media_num;
            return this;
        }

        public Builder setGame_id(int game_id) {
            this.game_id = game_id;
            return this;
        }

        public Builder setCode_id(String code_id) {
            this.code_id = code_id;
            return this;
        }

        public Builder setSubject_id(String subject_id) {
            this.subject_id = subject_id;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Stores the caller's list reference, and build passes that same reference on; media_num
         * is set on its own and is not derived from this list's size.
         */
        public Builder setMedia_info_list(List<MediaInfo> media_info_list) {
            this.media_info_list = media_info_list;
            return this;
        }

        /**
         * Maps true to 1 and false to 0; for example isFunny(true) leaves is_funny at 1. A later
         * call overwrites the earlier value.
         */
        public Builder isFunny(boolean isFunny) {
            this.is_funny = isFunny ? 1 : 0;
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

        /**
         * Each call creates a new PublishStoryParams from the builder's current values, so one
         * builder can produce several objects that share the same media list reference.
         */
        public PublishStoryParams build() {
            PublishStoryParams params = new PublishStoryParams();
            params.user_id = user_id;
            params.account_type = account_type;
            params.summary = summary;
            params.media_num = media_num;
            params.game_id = game_id;
            params.code_id = code_id;
            params.subject_id = subject_id;
            params.content = content;
            params.media_info_list = media_info_list;
            params.is_funny = is_funny;
            params.topic_type = topic_type;
            params.title = title;
            return params;
        }
    }

    public static class MediaInfo implements NonProguard {
        public int media_type;
        public String img_url;
        public String video_url;
        public String audio_url;

        /**
         * The parameter named url fills img_url, and file_url fills video_url.
         */
        public MediaInfo(int media_type, String url, String file_url, String audio_url) {
            this.media_type = media_type;
            this.img_url = url;
            this.video_url = file_url;
            this.audio_url = audio_url;
        }
    }
}
