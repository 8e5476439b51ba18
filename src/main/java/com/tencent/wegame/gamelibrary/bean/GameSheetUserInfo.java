/*
 * Plain data holder for a game sheet owner's uid, nickname and logo, plus optional extended info
 * that carries an authentication flag. isAuthenticated reads that flag, and getTestData builds a
 * sample owner whose flag marks it as authenticated.
 */
package com.tencent.wegame.gamelibrary.bean;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class GameSheetUserInfo implements NonProguard {

    public String gamesheet_owner_uid;

    public String gamesheet_owner_nick;

    public String gamesheet_owner_logo;

    /**
     * 用户扩展信息
     */
    public UserExtInfo user_ext_info;

    /**
     * Returns true only when user_ext_info is present and auth_flag is exactly 1. A null
     * user_ext_info, or any other flag value such as 0 or 2, gives false.
     */
    public boolean isAuthenticated() {
        return user_ext_info != null && user_ext_info.auth_flag == 1;
    }

    public static class UserExtInfo implements NonProguard{
        /**
         * 是否认证 1:认证
         */
        public int auth_flag;
    }

    public static GameSheetUserInfo getTestData() {
        GameSheetUserInfo obj = new GameSheetUserInfo();

        obj.gamesheet_owner_uid = "178";
        obj.gamesheet_owner_nick = "Tester";
        obj.gamesheet_owner_logo = "http://images.example/mwegame/0/FD210BB8DC0C73B4C2B607D6EFB8AABCT1393117561530584350/0";

        // The sample sets auth_flag to 1, so isAuthenticated on this object returns true.
        obj.user_ext_info = new UserExtInfo();
        obj.user_ext_info.auth_flag = 1;

        return obj;
    }

}
