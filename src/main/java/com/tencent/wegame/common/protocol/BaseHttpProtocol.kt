/*
 * Base class for HTTP protocols that send a JSON body made of a "cs_head" header plus subclass
 * fields, and deliver a parsed ProtocolResult to a ProtocolCallback. Subclasses supply the command
 * or module identity, fill the body in addReqBody and parse responses in onParseRspBody. reqNet
 * validates and may answer from mock data. It then reads a cached response, optionally delivering
 * it first, and checks network and web token. Next it builds the body and posts it. The HTTP
 * listener hands the text to parseResponseAndCallback, which handles header result codes, server
 * time sync, the md5 check, cache writes and the main-thread callback. The companion holds a
 * sequence counter and server/local timestamps shared by every instance, which buildBodyJson reads
 * and parseResponseAndCallback updates.
 */
package com.tencent.wegame.common.protocol

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.tencent.common.log.TLog
import com.tencent.wegame.common.ProtocolReport
import com.tencent.wegame.common.config.EnvConfig
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.common.utils.VersionUtils
import com.tencent.wegame.framework.app.channel.ChannelHelper
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.resource.GlobalConfig
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.LoginServiceProtocol
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.common.HttpServiceProtocol
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wglogin.authsuite.WGLogin
import com.tencent.wglogin.datastruct.AuthError
import com.tencent.wglogin.datastruct.SsoAuthType
import com.tencent.wglogin.wgauth.WGAuthManager
import com.tencent.wgx.utils.AppDirectoryUtils
import com.tencent.wgx.utils.ResourceUtils
import com.tencent.wgx.utils.toast.ToastUtils
import java.net.URL
import java.nio.charset.Charset

/**
 * Result must expose result, isCache and errMsg, which the cache path and the final dispatch read
 * and write.
 */
abstract class BaseHttpProtocol<Param, Result : ProtocolResult?> {
    /**
     * Receives the whole response object, cs_head included, for both cached and fresh text. On the
     * network path a null return becomes a -10 failure; on the cache path it only skips the cached
     * delivery.
     */
    protected abstract fun onParseRspBody(jsonObject: JsonObject): Result?
    protected abstract fun addReqBody(reqBody: JsonObject, param: Param?)
    /**
     * cmd and subcmd go into cs_head and, when getModule is empty, into the request URL. A value
     * above 0 also selects the cmd form in the timing log.
     */
    protected open fun getCmd(): Int = 0
    protected open fun getSubCmd(): Int = 0
    /**
     * An empty module selects the "cmd=0x..&subcmd=0x.." URL form and the cmd-based protoFlag. A
     * non-empty one selects the "/module/submodule" path form.
     */
    protected open fun getModule() = ""
    protected open fun getSubModule() = ""
    /**
     * Written into cs_head as head_flag after addReqBody runs, so it replaces any head_flag set
     * there. The companion defines 0, 16 and 17 as flag values.
     */
    protected open fun getHeadFlag() = PB_FLAG

    /**
     * 使用mock数据
     */
    open fun usingMockData():Boolean {
        return false;
    }

    /**
     * 返回mock数据
     */
    open fun buildMockData(param: Param?):Result? {
        return null;
    }

    /**
     * 判断param合不合法
     */
    protected fun isValidParam(param: Param?): Boolean {
        return true
    }

    /**
     * A null or empty key forces reqNet's cache delivery off. A key built from the Base64 of
     * buildRequestUrl is still used, to read the last rsp_body_md5 and to store fresh responses.
     */
    open fun getCacheKey(param: Param?): String? {
        return null
    }

    /**
     * Both short overloads request cache mode, so a valid cached result may be delivered before
     * the network answer.
     */
    fun postReq(callback: ProtocolCallback<Result>) {
        reqNet(true, null, callback)
    }

    fun postReq(param: Param?, callback: ProtocolCallback<Result>) {
        reqNet(true, param, callback)
    }

    fun postReq(usingCache: Boolean, param: Param?, callback: ProtocolCallback<Result>) {
        reqNet(usingCache, param, callback)
    }

