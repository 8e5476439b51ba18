/*
 * Event names that ContentsManagerActivity reports when saving the game library list.
 */
package com.tencent.wegame.story.contents;

public interface GameLibContentsManagerReportKeys {


    //用户点击设置项完成完成设置次数
    String GAME_LIB_CONTENTS_LIST_REPORT = "game_lib_contents_list_report";

    //GameContent我的列表变化上报
    String GAME_LIB_CONTENTS_LIST_CHANGED = "game_lib_contents_list_changed";
}
