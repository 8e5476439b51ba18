package com.tencent.wegamex.service.business

import com.tencent.wegamex.service.WGServiceProtocol

/**
 * The user's browsing history of games and news, kept per user; also the personal-security
 * dialog that guards it.
 */
interface PersonalHistoryServiceProtocol : WGServiceProtocol {
    fun clearInfoHistory()

    fun clearGameHistory()

    /** The game history as a JSON array string, or null. */
    fun getGameDetail(): String?

    fun accessGameDetail(gameId: String)

    /** The news history as a JSON array string, or null. */
    fun getInfoList(): String?

    fun showPersonalSecurityDialog(callback: (Boolean) -> Unit)

    fun accessInfoDetail(storyId: String, imageUrl: String, intent: String, title: String, tag: String)
}