    /**
     * The order matters: param check, mock, cache read, network check, token check, body build,
     * then post. Because the cache callback can fire before the request is sent, a caller in cache
     * mode may receive onSuccess twice, or onSuccess followed by onFail.
     */
    private fun reqNet(usingCache: Boolean, param: Param?, callback: ProtocolCallback<Result>) {
        if (!isValidParam(param)) {
            callback.onFail(-8,ProtocolResult.ERROR_MSG__INVALID_PARAM)
            return
        }

        // mock模式
        if(usingMockData()) {
            callback.onSuccess(buildMockData(param))
            return
        }

        // Local copy, because a missing subclass key turns cache delivery off for this call only.
        var useCache = usingCache

        var cacheKey = getCacheKey(param)
        if (TextUtils.isEmpty(cacheKey)) {
            useCache = false
            val url = buildRequestUrl()
            cacheKey = Base64.encodeToString(url.toByteArray(Charset.defaultCharset()), Base64.DEFAULT)
        }
        // The suffix keeps test-environment cache entries apart from production ones;
        // parseResponseAndCallback appends it the same way, so reads and writes match.
        if (EnvConfig.isTestEnv()) {
            cacheKey = cacheKey + "_TEST";
        }
        var isUseCacheCallback = false
        var msgObj: JsonObject? = null
        var lastRspBodyMD5 = ""
        if (!TextUtils.isEmpty(cacheKey)) {
            val cacheProtocol = WGServiceManager.findService(CacheServiceProtocol::class.java)
            // The version suffix is also appended on write, so entries stored under another suffix
            // are never read.
            val rsp = cacheProtocol.get(
                    cacheKey + CACHE_KEY_VERSION_SUFFIX,
                    String::class.java)
            if (!TextUtils.isEmpty(rsp)) {
                try {
                    msgObj = onCreateGson().fromJson(rsp, JsonObject::class.java)
                    // The cached cs_head's rsp_body_md5 is sent as "md5" in the next request. If
                    // the server answers with a non-zero md5_check, parseResponseAndCallback
                    // reuses this msgObj instead of the fresh body.
                    val csHead = msgObj.getAsJsonObject("cs_head")
                    if (csHead != null) {
                        val md5 = csHead["rsp_body_md5"]
                        if (null != md5) {
                            lastRspBodyMD5 = md5.asString
                        }
                    }
                    // 如果缓存模式下，有正确的缓存，则使用缓存
                    if (useCache) {
                        val obj = onParseRspBody(msgObj)
                        // Only a cached result with code 0 is delivered, marked isCache.
                        // isUseCacheCallback records this so the missing-token branch does not add
                        // a failure.
                        if (null != obj && obj.result === 0) {
                            obj.isCache = true
                            callback.onSuccess(obj)
                            isUseCacheCallback = true
                        }
                    }
                } catch (e: Throwable) {
                    TLog.printStackTrace(e)
                }

            }
        }
        // Checked after the cache read, so an offline caller in cache mode gets the cached
        // onSuccess and then onFail(-5).
        if (!NetworkStateUtils.isNetworkAvailable(Utils.getApp())) {
            callback.onFail(-5, ProtocolResult.ERROR_MSG__NO_NETWORK)
            return
        }

        val sessionProtocol = WGServiceManager.findService(SessionServiceProtocol::class.java)

        val accountType: Int = sessionProtocol.userAccountType()
        val userId: String = sessionProtocol.userId()
        val webToken = WGLogin.requestWT()
        // 没有余票且不是游客时不发送请求
        if (TextUtils.isEmpty(webToken) && accountType != SsoAuthType.TOURIST.code) {
            CacheProtocolHelper.add(this, usingCache, param, callback)
            TLog.i(TAG, "stop send cmd = ${getCmd()}, subcmd = ${getSubCmd()}")
            TLog.i(TAG, "token = $webToken, account type = ${sessionProtocol.userAccountType()} isUseCacheCallback:$isUseCacheCallback sessionState:${sessionProtocol.getSessionState().value}")
            if (!isUseCacheCallback) {
                TLog.e(TAG, "stop send error")
                callback.onFail(-3, "发送错误，请稍后重试")
            }
            return
        }
        // Null means an exception occurred while building cs_head or in addReqBody.
        val body = buildBodyJson(param, lastRspBodyMD5, accountType, userId, webToken)
        if (body == null) {
            // 构建消息体错误
            callback.onFail(-7, ProtocolResult.ERROR_MSG__PROTO_PACK)
            return
        }

        val httpProtocol = WGServiceManager.findService(HttpServiceProtocol::class.java)
        val requestUrl = buildRequestUrl()
        val reqBody = body.toByteArray()
        val reqBodyLength = reqBody.size.toLong()
        val beginTime = SystemClock.elapsedRealtime()
        // The listener's thread is decided by HttpServiceProtocol. Failures and parse results are
        // therefore posted to the main thread rather than called here.
        httpProtocol.post(requestUrl, reqBody, "application/json", object : HttpServiceProtocol.OnFinishedListener {
            override fun onFinished(errCode: HttpServiceProtocol.ErrorCode, data: HttpServiceProtocol.ResponseData?) {
                if (getCmd() > 0) {
                    TLog.d(TAG, "http_proto ${getCmd()}_${getSubCmd()}" + " use_time " + (SystemClock.elapsedRealtime() - beginTime))
                }else{
                    TLog.d(TAG, "http_proto ${getModule()}/${getSubModule()}" + " use_time " + (SystemClock.elapsedRealtime() - beginTime))
                }
                val s = data?.asText()
                TLog.d("BasePBHttpProtocol", "AbsHttpProtocol.onDownloadFinished:url=$requestUrl code=$errCode")
                // When the caller's UI component is gone, the response is dropped without parsing,
                // caching or reporting.
                if (SafeCallbackHelper.isEnclosingUIComponentDestroyed(callback)) {
                    TLog.w(TAG, "ui container is released, callback $callback")
                    if (data != null) {
                        data.recycle()
                    }
                    return
                }
                // Transport errors map to -5 for NetworkUnavailable and -1 otherwise. The same
                // code is both sent to the callback and reported.
                if (errCode != HttpServiceProtocol.ErrorCode.Succeeded) {
                    TLog.e(TAG, "onDownloadFinished download error url:$requestUrl, code:$errCode")
                    TLog.e(TAG, "onDownloadFinished download error data=$s")
                    AppExecutors.getInstance().mainThread().execute {
                        callback.onFail(if (errCode == HttpServiceProtocol.ErrorCode.NetworkUnavailable) {
                            -5
                        } else {
                            -1
                        }, ResourceUtils.getResourceString(R.string.network_error_prompt))
                    }
                    reportFailed(if (errCode == HttpServiceProtocol.ErrorCode.NetworkUnavailable) {
                        -5
                    } else {
                        -1
                    });
                    return
                }
                TLog.d("BasePBHttpProtocol", "onDownloadFinished download succ url=$requestUrl code=$errCode")
                TLog.d("BasePBHttpProtocol", "onDownloadFinished download succ data=$s")
                // Runs before the response bytes are measured. Its own callbacks are posted to the
                // main thread, so reporting below does not wait for the caller.
                parseResponseAndCallback(useCache, param, s, callback, msgObj)

                val bytes = data?.asByteArray()

                // Response size for the success report; 0 when there is no data.
                val respBodyLength = if (bytes == null) {
                    0
                }else {
                    bytes.size
                }.toLong()
                if (data != null) {
                    data.recycle()
                }
                // Reporting follows the HTTP status, not the cs_head result, so a 200 with a
                // server error code still counts as success. A missing data object reports -1.
                val retCode = data?.httpStatusCode() ?: -1
                if (retCode == 200) {
                    reportSuccess(reqBodyLength, respBodyLength, SystemClock.elapsedRealtime() - beginTime)
                } else {
                    reportFailed(retCode)
                }
            }
        })
    }

