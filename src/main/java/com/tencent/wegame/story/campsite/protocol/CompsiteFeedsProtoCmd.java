/*
 * Command and subcommand numbers for one feeds request, each held in an enum whose getValue
 * returns the int given to its constructor.
 */
package com.tencent.wegame.story.campsite.protocol;

public interface CompsiteFeedsProtoCmd {

    public static enum CMD {
        CMD_JIANGHU_TOPIC_SVR (0x6030);

        int cmd;

        CMD(int cmd) {
            this.cmd = cmd;
        }

        public int getValue() {
            return this.cmd;
        }
    }

    public static enum SUBCMD {
        SUBCMD_GET_GAME_SUBJECT_LIST (0x0024);

        int cmd;

        SUBCMD(int cmd) {
            this.cmd = cmd;
        }

        public int getValue() {
            return this.cmd;
        }
    }

}
