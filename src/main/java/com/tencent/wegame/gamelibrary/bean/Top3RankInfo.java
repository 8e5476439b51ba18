/*
 * Data bean for one ranking, with its id, name, logos, area and the games it lists. Two getters
 * hide nulls: the name getter and the game-list getter. A static factory fills every field except
 * the rectangular logo.
 */
package com.tencent.wegame.gamelibrary.bean;

import com.tencent.wegame.common.miscellaneous.NonProguard;

import java.util.ArrayList;
import java.util.List;

public class Top3RankInfo implements NonProguard{
    private String rank_id;
    private String rank_name;
    @Deprecated
    private String rank_logo;
    /**
     * Defaults to an empty string, so getNewRankLog returns "" rather than null when this value is
     * never set.
     */
    private String rank_logo_rectangle = "";//新的矩形图片，旧字段 rank_logo 已废弃
    private String area_id;
    private String area_name;
    private List<GameInfo> game_list = new ArrayList<>();

    public String getRankId() {
        return rank_id;
    }

    public String getRankName() {
        return rank_name==null ? "" : rank_name;
    }

    public String getRankLogo() {
        return rank_logo;
    }

    public String getNewRankLog(){
        return rank_logo_rectangle;
    }

    public String getAreaId() {
        return area_id;
    }

    public String getAreaName() {
        return area_name;
    }

    /**
     * A null list yields a new empty list on each call, so items added to that result are not kept
     * in this object.
     */
    public List<GameInfo> getGameList() {
        return game_list == null ? new ArrayList<>() : game_list;
    }

    /**
     * Sets the deprecated rank_logo but not rank_logo_rectangle, so objects built here report ""
     * from getNewRankLog. A null gameList is stored as given and handled later by getGameList.
     */
    public static Top3RankInfo createTop3RankInfo(final String rankId, final String rankName,
            final String rankLogo, final String areaId,  final String areaName, final List<GameInfo> gameList) {
        Top3RankInfo rankInfo = new Top3RankInfo();
        rankInfo.rank_id = rankId;
        rankInfo.rank_name = rankName;
        rankInfo.rank_logo = rankLogo;
        rankInfo.area_id = areaId;
        rankInfo.area_name = areaName;
        rankInfo.game_list = gameList;
        return rankInfo;
    }
}