    /**
     * Post-increment on the companion counter shared by all instances: the first body gets seq 1,
     * the next 2, and so on.
     */
    private fun getSeq(): Int {
        return mSeq++
    }

    /**
     * 上报余票为空的错误
     */
    private fun reportWtEmptyError() {
        // An empty message means no upload is due, either because this is not the test environment
        // or because the throttle window has not passed.
        val reportMsg = needReportWtEmptyError()
        if (TextUtils.isEmpty(reportMsg)) {
            return
        }
        val context = Utils.getApp()
        WGServiceManager.findService(ReportServiceProtocol::class.java).let {
            WGServiceManager.findService(SessionServiceProtocol::class.java).let { sessionProtocol ->
                var logPath: String = AppDirectoryUtils.logDirectory()
                val gameId = getGameId(context)
                // Requires a positive integer "uploadlog_gameid" in the application meta-data;
                // getGameId returns -1 when it is missing.
                if (gameId <= 0) {
                    TLog.e("reportWtEmptyError", "gameId is not empty, please set value in manifest MetaData(key: uploadlog_gameid)")
                    return
                }

                var userId = sessionProtocol.userId()
                if (TextUtils.isEmpty(userId)) {
                    // A fixed placeholder id is uploaded when the session has no user id.
                    userId = "-1001"
                }
                TLog.i(TAG, "reportWtEmptyError real msg:$reportMsg")
                it.uploadUserLogInfo(context, userId, gameId.toLong(), logPath, reportMsg)
            }
        }
    }

