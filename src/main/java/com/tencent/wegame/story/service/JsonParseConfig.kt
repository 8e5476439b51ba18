/*
 * Contract for a parse config that supplies an entity class and a parse factory.
 */
package com.tencent.wegame.story.service

interface JsonParseConfig {
    fun getEntityType(): Class<*>?
    fun getJsonParseFactory(): Any?
}
