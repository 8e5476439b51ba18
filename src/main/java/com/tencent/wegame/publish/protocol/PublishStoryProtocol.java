/*
 * Sends a PublishStoryParams under command 24624, sub-command 4, and reads back a topic id in
 * Result.
 */
package com.tencent.wegame.publish.protocol;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.publish.model.PublishStoryParams;

/**
 * Uses the model class itself as the params type instead of a nested Params class.
 */
public class PublishStoryProtocol extends BaseJsonHttpProtocol<PublishStoryParams, PublishStoryProtocol.Result> {
    @Override
    protected int getCmd() {
        return 24624;
    }

    @Override
    protected int getSubCmd() {
        return 4;
    }

    public static class Result extends ProtocolResult {
        private String topic_id;

        public String getTopicId() {
            return topic_id;
        }

        @Override
        public String toString() {
            // Includes the inherited result and errMsg for logging.
            return "Result{" +
                    "topic_id='" + topic_id + '\'' +
                    ", result=" + result +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }
    }
}
