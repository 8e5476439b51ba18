/*
 * Share request under command 0x6030, the only command here other than 0x6032, with sub-command
 * 0x4; its body types are nested inside it.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class GameSheetShareToCampProtocol extends BaseJsonHttpProtocol<GameSheetShareToCampProtocol.GameSheetShareParams, ProtocolResult> {
    @Override
    protected int getCmd() {
        return 0x6030;
    }

    @Override
    protected int getSubCmd() {
        return 0x4;
    }

    /**
     * Every field has a default except game_sheet, which stays null until the caller sets it;
     * topic_type starts at 2.
     */
    public static class GameSheetShareParams {
        public String user_id = "";
        public int account_type = 0;
        public String summary = "";
        public String content = "";
        public int topic_type = 2;
        public GameSheet game_sheet;
    }

    /**
     * Holds the same pair as GameSheetID, but names its field game_sheet_id.
     */
    public static class GameSheet {
        public int game_sheet_id;
        public String user_id;

        public GameSheet(String userId, int gameSheetId) {
            this.user_id = userId;
            this.game_sheet_id = gameSheetId;
        }
    }
}
