/*
 * Declares a string-keyed cache of Serializable objects, where each entry has a priority and an
 * expiry derived from the two enums. A Cache entry keeps only a content hash of its value, so
 * isEqual can tell whether a new value matches the stored one without holding both objects: byte
 * arrays are hashed directly, and anything else is first serialized with ObjectOutputStream.
 */
package com.tencent.wegamex.service.common

import com.tencent.wegamex.service.WGServiceProtocol
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.io.Serializable

interface CacheServiceProtocol : WGServiceProtocol {

    /** 缓存对象优先级 */
    enum class CachePriority(internal var priorityValue: Int) {
        /** 临时数据，加密过的一次性数据，例如scheme,deep_link,access_code */
        Temp(0),
        /** 正常数据，需要7天有效的明文数据，广场，feeds等，默认优先级 */
        Normal(128),
        /** 重要数据，需要至少1年次数据，例如区服信息，游戏配置等 */
        Config(200),
        /** 永久的重要数据，例如用户信息，tgpa配置等 */
        VIP(255);

        fun priorityValue() = priorityValue

        companion object {
            /**
             * Maps a stored number back to a priority; any value other than 0, 128, 200 or 255,
             * such as 100, falls back to Normal.
             */
            fun valueOf(priority: Int) = when(priority) {
                0 -> Temp
                128 -> Normal
                200 -> Config
                255 -> VIP
                else -> Normal
            }
        }
    }

    /** 缓存对象有效期 */
    enum class CacheValidTime(internal var validTime: Long) {
        /** 立即过期 */
        Instant(0),
        /** 仅用于用户信息，5分钟过期 */
        UserInfo(60 * 5 * 1000),
        /** 正常有效期，7天有效期，默认 */
        Normal(60L * 60 * 24 * 7 * 1000),
        /** 用于超级vip数据，100年不过期，不要存太多数据影响扩展和性能 */
        VIP(60L * 60 * 24 * 365 * 100 * 1000);

        fun validTime() = validTime
    }


    class Cache {
        var key: String? = null
        var hashCode = 0
        var rawData: Serializable? = null
        var priority: CachePriority? = null
        var expireTime: Long = 0

        /**
         * The comparison is strict, so an entry whose expireTime equals the current millisecond
         * still counts as valid.
         */
        fun isExpired() = System.currentTimeMillis() > expireTime

        fun isEqual(data: Serializable?): Boolean {
            return if (data is ByteArray) {
                hashCode == data.contentHashCode()
            } else try {
                val outStream = ByteArrayOutputStream()
                // A value that fails to serialize throws an IOException here, which makes isEqual
                // return false.
                ObjectOutputStream(outStream).writeObject(data)
                hashCode == outStream.toByteArray().contentHashCode()
            } catch (ex: IOException) {
                false
            }

        }
    }

    fun put(key: String, obj: Serializable)

    fun put(key: String, obj: Serializable, priority: CachePriority, validTime: CacheValidTime)

    /**
     * @param clazz 因为运行时泛型反射的特性,需要传递clazz参数
     */
    operator fun <T : Serializable> get(key: String, clazz: Class<T>): T?

    /** 获取缓存对象 */
    fun getCache(key: String): Cache?

    /** 移除缓存对象 */
    fun remove(key: String)
}