    /**
     * 判断需不需要上报余票失败的错误
     */
    private fun needReportWtEmptyError(): String {
        // Returns the report message when an upload is due, and "" otherwise. Only the test
        // environment reports at all.
        var result = "";
        //只有测试环境打开
        if (!EnvConfig.isTestEnv()) {
            return result
        }
        // The default throttle window is 24 hours (86,400,000 ms). It drops to 3 minutes (180,000
        // ms) once the "afterload_storylist" cache flag is "1".
        var timeInterval = (1000 * 3600 * 24).toLong()
        WGServiceManager.findService(CacheServiceProtocol::class.java).apply {
            result = "WoQuReportWtEmptyError "
            if ("1" == get("afterload_storylist", String::class.java)) {
                timeInterval = (60 * 1000 * 3).toLong()
                result += " afterload_storylist"
            }
            // The flag is read before this protocol sets it, so the first cmd 0x6020/subcmd 0x01
            // call still uses the 24-hour window.
            if (getCmd() == 0x6020 && getSubCmd() == 0x01){
                put("afterload_storylist", "1")
            }

            val lastReportWtEmptyErrorTime = get("lastReportWtEmptyErrorTime", String::class.java)
            val now = System.currentTimeMillis()
            // The first call ever records the time and reports at once. The return inside apply
            // returns from the whole function.
            if (lastReportWtEmptyErrorTime == null) {
                TLog.i(TAG, "ReportWtEmptyError yes")
                put("lastReportWtEmptyErrorTime", now.toString())
                return result
            }
            // The stored time is a millisecond string written by this function. A value that is
            // not numeric would throw NumberFormatException here.
            val old = lastReportWtEmptyErrorTime.toLong()
            if (now - old > timeInterval) {
                put("lastReportWtEmptyErrorTime", now.toString())
                TLog.i(TAG, "ReportWtEmptyError yes")
                return result
            }
        }
        return ""
    }

    /**
     * 尝试刷新webtoken
     */
    fun tryRequestWt() {
        // Called when the server answers head result 5002. On success the session service is told
        // a ticket arrived; errors are ignored.
        WGLogin.tryRequestWT(object : WGAuthManager.OnRequestWTListener {
            override fun onWTSuccess(wt: String?) {
                TLog.v(TAG, "tryRequestWt Success!!!");
                TLog.i(TAG, "tryRequestWt new webtoken:" + WGLogin.requestWT())
                WGServiceManager.findService(SessionServiceProtocol::class.java).notifyTicketSuccess()
            }

            override fun onWTError(error: AuthError) {
            }
        })
    }

