/*
 * Describes a request under command 0x6022 and subcommand 0x0001 that sends a list of user ids.
 * Its reply is read from the info_list JSON key into a list of User records.
 */
package com.tencent.wegame.login.protocol

import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

class GetUserInfoProtocol :
        BaseJsonHttpProtocol<GetUserInfoProtocol.Param, GetUserInfoProtocol.GetUserInfoResult>() {

    override fun getCmd(): Int {
        return 0x6022
    }

    override fun getSubCmd(): Int {
        return 0x0001
    }


    /**
     * Builds the key by appending each id followed by an underscore; a null param or an empty id
     * list yields a null key.
     */
    override fun getCacheKey(param: Param?): String? {
        var key: String? = null
        if (!ObjectUtils.isEmpty(param?.user_id_list) && param != null) {
            for (id in param.user_id_list) {
                key += id + "_"
            }
            return key
        }
        return key
    }

    class Param(internal val user_id_list: List<String>) : NonProguard {
        /**
         * profile_appid and ext_profile_flag are fixed for every request and are sent alongside
         * the id list.
         */
        val profile_appid: Int = 10001
        val ext_profile_flag: Int = 1
    }

    class GetUserInfoResult : ProtocolResult() {
        @SerializedName("info_list")
        var userList: List<User> = mutableListOf()
    }
}
