/*
 * Toggle request body for the collect and favor protocols: the target sheet nested as a
 * GameSheetID, plus op_type.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class GameSheetOptParams implements NonProguard {
    public GameSheetID gamesheet;
    public int op_type; // 1:赞/收，0取消赞/收藏

    public GameSheetOptParams(String userId, int gameSheetId, int opType) {
        this.op_type = opType;
        this.gamesheet = new GameSheetID(userId, gameSheetId);
    }
}
