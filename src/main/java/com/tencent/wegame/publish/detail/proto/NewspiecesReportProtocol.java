/*
 * Sends a user-action report as JSON under command 24610, sub-command 0x001E. Param replaces empty
 * fields with defaults, so the request never carries a null action, subaction or kv.
 */
package com.tencent.wegame.publish.detail.proto;

import android.text.TextUtils;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

/**
 * 上报用户行为接口
 */

public class NewspiecesReportProtocol extends BaseJsonHttpProtocol<NewspiecesReportProtocol.Param, ProtocolResult> {
    @Override
    protected int getCmd() {
        return 24610;
    }

    @Override
    protected int getSubCmd() {
        return 0x001E;
    }

    public static class Param implements NonProguard {
        public String user_id;
        public String action;
        public String subaction;
        public String kv;

        public Param(String user_id,String action,String subaction,String kv) {
            this.user_id = user_id;
            // TextUtils.isEmpty treats null and "" alike. Either one turns kv into "", action into
            // "user_action_report" and subaction into "read_story"; user_id is stored as given,
            // null included.
            this.kv = TextUtils.isEmpty(kv) ? "" : kv;
            this.action = TextUtils.isEmpty(action) ? "user_action_report" : action;
            this.subaction = TextUtils.isEmpty(subaction) ? "read_story" : subaction;
        }
    }
}
