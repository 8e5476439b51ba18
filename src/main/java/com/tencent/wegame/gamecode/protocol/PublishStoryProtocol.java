/*
 * Sends a PublishStoryParams, prepared by its Builder, as the request body, using command 0x6030
 * with subcommand 4, and reads a topic_id from the reply.
 */
package com.tencent.wegame.gamecode.protocol;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.gamecode.model.PublishStoryParams;

public class PublishStoryProtocol extends BaseJsonHttpProtocol<PublishStoryParams, PublishStoryProtocol.Result> {


    @Override
    protected int getCmd() {
        return 0x6030;
    }

    @Override
    protected int getSubCmd() {
        return 4;
    }

    public static class Result extends ProtocolResult {

        private String topic_id;

        /**
         * Gives the topic id from the reply; toString also prints the inherited result and errMsg.
         */
        public String getTopicId() {
            return topic_id;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "topic_id='" + topic_id + '\'' +
                    ", result=" + result +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }
    }
}
