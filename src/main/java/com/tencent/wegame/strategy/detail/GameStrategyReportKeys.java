package com.tencent.wegame.strategy.detail;

/**
 * 游戏攻略模块MTA点
 */
public interface GameStrategyReportKeys {

    // 点击侧边-全身按钮 浮层点击
    String STRATEGY_DETAIL_TO_MENU = "game_strategy_detail_context_clicked";

    // 点击侧边-下一篇
    String STRATEGY_DETAIL_TO_NEXT_TOPIC = "game_strategy_detail_next_topic";

    // 点击侧边-类似攻略按钮
    String STRATEGY_DETAIL_TO_TOPIC = "game_strategy_detail_silimar_clicked";

    // 点击侧边-分享按钮
    String STRATEGY_DETAIL_TO_SHARE_URL = "game_strategy_detail_share_clicked";

    // 点击侧边-生成图片按钮
    String STRATEGY_DETAIL_TO_CREATE_IMAGE = "game_strategy_detail_make_pic_clicked";

    // 点击侧边-生成图片分享按钮
    String STRATEGY_DETAIL_TO_SHARE_IMAGE = "game_strategy_detail_make_pic_after_send";

    // 点击侧边-踩赞按钮
    String STRATEGY_DETAIL_TO_USEFULL = "game_strategy_detail_useful_useless_clicked";

    // 点击侧边-收藏按钮
    String STRATEGY_DETAIL_TO_COLLECT = "game_strategy_detail_favor_clicked";

    // 点击侧边-评论按钮
    String STRATEGY_DETAIL_TO_COMMENT = "game_strategy_detail_comment_clicked";

    // 点击侧边-进入游戏详情
    String STRATEGY_DETAIL_TO_GAME = "strategy_detail_to_game";

    // 点击侧边-进入用户详情
    String STRATEGY_DETAIL_TO_USER = "strategy_detail_to_user";

    // 点击视频播放
    String STRATEGY_DETAIL_CLICK_VIDEO = "strategy_detail_click_video";

    // 进入攻略详情页面
    String STRATEGY_DETAIL_ENTER = "strategy_detail_enter";

    // 点击时间点
    String STRATEGY_DETAIL_TIME_DOT_CLICKED = "game_strategy_detail_time_dot_clicked";

    // 从某篇攻略的详情页面进入攻略详情
    String GAME_STRATEGY_DETAIL_ENTRY = "game_strategy_detail_entry";

}
