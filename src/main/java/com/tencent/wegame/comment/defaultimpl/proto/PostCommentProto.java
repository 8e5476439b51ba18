/*
 * Sends a new top-level comment to the comment server and reads back its id and time. packRequest
 * keeps the Param in the inherited param field. It then fills an AddCommentReq with operator
 * identity, topic, UTF-8 content, optional topic data, a GameData block and optional image URLs.
 * parseResponse decodes AddCommentRsp into a Result. Param fields beyond the constructor's are
 * public and mutable, so callers set game, account, extra data and images directly before packing.
 */
package com.tencent.wegame.comment.defaultimpl.proto;

import com.squareup.wire.Wire;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.WireHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.AddCommentReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.AddCommentRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GameData;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.TopicData;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_cmd;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_subcmd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okio.ByteString;

public class PostCommentProto extends BaseCommentProtocol<PostCommentProto.Param, PostCommentProto.Result> {
    public static class Param {
        public int appId;
        public String uuid;
        public String deviceId;
        public String topicId;
        public String content;

        /**
         * Game and account fields default to 0 and the empty string and are always copied into
         * GameData, so leaving them unset still sends that block with these values.
         */
        public int gameId = 0;
        public String acountId = "";
        public int acountType = 0;
        public long gameUin;
        public int gameRegion;
        public byte[] userExtData;

        /**
         * Image URLs; null or an empty list means no pic_url list is set on the request.
         */
        public List<String> imageList;

        public TopicData topicData;

        public Param(int appId, String uuid, String deviceId, String topicId, String content, TopicData topicData) {
            this.appId = appId;
            this.uuid = uuid;
            this.deviceId = deviceId;
            this.topicId = topicId;
            this.content = content;
            this.topicData = topicData;
        }

        @Override
        public String toString() {
            return "Param{" +
                    "appId=" + appId +
                    ", uuid='" + uuid + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", topicId='" + topicId + '\'' +
                    ", content='" + content + '\'' +
                    ", gameUin=" + gameUin +
                    ", gameRegion=" + gameRegion +
                    ", userExtData=" + Arrays.toString(userExtData) +
                    ", topicData=" + topicData +
                    '}';
        }
    }

    public static class Result extends ProtocolResult {
        /**
         * Stays null when the server reports a non-zero result or decoding fails.
         */
        public String commentId;
        /**
         * Milliseconds; the local clock at parse time unless a successful response supplies the
         * server timestamp.
         */
        public long postTime;

        @Override
        public String toString() {
            return "Result{" +
                    "result=" + result +
                    ", errMsg='" + errMsg + '\'' +
                    ", commentId='" + commentId + '\'' +
                    ", postTime=" + postTime +
                    '}';
        }
    }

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
        return commentsvr_subcmd.SUBCMD_ADD_COMMENT.getValue();
    }

    @Override
    public byte[] packRequest(Param param) {
        // Must be stored before getAppId, which reads param.appId.
        this.param = param;
        AddCommentReq.Builder builder = new AddCommentReq.Builder();
        builder.app_id(getAppId());
        builder.client_type(getClientType());
        builder.op_uuid(parseUserId(param.uuid));
        builder.op_device_id(param.deviceId);
        builder.topic_id(param.topicId);
        builder.content(ByteString.encodeUtf8(param.content));
        if(param.topicData != null){
            builder.topic_data(param.topicData);
        }

        // GameData is attached on every request, even when gameUin and gameRegion were never set
        // and hold 0.
        GameData.Builder gameDataBuilder = new GameData.Builder();
        gameDataBuilder.uin(param.gameUin);
        gameDataBuilder.area_id(param.gameRegion);
        gameDataBuilder.game_id(param.gameId);
        gameDataBuilder.account_id(param.acountId);
        gameDataBuilder.account_type(param.acountType);
        // user_ext_data is set only when bytes were supplied; a null array leaves the field
        // absent.
        if (param.userExtData != null) {
            gameDataBuilder.user_ext_data(ByteString.of(param.userExtData));
        }
        builder.game_data(gameDataBuilder.build());

        if(param.imageList != null && param.imageList.size() > 0){
            // A new list is assigned to the builder's field directly and filled with the caller's
            // URLs, so the request holds its own list rather than the caller's.
            builder.pic_url = new ArrayList<>();
            builder.pic_url.addAll(param.imageList);
        }
        return builder.build().toByteArray();
    }

    @Override
    public Result parseResponse(byte []bytes) {
        Result result = new Result();
        // Set before parsing so a rejected or undecodable post still carries a usable time, the
        // moment the response was handled.
        result.postTime = System.currentTimeMillis();

        try {
            AddCommentRsp rsp = WireHelper.wire().parseFrom(bytes, AddCommentRsp.class);
            result.result = Wire.get(rsp.result, AddCommentRsp.DEFAULT_RESULT);
            result.errMsg = ByteStringUtils.safeDecodeUtf8(rsp.error_msg);
            // On a server error commentId stays null and postTime keeps the local time.
            if(result.result != 0){
                return result;
            }

            result.commentId = rsp.comment_id;
            // The server sends seconds, and the product is computed in long, so 90 becomes 90000
            // ms. When timestamp is absent, DEFAULT_TIMESTAMP is used instead and still overwrites
            // the local time.
            result.postTime = (long)Wire.get(rsp.timestamp, AddCommentRsp.DEFAULT_TIMESTAMP) * 1000L; //server返回的时间是秒为单位
        } catch (IOException e) {
            TLog.printStackTrace(e);
            result.result = -4;
            result.errMsg = ProtocolResult.ERROR_MSG__SERVERFAIL;
        }
        return result;
    }
}
