/*
 * Event names that ContentsManagerActivity passes to traceEvent for the main contents list.
 */
package com.tencent.wegame.story.contents;

public interface ContentsManagerReportKeys {

    //点击GameContent我的页面打开次数
    String GAME_CONTENTS_LIST_ENTER = "game_contents_list_enter";

    //用户点击设置项完成完成设置次数
    String GAME_CONTENTS_LIST_REPORT = "CONTENTS_LIST_REPORT";

    //GameContent我的列表变化上报
    String GAME_CONTENTS_LIST_CHANGED = "CONTENTS_LIST_CHANGED";
}
