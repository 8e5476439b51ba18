/*
 * Request body for adding a recommendation to a game in a sheet. The sheet is nested as a
 * GameSheetID object rather than as flat fields, and game_id is a long.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class GameSheetAddCommentParams implements NonProguard {
    public GameSheetID gamesheet;
    public long game_id;
    public String recommendation;

    public GameSheetAddCommentParams(String userId, int gameSheetId, long gameId, String comment) {
        this.game_id = gameId;
        this.recommendation = comment;
        this.gamesheet = new GameSheetID(userId, gameSheetId);
    }
}
