/*
 * One game entry in a list reply, with id, name, logo, logo shape and whether it can be
 * unfollowed, plus list-kind constants and three constructors: empty, name with description, and
 * id, name, logo and layout.
 */
package com.tencent.wegame.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class SimpleGameInfo extends GameLayoutInfo implements NonProguard{
    public long game_id;
    public String game_name;
    public String game_logo;
    public int game_type;// 1-正方形 2-立方体 中 0普通
    public int list_type; //1:表示默认游戏不能取消关注，0：表示可以取消关注

    public static final int CAMP = 1;//营地列表
    public static final int RECMM = 2;//推荐游戏
    public static final int FAVOR = 3;//我的关注
    public static final int HOT = 4;//热门游戏

    public boolean isCubeLogo(){
        return game_type==2;
    }

    public SimpleGameInfo(){
    }
    public SimpleGameInfo(String name,String handAvator){
        this.game_name = name;
        // The second argument is stored in the inherited desc field, not in a logo field.
        this.desc=handAvator;
    }
    public SimpleGameInfo(long id, String name, String logo, int layout) {
        game_id = id;
        game_name = name;
        game_logo = logo;
        type = layout;
    }
}
