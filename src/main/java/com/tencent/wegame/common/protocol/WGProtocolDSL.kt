/*
 * Builds a one-shot JSON HTTP request from a DSL block and sends it at once. The init block fills
 * a JsonProtocolInfoWrap, an anonymous BaseJsonHttpProtocol takes cmd, subCmd and cacheKey from
 * it, and postReq's callback forwards the result to the wrap's success or fail handler.
 */
package com.tencent.wegame.common.protocol

fun <Req, Rsp: ProtocolResult> jsonProtocol(
    init : JsonProtocolInfoWrap<Req, Rsp>.() -> Unit)
{
    val infoWrap = JsonProtocolInfoWrap<Req, Rsp>().also { init(it) }
    val protocol = object : BaseJsonHttpProtocol<Req, Rsp>() {

        private val cmd = infoWrap.cmd
        private val subCmd = infoWrap.subCmd

        override fun getCmd(): Int {
            return cmd
        }

        override fun getSubCmd(): Int {
            return subCmd
        }

        override fun getCacheKey(param: Req?): String {
            return infoWrap.cacheKey
        }

    }

    // param must be set inside init; a null param throws here before any request goes out.
    protocol.postReq(infoWrap.useCache, infoWrap.param!!, object : ProtocolCallback<Rsp> {
        override fun onSuccess(result: Rsp) {
            infoWrap.success.invoke(result)
        }

        override fun onFail(code: Int, errMsg: String) {
            infoWrap.fail.invoke(code, errMsg)
        }

    })
}
