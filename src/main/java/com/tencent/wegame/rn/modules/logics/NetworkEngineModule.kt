/*
 * Gives JavaScript access to the network. The environment and connectivity checks resolve a
 * promise at once. Three request methods send a command through the JSON, module-JSON or PB
 * protocol and settle the promise from the protocol callback, and uploadImage passes a local file
 * to the uploader service. Protocol failures reach JS as a rejection whose code comes from
 * transformErrorCode and whose message is the protocol's own.
 */
package com.tencent.wegame.rn.modules.logics

import android.net.Uri
import com.blankj.utilcode.util.Utils
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.common.log.TLog
import com.tencent.wegame.common.config.EnvConfig
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.rn.modules.logics.impl.ReactNativeCommonJsonProtocol
import com.tencent.wegame.rn.modules.logics.impl.ReactNativeCommonModuleJsonProtocol
import com.tencent.wegame.rn.modules.logics.impl.ReactNativeCommonPBProtocol
import com.tencent.wegamex.service.WGProgressServiceCallback
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.FileUploaderServiceProtocol

class NetworkEngineModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "NetworkEngineModule"
    }

    /**
     * This check and the two that follow answer synchronously by resolving the promise with a
     * Boolean.
     */
    @ReactMethod
    fun isTestEnv(promise: Promise) = promise.resolve(EnvConfig.isTestEnv())


    @ReactMethod
    fun isWifiNetwork(promise: Promise) = promise.resolve(NetworkStateUtils.isWifiDataEnable(Utils.getApp()))

    @ReactMethod
    fun isNetworkAvailable(promise: Promise) = promise.resolve(NetworkStateUtils.isNetworkAvailable(Utils.getApp()))

    @ReactMethod
    fun sendJsonReq(cmd: Int, subCmd: Int, jsonReqBody: String, promise: Promise) {

        val param = ReactNativeCommonJsonProtocol.Param(cmd, subCmd, jsonReqBody)
        ReactNativeCommonJsonProtocol(param).postReq(false, param, object : ProtocolCallback<ReactNativeCommonJsonProtocol.Result> {


            // Clearing the promise after its first use means that a later onSuccess or onFail
            // finds null and does nothing, so JS sees the promise settled at most once. The other
            // two request methods repeat this pattern.
            var mPromise: Promise? = promise

            override fun onSuccess(result: ReactNativeCommonJsonProtocol.Result) {
                mPromise?.resolve(result.rspBody)
                mPromise = null
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                // The mapped code is sent as a string. For example, protocol code -8 rejects with
                // code "-1" together with the protocol's errMsg.
                mPromise?.reject(transformErrorCode(errorCode).toString(), errMsg, null)
                mPromise = null
            }
        })
    }

    @ReactMethod
    fun sendModuleJsonReq(module: String, subModule: String, jsonReqBody: String, promise: Promise) {

        val param = ReactNativeCommonModuleJsonProtocol.Param(module, subModule, jsonReqBody)
        ReactNativeCommonModuleJsonProtocol(param).postReq(false, param, object : ProtocolCallback<ReactNativeCommonModuleJsonProtocol.Result> {

            var mPromise: Promise? = promise

            override fun onSuccess(result: ReactNativeCommonModuleJsonProtocol.Result) {
                mPromise?.resolve(result.rspBody)
                mPromise = null
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                mPromise?.reject(transformErrorCode(errorCode).toString(), errMsg, null)
                mPromise = null
            }
        })
    }

    @ReactMethod
    fun sendPbReq(cmd: Int, subCmd: Int, base64EncodedReqBody: String, promise: Promise) {

        // The request body goes in as a Base64 string, and success resolves with the
        // base64EncodedRsp string instead of a JSON body.
        val param = ReactNativeCommonPBProtocol.Param(cmd, subCmd, base64EncodedReqBody)
        ReactNativeCommonPBProtocol(param).postReq(false, param, object : ProtocolCallback<ReactNativeCommonPBProtocol.Result> {

            var mPromise: Promise? = promise

            override fun onSuccess(result: ReactNativeCommonPBProtocol.Result) {
                mPromise?.resolve(result.base64EncodedRsp)
                mPromise = null
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                mPromise?.reject(transformErrorCode(errorCode).toString(), errMsg, null)
                mPromise = null
            }
        })
    }


    @ReactMethod
    fun uploadImage(serverUrl: String, fileUri: String?, promise: Promise) {
        var fileUriParsed: String? = fileUri
        if (fileUri != null) {
            try {
                val uri = Uri.parse(fileUri)
                if ("file" == uri.scheme) {
                    fileUriParsed = uri.path
                }
            } catch (t: Throwable) {
                TLog.printStackTrace(t)
                fileUriParsed = null
            }
        }

        val activity = currentActivity
        val path = fileUriParsed
        // A null fileUri, a failed parse or a missing current activity all end here, and the
        // promise is rejected before the uploader service is looked up.
        if (activity == null || path == null) {
            promise.reject("no current activity or file path")
            return
        }
        val protocol = WGServiceManager.findService(FileUploaderServiceProtocol::class.java!!)
        // Unlike the request methods, these callbacks settle the captured promise directly:
        // success resolves with the result string, and failure rejects with the uploader's
        // message.
        protocol.uploadPic(activity, serverUrl, path, object : WGProgressServiceCallback<String> {
            override fun onSuccess(code: Int, result: String) {
                promise.resolve(result)
            }

            override fun onFail(errorMsg: String) {
                promise.reject(errorMsg)
            }

            override fun onProgress(progress: Int) {

            }
        })
    }

    // Maps negative protocol error codes to the codes reported to JS.
    private fun transformErrorCode(errorCode: Int): Int {
        // Codes of zero or more pass through unchanged, so 0 stays 0 and 3 stays 3. Of the
        // negative codes, -8 becomes -1, -5 becomes -2, and every other one, such as -4, becomes
        // -3.
        return when {
            errorCode >= 0 -> {
                errorCode;
            }
            errorCode == -8 -> {
                -1
            }
            errorCode == -5 -> {
                -2
            }
            else -> {
                -3
            }
        }
    }
}
