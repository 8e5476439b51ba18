/*
 * Identifies a sheet by owner user id and sheet id; the comment and opt request bodies nest it as
 * their gamesheet field.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class GameSheetID implements NonProguard {
    public String user_id;
    public int gamesheet_id;

    public GameSheetID(String userId, int gameSheetId) {
        this.user_id = userId;
        this.gamesheet_id = gameSheetId;
    }
}
