/*
 * Passes a base64-encoded request from React Native through the protobuf HTTP protocol and returns
 * the raw response as base64. The command, subcommand and body all come from the Param given to
 * the constructor; the overridden methods read mParam rather than their param argument.
 */
package com.tencent.wegame.rn.modules.logics.impl;

import android.util.Base64;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.protocol.BasePBHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class ReactNativeCommonPBProtocol extends BasePBHttpProtocol<ReactNativeCommonPBProtocol.Param,
        ReactNativeCommonPBProtocol.Result> {

    private Param mParam;

    public ReactNativeCommonPBProtocol(Param pram) {
        mParam = pram;
    }

    @Override
    protected int getCmd() {
        return this.mParam.cmd;
    }

    @Override
    protected int getSubCmd() {
        return this.mParam.subCmd;
    }

    @Override
    public String getCacheKey(Param param) {
        // Requests with the same cmd, subCmd and body share one cache key.
        return mParam.cmd + "_" + mParam.subCmd + "_" + mParam.base64EncodedReq;
    }

    @Override
    protected byte[] packRequest(Param param) {
        try {
            return  Base64.decode(mParam.base64EncodedReq, Base64.NO_WRAP);
        } catch (Throwable t) {
            TLog.printStackTrace(t);
        }
        // A body that fails to decode is logged and sent as an empty array.
        return new byte[0];
    }

    @Override
    protected Result parseResponse(byte[] bytes) {
        Result result = new Result();

        // The response bytes are not inspected, so result is always 0.
        result.result = 0;
        result.base64EncodedRsp = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return result;
    }

    public static class Result extends ProtocolResult {
        public String base64EncodedRsp;
    }

    public static class Param {
        int cmd;
        int subCmd;
        String base64EncodedReq;

        public Param(int cmd, int subCmd, String base64EncodedReq) {
            this.cmd = cmd;
            this.subCmd = subCmd;
            this.base64EncodedReq = base64EncodedReq;
        }
    }
}
