/*
 * Data holder for a user who has praised or reserved a game, with user id, logo, nickname, game id
 * and game name. The logo, nickname and game name getters turn null into an empty string, while
 * the user id and game id getters return the stored value unchanged, which may be null.
 */
package com.tencent.wegame.gamelibrary.bean;

import com.tencent.wegame.common.miscellaneous.NonProguard;

/**
 * 已预约用户类
 */
public class UserPraiseInfo implements NonProguard {

    private String user_id;
    private String user_logo;       // 头像
    private String user_nick;       // 昵称
    private String game_id;         // 游戏ID
    private String game_name;         // 游戏名称

    public String getUserId() {
        return user_id;
    }

    public String getUserLogo() {
        // Returns "" when the logo is null, so callers can pass the result on without a null
        // check.
        return user_logo == null ? "" : user_logo;
    }

    public String getUserNick() {
        return user_nick == null ? "" : user_nick;
    }

    public String getGameId() {

        // Unlike the name getters, this one can return null.
        return game_id;
    }

    public String getGameName() {
        return game_name == null ? "" : game_name;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    public void setUserLogo(String userLogo) {
        this.user_logo = userLogo;
    }

    public void setUserNick(String userNick) {
        this.user_nick = userNick;
    }

    public void setGameId(String gameId) {
        this.game_id = gameId;
    }

    public void setGameName(String gameName) {
        this.game_name = gameName;
    }
}
