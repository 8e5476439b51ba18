/*
 * String constants for game library analytics. They fall into two kinds. Most are event names
 * prefixed gamelibrary_, and one uses wegame_. The rest are short keys or values, such as
 * position, game_id, list or new_sale, that go with those events.
 */
package com.tencent.wegame.gamelibrary;

/**
 * MTA上报事件ID集合
 */
public interface MTAData {
    //活动点击
    String ADVERTISEMENT_GALLERY = "gamelibrary_banner_click";
    /**
     * Key for the clicked banner's position, paired with ADVERTISEMENT_GALLERY.
     */
    String ADVERTISEMENT_GALLERY_POSITION = "position";

    //游戏划分点击
    String GAMELIBRARY_COLUMN_ITEM_CLICK = "gamelibrary_column";


    //一键直达游戏点击
    String GAMELIBRARY_RECOMMANDGAME = "gamelibrary_recommandgame";
    /**
     * Key for the game id attached to GAMELIBRARY_RECOMMANDGAME.
     */
    String GAMELIBRARY_RECOMMAND_GAMEID = "game_id";

    //浏览全部一键直达游戏
    String GAMELIBRARY_RECOMMANDGAME_ALL = "gamelibrary_recommandgame_all";
    /**
     * Key for the topic id attached to the view-all recommended games event.
     */
    String GAMELIBRARY_RECOMMANDGAME_ALL_TOPIC_ID = "topic_id";

    /**
     * 每日快报游戏点击
     */
    String GAMELIBRARY_DAILYGAME = "gamelibrary_dailygame";
    /**
     * Key for the game id on a daily game click.
     */
    String GAMELIBRARY_DAILYGAME_GAMEID = "game_id";


    /**
     * 查看全部每日快报游戏
     */
    String GAMELIBRARY_DAILYGAME_ALL = "gamelibrary_dailygame_all";

    /**
     * 点击热玩游戏
     */
    String GAMELIBRARY_HOTGAME_ITEM_CLICK = "gamelibrary_hotgame";

    /**
     * Hot games topic event, paired with the hot game item click above.
     */
    String GAMELIBRARY_HOTGAME_TOPIC = "gamelibrary_hotgame_topic";



    /**
     * 点击新品游戏
     */
    String GAMELIBRARY_NEWSALE_GAME = "gamelibrary_newsale_game";

    /**
     * 点击更多新品游戏
     */
    String GAMELIBRARY_NEWSALE_TOPIC = "gamelibrary_newsale_topic";

    /**
     * 点击折扣游戏
     */
    String GAMELIBRARY_DISCOUNT_GAME = "gamelibrary_discount_game";
    /**
     * 点击更多折扣游戏
     */
    String GAMELIBRARY_DISCOUNT_TOPIC = "gamelibrary_discount_topic";

    /**
     * 心情调查对应的游戏点击
     */
    String GAMELIBRARY_MOOD_GAME = "gamelibrary_mood_game";
    /**
     * Game id key for the mood survey game click.
     */
    String GAMELIBRARY_MOOD_GAME_GAMEID = "game_id";

    /**
     * 点击查看全部心情调查Topic
     */
    String GAMELIBRARY_MOOD_TOPIC = "gamelibrary_mood_topic";

    /**
     * 即将发售游戏点击
     */
    String GAMELIBRARY_COMINGSALE_GAME = "gamelibrary_will_sale_game";
    /**
     * Game id key for the coming-sale game click.
     */
    String GAMELIBRARY_COMINGSALE_GAME_GAMEID = "game_id";

    /**
     * 查看全部即将发售topic
     */
    String GAMELIBRARY_COMINGSALE_TOPIC = "gamelibrary_will_sale_topic";


    /**
     * 独家游戏点击
     */
    String GAMELIBRARY_MONOPOLY_GAME = "gamelibrary_monopoly_game";
    /**
     * 查看全部独家游戏
     */
    String GAMELIBRARY_MONOPOLY_TOPIC = "gamelibrary_monopoly_topic";

    /**
     * 热榜game点击
     */
    String GAMELIBRARY_RANK_GAME = "gamelibrary_hotrank_game";
    /**
     * Game id key for the hot rank game click.
     */
    String GAMELIBRARY_RANK_GAME_ID = "game_id";

    /**
     * 热榜点击
     */
    String GAMELIBRARY_HOTRANK = "gamelibrary_hotrank";

    /**
     * Three keys that go with GAMELIBRARY_HOTRANK: the clicked position, the rank id and the area
     * id.
     */
    String GAMELIBRARY_HOTRANK_POSITION = "position";
    String GAMELIBRARY_HOTRANK_RANKID = "rank_id";
    String GAMELIBRARY_HOTRANK_AREAID = "area_id";

    /**
     * 展开全部游戏
     */
    String GAMELIBRARY_EXPAND_ALL_GAME = "gamelibrary_expand_all_game";

    /**
     * Strings naming the new-sale and discount sections for the expand-all event.
     */
    String GAMELIBRARY_EXPAND_ALL_GAME_NEWSALE = "new_sale";
    String GAMELIBRARY_EXPAND_ALL_GAME_DISCOUNT = "discount";

    // 新品tab 切换埋点
    String GAMELIBRARY_NESALE_CHANGE_TAB = "gamelibrary_newsale_tab";
    /**
     * Strings naming the two new-sale layouts, list or card, for the tab switch event.
     */
    String GAMELIBRARY_NESALE_LIST = "list";
    String GAMELIBRARY_NESALE_CARD = "card";

    /**
     * 展开更多游戏
     */
    String GAMELIBRARY_EXPAND_MORE_GAME = "gamelibrary_expand_more_game";

    /**
     * Same strings as the expand-all section names, used here with GAMELIBRARY_EXPAND_MORE_GAME.
     */
    String GAMELIBRARY_EXPAND_MORE_GAME_NEWSALE = "new_sale";
    String GAMELIBRARY_EXPAND_MORE_GAME_DISCOUNT = "discount";

    //折扣tab切换埋点
    String GAMELIBRARY_DISCOUNT_CHANGE_TAB = "gamelibrary_discount_tab";


    // TAB 切换
    String GAMELIBRARY_TAB_SWITCH = "gamelibrary_tab_switch";
    // 游戏榜单中展示情况
    String GAMELIBRARY_GAME_LIST = "gamelibrary_game_list";
    // TAB 排序情况
    String GAMELIBRARY_ENTER_TAB_SORT = "gamelibrary_enter_tab_sort";
    /**
     * Counterpart of the enter-tab sort event, reported when the tab sort changes.
     */
    String GAMELIBRARY_CHANGE_TAB_SORT = "gamelibrary_change_tab_sort";

    // 游戏清单点击
    String GAMELIBRARY_GAMESHEET = "gamelibrary_gamesheet";
    // 游戏清单列表展示
    String GAMELIBRARY_GAMESHEET_LIST = "gamelibrary_gamesheet_list";
    // 游戏库游戏搜索
    String GAMELIBRARY_GAME_SEARCH = "gamelibrary_game_search";

    // 即将发售游戏列表展示
    String GAMELIBRARY_COMINGSALE_GAME_LIST = "gamelibrary_comingsale_game_list";

    // 游戏库收藏游戏
    String GAMELIBRARY_SET_GAME_LIKE = "gamelibrary_set_game_like";

    // 全部主题游戏点击
    String GAMELIBRARY_ALLTOPICK_GAME_LIST = "wegame_all_game_themes";
    /**
     * Topic id key that goes with the all-topics event above.
     */
    String GAMELIBRARY_TOPICK_ID = "topic_id";
}
