/*
 * Holds the command number of the home feeds server and its sub-command numbers. Each enum
 * constant carries a fixed integer, and getValue returns it for use in a request's command pair.
 */
package com.tencent.wegame.story.protocol;

public interface FeedsProtoCmd {

    enum CMD {
        CMD_HOME_FEEDS_SVR(24643);

        int cmd;

        CMD(int cmd) {
            this.cmd = cmd;
        }

        public int getValue() {
            return cmd;
        }
    }

    /**
     * The values are not contiguous (8, then 11, then 33 to 37, then 81 and 82), so ordinal() does
     * not match getValue(), and every new constant needs an explicit number.
     */
    enum SUBCMD {
        SUBCMD_GET_FEEDS_LIST(1),
        SUBCMD_GET_TODAY_COVER(2),
        SUBCMD_SET_COVER_CLANDER(3),
        SUBCMD_GET_COVER_CLANDER_LIST(4),
        SUBCMD_GET_TAB_LIST(5),                 // 获取标签列表
        SUBCMD_SET_MY_TAB_LIST(6),
        SUBCMD_GET_CONTENT_DETAIL(7),
        SUBCMD_GET_CAMP_FEEDS(8),               // 获取阵营卡牌列表
        SUBCMD_GET_RECOMMEND_FEEDS_LIST(11),    // 获取推荐卡牌列表
        SUBCMD_GET_PAGE_ENTRY_LIST(33),         // 获取热门入口
        SUBCMD_GET_ORG_LIST(34),                // 获取组织信息列表
        SUBCMD_GET_ORG_FEEDS_LIST(35),          // 组织下卡牌列表
        SUBCMD_GET_ORG_INFO(36),                // 获取组织信息
        SUBCMD_GET_TOP_FEEDS(37),     ///社区置顶卡片
        SUBCMD_SET_FEEDS_ONLINE(81),
        SUBCMD_SET_FEEDS_OFFLINE(82);


        int cmd;

        SUBCMD(int cmd) {
            this.cmd = cmd;
        }

        public int getValue() {
            return cmd;
        }
    }
}
