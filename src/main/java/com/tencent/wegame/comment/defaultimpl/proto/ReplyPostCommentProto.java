/*
 * Posts a reply to an existing comment and reads back the new reply's id and time. packRequest
 * stores the Param and builds an AddCommentToCommentReq naming both the thread's parent comment
 * and the specific comment being answered. It adds content, optional images, optional topic data
 * and a GameData block. parseResponse decodes AddCommentToCommentRsp into a Result. The two ids
 * differ when replying inside a thread: the parent is the thread's main comment, the reply target
 * the comment actually answered.
 */
package com.tencent.wegame.comment.defaultimpl.proto;

import android.text.TextUtils;

import com.squareup.wire.Wire;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.WireHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.AddCommentToCommentReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.AddCommentToCommentRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GameData;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.TopicData;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_cmd;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_subcmd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okio.ByteString;

public class ReplyPostCommentProto extends BaseCommentProtocol<ReplyPostCommentProto.Param, ReplyPostCommentProto.Result> {
    public static class Param {
        public int appId;
        public String uuid;
        public String deviceId;
        public String topicId;
        public String content;
        /**
         * The comment being answered; with its uuid and content it fills the reply_comment fields
         * of the request.
         */
        public String toCommentId;
        public String toCommentUuid;
        public String toCommentContent;
        /**
         * Main comment of the thread; when empty, the answered comment is used as the parent
         * instead.
         */
        public String mainCommentId;
        public String mainCommentUuid;

        public List<String> imageList;

        /**
         * Defaults of 0 and the empty string are sent as-is in GameData when the caller does not
         * set them.
         */
        public int gameId = 0;
        public String acountId = "";
        public int acountType = 0;

        public long gameUin;
        public int gameRegion;

        public byte[] userExtData ;
        public TopicData topicData;

        public Param(int appId, String uuid, String deviceId, String topicId, String content,
                     String toCommentId, String toCommentUuid, String toCommentContent, String mainCommentId, String mainCommentUuid, TopicData topicData) {
            this.appId = appId;
            this.uuid = uuid;
            this.deviceId = deviceId;
            this.topicId = topicId;
            this.content = content;
            this.toCommentId = toCommentId;
            this.toCommentUuid = toCommentUuid;
            this.toCommentContent = toCommentContent;
            this.mainCommentId = mainCommentId;
            this.mainCommentUuid = mainCommentUuid;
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
                    ", toCommentId='" + toCommentId + '\'' +
                    ", toCommentUuid='" + toCommentUuid + '\'' +
                    ", toCommentContent='" + toCommentContent + '\'' +
                    ", mainCommentId='" + mainCommentId + '\'' +
                    ", mainCommentUuid='" + mainCommentUuid + '\'' +
                    ", gameUin=" + gameUin +
                    ", gameRegion=" + gameRegion +
                    ", userExtData=" + Arrays.toString(userExtData) +
                    ", topicData=" + topicData +
                    '}';
        }
    }

    public static class Result extends ProtocolResult {
        /**
         * Null unless the server returns result 0.
         */
        public String commentId;
        /**
         * Milliseconds; local time unless a successful response supplies a timestamp.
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
        return commentsvr_subcmd.SUBCMD_ADD_COMMENT_TO_COMMENT.getValue();
    }

    @Override
    public byte[] packRequest(Param param) {
        // Must precede getAppId, which reads param.appId.
        this.param = param;
        AddCommentToCommentReq.Builder builder = new AddCommentToCommentReq.Builder();
        builder.app_id(getAppId());
        builder.client_type(getClientType());
        builder.op_uuid(parseUserId(param.uuid));
        builder.op_device_id(param.deviceId);
        builder.topic_id(param.topicId);
        // TextUtils.isEmpty treats null and the empty string alike. Replying to top-level comment
        // c1 with no main id gives parent c1 and reply target c1. Replying to reply r2 under main
        // m1 gives parent m1 and reply target r2.
        builder.parent_comment_id(TextUtils.isEmpty(param.mainCommentId) ? param.toCommentId : param.mainCommentId);
        // The uuid falls back on its own test, separately from the id above, so supplying only one
        // of mainCommentId and mainCommentUuid pairs the main id with the answered comment's uuid,
        // or the reverse.
        builder.parent_comment_uuid(TextUtils.isEmpty(param.mainCommentUuid) ? param.toCommentUuid : param.mainCommentUuid);
        // The answered comment's text is sent back as UTF-8 together with the reply, separate from
        // the new content below.
        builder.reply_comment_content(ByteString.encodeUtf8(param.toCommentContent));
        builder.reply_comment_id(param.toCommentId);
        builder.reply_comment_uuid(param.toCommentUuid);
        builder.content(ByteString.encodeUtf8(param.content));
        // pic_url is set only for a non-empty list, as a new list holding the caller's URLs.
        if (param.imageList != null && param.imageList.size() > 0) {
            builder.pic_url = new ArrayList<>();
            builder.pic_url.addAll(param.imageList);
        }
        if(param.topicData != null){
            builder.topic_data(param.topicData);
        }

        // GameData is always attached, while user_ext_data is added only when bytes were given.
        GameData.Builder gameDataBuilder = new GameData.Builder();
        gameDataBuilder.uin(param.gameUin);
        gameDataBuilder.area_id(param.gameRegion);
        gameDataBuilder.game_id(param.gameId);
        gameDataBuilder.account_id(param.acountId);
        gameDataBuilder.account_type(param.acountType);
        if (param.userExtData != null) {
            gameDataBuilder.user_ext_data(ByteString.of(param.userExtData));
        }
        builder.game_data(gameDataBuilder.build());

        return builder.build().toByteArray();
    }

    @Override
    public Result parseResponse(byte []bytes) {
        Result result = new Result();
        // Preset so a rejected or undecodable reply still has a time.
        result.postTime = System.currentTimeMillis();

        try {
            AddCommentToCommentRsp rsp = WireHelper.wire().parseFrom(bytes, AddCommentToCommentRsp.class);
            result.result = Wire.get(rsp.result, AddCommentToCommentRsp.DEFAULT_RESULT);
            result.errMsg = ByteStringUtils.safeDecodeUtf8(rsp.error_msg);
            // A non-zero result returns early, leaving commentId null and postTime at the local
            // clock.
            if (result.result != 0) {
                return result;
            }

            result.commentId = rsp.comment_id;
            // Seconds from the server become milliseconds in long arithmetic, so 45 becomes 45000;
            // an absent timestamp uses DEFAULT_TIMESTAMP.
            result.postTime = (long) Wire.get(rsp.timestamp, AddCommentToCommentRsp.DEFAULT_TIMESTAMP) * 1000L; //server返回的时间是秒为单位
        } catch (IOException e) {
            TLog.printStackTrace(e);
            result.result = -4;
            result.errMsg = ProtocolResult.ERROR_MSG__SERVERFAIL;
        }
        return result;
    }
}
