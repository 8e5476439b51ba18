package com.tencent.wegame.cache.kv

import android.database.Cursor

/**
 * Pool kept in one SQLite table.
 */
interface DbPool : Pool {

    fun getTable(): String

    /** A query on the pool's table, in SQLiteDatabase.query's form. */
    fun get(distinct: Boolean, columns: Array<String>?, selection: String?, selectionArgs: Array<String>?,
            groupBy: String?, having: String?, orderBy: String?, limit: String?): Cursor?
}
