package com.tencent.wegamex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.protocol.xingeproxy.LogoutAccountTokenNewReq;
import com.tencent.protocol.xingeproxy.LogoutAccountTokenNewRsp;
import com.tencent.protocol.xingeproxy.SetAccountTokenNewReq;
import com.tencent.protocol.xingeproxy.SetAccountTokenNewRsp;
import com.tencent.protocol.xingeproxy.cmd_types;
import com.tencent.protocol.xingeproxy.subcmd_types;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The {@link StubServer}'s commands of the launch screens: the splash
 * server. It answers the splash query with the newest splash of the store whose dates cover now,
 * and packs that splash's picture as the zip the app downloads (static host, splash/&lt;md5&gt;.zip).
 * It also keeps the log files that the log feedback uploads, and the push tokens bound to accounts
 * (xinge proxy: "push_tokens", account and token).
 * Seed: stubs/data/seed/shell.json ("splash": id, dates, jump link, picture as Base64 PNG).
 */
final class ShellCommands implements StubServer.Commands {

    @Override
    public void register(StubServer server) {
        // SplashManager.querySplashInfo: {code, msg, data{dates, src_url_md5, src_url, jump_url, splash_id}}
        StubServer.HttpCommand splashInfo = (req, store) -> {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject splash = null;
            for (JsonElement e : store.list("splash")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("effective_start_date").getAsString().compareTo(now) < 0
                        && s.get("effective_end_date").getAsString().compareTo(now) > 0) {
                    splash = s;
                }
            }
            JsonObject rsp = new JsonObject();
            if (splash == null) {
                rsp.addProperty("code", 1);
                rsp.addProperty("msg", "no splash");
                return StubServer.Response.json(rsp);
            }
            byte[] zip = zip("splash.png", Base64.getDecoder().decode(splash.get("png").getAsString()));
            String md5 = md5(zip);
            store.putFile("static.app.example/splash/" + md5 + ".zip", zip);

            JsonObject data = new JsonObject();
            for (String key : new String[]{"effective_start_date", "effective_end_date", "jump_url", "splash_id"}) {
                data.add(key, splash.get(key));
            }
            data.addProperty("src_url_md5", md5);
            data.addProperty("src_url", "https://static.app.example/splash/" + md5 + ".zip");
            rsp.addProperty("code", 0);
            rsp.addProperty("msg", "");
            rsp.add("data", data);
            return StubServer.Response.json(rsp);
        };
        server.http("api.splash.example/splashscreen/getinfo", splashInfo);
        server.http("test.api.splash.example/splashscreen/getinfo", splashInfo);

        // UploadLogUtil.uploadFile: a multipart form (device parameters, "file"); the file is kept
        // under log.app.example/logs/<userId>/<file name>
        StubServer.HttpCommand logUpload = (req, store) -> {
            Map<String, Multipart.Part> parts = req.parts();
            Multipart.Part file = parts.get("file");
            JsonObject rsp = new JsonObject();
            if (file == null || parts.get("userId") == null) {
                rsp.addProperty("result", -1);
                rsp.addProperty("msg", "no file or userId");
                return StubServer.Response.json(rsp);
            }
            store.putFile("log.app.example/logs/" + parts.get("userId").text() + "/" + file.fileName, file.data);
            rsp.addProperty("result", 0);
            rsp.addProperty("msg", "");
            return StubServer.Response.json(rsp);
        };
        for (String host : new String[]{"log.app.example", "testlog.app.example"}) {
            server.http(host + "/report/uploadclientlog", logUpload);
            server.http(host + "/report/uploadfeedbacklog", logUpload);
        }

        // XGPushHelper: RegisterPushTokenProtocol binds the device token to the account,
        // UnregisterPushTokenProtocol removes that binding
        int xinge = cmd_types.CMD_XINGEPROXY.getValue();
        server.pb(StubServer.cmd(xinge, subcmd_types.SUBCMD_SET_ACCOUNT_TOKEN_NEW.getValue()), SetAccountTokenNewReq.class, (req, head, store) -> {
            String account = req.account.utf8(), token = req.token.utf8();
            if (account.isEmpty() || token.isEmpty()) {
                return new SetAccountTokenNewRsp.Builder().result(-1).build();
            }
            unbind(store, account, token);
            JsonObject binding = new JsonObject();
            binding.addProperty("account", account);
            binding.addProperty("token", token);
            store.list("push_tokens").add(binding);
            return new SetAccountTokenNewRsp.Builder().result(0).build();
        });
        server.pb(StubServer.cmd(xinge, subcmd_types.SUBCMD_LOGOUT_ACCOUNT_TOKEN_NEW.getValue()), LogoutAccountTokenNewReq.class, (req, head, store) ->
                new LogoutAccountTokenNewRsp.Builder().result(unbind(store, req.account.utf8(), req.token.utf8()) ? 0 : -1).build());
    }

    /** Removes the binding of this account and token; false when there was none. */
    private static boolean unbind(Store store, String account, String token) {
        java.util.Iterator<JsonElement> it = store.list("push_tokens").iterator();
        while (it.hasNext()) {
            JsonObject binding = it.next().getAsJsonObject();
            if (binding.get("account").getAsString().equals(account) && binding.get("token").getAsString().equals(token)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private static byte[] zip(String name, byte[] content) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
