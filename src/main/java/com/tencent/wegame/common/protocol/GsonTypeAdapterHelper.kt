/*
 * Lets a GsonBuilder call chain delegate to GsonTypeAdapterHelper.registerCommonTypeAdapter and
 * keep chaining.
 */
package com.tencent.wegame.common.protocol

import com.google.gson.GsonBuilder

fun GsonBuilder.registerCommonTypeAdapter(): GsonBuilder {
    return GsonTypeAdapterHelper.registerCommonTypeAdapter(this)
}
