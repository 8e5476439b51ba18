/*
 * Keeps per-user browsing histories of games and info items as JSON array strings in the shared
 * cache service, under keys made of a fixed prefix plus the current session's user id. The access
 * methods load the array, look for an entry with the same id, and either append a new entry or
 * move the existing one to the end with a fresh timestamp, then write the whole array back. The
 * get methods return the raw stored string and the clear methods overwrite it with an empty
 * string. A separate method shows a one-time security dialog per user after a delay and reports
 * through a callback.
 */
package com.tencent.wegame.history

import android.text.TextUtils

import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.personal.PersonalSecurityDialog
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.PersonalHistoryServiceProtocol
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol

/**
 * Every method looks up the session and cache services again on each call instead of holding them
 * in fields.
 */
class PersonalHistoryService : PersonalHistoryServiceProtocol {

    /**
     * Writing "" rather than removing the key makes the next access take the empty-history branch
     * and start a new array.
     */
    override fun clearInfoHistory() {
        var sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        var cacheService =
            WGServiceManager.findService(CacheServiceProtocol::class.java)
        cacheService.put("personal_history_info_" + sessionService.userId(), "")
    }

    override fun clearGameHistory() {
        var sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        var cacheService =
            WGServiceManager.findService(CacheServiceProtocol::class.java)
        cacheService.put("personal_history_game_1.0.1_" + sessionService.userId(), "")
    }

    /**
     * Returns the stored JSON text unparsed, which is null, "" or an array of objects with gameId
     * and timestamp.
     */
    override fun getGameDetail(): String? {
        var sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        var cacheService =
            WGServiceManager.findService(CacheServiceProtocol::class.java)
        return cacheService.get(
            "personal_history_game_1.0.1_" + sessionService.userId(),
            String::class.java
        )
    }

    /**
     * Entries are kept in access order, so the last element is always the most recently viewed
     * game; the array has no size limit.
     */
    override fun accessGameDetail(gameId: String) {
        var sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        var cacheService =
            WGServiceManager.findService(CacheServiceProtocol::class.java)

        var oldHistory = cacheService.get(
            "personal_history_game_1.0.1_" + sessionService.userId(),
            String::class.java
        )

        if (!TextUtils.isEmpty(oldHistory)) {
            // Each element must be a JSON object, because the cast below throws ClassCastException
            // for any other element.
            var oldArray = onCreateGson().fromJson(oldHistory, JsonArray::class.java)
            var oldHistoryEntity: JsonObject? = null
            // The loop does not stop at a match, so if several entries share the id, the last one
            // is the one moved.
            for (i in 0 until oldArray.size()) {
                val item = oldArray.get(i) as JsonObject
                if (item.has("gameId")) {
                    if (gameId.equals(item.get("gameId").asString)) {
                        oldHistoryEntity = item
                    }
                }
            }

            //非空 开始加入数组
            if (oldHistoryEntity == null) {
                var jsonEntity = JsonObject()
                jsonEntity.addProperty("gameId", gameId)
                jsonEntity.addProperty("timestamp", System.currentTimeMillis())
                oldArray.add(jsonEntity)

                cacheService.put(
                    "personal_history_game_1.0.1_" + sessionService.userId(),
                    oldArray.toString()
                )
            } else {
                // JsonArray.remove deletes the first element equal to this object, and adding it
                // again puts it at the end, so a repeat view reorders instead of duplicating.
                oldArray.remove(oldHistoryEntity)
                oldHistoryEntity?.addProperty("timestamp", System.currentTimeMillis())
                oldArray.add(oldHistoryEntity)

                cacheService.put(
                    "personal_history_game_1.0.1_" + sessionService.userId(),
                    oldArray.toString()
                )
            }
        } else {
            // Reached when nothing is stored or after a clear, and starts a one-element array.
            var array = JsonArray()
            var historyEntity = JsonObject()
            historyEntity.addProperty("gameId", gameId)
            historyEntity.addProperty("timestamp", System.currentTimeMillis())

            array.add(historyEntity)

            cacheService.put(
                "personal_history_game_1.0.1_" + sessionService.userId(),
                array.toString()
            )

        }
    }

    override fun getInfoList(): String? {
        var sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        var cacheService =
            WGServiceManager.findService(CacheServiceProtocol::class.java)
        return cacheService.get(
            "personal_history_info_" + sessionService.userId(),
            String::class.java
        )
    }