    /**
     * Returns -1 when the meta-data bundle or the key is missing.
     */
    private fun getGameId(context: Context): Int {
        val metaData = getAppMetaData(context)
        return if (metaData != null) {
            metaData.getInt("uploadlog_gameid", -1)
        } else {
            -1
        }
    }

    fun getAppMetaData(context: Context): Bundle? {
        var bundle: Bundle? = null
        // Any lookup failure, such as an unknown package name, is swallowed and yields null.
        try {
            val appInfo = context.packageManager.getApplicationInfo(context.packageName,
                    PackageManager.GET_META_DATA)
            if (appInfo != null) {
                bundle = appInfo.metaData
            }
        } catch (ignored: Exception) {
        }
        return bundle
    }

    open fun buildRequestUrl(): String {
        if (TextUtils.isEmpty(getModule())) {
            var urlPrefix: String
            if (EnvConfig.isTestEnv()) {
                urlPrefix = GlobalConfig.gTestRequestUrlPrefix
            } else {
                urlPrefix = GlobalConfig.gRequestUrlPrefix
            }
            return String.format(urlPrefix + "cmd=0x%x&subcmd=0x%x", getCmd(), getSubCmd())
        } else {
            var url = URL(GlobalConfig.gRequestUrlPrefix)

            if (EnvConfig.isTestEnv()) {
                url = URL(GlobalConfig.gTestRequestUrlPrefix)
            }
            return url.protocol + "://" + url.host + "/" + getModule() + "/" + getSubModule()
        }
    }

    /**
     * reqNet passes "" when no cached md5 exists, so the md5 field is still written, just empty.
     */
    private fun buildBodyJson(param: Param?, md5: String?, accountType: Int,
                              userId: String, token: String): String? {
        try {
            val sessionProtocol = WGServiceManager.findService(SessionServiceProtocol::class.java)
            val reportProtocol = WGServiceManager.findService(ReportServiceProtocol::class.java)
            val csHead = JsonObject()
            csHead.addProperty("cmd", getCmd())
            csHead.addProperty("subcmd", getSubCmd())
            // Each body built consumes one sequence number, even if the request is never sent.
            csHead.addProperty("seq", getSeq())
            csHead.addProperty("user_id", sessionProtocol.userId())
            csHead.addProperty("mappid", GlobalConfig.gServerAppId)
            csHead.addProperty("client_type", GlobalConfig.gClientType)
            csHead.addProperty("client_ver", VersionUtils.getVersionCode())
            csHead.addProperty("mcode", reportProtocol?.getQimei()?:"")
            csHead.addProperty("hot_patch", VersionUtils.isUseHotPatch(Utils.getApp()))
            // Tourist requests carry no auth_token; every other account type sends the web token
            // checked in reqNet.
            if (accountType != SsoAuthType.TOURIST.code) {
                csHead.addProperty("auth_token", token)
            }
            if (md5 != null) {
                csHead.addProperty("md5", md5)
            }
            // Estimated server time is the last svr_timestamp plus the seconds elapsed since it
            // arrived. For example, server time 1000 received at local second 50 and now 80 gives
            // 1030. The field is left out until a response has carried svr_timestamp.
            if (mLocalSystemTimestamp != 0L) {
                val now = SystemClock.elapsedRealtime() / 1000
                csHead.addProperty("client_timestamp", mServerTimestamp + (now - mLocalSystemTimestamp))
            }
            csHead.addProperty("ver_name", VersionUtils.getVersionName())
            csHead.addProperty("account_type", accountType)
            csHead.addProperty("account_id", userId)
            csHead.addProperty("channel_id", ChannelHelper.readChannel(Utils.getApp()))


            val reqBody = JsonObject()
            reqBody.add("cs_head", csHead)

            // A null param is passed on as null; addReqBody accepts a nullable param.
            if (param != null) {
                addReqBody(reqBody, param)
            } else {
                addReqBody(reqBody, null)
            }

            csHead.addProperty("head_flag", getHeadFlag())

            // 日志中不输出auth_token
            val logBody = reqBody.deepCopy()
            logBody.getAsJsonObject("cs_head").remove("auth_token")
            TLog.d(TAG, "buildBodyJson=" + logBody.toString())
            return reqBody.toString()
        } catch (e: Exception) {
            TLog.printStackTrace(e)
            return null
        }
    }

