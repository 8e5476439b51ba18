/*
 * Carries a command, a sub-command and a raw byte payload, with equality and hashing overridden so
 * two beans with the same numbers and the same byte contents count as equal.
 */
package com.tencent.wegame.personal

data class BroadcastBean(
    val cmd: Int,
    val subCmd: Int,
    val data: ByteArray
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BroadcastBean
        if (cmd != other.cmd) return false
        if (subCmd != other.subCmd) return false
        return data.contentEquals(other.data)
    }

    /**
     * Mixes in the array's content hash, so beans that are equal under equals also get equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = cmd
        result = 31 * result + subCmd
        result = 31 * result + data.contentHashCode()
        return result
    }
}
