/*
 * Describes the JSON request that deletes one comment from a topic. A caller builds a Param with
 * the app, operator, device, topic, comment and comment author identifiers. The
 * BaseJsonHttpProtocol parent is typed on Param and Result and given the fixed command pair below.
 * Result declares no fields of its own, so only what ProtocolResult holds comes back.
 */
package com.tencent.wegame.mangod.comment.proto;

import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.framework_comment_pb.access_comm.ClientTerminalType;

public class NewDeleteCommentProto extends BaseJsonHttpProtocol<NewDeleteCommentProto.Param, NewDeleteCommentProto.Result> {
    @Override
    protected int getCmd() {
        // Fixed literal command number paired with the subcommand below, unlike the push
        // protocols, which read theirs from generated enums.
        return 24624;
    }

    @Override
    protected int getSubCmd() {
        return 67;
    }

    public static class Result extends ProtocolResult {
        //接口没有返回，直接用ProtocolResult
    }

    /**
     * Immutable request body. Each field's SerializedName sets its JSON key, so renaming a Java
     * field leaves the wire format unchanged.
     */
    public static class Param {
        @SerializedName("app_id")
        public final int appId;

        /**
         * Set at the declaration and not in the constructor, so every Param sends the same
         * terminal type and callers cannot choose another.
         */
        @SerializedName("client_type")
        public final int clientType = ClientTerminalType.AndroidLol.getValue();

        @SerializedName("op_uuid")
        public final String uuid;
        @SerializedName("op_device_id")
        public final String deviceId;
        @SerializedName("topic_id")
        public final String topicId;
        @SerializedName("comment_id")
        public final String commentId;

        //评论发布者的uuid
        @SerializedName("comment_uuid")
        public final String commentSenderUuid;

        public Param(int appId, String uuid, String deviceId, String topicId, String commentId, String commentSenderUuid) {
            this.appId = appId;
            this.uuid = uuid;
            this.deviceId = deviceId;
            this.topicId = topicId;
            this.commentId = commentId;
            this.commentSenderUuid = commentSenderUuid;
        }

        @Override
        public String toString() {
            return "Param{" +
                    "appId=" + appId +
                    ", clientType='" + clientType + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", topicId='" + topicId + '\'' +
                    ", commentId='" + commentId + '\'' +
                    ", commentSenderUuid='" + commentSenderUuid + '\'' +
                    '}';
        }
    }
}
