/*
 * Stores one comment draft under a fixed ConfigManager string key and reads it back; each save
 * overwrites the previous draft.
 */
package com.tencent.wegame.gamelibrary.util;

import com.tencent.wegame.common.config.ConfigManager;

public class GameSheetAddHelper {

    private static final String CacheDraftKey = "GameSheetAddCommentActivity_CacheDraftKey";

    public static void saveCacheKeyDraft(String draft) {
        ConfigManager.getInstance().putStringConfig(CacheDraftKey, draft);
    }

    public static String getCacheKeyDraft() {
        return ConfigManager.getInstance().getStringConfig(CacheDraftKey);
    }
}
