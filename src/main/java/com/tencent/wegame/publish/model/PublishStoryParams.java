/*
 * Request body for publishing a story, held in public snake_case fields. Instances are made only
 * through the nested Builder. Its build() copies each camelCase builder value into the matching
 * field of a new instance. MediaInfo describes one attached media item. PublishStoryProtocol uses
 * this class directly as its params type.
 */
package com.tencent.wegame.publish.model;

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

    /**
     * Private so instances can only come from Builder.build().
     */
    private PublishStoryParams() {
    }

    /**
     * Fields that are never set keep Java defaults: null for the strings and the list, 0 for the
     * ints.
     */
    public static class Builder {
        private String userId;
        private int accountType;
        private String summary;
        private int mediaNum;
        private int gameId;
        private String codeId;
        private String subjectId;
        private String content;
        private List<MediaInfo> mediaInfoList;

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder withAccountType(int accountType) {
            this.accountType = accountType;
            return this;
        }

        public Builder withSummary(String summary) {
            this.summary = summary;
            return this;
        }

        /**
         * Set independently; nothing here checks it against the size of the media list.
         */
        public Builder withMediaNum(int mediaNum) {
            this.mediaNum = mediaNum;
            return this;
        }

        public Builder withGameId(int gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder withCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder withSubjectId(String subjectId) {
            this.subjectId = subjectId;
            return this;
        }

        public Builder withContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Only the reference is stored, so later edits the caller makes to the list also show in
         * the built params.
         */
        public Builder withMediaInfoList(List<MediaInfo> mediaInfoList) {
            this.mediaInfoList = mediaInfoList;
            return this;
        }

        /**
         * Each call makes a new instance. One builder can therefore build several params objects,
         * and they all share the same media list reference.
         */
        public PublishStoryParams build() {
            PublishStoryParams params = new PublishStoryParams();
            params.user_id = userId;
            params.account_type = accountType;
            params.summary = summary;
            params.media_num = mediaNum;
            params.game_id = gameId;
            params.code_id = codeId;
            params.subject_id = subjectId;
            params.content = content;
            params.media_info_list = mediaInfoList;
            return params;
        }
    }

    /**
     * One media item. media_type is a plain int, not a MediaType, and the constructor takes all
     * three URLs, so any of them may be null.
     */
    public static class MediaInfo implements NonProguard {
        public int media_type;
        public String img_url;
        public String video_url;
        public String audio_url;

        public MediaInfo(int media_type, String img_url, String video_url, String audio_url) {
            this.media_type = media_type;
            this.img_url = img_url;
            this.video_url = video_url;
            this.audio_url = audio_url;
        }
    }
}
