/*
 * Report event keys for the game sheet detail page. They sit in an interface, so each String
 * constant is implicitly public, static and final.
 */
package com.tencent.wegame.gamesheet;

/**
 * 游戏单 详情页 Report key 配置
 */
public interface GameSheetDetailReportKeys {

    String GAMESHEET_DETAIL_COMMENT_SUCCESS = "gamesheet_detail_comment_success";// 详情页评论线游戏单保存成功

    String GAMESHEET_DETAIL_SHARE_CLICK = "gamesheet_detail_share_click";// 点击分享

    String GAMESHEET_DETAIL_SWITCH_MODE = "gamesheet_detail_switch_mode";// 切换简洁/完整模式

    String GAME_SHEET_DETAIL_MODE_DURATION = "game_sheet_detail_mode_duration";// 按阅读模式分类的游戏单详情页阅读时长

    String GAMESHEET_CHANGE_FAVOUR = "gamesheet_change_favour";// 游戏单收藏操作

    String GAMESHEET_CHANGE_LIKE = "gamesheet_change_like";// 游戏单喜欢操作

    String GAMESHEET_CLICK_COMMENT = "gamesheet_detail_comment_click";// 点击评论

}
