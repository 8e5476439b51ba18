/*
 * Generic protobuf-over-HTTP protocol: the caller supplies an already-serialized request as Base64
 * text and gets the raw response back as Base64. The command, subcommand and payload all come from
 * the Param given to the constructor. The base class drives the cmd, cache-key, pack and parse
 * hooks.
 */
package com.tencent.wegamex.flutter.proto;

import android.util.Base64;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.protocol.BasePBHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class FlutterCommonPBProtocol extends BasePBHttpProtocol<FlutterCommonPBProtocol.Param, FlutterCommonPBProtocol.Result> {

    private Param mParam;


    public FlutterCommonPBProtocol(Param param) {
        mParam = param;
    }

    @Override
    protected int getCmd() {
        return mParam.cmd;
    }

    @Override
    protected int getSubCmd() {
        return mParam.subCmd;
    }

    @Override
    public String getCacheKey(Param param) {
        // Uses the constructor's Param rather than the argument; for example cmd 5, subCmd 2 and
        // payload "AQI=" give the key "5_2_AQI=".
        return mParam.cmd + "_" + mParam.subCmd + "_" + mParam.base64EncodedReq;
    }

    @Override
    protected byte[] packRequest(Param param) {
        try {
            return Base64.decode(mParam.base64EncodedReq, Base64.NO_WRAP);
        } catch (Throwable e) {
            TLog.printStackTrace(e);
            return new byte[0];
        }

    }

    @Override
    protected FlutterCommonPBProtocol.Result parseResponse(byte[] bytes) {
        Result result = new Result();
        // The result code is always 0 here; the body is passed back re-encoded and is not
        // interpreted.
        result.result = 0;
        result.base64EncodedRsp = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return result;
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

    public static class Result extends ProtocolResult {
        public String base64EncodedRsp;
    }
}
