/*
 * String keys that name report events for the game contents list and the favorite list.
 */
package com.tencent.wegame.contents;

public interface GameContentsManagerReportKeys {
    String GAME_CONTENTS_LIST_REPORT = "GAME_CONTENTS_LIST_REPORT";
    String GAME_CONTENTS_LIST_CHANGED = "GAME_CONTENTS_LIST_CHANGED";
    String GAME_CONTENTS_FAVORLIST_REPORT = "GAME_CONTENTS_FAVORLIST_REPORT";
}