    /**
     * Reporting runs whether or not the caller's UI is still alive; only the onFail delivery is
     * skipped.
     */
    private fun callFailed(callback: ProtocolCallback<Result>, errCode: Int, errMsg: String) {
        AppExecutors.getInstance().mainThread().execute {
            if (SafeCallbackHelper.isEnclosingUIComponentDestroyed(callback)) {
                TLog.w("BasePBHttpProtocol", "ui container is released, callback $callback")
                return@execute
            }
            callback.onFail(errCode, errMsg)
        }

        reportFailed(errCode)
    }

    /**
     * Built with decimal templates, so cmd 0x6020 and subcmd 1 give "24608_1". The module form
     * gives "module_submodule".
     */
    protected val protoFlag: String
        get() = if (TextUtils.isEmpty(getModule())) {
            "${getCmd()}_${getSubCmd()}"
        } else {
            "${getModule()}_${getSubModule()}"
        }

    protected fun reportFailed(errorCode: Int) {
        // Runs on the disk I/O executor so reporting never blocks the caller or the main thread.
        AppExecutors.getInstance().diskIO().execute(Runnable { ProtocolReport.instance().reportFailed("http", protoFlag, errorCode, 0) })
    }

    protected fun reportSuccess(reqContentLength: Long, respContentLength: Long, timeCost: Long) {
        AppExecutors.getInstance().diskIO().execute(Runnable { ProtocolReport.instance().reportSuccess("http", protoFlag, reqContentLength, respContentLength, timeCost) })
    }

    protected fun onCreateGson(): Gson {
        // A new Gson is built on every call, configured to keep null fields.
        return GsonBuilder().serializeNulls().create()
    }

