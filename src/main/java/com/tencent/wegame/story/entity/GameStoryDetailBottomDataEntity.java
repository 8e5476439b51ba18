/*
 * Holds the counts and 0/1 states for a story detail page: favourite, comment, like and read
 * counts, like and favourite states, and the related games both as objects and as ids.
 */
package com.tencent.wegame.story.entity;

import com.tencent.wegame.common.miscellaneous.NonProguard;

import java.util.Arrays;
import java.util.List;

public class GameStoryDetailBottomDataEntity implements NonProguard {

    public int favorite_num;

    public int comment_num;

    // 点赞个数
    public int like_num;
    // 点赞状态 0 未点赞 1 点赞
    public int like_stat;

    //阅读数
    public int read_num;

    // 收藏状态 0 未收藏 1已经收藏
    public int favorite_stat;

    public int game_num;

    public List<SimpleGameInfoEntity> game_list;

    public long[] game_id_list;

    @Override
    public String toString() {
        // Leaves out favorite_num, comment_num and game_list. The id array goes through
        // Arrays.toString, which prints "null" for a null array.
        return "GameStoryDetailBottomDataEntity{" +
                "like_num=" + like_num +
                ", like_stat=" + like_stat +
                ", read_num=" + read_num +
                ", favorite_stat=" + favorite_stat +
                ", game_num=" + game_num +
                ", game_id_list=" + Arrays.toString(game_id_list) +
                '}';
    }
}
