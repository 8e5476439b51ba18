/*
 * Queries banners for the story section. Param carries fixed defaults: ad type 6, start index "0",
 * size 20 and tool type 0. The command pair is written as literals, and Result holds the returned
 * list of ImageBannerInfo.
 */
package com.tencent.wegame.story.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.story.feeds.ImageBannerInfo;

import java.util.List;

public class QueryBannerStoryProto extends BaseJsonHttpProtocol<QueryBannerStoryProto.Param, QueryBannerStoryProto.Result> {
    public static class Param implements NonProguard {
        /**
         * 广告位类型   6: 故事板块的Banner
         */
        public int ad_type = 6;
        /**
         * 起始索引
         */
        public String start_idx = "0";
        /**
         * 需要返回的数量   一般设置为20
         */
        public int size = 20;
        /**
         * 工具化编号   0: 默认
         */
        public int tool_type = 0;
    }

    public static class Result extends ProtocolResult implements NonProguard {
        public List<ImageBannerInfo> ad_list;
    }

    @Override
    protected int getCmd() {
        return 24609;
    }

    @Override
    protected int getSubCmd() {
        return 10;
    }

    @Override
    public String getCacheKey(Param param) {
        // The key ignores param, so every call shares one cache entry whatever start_idx or size
        // it asked for. String.format is given no arguments here, so it returns the text
        // unchanged.
        return String.format("QueryBannerStoryProto_24609_10");
    }
}
