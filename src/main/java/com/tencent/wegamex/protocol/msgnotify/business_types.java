/*
 * Wire enum of business type codes 1 to 4. getValue returns each constant's wire number, which is
 * what gets encoded, so those numbers must stay stable, not the declaration order.
 */
package com.tencent.wegamex.protocol.msgnotify;

import com.squareup.wire.ProtoEnum;

public enum business_types
        implements ProtoEnum {

    BUSINESS_PUBG_COMMENT_REPLY_AND_PRAISE(1),
    BUSINESS_MCF_COMMENT_REPLY_AND_PRAISE(2),
    BUSINESS_WEGAMEAPP_MSG(3),
    BUSINESS_WEGAMEAPP_SYSTEM_MSG(4);

    private final int value;

    business_types(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
