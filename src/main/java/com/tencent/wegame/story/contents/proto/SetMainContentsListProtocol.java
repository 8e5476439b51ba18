/*
 * Describes the request that saves a user's main content tab list, using command 0x6043 like
 * GetMainContentsListProtocol but sub-command 0x06, and reads back a plain ProtocolResult.
 */
package com.tencent.wegame.story.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.story.contents.MainContentTabInfo;

import java.util.List;

public class SetMainContentsListProtocol extends BaseJsonHttpProtocol<SetMainContentsListProtocol.SetMainTabListParams, ProtocolResult> {

    @Override
    protected int getCmd() {
        return 0x6043;
    }

    @Override
    protected int getSubCmd() {
        return 0x06;
    }

    public static class SetMainTabListParams implements NonProguard {

        public SetMainTabListParams(String userId, List<MainContentTabInfo> myContentList) {
            this.user_id = userId;
            this.my_tab_list = myContentList;
        }

        public String user_id;
        /**
         * Not set by the constructor, so it stays 0 unless assigned afterwards.
         */
        public int account_type;
        public List<MainContentTabInfo> my_tab_list;
    }
}
