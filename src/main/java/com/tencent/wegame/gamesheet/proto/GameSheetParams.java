/*
 * Flat user and sheet identifier; the detail and delete protocols use it alone, and the
 * delete-game and list bodies extend it.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class GameSheetParams implements NonProguard {
    public String user_id; // 取值: 游戏表发布者的用户ID
    public int gamesheet_id; // 游戏表ID，创建成功的时候由服务器返回

    public GameSheetParams(String userId, int gameSheetId) {
        this.user_id = userId;
        this.gamesheet_id = gameSheetId;
    }
}
