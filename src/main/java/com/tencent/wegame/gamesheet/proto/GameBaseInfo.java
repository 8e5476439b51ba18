/*
 * Game description from a sheet response; getTags and getPlats each turn one list into a single
 * display line.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

import java.util.List;

public class GameBaseInfo implements NonProguard {
    public List<String> tag_list;
    public List<String> plat_list;

    public int game_id; // 游戏ID / 7,
    public String game_name; //游戏名称 / "脱逃链接",
    public String game_logo; //游戏logo / "http://**/**/**",
    public String game_big_logo; //游戏大logo / "http://**/**/**",
    public int game_type; // 游戏类型 / 游戏类型(1表示普通图片，2表示立方体样式)

    public String getTags() {
        return appendString(tag_list);
    }

    public String getPlats() {
        return appendString(plat_list);
    }

    /**
     * Joins items with " / ", so ["PC", "Mobile"] gives "PC / Mobile", and a null or empty list
     * gives "". The separator is skipped while the builder is still empty, so after a leading
     * empty string the next item gets no separator.
     */
    private String appendString(List<String> list) {
        if (list != null && list.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String s : list) {
                if (builder.length() == 0) {
                    builder.append(s);
                } else {
                    builder.append(" / " + s);
                }
            }
            return builder.toString();
        }
        return "";
    }
}
