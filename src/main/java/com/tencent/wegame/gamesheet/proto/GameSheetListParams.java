/*
 * Paged request body built on GameSheetParams, with pages of 20 items by default.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class GameSheetListParams extends GameSheetParams implements NonProguard {
    public String start_index;
    public int size = 20;

    public GameSheetListParams(String userId, int gameSheetId, String startIndex) {
        super(userId, gameSheetId);
        // A null start index becomes "", so the field always holds a string.
        this.start_index = startIndex == null ? "" : startIndex;
    }
}
