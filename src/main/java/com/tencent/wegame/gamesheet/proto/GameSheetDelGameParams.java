/*
 * Request body with the flat user_id and gamesheet_id from GameSheetParams plus the game_id to
 * remove; GameSheetUtil.deleteGame builds it.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class GameSheetDelGameParams extends GameSheetParams implements NonProguard {
    public int game_id;

    public GameSheetDelGameParams(String userId, int gameSheetId, int gameId) {
        super(userId, gameSheetId);
        this.game_id = gameId;
    }
}
