package com.tencent.wegamex.service.business

import com.tencent.wegamex.service.WGServiceProtocol

/**
 * Registry of the feed view items: a module registers its item classes, lists get the builder.
 */
interface ViewItemCenterProtocol : WGServiceProtocol {
    fun registerViewStyleItem(itemClazz: Class<*>)

    fun getViewStyleBuilder(): Any
}
