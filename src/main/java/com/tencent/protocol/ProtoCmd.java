/*
 * Holds numeric command codes for the story protocols: CMD gives the server command and SUBCMD the
 * operation, both read through getValue. Most protocol classes in this package return one of each
 * from getCmd and getSubCmd.
 */
package com.tencent.protocol;

public interface ProtoCmd {

    public enum CMD {
        CMD_MWEGAME_STORY_SVR(24608);
        int cmd;

        CMD(int cmd) {
            this.cmd = cmd;
        }

        public int getValue() {
            return cmd;
        }
    }

    /**
     * The number in brackets, not the ordinal, is the value sent, so reordering constants changes
     * nothing but editing a number changes the request.
     */
    public enum SUBCMD {
        SUBCMD_GET_HOME_CONTENT_LIST(1),
        SUBCMD_GET_STORY_LIST_BY_THEME_ID(2),
        SUBCMD_GET_STORY_BOTTOM_BAR_DATA(3),
        SUBCMD_GET_STORY_DYNAMIC_NUM_BATCH(4),
        SUBCMD_STORY_LIKE(5),
        SUBCMD_STORY_FAVORITES(6),
        SUBCMD_STORY_READ_REPORT(7),
        SUBCMD_GET_STORY_FAVORITES_LIST(8),
        SUBCMD_GET_STORY_DETAIL(10),
        SUBCMD_GET_HOME_DIR_LIST(11);

        int cmd;

        SUBCMD(int cmd) {
            this.cmd = cmd;
        }

        public int getValue() {
            return cmd;
        }
    }
}
