/*
 * String keys passed to the report service's traceEvent to tag user actions on the piece detail
 * page, each annotated with the action it marks. Every constant's value equals its own name, so
 * the logged key reads the same as the code reference. Interface fields are implicitly public,
 * static and final, so the explicit modifiers change nothing.
 */
package com.tencent.wegame.gamecode.detail;

public interface GamePiecesReportKeys {
    public static String PIECES_DETAIL_ENTER = "PIECES_DETAIL_ENTER";                           // 进入详情页
    public static String PIECES_DETAIL_TO_GAME = "PIECES_DETAIL_TO_GAME";                       // "详情页",点击游戏名跳转到游戏页
    public static String PIECES_DETAIL_TO_PIECE = "PIECES_DETAIL_TO_PIECE";                     // "详情页",点击想法内容
    public static String PIECES_DETAIL_TO_COMMENT_HEAD = "PIECES_DETAIL_TO_COMMENT_HEAD";       // "详情页",滚动快速到评论区
    public static String PIECES_DETAIL_TO_TOP = "PIECES_DETAIL_TO_TOP";                         // "详情页",点击标题栏，滚动到顶部
    public static String PIECES_DETAIL_TO_COMMENT = "PIECES_DETAIL_TO_COMMENT";                 // "详情页",点击我要评论
    public static String PIECES_DETAIL_CLICK_IMAGE = "PIECES_DETAIL_CLICK_IMAGE";               // "详情页",直接点击图片
    public static String PIECES_DETAIL_CLICK_VIDEO = "PIECES_DETAIL_CLICK_VIDEO";               // "详情页",直接点击视频
    public static String PIECES_DETAIL_TO_USER = "PIECES_DETAIL_TO_USER";                       // "详情页",点击用戶名跳转到用戶信息页
    public static String PIECES_DETAIL_TO_TOPIC = "PIECES_DETAIL_TO_TOPIC";                     // "详情页",点击话题
}
