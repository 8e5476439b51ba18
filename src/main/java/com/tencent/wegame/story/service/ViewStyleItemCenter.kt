/*
 * Keeps one shared map, for the whole process, from a build-group name to its JSON parse config.
 * JsonParseConfigImpl holds an entity class and a type adapter factory. Both are set after
 * construction, so they stay null until set. Registering a group that is already present replaces
 * its config.
 */
package com.tencent.wegame.story.service

import com.tencent.wegame.common.protocol.RuntimeTypeAdapterFactory

class ViewStyleItemCenter {

    class JsonParseConfigImpl<T : Any>:JsonParseConfig{
        var entityClazz:Class<T>? = null
        private var jsonParseFactory:RuntimeTypeAdapterFactory<T>? = null

        override fun getEntityType(): Class<T>? {
            return entityClazz
        }

        override fun getJsonParseFactory(): RuntimeTypeAdapterFactory<T>? {
            return jsonParseFactory
        }

        fun setJsonParseFactory(jsonParseFactory: RuntimeTypeAdapterFactory<T>?) {
            this.jsonParseFactory = jsonParseFactory
        }
    }

    companion object {
        val builderEntityMap = HashMap<String, JsonParseConfig>()

        fun registerJsonParseConfig(buildGroup: String, jsonParseConfig: JsonParseConfig) {
            builderEntityMap[buildGroup] = jsonParseConfig
        }

        /**
         * An unregistered group gives null, so callers have to handle a missing config.
         */
        fun getJsonParseConfig(buildGroup: String): JsonParseConfig? {
            return builderEntityMap[buildGroup]
        }
    }
}
