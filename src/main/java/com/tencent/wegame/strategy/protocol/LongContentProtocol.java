/*
 * Sends one chunk of a topic's long content under command 0x6041, sub-command 19, and expects only
 * the base ProtocolResult back.
 */
package com.tencent.wegame.strategy.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class LongContentProtocol extends BaseJsonHttpProtocol<LongContentProtocol.Params,ProtocolResult>{

    @Override
    protected int getCmd() {
        return 0x6041;
    }

    @Override
    protected int getSubCmd() {
        return 19;
    }

    /**
     * Carries the chunk text with its topic_id, content_page_num and current_index. These names
     * are also used by fields of TopicInfo and StrategyPieceParams.
     */
    public static class Params implements NonProguard {
        public String topic_id;
        public int content_page_num;
        public int current_index;
        public String content;

        public Params(String topic_id, int content_page_num, int current_index, String content) {
            this.topic_id = topic_id;
            this.content_page_num = content_page_num;
            this.current_index = current_index;
            this.content = content;
        }
    }
}
