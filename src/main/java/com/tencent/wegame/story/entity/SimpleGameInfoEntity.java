/*
 * Summary of one game as decoded from JSON: id, name, logo, type, score, platforms and tags.
 * gameTags is read from the tags_list key.
 */
package com.tencent.wegame.story.entity;

import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.common.miscellaneous.NonProguard;

import java.util.List;

public class SimpleGameInfoEntity implements NonProguard {
    public int result;
    public int game_id;
    public String game_name;
    public String game_big_logo;
    public int game_type;// 游戏类型
    public float we_score;
    public String[] plat_list;// 游戏支持平台 android ios pc
    /**
     * Both buffers start empty for each instance, and this class never derives them from plat_list
     * or gameTags.
     */
    public StringBuffer platTextStr = new StringBuffer();// 平台文本拼接
    public StringBuffer tagTextStr = new StringBuffer();// 标签文本拼接
    @SerializedName("tags_list")
    public List<GameTag> gameTags;// 标签

    /**
     * 游戏标签
     */
    public static class GameTag implements NonProguard {

        /**
         * 标签Id
         */
        public int tag_id;

        /**
         * 标签文本
         */
        public String tag;
    }

    @Override
    public String toString() {
        // Prints only result, id, name and logo.
        return "SimpleGameInfoEntity{" +
                "result=" + result +
                ", game_id=" + game_id +
                ", game_name='" + game_name + '\'' +
                ", game_big_logo='" + game_big_logo + '\'' +
                '}';
    }
}
