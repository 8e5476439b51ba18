/*
 * Describes the request that saves a user's chosen game-library tabs, sending user, device,
 * account type, source type and the tab list, and reads back a plain ProtocolResult. It shares
 * command 24609 with GetGameLibContentsListProtocol and differs only by sub-command; getCacheKey
 * is not overridden.
 */
package com.tencent.wegame.story.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.story.contents.GameLibContentTabInfo;

import java.util.List;

public class SetGameLibContentsListProtocol extends BaseJsonHttpProtocol<SetGameLibContentsListProtocol.SetGameLibTabListParams, ProtocolResult> {

    @Override
    protected int getCmd() {
        return 24609;
    }

    @Override
    protected int getSubCmd() {
        return 0x51;
    }

    public static class SetGameLibTabListParams implements NonProguard {

        public SetGameLibTabListParams(String userId, String devId, int accountType, int srcType,
                                       List<GameLibContentTabInfo> myContentList) {
            this.user_id = userId;
            this.dev_id = devId;
            this.account_type = accountType;
            this.src_type = srcType;
            this.my_label_list = myContentList;
        }

        public String user_id;
        public String dev_id;
        public int account_type;
        public int src_type;
        /**
         * Named like the list field in GameLibTabListResult, so the saved list matches the one
         * read back.
         */
        public List<GameLibContentTabInfo> my_label_list;
    }
}
