/*
 * Sends a favour request for one comment, reusing the Param and Result types declared in
 * CancelPraiseCommentProto. packRequest stores the param and builds a FavourCommentReq with
 * operator, topic, comment id, optional topic data and a GameData block. parseResponse decodes
 * FavourCommentRsp into that shared Result type, filling only its code and message.
 */
package com.tencent.wegame.comment.defaultimpl.proto;

import com.squareup.wire.Wire;
import com.tencent.wegame.common.protocol.WireHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.FavourCommentReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.FavourCommentRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GameData;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_cmd;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_subcmd;

public class PraiseCommentProto extends BaseCommentProtocol<CancelPraiseCommentProto.Param, CancelPraiseCommentProto.Result> {
    @Override
    protected int getAppId() {
        return param.appId;
    }

    @Override
    public int getCmd() {
        return commentsvr_cmd.CMD_COMMENT_SVR.getValue();
    }

    @Override
    public int getSubCmd() {
        return commentsvr_subcmd.SUBCMD_FAVOUR_COMMENT.getValue();
    }

    @Override
    public byte[] packRequest(CancelPraiseCommentProto.Param param) {
        // Stored first because getAppId, called next, reads param.appId.
        this.param = param;
        FavourCommentReq.Builder builder = new FavourCommentReq.Builder();
        builder.app_id(getAppId());
        builder.client_type(getClientType());
        builder.op_uuid(parseUserId(param.uuid));
        builder.op_device_id(param.deviceId);
        builder.topic_id(param.topicId);
        builder.comment_id(param.commentId);
        // Topic data is attached only when the caller supplied it; otherwise the field stays
        // absent.
        if(param.topicData != null){
            builder.topic_data(param.topicData);
        }

        // Only uin and area come from the param; game_id is fixed at 0, and no account fields or
        // extra data are sent.
        GameData.Builder gameDataBuilder = new GameData.Builder();
        gameDataBuilder.uin(param.gameUin);
        gameDataBuilder.area_id(param.gameRegion);
        gameDataBuilder.game_id(0);
        builder.game_data(gameDataBuilder.build());

        return builder.build().toByteArray();
    }

    @Override
    public CancelPraiseCommentProto.Result parseResponse(byte[] bytes) {
        CancelPraiseCommentProto.Result result = new CancelPraiseCommentProto.Result();
        try {
            FavourCommentRsp rsp = WireHelper.wire().parseFrom(bytes, FavourCommentRsp.class);
            result.result = Wire.get(rsp.result, FavourCommentRsp.DEFAULT_RESULT);
            result.errMsg = ByteStringUtils.safeDecodeUtf8(rsp.error_msg);
        } catch (Exception e) {
            e.printStackTrace();
            result.result = -4;
            result.errMsg = "FavourCommentRsp error";
        }
        return result;
    }
}