    /**
     * Runs 3000 ms later on the main thread. When either service or the user id is missing,
     * nothing happens and the callback is not called.
     */
    override fun showPersonalSecurityDialog(callback: (Boolean) -> Unit) {
        AppExecutors.getInstance().mainThread().executeDelay({
            val cacheServiceProtocol = WGServiceManager.findService(CacheServiceProtocol::class.java)
            val sessionServiceProtocol =
                WGServiceManager.findService(SessionServiceProtocol::class.java)
            if (sessionServiceProtocol != null && cacheServiceProtocol != null && !TextUtils.isEmpty(
                    sessionServiceProtocol.userId()
                )
            ) {
                val key = "has_show_personal_security_dialog_${sessionServiceProtocol.userId()}"
                val topActivity = ActivityUtils.getTopActivity()
                // Any stored value means the dialog was already shown for this user; a missing top
                // activity also leads to the else branch.
                if (cacheServiceProtocol.get(
                        key,
                        String::class.java
                    ) == null && topActivity != null
                ) {
                    PersonalSecurityDialog(topActivity, callback).show()
                    // The flag is stored right after show(), so the dialog appears at most once
                    // per user id no matter how it is dismissed; the callback is passed to the
                    // dialog in that case.
                    cacheServiceProtocol.put(key, "1")
                } else {
                    // In this branch the callback gets true straight away without any dialog.
                    callback.invoke(true)
                }
            }
        }, 3000)
    }

    /**
     * Works like accessGameDetail, but entries are matched on "key" (the story id) and a new entry
     * also stores title, imageUrl, intent and tag.
     */
    override fun accessInfoDetail(
        storyId: String,
        imageUrl: String,
        intent: String,
        title: String,
        tag: String
    ) {
        // An empty story id is ignored, so no entry with an empty key is ever added.
        if (TextUtils.isEmpty(storyId)) {
            return
        }

        var sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        var cacheService =
            WGServiceManager.findService(CacheServiceProtocol::class.java)

        var oldHistory = cacheService.get(
            "personal_history_info_" + sessionService.userId(),
            String::class.java
        )

        if (!TextUtils.isEmpty(oldHistory)) {
            var oldArray = onCreateGson().fromJson(oldHistory, JsonArray::class.java)
            var oldHistoryEntity: JsonObject? = null
            for (i in 0 until oldArray.size()) {
                val item = oldArray.get(i) as JsonObject
                if (item.has("key")) {
                    if (storyId.equals(item.get("key").asString)) {
                        oldHistoryEntity = item
                    }
                }
            }

            //非空 开始加入数组
            if (oldHistoryEntity == null) {
                var jsonEntity = JsonObject()
                jsonEntity.addProperty("key", storyId)
                jsonEntity.addProperty("title", title)
                jsonEntity.addProperty("imageUrl", imageUrl)
                jsonEntity.addProperty("intent", intent)
                jsonEntity.addProperty("tag", tag)
                jsonEntity.addProperty("timestamp", System.currentTimeMillis())
                oldArray.add(jsonEntity)

                cacheService.put(
                    "personal_history_info_" + sessionService.userId(),
                    oldArray.toString()
                )
            } else {
                oldArray.remove(oldHistoryEntity)
                // Only the timestamp changes on a repeat visit; title, image, intent and tag keep
                // the values from the first visit.
                oldHistoryEntity?.addProperty("timestamp", System.currentTimeMillis())
                oldArray.add(oldHistoryEntity)

                cacheService.put(
                    "personal_history_info_" + sessionService.userId(),
                    oldArray.toString()
                )
            }
        } else {
            var array = JsonArray()
            var historyEntity = JsonObject()
            historyEntity.addProperty("key", storyId)
            historyEntity.addProperty("title", title)
            historyEntity.addProperty("imageUrl", imageUrl)
            historyEntity.addProperty("intent", intent)
            historyEntity.addProperty("tag", tag)
            historyEntity.addProperty("timestamp", System.currentTimeMillis())

            array.add(historyEntity)

            cacheService.put(
                "personal_history_info_" + sessionService.userId(),
                array.toString()
            )

        }
    }

    /**
     * Builds a new Gson on every call; here it only parses the stored text into a JsonArray.
     */
    private fun onCreateGson(): Gson {
        return GsonBuilder()
            .serializeNulls()
            .create()
    }

}
