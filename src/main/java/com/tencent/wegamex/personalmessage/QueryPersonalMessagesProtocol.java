/*
 * Fetches message-history records through the protobuf HTTP protocol base class. The base class
 * passes a Param to packRequest, which buildRequest turns into GetMessageHistoryReq bytes, and
 * passes the response bytes to parseResponse, which unpacks a GetMessageHistoryRsp into a Result.
 * Result.ack_buffer has the same type as Param.ackBuffer, so a caller can send it back in a later
 * request.
 */
package com.tencent.wegamex.personalmessage;

import com.squareup.wire.Message;
import com.tencent.wegame.common.protocol.BasePBHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.UnpackProtoHelper;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.protocol.msgnotify.GetMessageHistoryReq;
import com.tencent.wegamex.protocol.msgnotify.GetMessageHistoryRsp;
import com.tencent.wegamex.protocol.msgnotify.MsgBoxContent;

import java.util.List;

import okio.ByteString;

public class QueryPersonalMessagesProtocol extends BasePBHttpProtocol {
    @Override
    protected byte[] packRequest(Object param) {
        // The cast has no check, so the base class must pass a Param; any other object throws
        // ClassCastException.
        return buildRequest((Param) param);
    }

    @Override
    protected ProtocolResult parseResponse(byte[] responseData) {
        return parseBody(responseData);
    }

    @Override
    protected int getCmd() {
        return 24580;
    }

    @Override
    protected int getSubCmd() {
        return 6;
    }

    public static class Param {
        ByteString ackBuffer;
        String uuid;
        Integer businessType;
    }

    public static class Result extends ProtocolResult {
        public ByteString ack_buffer;
        public Integer is_finish;
        public List<MsgBoxContent> rsp_msg_list;
    }

    protected byte[] buildRequest(Param param) {
        GetMessageHistoryReq.Builder builder = new GetMessageHistoryReq.Builder();

        // The ack buffer is sent only when it is non-null and not the ByteString.EMPTY instance;
        // otherwise the request field stays unset.
        if (param.ackBuffer != null && param.ackBuffer != ByteString.EMPTY) {
            builder.ack_buffer = param.ackBuffer;
        }
        builder.uuid = param.uuid;
        // Client type comes from the global config rather than from Param, so each request carries
        // the app-wide value.
        builder.client_type = GlobalConfig.gClientType;
        builder.business_type = param.businessType;

        return builder.build().toByteArray();
    }


    protected Result parseBody(byte[] data) {
        return UnpackProtoHelper.unpackIgnoringErrMsg(data, GetMessageHistoryRsp.class, Result.class, new UnpackProtoHelper.ParserCallback() {

            @Override
            public void doBusinessProcess(Message message, ProtocolResult result) {

                Result messagesResult = (Result) result;
                GetMessageHistoryRsp unpackRespPB = (GetMessageHistoryRsp) message;

                copyResult(unpackRespPB, messagesResult);
            }

            public void copyResult(GetMessageHistoryRsp src, Result dst) {
                dst.ack_buffer = src.ack_buffer;
                dst.is_finish = src.is_finish;
                dst.rsp_msg_list = src.rsp_msg_list;


            }
        });
    }
}
