/*
 * Describes the request that fetches game-library tab lists for a user and device, naming its
 * command pair and, when asked to, a cache key; the reply is parsed into GameLibTabListResult.
 */
package com.tencent.wegame.story.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;

public class GetGameLibContentsListProtocol extends BaseJsonHttpProtocol<GetGameLibContentsListProtocol.Params, GameLibTabListResult> {

    /**
     * False by default, so an instance built with the no-argument constructor gives no cache key.
     */
    private boolean needCache = false;

    public GetGameLibContentsListProtocol() {
    }

    public GetGameLibContentsListProtocol(boolean needCache) {
        this.needCache = needCache;
    }

    @Override
    protected int getCmd() {
        return 24609;
    }

    @Override
    protected int getSubCmd() {
        return 0x50;
    }


    @Override
    public String getCacheKey(Params params) {
        // The key joins all four params, so a change in user, device, account type or source type
        // selects a different entry; with needCache false the result is null.
        return needCache ? "GetGameLibContentsListProtocol_24609_81_" + params.user_id + "_" + params.dev_id + "_" + params.account_type + "_" + params.src_type : null;
    }

    public static class Params implements NonProguard {

        public Params(String userId, String devId, int accountType, int srcType) {
            this.user_id = userId;
            this.dev_id = devId;
            this.account_type = accountType;
            this.src_type = srcType;
        }

        public String user_id;
        public String dev_id;
        public int account_type;
        public int src_type;

    }
}
