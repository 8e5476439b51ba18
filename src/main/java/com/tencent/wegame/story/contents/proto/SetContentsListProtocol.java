/*
 * Request for command 0x6043, sub-command 6, sending SetTabListParams and expecting a plain
 * ProtocolResult; sub-command 5 reads the list.
 */
package com.tencent.wegame.story.contents.proto;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class SetContentsListProtocol extends BaseJsonHttpProtocol<SetTabListParams, ProtocolResult> {

    @Override
    protected int getCmd() {
        return 0x6043;
    }

    @Override
    protected int getSubCmd() {
        return 0x06;
    }
}
