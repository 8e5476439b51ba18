package com.tencent.wegamex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The {@link StubServer}'s commands of the app's start (part "framework"): the global config of a
 * module, the home tabs, today's cover and the COS upload credentials. The tab config
 * and the remote config are files of the static host in the seed (stubs/data/seed/framework.json).
 */
final class FrameworkCommands implements StubServer.Commands {

    private static final int CMD_HOME_FEEDS_SVR = 0x6043;
    private static final int SUBCMD_GET_TODAY_COVER = 2;

    @Override
    public void register(StubServer server) {
        // GetUserProtoUpdateInfoProtocol and the other global-config readers: {module} -> {cfg}
        server.json("gamehelper.BonfireCfgSvr/GetGlobalCfg", (req, head, store) -> {
            JsonObject rsp = new JsonObject();
            JsonObject configs = store.map("global_cfg");
            String module = req.has("module") ? req.get("module").getAsString() : "";
            if (configs.has(module)) {
                rsp.add("cfg", configs.get(module).deepCopy());
            }
            return rsp;
        });

        // GetStoryMainTabListProtocol: the home page's tabs, each under "cfg", in their order
        server.json("gamehelper.BonfireCfgSvr/GetHomeTab", (req, head, store) -> {
            JsonArray tabs = new JsonArray();
            for (JsonElement tab : store.list("home_tabs")) {
                JsonObject item = new JsonObject();
                item.add("cfg", tab.deepCopy());
                tabs.add(item);
            }
            JsonObject rsp = new JsonObject();
            rsp.add("tab_list", tabs);
            return rsp;
        });

        // QueryStoryCoverProto: {cover_id} -> the cover's fields beside "result"; 0 asks for today's
        // (the newest) cover
        server.json(StubServer.cmd(CMD_HOME_FEEDS_SVR, SUBCMD_GET_TODAY_COVER), (req, head, store) -> {
            JsonArray covers = store.list("covers");
            int coverId = req.has("cover_id") ? req.get("cover_id").getAsInt() : 0;
            JsonObject cover = coverId == 0
                    ? (covers.size() > 0 ? covers.get(covers.size() - 1).getAsJsonObject() : null)
                    : store.find("covers", "cover_id", String.valueOf(coverId));
            if (cover == null) {
                JsonObject rsp = new JsonObject();
                rsp.addProperty("result", 1);
                rsp.addProperty("err_msg", "no cover " + coverId);
                return rsp;
            }
            return cover.deepCopy();
        });

        // QueryTencentYunKeyProto: temporary credentials for an upload to COS; the upload itself
        // is a PUT of the object, which the server keeps as a file
        server.json("gamehelper.BonfireToolSvr/GetCosTmpToken", (req, head, store) -> {
            JsonObject rsp = new JsonObject();
            String id = java.util.UUID.randomUUID().toString();
            rsp.addProperty("tmpSecretId", "id-" + id);
            rsp.addProperty("tmpSecretKey", "key-" + id);
            rsp.addProperty("token", "token-" + id);
            rsp.addProperty("expiredTime", System.currentTimeMillis() / 1000 + 1800);
            rsp.addProperty("requestId", id);
            return rsp;
        });
    }
}
