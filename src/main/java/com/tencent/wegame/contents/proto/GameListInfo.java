/*
 * Reply body for the game-list requests: one page of games, the total count, the index to resume
 * from on the next fetch, and a finish flag.
 */
package com.tencent.wegame.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.ProtocolResult;

import java.util.List;

public class GameListInfo extends ProtocolResult implements NonProguard {
    public List<SimpleGameInfo> game_list;
    public int total_num;
    public String next_idx; //下次拉取的首个媒体id
    public int is_finish;
}
