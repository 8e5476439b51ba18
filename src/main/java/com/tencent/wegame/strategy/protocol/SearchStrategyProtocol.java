/*
 * Runs a strategy search under command 0x6039, sub-command 1. Params carries the user, the search
 * word and the game, and Result returns the matching StrategySearchInfo entries plus
 * seg_word_list.
 */
package com.tencent.wegame.strategy.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.strategy.model.StrategySearchInfo;

import java.util.List;

public class SearchStrategyProtocol extends BaseJsonHttpProtocol<SearchStrategyProtocol.Params, SearchStrategyProtocol.Result> {
    @Override
    protected int getCmd() {
        return 0x6039;
    }

    @Override
    protected int getSubCmd() {
        return 1;
    }


    public static class Result extends ProtocolResult {
        public List<StrategySearchInfo> guide_topic_list;

        public List<String> seg_word_list;

    }

    /**
     * Fields are private with no accessors and cannot change after construction; the constructor
     * supplies user_id, search_word and game_id.
     */
    public static class Params implements NonProguard {
        private String user_id;
        private String search_word;
        private int game_id;
        /**
         * No constructor or setter changes this field, so every search is sent with type 6.
         */
        private int search_type = 6;//默认是6

        private String start_idx = "";

        public Params(String user_id, String search_word, int game_id) {
            this.user_id = user_id;
            this.search_word = search_word;
            this.game_id = game_id;
        }
    }
}
