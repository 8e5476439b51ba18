/*
 * Wire enum of message type codes. Each constant's wire number comes from getValue, not from its
 * ordinal. The numbers run 1 to 6 and then jump to 10 through 20, so values 7 to 9 have no
 * constant here, and ordinal() cannot stand in for the code.
 */
package com.tencent.wegamex.protocol.msgnotify;

import com.squareup.wire.ProtoEnum;

public enum msg_notify_svr_msg_types
        implements ProtoEnum {

    MSG_TYPE_PUBG_TOPIC_COMMENT_REPLY(1),
    MSG_TYPE_PUBG_TOPIC_COMMENT_PRAISE(2),
    MSG_TYPE_PUBG_UGC_COMMENT_REPLY(3),
    MSG_TYPE_PUBG_UGC_PRAISE(4),
    MSG_TYPE_MCF_COMMENT_AND_REPLY(5),
    MSG_TYPE_MCF_COMMENT_PRAISE(6),
    MSG_TYPE_WEGAMEAPP_COMMENT(10),
    MSG_TYPE_WEGAMEAPP_COMMENT_REPLY(11),
    MSG_TYPE_WEGAMEAPP_COMMENT_PRAISE(12),
    MSG_TYPE_WEGAMEAPP_TOPIC_PRAISE(13),
    MSG_TYPE_WEGAMEAPP_PUBLISH_TOPIC(14),
    MSG_TYPE_WEGAMEAPP_GAME_ONLINE(15),
    MSG_TYPE_WEGAMEAPP_GAME_PRAISE(16),
    MSG_TYPE_WEGAMEAPP_GAME_PRICE_CAHNGE(17),
    MSG_TYPE_WEGAMEAPP_GAME_NEW_PUBLISH_TOPIC(18),
    MSG_TYPE_WEGAMEAPP_GUIDE_TOPIC_PRAISE(19),
    MSG_TYPE_WEGAMEAPP_GUIDE_TOPIC_FAVORITE(20);

    private final int value;

    private msg_notify_svr_msg_types(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
