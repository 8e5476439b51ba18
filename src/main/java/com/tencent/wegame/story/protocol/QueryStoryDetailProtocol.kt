/*
 * Describes the request and result for one story's detail, sent under the command and sub-command
 * read once from ProtoCmd when the instance is built. Param properties use snake_case names, so
 * they serialize under those names without annotations. Result takes its story from the "story"
 * key, and outside code can only read it.
 */
package com.tencent.wegame.story.protocol

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.GameStoryEntity

class QueryStoryDetailProtocol : BaseJsonHttpProtocol<QueryStoryDetailProtocol.Param, QueryStoryDetailProtocol.Result>() {

   private val cmd = ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.cmd
    private val subCmd = ProtoCmd.SUBCMD.SUBCMD_GET_STORY_DETAIL.cmd

    override fun getCmd() : Int{
        return cmd
    }

    override fun getSubCmd() : Int{
        return subCmd
    }

    class Param(userId : String, storyId : String, acountType: Int) : NonProguard{
        var user_id: String = ""
        var story_id: String = ""
        var account_type: Int = 0xff
        /**
         * All three properties are overwritten here, so their defaults never survive construction.
         */
        init{
            user_id = userId
            story_id = storyId
            account_type = acountType
        }
    }

    class Result : ProtocolResult() {

        @SerializedName("story")
        var storyEntity: GameStoryEntity? = null
            private set
    }
}
