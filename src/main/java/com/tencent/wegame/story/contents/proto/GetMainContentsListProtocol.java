/*
 * Describes the request for a user's main content tab lists, answered with MainTabListResult, with
 * optional caching keyed by source type and user.
 */
package com.tencent.wegame.story.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;

/**
 * 功能描述: 获取目前的分类内容标签
 */
public class GetMainContentsListProtocol extends BaseJsonHttpProtocol<GetMainContentsListProtocol.Params, MainTabListResult> {

    private boolean needCache = false;

    public GetMainContentsListProtocol() {
    }

    public GetMainContentsListProtocol(boolean needCache) {
        this.needCache = needCache;
    }

    @Override
    protected int getCmd() {
        return 0x6043;
    }

    @Override
    protected int getSubCmd() {
        return 0x05;
    }

    @Override
    public String getCacheKey(Params params) {
        // getCmd and getSubCmd are printed as decimal ints, so src_type 2 and user_id "u" give
        // "GetContentsListProtocol_24643_5_2_u"; changing either command changes the key.
        return needCache ? "GetContentsListProtocol_" + getCmd() + "_" + getSubCmd() + "_" +
                params.src_type + "_" + params.user_id
                : null;
    }


    public static class Params implements NonProguard {

        public Params(String userId, int srcType) {
            this.user_id = userId;
            this.src_type = srcType;
        }

        public String user_id;
        public int src_type;
    }
}
