package com.tencent.wegame.gamesheet;

import com.tencent.wegame.common.config.ConfigManager;

public class GameSheetAddHelper {

    private static final String CacheDraftKey = "GameSheetAddCommentActivity_CacheDraftKey";
    private static final String CacheDraftGameKey = "GameSheetAddCommentActivity_CacheDraftGameKey";

    /**
     * Overwrites the single stored draft. The activity writes an empty string right after it reads
     * one.
     */
    public static void saveCacheKeyDraft(String draft) {
        ConfigManager.getInstance().putStringConfig(CacheDraftKey, draft);
    }

    /**
     * Overwrites the single stored draft and the game it was written for.
     */
    public static void saveCacheKeyDraft(String draft, String game) {
        saveCacheKeyDraft(draft);
        ConfigManager.getInstance().putStringConfig(CacheDraftGameKey, game);
    }

    /**
     * The stored draft when it was written for this game, else "".
     */
    public static String getCacheKeyDraft(String game) {
        return game.equals(ConfigManager.getInstance().getStringConfig(CacheDraftGameKey)) ? ConfigManager.getInstance().getStringConfig(CacheDraftKey) : "";
    }
}
