/*
 * Sheet detail returned by GetGameSheetDetailProtocol: owner data, counts, the games, counters in
 * stat_bar and owner extras in user_ext_info.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.ProtocolResult;

import java.util.List;

public class GameSheetResult extends ProtocolResult implements NonProguard {
    public String user_id; //游戏表发布者的用户ID
    public String user_icon; //用户头像的url / http://**/**/**
    public String user_name; //游戏表发布者的用户昵称
    public int game_total_num; //游戏表中游戏的个数 / 8
    public int gamesheet_id; //游戏表ID / 6
    public String gamesheet_name; //游戏表名称
    public int played_num; //游戏表玩过游戏数 / 1
    public String share_url; //游戏表对应的url / "http://**/**/**/"
    public List<GameInfo> game_info;
    public String next_index;
    public StatusInfo stat_bar;
    public UserExtInfo user_ext_info;
    public String back_url;
    public String back_url_color;
    public int is_hot;
    public int is_finish;

    /**
     * True only when user_ext_info is present and its auth_flag is 1; a missing user_ext_info
     * counts as not verified.
     */
    public boolean isVip() {
        return user_ext_info != null && user_ext_info.auth_flag == 1;
    }
}
