/*
 * Declares a key-value cache service and the Cache record it returns. Each entry carries a
 * priority, an absolute expiry time and a hash of its stored bytes, which isEqual uses to detect
 * unchanged data. CachePriority and CacheValidTime turn named levels into the numbers that put
 * stores.
 */
package com.tencent.wegamex.service.business

import com.tencent.wegamex.service.WGServiceProtocol
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Arrays

interface CacheServiceProtocol : WGServiceProtocol {

    class Cache {
        var key: String? = null

        var rawData: Serializable? = null

        /**
         * Holds Arrays.hashCode of the entry's serialized bytes; isEqual compares against this
         * value only, not the full content.
         */
        var hashCode = 0

        var priority: CachePriority? = null

        /**
         * This is an absolute time in epoch milliseconds; with the default 0, isExpired is true.
         * Because the comparison is strict, an entry is still valid at exactly expireTime.
         */
        var expireTime: Long = 0

        fun isExpired() = System.currentTimeMillis() > expireTime

        fun isEqual(data: Serializable?): Boolean {
            // A ByteArray is hashed as it is. Any other value is first passed through Java
            // serialization, so its hash must be taken over those serialized bytes.
            return if (data is ByteArray) {
                hashCode == Arrays.hashCode(data)
            } else {
                try {
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    ObjectOutputStream(byteArrayOutputStream).writeObject(data)
                    val byteArray = byteArrayOutputStream.toByteArray()
                    hashCode == Arrays.hashCode(byteArray)
                } catch (e: IOException) {
                    // Serialization failures, such as a non-serializable field raising
                    // NotSerializableException, report a mismatch instead of throwing.
                    false
                }
            }
        }
    }

    enum class CachePriority constructor(internal var priorityValue: Int) {
        /**临时数据，极低优先级;*/
        Temp(0),
        /**普通数据，中优先级;*/
        Normal(128),
        /**配置数据，高优先级;*/
        Config(200),
        /**必要数据，极高优先级*/
        VIP(255);

        fun priorityValue(): Int {
            return priorityValue
        }

        companion object {
            /**
             * Only the four exact values map to their own level; any other number, for example
             * 100, falls back to Normal.
             */
            fun valueOf(value: Int): CachePriority {
                return when (value) {
                    0 -> Temp
                    128 -> Normal
                    200 -> Config
                    255 -> VIP
                    else -> Normal
                }
            }
        }
    }

    /**
     * Values are milliseconds, so UserInfo is 300,000 (5 minutes). VIP starts from a Long so its
     * product, 3,153,600,000,000, does not overflow Int.
     */
    enum class CacheValidTime constructor(internal var validTime: Long) {
        /**立即过期*/
        Instant(0),
        /**用户信息*/
        UserInfo(1000 * 60 * 5),
        /**普通7天*/
        Normal(1000 * 60 * 60 * 24 * 7),
        /**VIP，100年*/
        VIP((1000.toLong()) * 365 * 60 * 60 * 24 * 100);

        fun validTime(): Long {
            return validTime
        }
    }

    fun getCache(key: String): Cache

    fun put(key: String, data: Serializable, priority: CachePriority, validTime: CacheValidTime)

    fun <T : Serializable> get(key: String, clazz: Class<T>): T

    fun put(key: String, data: Serializable)

    fun remove(key: String)

}
