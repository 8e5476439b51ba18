/*
 * Wire enum of upload subcommand codes for sound, picture, video and picture-event uploads;
 * getValue returns each wire number.
 */
package com.tencent.wegamex.uploader.protocol.body;

import com.squareup.wire.ProtoEnum;

public enum subcmd_types implements ProtoEnum {

    SUBCMD_SOUND_UPLOAD(0x01),
    SUBCMD_PIC_UPLOAD(0x02),
    SUBCMD_VIDEO_UPLOAD(0x03),
    SUBCMD_PIC_UPLOAD_EVENT(0x80);

    private final int value;

    subcmd_types(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
