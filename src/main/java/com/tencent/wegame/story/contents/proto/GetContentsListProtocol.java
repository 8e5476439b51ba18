package com.tencent.wegame.story.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;

import org.jetbrains.annotations.Nullable;

public class GetContentsListProtocol extends BaseJsonHttpProtocol {

    private boolean cacheEnabled = false;

    public GetContentsListProtocol() {

    }

    public GetContentsListProtocol(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    @Nullable
    public String buildCacheKey(@Nullable GetContentsListProtocol.Params params) {
        // Embeds the command pair in decimal: 0x6043 is 24643 and the sub-command is 5, then
        // src_type and user_id in GetMainContentsListProtocol's order. A null user_id becomes
        // "null" in the key. A disabled cache returns null.
        return cacheEnabled ? "GetContentsListProtocol_24643_5_" + params.src_type + "_" + params.user_id : null;
    }

    @Override
    protected int getCmd() {
        return 0x6043;
    }

    @Override
    protected int getSubCmd() {
        return 0x05;
    }

    @Nullable
    @Override
    public String getCacheKey(@Nullable Object params) {
        // Any non-Params argument throws ClassCastException.
        return buildCacheKey((Params) params);
    }

    public static class Params implements NonProguard {
        public String user_id;
        public int src_type;

        public Params(String user_id, int src_type) {
            this.user_id = user_id;
            this.src_type = src_type;
        }
    }

}
