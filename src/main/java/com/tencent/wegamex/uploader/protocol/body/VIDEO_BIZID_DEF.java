/*
 * Declares a Wire protobuf enum with one constant, whose wire number 1 is returned by getValue.
 */
package com.tencent.wegamex.uploader.protocol.body;

import com.squareup.wire.ProtoEnum;

public enum VIDEO_BIZID_DEF implements ProtoEnum {
    VIDEO_BIZID_WEGAMEAPP_TOPIC(1);

    private final int value;

    private VIDEO_BIZID_DEF(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
