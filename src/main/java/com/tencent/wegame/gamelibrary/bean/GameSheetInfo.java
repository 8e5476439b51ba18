/*
 * Plain data holder for one game sheet, whose public snake_case fields are read and written
 * directly, with its owner nested as a GameSheetUserInfo. getTestData builds a sample sheet with
 * fixed values and a sample owner, and derives the sheet's intent string from the id and the
 * owner's uid.
 */
package com.tencent.wegame.gamelibrary.bean;

import com.tencent.wegame.common.miscellaneous.NonProguard;

import java.util.List;
import java.util.Random;

public class GameSheetInfo implements NonProguard {

    public int gamesheet_id;

    public String gamesheet_name;

    public int gamesheet_played;

    public int gamesheet_games;

    public int gamesheet_watch;

    public GameSheetUserInfo gamesheet_owner;

    public String gamesheet_pic;

    public String gamesheet_intent;

    public List<String> gamesheet_plat;

    public int gamesheet_status;


    /**
     * gamesheet_plat is never assigned here, so it stays null on sample objects.
     */
    public static GameSheetInfo getTestData() {
        GameSheetInfo obj = new GameSheetInfo();

        obj.gamesheet_id = 1314;
        obj.gamesheet_name = "Tester的游戏单";
        obj.gamesheet_played = 4;
        obj.gamesheet_games = 7;
        obj.gamesheet_watch = 1314;
        // The owner must be assigned before the intent is built on the next lines, because that
        // string reads gamesheet_owner.gamesheet_owner_uid.
        obj.gamesheet_owner = GameSheetUserInfo.getTestData();
        obj.gamesheet_pic = "http://203.0.113.47/mwegame/0/bf39528d9d34fa9cae2aa2bf7d4450cf/408";
        obj.gamesheet_intent = "wgxpage://game_library_game_sheet_detail?gamesheet_id="+obj.gamesheet_id+"&user_id="+obj.gamesheet_owner.gamesheet_owner_uid;
        // nextInt(2) yields 0 or 1, so two sample sheets can differ in status.
        obj.gamesheet_status = new Random().nextInt(2);
        return obj;
    }

}
