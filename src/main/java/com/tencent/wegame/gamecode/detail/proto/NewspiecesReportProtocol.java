/*
 * Sends one user-action report made of a user id, an action, a subaction and a key-value string,
 * using the command pair held in the two package-private constants. The Param constructor fills
 * defaults for empty inputs, so a Param built through it never holds a null or empty action or
 * subaction.
 */
package com.tencent.wegame.gamecode.detail.proto;

import android.text.TextUtils;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

/**
 * 上报用户行为
 */
public class NewspiecesReportProtocol extends BaseJsonHttpProtocol<NewspiecesReportProtocol.Param, ProtocolResult> {
    static final int CMD_WEGAMEAPP_USERCENTER = 24610;
    static final int SUBCMD_WEGAMEAPP_USERCENTER_REPORT_USER_ACTION = 30;

    public static class Param implements NonProguard {
        public String user_id;
        public String kv;
        public String action;
        public String subaction;

        public Param(String user_id, String actionStr, String subactionStr, String kvStr) {
            // user_id gets no default and is stored exactly as given, including null.
            this.user_id = user_id;
            // TextUtils.isEmpty treats null and "" alike. For example, Param(u, null, "", null)
            // yields kv "", action "user_action_report" and subaction "read_story". A string of
            // spaces is not empty and is kept as is.
            this.kv = TextUtils.isEmpty(kvStr) ? "" : kvStr;
            this.action = TextUtils.isEmpty(actionStr) ? "user_action_report" : actionStr;
            this.subaction = TextUtils.isEmpty(subactionStr) ? "read_story" : subactionStr;
        }
    }

    @Override
    protected int getCmd() {
        return CMD_WEGAMEAPP_USERCENTER;
    }

    @Override
    protected int getSubCmd() {
        return SUBCMD_WEGAMEAPP_USERCENTER_REPORT_USER_ACTION;
    }
}
