/*
 * Keeps one process-wide JSON config in memory: loadConfig first parses the copy cached on disk,
 * then starts a download and, on success, replaces the parsed object and posts an update event.
 * getConfigValue reads whatever object was last parsed, so it returns null until a parse has
 * produced an object. A parse that throws is only logged and leaves the previous object in place.
 */
package com.tencent.wegamex.tab

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.tencent.common.log.TLog
import com.tencent.qt.alg.util.FileUtils
import com.tencent.wegame.common.dir.DirManager
import com.tencent.wegame.common.downloader.Downloader
import com.tencent.wegame.common.eventbus.WGEventBus
import java.io.File
import java.nio.charset.Charset

object CommonConfigManager {
    private const val TAG = "CommonConfigManager"
    private const val COMMON_CONFIG_UPDATED_EVENT = "COMMON_CONFIG_UPDATED_EVENT"

    @JvmStatic
    private var configJson: JsonObject? = null

    fun loadConfig() {
        val cacheFile = File(DirManager.configDirectory(), "common_configs")
        val jsonData = FileUtils.readFile(cacheFile.absolutePath).toString(Charset.defaultCharset())

        try {
            // Parsing the cached copy first makes values available before the download finishes.
            configJson = GsonBuilder().serializeNulls().create().fromJson(jsonData, JsonObject::class.java)
        } catch (e: Throwable) {
            TLog.printStackTrace(e)
        }

        val env = "release"
        val commonConfigJsonUrl = "https://cdn.example/app/configs/common/android/$env/common_configs.json"
        val downloader = Downloader.Factory.create(commonConfigJsonUrl, true)
        downloader.downloadAsText(object : Downloader.Callback<String> {
            override fun onDownloadFinished(url: String?, resultCode: Downloader.ResultCode?, result: String?) {
                TLog.info(TAG, "onDownloadFinished:url=$url code=$resultCode result=$result")
                if (resultCode == Downloader.ResultCode.SUCCESS) {
                    try {
                        configJson = GsonBuilder().serializeNulls().create().fromJson(result, JsonObject::class.java)
                    } catch (e: Throwable) {
                        TLog.printStackTrace(e)
                    }
                    // Posted on every successful download, even when parsing the result threw.
                    WGEventBus.getDefault().post(COMMON_CONFIG_UPDATED_EVENT)
                }
            }

            override fun onStartDownload(url: String?) {
                TLog.debug(TAG, "onStartDownload:url=$url")
            }

            override fun onDownloadProgressChanged(url: String?, rate: Float) {
                TLog.debug(TAG, "onDownloadProgressChanged:url=$url rate=$rate")
            }

        }, cacheFile)
    }

    // Walks the cached config along a "/"-separated path of object keys
    fun getConfigValue(valuePath: String): JsonElement? {
        // A null config or an empty path returns null, so callers must handle null.
        if (configJson == null || TextUtils.isEmpty(valuePath)) {
            return null
        }

        var jsonElement: JsonElement = configJson!!
        // For "a/b" this returns configJson["a"]["b"], and null if "a" is missing or is not an
        // object.
        for (key: String in valuePath.split("/")) {
            if (!jsonElement.isJsonObject) {
                return null
            }
            // A key holding JSON null yields JsonNull rather than Kotlin null, so such a leaf
            // returns JsonNull.
            jsonElement = (jsonElement as JsonObject).get(key) ?: return null
        }
        return jsonElement
    }
}
