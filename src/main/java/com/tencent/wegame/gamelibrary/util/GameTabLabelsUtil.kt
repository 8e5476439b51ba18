/*
 * Keeps the guest user's game-library tab labels in the shared cache service under one fixed key
 * and supplies a one-entry default list. The read method falls back to that default whenever the
 * cache holds nothing or an empty list, so a caller receives the default rather than null or an
 * empty list; the save method writes a list back under the same key.
 */
package com.tencent.wegame.gamelibrary.util

import com.blankj.utilcode.util.ObjectUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.gamelib.GameLibTabLabelInfo
import com.tencent.wegamex.service.common.CacheServiceProtocol

class GameTabLabelsUtil {

    companion object {
        val LABEL_ID_RECOMMAND = 1

        private val KEY_GUESTTABLABELS = "GuestGameTabLabels"

        fun getGuestTabLabelsFromCache(): ArrayList<GameLibTabLabelInfo> {
            // The cache hands back a raw ArrayList, so the cast to ArrayList<GameLibTabLabelInfo>?
            // is unchecked and the element types are not verified here.
            val gameLibTabLabelList = WGServiceManager.findService(CacheServiceProtocol::class.java)
                .get(KEY_GUESTTABLABELS, ArrayList::class.java) as ArrayList<GameLibTabLabelInfo>?
            return if (ObjectUtils.isEmpty(gameLibTabLabelList)) getDefaultTabLabels() else gameLibTabLabelList!!
        }

        fun saveGuestTabLabelsToCache(gameLibTabLabelInfoList: ArrayList<GameLibTabLabelInfo>) {
            WGServiceManager.findService(CacheServiceProtocol::class.java)
                .put(KEY_GUESTTABLABELS, gameLibTabLabelInfoList)
        }

        fun getDefaultTabLabels(): ArrayList<GameLibTabLabelInfo>{
            val arrayList = ArrayList<GameLibTabLabelInfo>()
            // The default holds a single label whose id is LABEL_ID_RECOMMAND.
            arrayList.add(GameLibTabLabelInfo(LABEL_ID_RECOMMAND,"默认"))
            return arrayList
        }
    }

}