    /**
     * usingCache here is reqNet's useCache, already false when the subclass gave no key. msgObj is
     * the parsed cached response, if one was read.
     */
    protected fun parseResponseAndCallback(usingCache: Boolean, param: Param?, text: String?, callback: ProtocolCallback<Result>,
                                           msgObj: JsonObject?) {
        var rspObj: Result? = null
        val jsonObj: JsonObject?

        //从网络中取最新数据
        var syncRemoteData = true

        if (!TextUtils.isEmpty(text)) {
            try {
                jsonObj = onCreateGson().fromJson(text, JsonObject::class.java)
                val csHead = jsonObj.getAsJsonObject("cs_head")
                if (csHead != null) {
                    // A cs_head without "result" throws here; the catch leaves rspObj null, which
                    // ends in onFail(-10).
                    val rspHeadResult = csHead["result"].asInt
                    if (rspHeadResult != 0) {
                        TLog.e(TAG, "parseResponseAndCallback headResult:$rspHeadResult, jsonObj:$jsonObj")
                    }

                    // 同步服务器时间
                    val tmp = csHead["svr_timestamp"]
                    if (null != tmp) {
                        val serverTimestamp = tmp.asLong
                        // Updates the shared companion timestamps read by buildBodyJson for
                        // client_timestamp in later requests.
                        mServerTimestamp = serverTimestamp
                        mLocalSystemTimestamp = SystemClock.elapsedRealtime() / 1000
                    }
                    // 从返回报文中取出md5是否从网络中取最新数据
                    val md5_check = csHead["md5_check"]
                    if (null != md5_check) {
                        // A non-zero md5_check makes the code reuse the cached msgObj instead of
                        // parsing the fresh body.
                        if (0 != md5_check.asInt) {
                            syncRemoteData = false
                        }
                    }

                    // Head codes map as follows: 5001 gives -9 (token); 5002 starts a web token
                    // refresh then gives -4; 5100 logs out, shows a toast and gives -4; any other
                    // non-zero code gives -4.
                    if (rspHeadResult == 5001) {
                        // token有问题
                        callFailed(callback, -9, ProtocolResult.ERROR_MSG__TOKEN_FAIL)
                        return
                    } else if (rspHeadResult != 0) {
                        //5002:尝试重新请求余票
                        if (rspHeadResult == 5002) {
                            tryRequestWt()
                        }

                        if (rspHeadResult == 5100) {
                            WGServiceManager.findService(LoginServiceProtocol::class.java).logout();
                            AppExecutors.getInstance().mainThread().execute {
                                ToastUtils.showToast("登录状态异常，请重新登录")
                            }
                        }
                        callFailed(callback, -4, ProtocolResult.ERROR_MSG__SERVERFAIL)
                        return
                    }
                }

                // The cached response stays valid and the caller asked for cache mode, so no
                // further callback is sent here; reqNet's cache delivery is the only answer.
                if (!syncRemoteData && usingCache) {
                    // 不用从服务器取最新数据，且当前为缓存模式
                    return
                }

                if (syncRemoteData) {
                    rspObj = onParseRspBody(jsonObj)
                } else if (null != msgObj) {
                    // When no cached msgObj exists, rspObj stays null and the caller receives -10.
                    rspObj = onParseRspBody(msgObj)
                }
            } catch (e: Exception) {
                TLog.printStackTrace(e)
            }
        } else {
            TLog.e("BasePBHttpProtocol", "rsp is empty")
        }

        val resources = Utils.getApp().resources

        // Empty text, unparseable JSON or a null parse all lead here.
        if (null == rspObj) {
            callFailed(callback, -10, ProtocolResult.ERROR_MSG_PARSE_JSON_FAIL)
            return
        }

        // Only code-0 results parsed from fresh text are cached. The key is derived exactly as in
        // reqNet, and the stored text keeps cs_head, so its rsp_body_md5 is available next time.
        if (rspObj.result === 0) {
            var cacheKey = getCacheKey(param)
            if (TextUtils.isEmpty(cacheKey)) {
                val url = buildRequestUrl()
                cacheKey = Base64.encodeToString(url.toByteArray(Charset.defaultCharset()), Base64.DEFAULT)
            }
            if (EnvConfig.isTestEnv()) {
                cacheKey = cacheKey + "_TEST";
            }
            if (!TextUtils.isEmpty(cacheKey) && syncRemoteData) {
                WGServiceManager.findService(CacheServiceProtocol::class.java).put(cacheKey + CACHE_KEY_VERSION_SUFFIX, text ?: "");
            }
        } else {
            TLog.e(TAG, "parseResponseAndCallback result:${rspObj.result}, text:$text")
        }
        // Main-thread delivery. A non-zero body result becomes onFail with that code and the
        // server's errMsg, or the generic server-error string when errMsg is null.
        AppExecutors.getInstance().mainThread().execute {
            if (SafeCallbackHelper.isEnclosingUIComponentDestroyed(callback)) {
                TLog.w("BasePBHttpProtocol", "ui container is released, callback $callback")
                return@execute
            }
            if (rspObj.result === 0) {
                rspObj.isCache = false
                callback.onSuccess(rspObj)
            } else {
                callback.onFail(rspObj.result, rspObj.errMsg ?: resources.getString(R.string.server_error_prompt))
            }
        }
    }

    companion object {
        val TAG = BaseHttpProtocol::class.java.simpleName

        const val PB_FLAG = 0
        const val JSON_FLAG = 16
        const val JSON_COLOR_FLAG = 17

        /**
         * Appended to every cache key on read and write; changing it makes all existing entries
         * unreachable.
         */
        const val CACHE_KEY_VERSION_SUFFIX = "_version_1024"

        /**
         * Companion state shared by every protocol instance and thread, with no synchronization
         * shown here.
         */
        private var mSeq = 1
        private var mLocalSystemTimestamp: Long = 0
        private var mServerTimestamp: Long = 0
    }

}
