/*
 * Fetches a sheet as a GameSheetResult under command 0x6032 and sub-command 0x16.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;

public class GetGameSheetDetailProtocol extends BaseJsonHttpProtocol<GameSheetParams, GameSheetResult> {

    @Override
    protected int getCmd() {
        return 0x6032;
    }

    @Override
    protected int getSubCmd() {
        return 0x16;
    }

    @Override
    public String getCacheKey(GameSheetParams param) {//根据getCmd,getSubCmd及param生成一个唯一值
        // For example, sheet 6 of user "u" gives "24626_22_6_u", and a null user_id appears as
        // "null".
        return String.format("%d_%d_%s_%s", getCmd(), getSubCmd(), param.gamesheet_id, param.user_id);
    }
}
