package com.tencent.wegamex.stubserver;

import com.google.gson.JsonObject;

/**
 * The {@link StubServer}'s commands of the app's start: the global config of a
 * module, the COS upload credentials and the app update check. The tab config
 * and the remote config are files of the static host in the seed (stubs/data/seed/framework.json).
 */
final class FrameworkCommands implements StubServer.Commands {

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

        // AppUpgradeManager: the update check ({version} -> update_flag 1 with the newest release
        // when it is newer) and the report of the version a user runs, kept in "version_reports"
        // (seed: stubs/data/seed/update.json, "app_release")
        StubServer.HttpCommand update = (req, store) -> {
            JsonObject release = store.map("app_release");
            JsonObject data = new JsonObject();
            boolean newer = release.has("version_code")
                    && release.get("version_code").getAsLong() > Long.parseLong(req.query.getOrDefault("version", "0"));
            data.addProperty("update_flag", newer ? 1 : 0);
            if (newer) {
                for (String key : new String[]{"style", "url", "desc", "build_no"}) {
                    data.add(key, release.get(key));
                }
            }
            JsonObject rsp = new JsonObject();
            rsp.addProperty("code", 0);
            rsp.add("data", data);
            return StubServer.Response.json(rsp);
        };
        StubServer.HttpCommand report = (req, store) -> {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", req.query.get("user_id"));
            row.addProperty("version", req.query.get("version"));
            store.list("version_reports").add(row);
            JsonObject rsp = new JsonObject();
            rsp.addProperty("code", 0);
            return StubServer.Response.json(rsp);
        };
        for (String host : new String[]{"m.wegame.com.cn", "t-m.wegame.com.cn"}) {
            server.http(host + "/api/qt/lua/tgp_app/update_tgpapp", update);
            server.http(host + "/api/qt/lua/tgp_app/report_dowload_tgpapp", report);
        }
    }
}
