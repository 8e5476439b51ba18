/*
 * Builds a request's "req_body" from a parameter object and turns a response's "rsp_body" back
 * into a typed result, with both directions using the Gson from onCreateGson. Requests go through
 * addReqBody, which serializes the parameter with packRequest and, when the head flag is 17 and
 * the session service has a protocol color, AES-encrypts it with that color into a string.
 * Responses go through onParseRspBody, which needs a "cs_head" object before it takes "rsp_body"
 * and hands it to parseResponse. headFlag is the shared state that picks plain or encrypted
 * bodies; it defaults to 16.
 */
package com.tencent.wegame.common.protocol

import android.text.TextUtils
import com.google.gson.JsonObject
import com.tencent.common.log.TLog
import com.tencent.wegame.common.utils.EncryptUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol
import java.lang.reflect.ParameterizedType

/**
 * 使用cs头和json传输的http协议基类:共有功能的封装
 **/
abstract class BaseJsonHttpProtocol<Param, Result : ProtocolResult> : BaseHttpProtocol<Param, Result>() {

    private val TAG = "BaseJsonHttpProtocol"

    //对请求内容进行加密
    private val REQ_ENCRYPT = true
    //对返回内容进行解密
    private val RSP_ENCRYPT = false

    // 16: 明文; 17: 加密
    private var headFlag = 16

    override fun getHeadFlag() = headFlag

    /**
     * Changes the flag that addReqBody reads on the next request.
     */
    fun setHeadFlag(headFlag: Int) {
        this.headFlag = headFlag
    }

    /**
     * 协议的组包
     */
    protected open fun packRequest(param: Param): JsonObject {
        // Round-trips through a JSON string so the parameter becomes a JsonObject tree under the
        // same Gson settings used for parsing.
        val gson = onCreateGson()
        val reqJsonStr = gson.toJson(param)
        return gson.fromJson(reqJsonStr, JsonObject::class.java)
    }


    /**
     * 协议的解包
     */
    protected open fun parseResponse(payload: JsonObject?): Result? {
        var result: Result? = null
        // Only the direct superclass is read, so index 1 is the result type only when a subclass
        // extends this class itself with concrete type arguments; otherwise nothing is parsed and
        // null is returned.
        val type = javaClass.genericSuperclass
        if (payload != null && type is ParameterizedType) {
            val cls = type.actualTypeArguments[1]
            try {
                val gson = onCreateGson()
                result = gson.fromJson(payload, cls) as Result?
            } catch (e: Exception) {
                // A parse failure is only logged, and null is returned.
                TLog.d(TAG, "$e")
            }

        }

        return result
    }

    override fun addReqBody(jsonObject: JsonObject, param: Param?) {
        val sessionService = WGServiceManager.findService<SessionServiceProtocol>(
                SessionServiceProtocol::class.java)

        var protocolColor: String? = sessionService.getProtocolColor()

        // The query is fired, but this request still uses the empty color read above.
        if (protocolColor.isNullOrEmpty()) {
            sessionService.queryConfigInfo()
        }

        // The body is packed unless encryption is wanted and no color is known; for example, flag
        // 17 with an empty color sends an empty object, while flag 16 always sends the plain body.
        if (!REQ_ENCRYPT || getHeadFlag() != 17 || !protocolColor.isNullOrEmpty()) {

            val body = packRequest(param as Param)
            if (REQ_ENCRYPT && getHeadFlag() == 17) {
                val req_body_encode = encodeReqBody(body, protocolColor)
                TLog.d(TAG, "req_body_encode=$req_body_encode")
                // An encrypted body is sent as a string property, not as a JSON object.
                jsonObject.addProperty("req_body", req_body_encode)
            } else {
                jsonObject.add("req_body", body)
            }
        }else{
            jsonObject.add("req_body", JsonObject())
        }
    }

    // 将req_body加密后转成string
    private fun encodeReqBody(reqBody: JsonObject?, color: String?): String {
        TLog.d(TAG, "encodeReqBody=${reqBody?.toString() ?: ""}")
        // A null body is encrypted as an empty string.
        var ss_aes = EncryptUtils.AESEncrypt(reqBody?.toString() ?: "", color)

        return ss_aes
    }


    override fun onParseRspBody(jsonObject: JsonObject): Result? {

        var payload: JsonObject? = null

        val head = jsonObject.getAsJsonObject("cs_head")

        // Without a "cs_head" object the payload stays null and the method returns null.
        if (head != null) {
            if (RSP_ENCRYPT) {

                val headFlag = head.get("head_flag")
                if (headFlag != null && headFlag.asInt == 17) { // 加密
                    val sessionService = WGServiceManager.findService<SessionServiceProtocol>(
                            SessionServiceProtocol::class.java)

                    val protocolColor = sessionService.getProtocolColor()
                    val encryptBody = jsonObject.get("rsp_body")
                    val decryptBodyStr = EncryptUtils.AESDecrypt(encryptBody?.asString
                            ?: "", protocolColor)
                    // An empty decryption result becomes "{}", so parsing yields an empty object
                    // rather than null.
                    val jsonBodyStr = if (TextUtils.isEmpty(decryptBodyStr)) "{}" else decryptBodyStr
                    payload = onCreateGson().fromJson<JsonObject>(jsonBodyStr, JsonObject::class.java)
                } else {
                    payload = jsonObject.getAsJsonObject("rsp_body")
                }
            } else {
                payload = jsonObject.getAsJsonObject("rsp_body")
            }
        }

        // Any throwable from parseResponse is logged and turned into a null result.
        try {
            if (payload != null) {
                return parseResponse(payload)
            }
        } catch (t: Throwable) {
            TLog.printStackTrace(t)
        }

        return null
    }


}
