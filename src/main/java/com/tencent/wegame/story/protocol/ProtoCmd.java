/*
 * Holds the command number of the story server and its sub-command numbers. Several Proto classes
 * in this package each pick one CMD constant and one SUBCMD constant and send their getValue
 * results as the command pair.
 */
package com.tencent.wegame.story.protocol;

public interface ProtoCmd {

    enum CMD {
        CMD_MWEGAME_STORY_SVR(24608);

        int cmd;

        CMD(int cmd) {
            this.cmd = cmd;
        }

        public int getValue() {
            return cmd;
        }
    }

    enum SUBCMD {
        //获取Story首页内容列表
        SUBCMD_GET_HOME_CONTENT_LIST(1),

        //根据专题ID获取详情页
        SUBCMD_GET_STORY_LIST_BY_THEME_ID(2),

        //获取Story详情的底部信息，比如标签信息、作者信息
        SUBCMD_GET_STORY_BOTTOM_BAR_DATA(3),

        //获取Story的阅读、点赞数
        SUBCMD_GET_STORY_DYNAMIC_NUM_BATCH(4),

        //点赞
        SUBCMD_STORY_LIKE(5),

        //收藏
        SUBCMD_STORY_FAVORITES(6),

        //上报
        SUBCMD_STORY_READ_REPORT(7),

        //获取收藏列表
        SUBCMD_GET_STORY_FAVORITES_LIST(8),

        //获取Story详情的内容
        SUBCMD_GET_STORY_DETAIL(10),

        //获取首页文章目录列表
        SUBCMD_GET_HOME_DIR_LIST(11),

        /**
         * 提取标签获取相关文章列表
         */
        SUBCMD_GET_RECOMMAND_STORY(17),
        /**
         * The lone semicolon ends the constant list, so new constants go above it. Each needs an
         * explicit number, since the values skip 9 and 12 to 16.
         */
        ;


        int cmd;

        SUBCMD(int cmd) {
            this.cmd = cmd;
        }

        public int getValue() {
            return cmd;
        }
    }
}
