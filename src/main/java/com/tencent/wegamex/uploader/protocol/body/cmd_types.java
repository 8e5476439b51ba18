/*
 * Wire enum holding the upload command code, whose getValue supplies the number written on the
 * wire.
 */
package com.tencent.wegamex.uploader.protocol.body;

import com.squareup.wire.ProtoEnum;

public enum cmd_types implements ProtoEnum {

    /**
     * 上传的命令字
     */
    CMD_uploadsvr(20498);

    private final int value;

    cmd_types(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
