package com.tencent.wegame.gamesheet;

import com.tencent.wegame.common.config.ConfigManager;

public class GameSheetAddHelper {

    private static final String CacheDraftKey = "GameSheetAddCommentActivity_CacheDraftKey";

    /**
     * Overwrites the single stored draft. The activity writes an empty string right after it reads
     * one.
     */
    public static void saveCacheKeyDraft(String draft) {
        ConfigManager.getInstance().putStringConfig(CacheDraftKey, draft);
    }

    public static String getCacheKeyDraft() {
        return ConfigManager.getInstance().getStringConfig(CacheDraftKey);
    }
}
