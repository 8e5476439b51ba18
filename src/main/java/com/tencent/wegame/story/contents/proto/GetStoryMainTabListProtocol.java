/*
 * Describes the request for the story home tabs, addressed by module and sub-module names instead
 * of command numbers; the reply lists wrappers that each hold a MainContentInfo in cfg. Caching
 * stays off unless the boolean constructor turns it on.
 */
package com.tencent.wegame.story.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.story.contents.MainContentInfo;

import java.util.List;

public class GetStoryMainTabListProtocol extends BaseJsonHttpProtocol<GetStoryMainTabListProtocol.Params, GetStoryMainTabListProtocol.Result> {

    private boolean needCache = false;

    public GetStoryMainTabListProtocol() {
    }

    public GetStoryMainTabListProtocol(boolean needCache) {
        this.needCache = needCache;
    }

    @Override
    protected String getModule() {
        return "gamehelper.BonfireCfgSvr";
    }

    @Override
    protected String getSubModule() {
        return "GetHomeTab";
    }

    @Override
    public String getCacheKey(Params params) {
        // The key is a fixed prefix followed by version name and user id, so each app version and
        // user reads its own entry; null when needCache is false.
        return needCache ? "GetContentsListProtocol_24643_5_" +
                params.version_name + "_" + params.user_id
                : null;
    }


    public static class Params implements NonProguard {
        public String user_id;
        public String version_name;

        public Params(String userId, String versionName) {
            this.user_id = userId;
            this.version_name = versionName;
        }
    }

    public static class Result extends ProtocolResult {
        public List<GetStoryMainTabInfo> tab_list;
    }

    /**
     * Wraps each tab so its data sits one level down, in cfg.
     */
    public static class GetStoryMainTabInfo {
        public MainContentInfo cfg;
    }
}
