/*
 * Exposes the story view-style item registry through ViewItemCenterProtocol, handing registration
 * and builder lookup to ViewStyleItemCenter.
 */
package com.tencent.wegame.story.service

import com.tencent.wegamex.service.business.ViewItemCenterProtocol

class ViewItemCenterProtocolImpl : ViewItemCenterProtocol {

    override fun registerViewStyleItem(itemClazz: Class<*>) {
        try {
            ViewStyleItemCenter.registerItem(itemClazz)
        } catch (e: Exception) {

            // Any exception from registration is rethrown as IllegalAccessException without the
            // original cause attached.
            throw IllegalAccessException("class is not extends BaseItemViewEntity")
        }
    }

    override fun getViewStyleBuilder(): Any = ViewStyleItemCenter.getItemBuilder()
}
