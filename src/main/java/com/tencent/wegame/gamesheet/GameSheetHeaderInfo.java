/*
 * Copies out of a GameSheetResult the fields a game sheet page header shows. is_hot becomes a
 * boolean that is true only for the value 1, and the VIP state is read through isVip().
 */
package com.tencent.wegame.gamesheet;

import android.text.TextUtils;

import com.tencent.wegame.gamesheet.proto.GameSheetResult;

public class GameSheetHeaderInfo {
    public String user_id;
    public String user_name;
    public String user_icon;
    public int gamesheet_id;
    public String gamesheet_name;
    public boolean is_hot;
    public int game_total_num;
    public int played_num;
    public String back_url_color;  //顶部背景色
    public String back_url;  //顶部背景图
    public boolean isVip;

    /**
     * result must be non-null. When no background image is given, the fallback reads
     * game_base_info of the first game, which must then be non-null.
     */
    public GameSheetHeaderInfo(GameSheetResult result) {
        user_id = result.user_id;
        user_name = result.user_name;
        user_icon = result.user_icon;
        gamesheet_id = result.gamesheet_id;
        gamesheet_name = result.gamesheet_name;
        is_hot = result.is_hot == 1;
        game_total_num = result.game_total_num;
        played_num = result.played_num;
        back_url_color = result.back_url_color;
        back_url = result.back_url;
        isVip = result.isVip();

        // Fall back to the first game's logo when no background image is set
        if (TextUtils.isEmpty(back_url) && result.game_info != null && result.game_info.size() > 0) {
            back_url = result.game_info.get(0).game_base_info.game_logo;
        }
    }

}
