/*
 * Like and collect counters plus the current user's state: like_stat and like_num back the favor
 * methods, and favorite_stat and favorite_num back the collect methods.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class StatusInfo implements NonProguard {
    public int like_num;
    public int favorite_num;
    public int comment_num;
    public int favorite_stat; // 根据用户是否已经赞/收藏来取值 1:赞/收藏，0:取消赞/收藏
    public int like_stat; // 1:赞/收藏，0:取消赞/收藏

    public boolean isCollected() {
        return favorite_stat == 1;
    }

    public boolean isFavored() {
        return like_stat == 1;
    }

    /**
     * Any value other than 1 counts as unliking and lowers like_num, which is then held at 0 or
     * above.
     */
    public void setFavor(int favor_stat) {
        this.like_stat = favor_stat;
        if (favor_stat == 1) like_num++;
        else like_num--;
        if (like_num < 0) like_num = 0;
    }

    /**
     * Shows at least 1 while liked, even when like_num is 0.
     */
    public int getFavor() {
        if (isFavored() && like_num == 0) return 1;
        else return like_num;
    }

    public void setCollect(int collect_stat)  {
        this.favorite_stat = collect_stat;
        if (collect_stat == 1) favorite_num++;
        else favorite_num-- ;
    }

    public int getCollect()  {
        return favorite_num;
    }
}
