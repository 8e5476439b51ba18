/*
 * Serves remote configuration values from a Gson JSON tree addressed by slash-separated paths.
 * Construction parses the cached file synchronously, then starts a network-only download. A
 * successful, parseable response replaces the tree, overwrites the same file, sets the updated
 * flag and posts "remote_config_updated_event". Until a tree exists every lookup returns null and
 * isRemoteConfigLoaded is false.
 */
package com.tencent.wegame.mangod

import android.text.TextUtils
import com.blankj.utilcode.util.FileIOUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.tencent.common.log.TLog
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.resource.GlobalConfig
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.HttpServiceProtocol
import com.tencent.wegamex.service.common.RemoteConfigServiceProtocol
import com.tencent.wgx.utils.AppDirectoryUtils
import java.io.File

class RemoteConfigManager : RemoteConfigServiceProtocol {

    internal var mRootJsonObject: JsonObject? = null
    internal var mIsConfigUpdated: Boolean = false

    override fun isRemoteConfigLoaded(): Boolean {
        return mRootJsonObject != null
    }

    override fun isRemoteConfigUpdated(): Boolean {
        return mIsConfigUpdated
    }

    override fun isConfigValueExists(valuePath: String): Boolean {
        return configValueByPath(valuePath) != null
    }

    /**
     * The typed getters return null for a missing path; a found element is read with Gson's
     * matching asX accessor.
     */
    override fun stringValueByPath(valuePath: String): String? {
        val jsonElement = configValueByPath(valuePath)
        return jsonElement?.asString
    }

    override fun booleanValueByPath(valuePath: String): Boolean? {
        val jsonElement = configValueByPath(valuePath)
        return jsonElement?.asBoolean
    }

    override fun intValueByPath(valuePath: String): Int? {
        val jsonElement = configValueByPath(valuePath)
        return jsonElement?.asInt
    }

    override fun doubleValueByPath(valuePath: String): Double? {
        val jsonElement = configValueByPath(valuePath)
        return jsonElement?.asDouble
    }

    /**
     * Returns null unless the path ends on a JSON array; each item is read with asString.
     */
    override fun stringArrayByPath(valuePath: String): List<String>? {
        val jsonElement = configValueByPath(valuePath)
        if (jsonElement != null && jsonElement is JsonArray) {
            val items = ArrayList<String>()
            for (arrayItems in jsonElement) {
                items.add(arrayItems.asString)
            }
            return items
        }
        return null
    }

    private fun configValueByPath(valuePath: String): JsonElement? {
        if (mRootJsonObject == null) {
            return null
        }
        if (TextUtils.isEmpty(valuePath)) {
            return null
        }

        // Each segment must land on an object: for {"a":{"b":1}}, "a/b" gives 1, while "a/b/c" and
        // "a/x" give null because 1 is not an object and x is absent.
        val pathParts = valuePath.split("/")
        var jsonElement: JsonElement = mRootJsonObject!!
        for (pathItem in pathParts) {
            if (!jsonElement.isJsonObject) {
                return null
            }
            val jsonObject: JsonObject = jsonElement as JsonObject
            jsonElement = jsonObject.get(pathItem) ?: return null
        }

        return jsonElement
    }

    /**
     * Runs after the fields above are initialised; a malformed cache only logs, and the download
     * is started either way.
     */
    init {
        val cachedFile = File(AppDirectoryUtils.configDirectory(), "common_configs")
        val content = FileIOUtils.readFile2String(cachedFile)
        try {
            mRootJsonObject = GsonBuilder().serializeNulls().create().fromJson<JsonObject>(content, JsonObject::class.java)
        } catch (e: Throwable) {
            TLog.printStackTrace(e)
        }

        downloadConfigFileIfNeeded(cachedFile)
    }

    private fun downloadConfigFileIfNeeded(cachedFile: File) {
        // The first format slot takes the static file prefix and the second the fixed channel
        // "release".
        val lUrlString = String.format(CONFIG_FILE_URL_FORMAT_STRING, GlobalConfig.gStaticFileUrlPrefix, "release")
        val httpService = WGServiceManager.findService(HttpServiceProtocol::class.java) as HttpServiceProtocol
        httpService
                .get(lUrlString, HttpServiceProtocol.NetworkStrategy.NetworkOnly, object : HttpServiceProtocol.OnFinishedListener{

                    override fun onFinished(errCode: HttpServiceProtocol.ErrorCode, data: HttpServiceProtocol.ResponseData?) {
                        TLog.i(TAG, "onDownloadFinished:url=" + lUrlString + " code=" + errCode)
                        // Any other error code leaves the tree, file and flag unchanged.
                        if (errCode == HttpServiceProtocol.ErrorCode.Succeeded) {
                            try {
                                val dataString = data?.asText()
                                // If parsing fails, the previous tree is kept. The response is
                                // not cached and no event posts.
                                mRootJsonObject = GsonBuilder().serializeNulls().create().fromJson<JsonObject>(dataString, JsonObject::class.java)
                            } catch (e: Throwable) {
                                TLog.printStackTrace(e)
                                data?.recycle()
                                return
                            }

                            // The file is overwritten only after parsing succeeds, so the cache
                            // matches the tree now in use; data is recycled on both paths.
                            data?.writeTo(cachedFile)
                            data?.recycle()

                            // The flag is set before posting so event handlers see
                            // isRemoteConfigUpdated as true.
                            mIsConfigUpdated = true
                            // 数据更新后通知
                            WGEventCenter.getDefault().post("remote_config_updated_event")
                        }
                    }
                })
    }

    companion object {
        const val TAG = "RemoteConfigManager"
        const val CONFIG_FILE_URL_FORMAT_STRING = "%s/wegamex/configs/common/android/%s/common_configs.android.json"
    }
}
