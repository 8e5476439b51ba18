/*
 * Describes the HTTP request that carries one user-action record. It supplies the command pair
 * through getCmd and getSubCmd, and a Param body that normalizes empty fields. BeaconReportService
 * builds and posts one of these for each actionReport call.
 */
package com.tencent.wegame.module.report;

import android.text.TextUtils;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

/**
 * 上报用户操作消息记录
 */

public class UserActionReportProtocol extends BaseJsonHttpProtocol<UserActionReportProtocol.Param, ProtocolResult> {

    /**
     * Command and sub-command pair handed to the base protocol through the two overrides below.
     */
    static final int CMD_WEGAMEAPP_USERCENTER = 24610;   //(0x6022)
    static final int SUBCMD_WEGAMEAPP_USERCENTER_REPORT_USER_ACTION = 30;

    @Override
    protected int getCmd() {
        return CMD_WEGAMEAPP_USERCENTER;
    }

    @Override
    protected int getSubCmd() {
        return SUBCMD_WEGAMEAPP_USERCENTER_REPORT_USER_ACTION;
    }


    public static class Param implements NonProguard {
        public String user_id;
        public String action;
        public String subaction;
        public String kv;

        /**
         * A null or empty action, subaction or kv is stored as "". user_id is kept as passed and
         * may be null.
         */
        public Param(String user_id, String action, String subaction, String kv) {
            this.user_id = user_id;
            this.kv = TextUtils.isEmpty(kv) ? "" : kv;
            this.action = TextUtils.isEmpty(action) ? "" : action;
            this.subaction = TextUtils.isEmpty(subaction) ? "" : subaction;
        }

        @Override
        public String toString() {
            return "user_id:" + user_id + ", action:" + action + ", subaction:" + subaction + ", kv:" + kv;
        }
    }
}
