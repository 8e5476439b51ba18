/*
 * Describes the story-detail request to the story server. The command pair picks the endpoint,
 * Param holds the user, story and account-type fields that are sent, and Result carries the
 * returned story.
 */
package com.tencent.protocol

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.GameStoryEntity

class QueryStoryDetailProtocol : BaseJsonHttpProtocol<QueryStoryDetailProtocol.Param, QueryStoryDetailProtocol.Result>() {
    private val cmd = ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.cmd
    private val subCmd = ProtoCmd.SUBCMD.SUBCMD_GET_STORY_DETAIL.cmd

    override fun getCmd(): Int {
        return cmd
    }

    override fun getSubCmd(): Int {
        return subCmd
    }

    class Param(
            userId: String,
            storyId: String,
            account_type: Int) : NonProguard {
        var user_id: String = userId
        var story_id: String = storyId
        var account_type: Int = account_type
    }


    class Result : ProtocolResult() {
        /**
         * Only deserialization fills this, because the setter is private. It stays null when the
         * response has no "story" member.
         */
        @SerializedName("story")
        var storyEntity: GameStoryEntity? = null
            private set
    }
}
