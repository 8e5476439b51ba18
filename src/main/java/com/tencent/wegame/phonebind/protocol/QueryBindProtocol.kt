/*
 * Defines a JSON HTTP request that sends an app id, user id and client type, identified by command
 * 24630 and sub-command 1, and reads back a bind flag and a phone number.
 */
package com.tencent.wegame.phonebind.protocol

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

class QueryBindProtocol : BaseJsonHttpProtocol<QueryBindProtocol.Param, QueryBindProtocol.Result>() {

    override fun getCmd(): Int = 24630

    override fun getSubCmd(): Int = 1

    class Param(
            var appid: Int,
            var user_id: String,
            var client_type: Int) : NonProguard

    class Result : ProtocolResult() {

        /**
         * When the response lacks these keys, the defaults of 0 and an empty string stay in place.
         */
        @SerializedName("bind_flag")
        var bindFlag = 0

        @SerializedName("phone_num")
        var phoneNumber = ""

    }

}
