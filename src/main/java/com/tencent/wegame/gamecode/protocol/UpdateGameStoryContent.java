/*
 * Updates an existing story identified by topic_id, using command 0x6030 with subcommand 18; the
 * reply is a plain ProtocolResult with no extra fields. Params reuses PublishStoryParams.MediaInfo
 * for attachments. The shorter constructor leaves topic_type and is_funny at 0, while the longer
 * one sets them.
 */
package com.tencent.wegame.gamecode.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.gamecode.model.PublishStoryParams;

import java.util.List;

public class UpdateGameStoryContent extends BaseJsonHttpProtocol<UpdateGameStoryContent.Params, ProtocolResult> {

    @Override
    protected int getCmd() {
        return 0x6030;
    }

    @Override
    protected int getSubCmd() {
        return 18;
    }

    public static class Params implements NonProguard {

        private String topic_id;
        private String user_id;
        private int account_type;
        private String summary;
        /**
         * The caller supplies this count; it is not computed from media_info_list.
         */
        private int media_num;
        private String content;
        private List<PublishStoryParams.MediaInfo> media_info_list;
        private int topic_type;
        /**
         * Passed through as an int; unlike PublishStoryParams.Builder, nothing here restricts it
         * to 1 or 0.
         */
        private int is_funny;
        private String title;

        public Params(String topic_id, String user_id, int account_type, String summary, int media_num, String content, List<PublishStoryParams.MediaInfo> media_info_list, String title) {
            this.topic_id = topic_id;
            this.user_id = user_id;
            this.account_type = account_type;
            this.summary = summary;
            this.media_num = media_num;
            this.content = content;
            this.media_info_list = media_info_list;
            this.title = title;
        }

        /**
         * Full form, needed whenever topic_type or is_funny must be non-zero.
         */
        public Params(String topic_id, String user_id, int account_type, String summary, int media_num, String content, List<PublishStoryParams.MediaInfo> media_info_list, int topic_type, int is_funny, String title) {
            this.topic_id = topic_id;
            this.user_id = user_id;
            this.account_type = account_type;
            this.summary = summary;
            this.media_num = media_num;
            this.content = content;
            this.media_info_list = media_info_list;
            this.topic_type = topic_type;
            this.is_funny = is_funny;
            this.title = title;
        }

    }
}
