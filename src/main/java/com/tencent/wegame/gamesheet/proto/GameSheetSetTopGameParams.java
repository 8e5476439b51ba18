/*
 * Request body built by GameSheetUtil.optionGame; unlike the other sheet bodies, it carries no
 * user id, only the sheet and game ids.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class GameSheetSetTopGameParams implements NonProguard {
    public int gamesheet_id;
    public int game_id;

    public GameSheetSetTopGameParams(int gamesheetId, int gameId) {
        this.gamesheet_id = gamesheetId;
        this.game_id = gameId;
    }
}
