package com.tencent.wegamex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.wegamex.protocol.msgnotify.GetMessageHistoryReq;
import com.tencent.wegamex.protocol.msgnotify.GetMessageHistoryRsp;
import com.tencent.wegamex.protocol.msgnotify.MsgBoxContent;
import com.tencent.wegamex.protocol.msgnotify.TimeStamp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import okio.ByteString;

/**
 * The login calls (README, "Replacement server"): the user store ("users": profiles, bound
 * phone, deletion state; "messages": the users' message boxes) with the commands that read and
 * change it, the login host's interface list, which
 * names the WGAccess long-connection server, and that server itself: a TCP server on 127.0.0.1
 * that speaks the frames of com.tencent.wglogin.connect.Channel. It accepts each signed-in
 * connection, answers requests with an empty body, pushes messages to a user ({@link #push}), and
 * kicks a user's earlier connection off when the same user connects from another device.
 */
public final class LoginCommands implements StubServer.Commands {
    private static final Logger LOG = Logger.getLogger("LoginCommands");
    private static final byte AUTH = 1, AUTH_RSP = 2, REQUEST = 3, RESPONSE = 4, PUSH = 5, KICK = 6;
    private static ServerSocket channelServer;
    private static final Map<String, Connection> connections = new HashMap<>();

    @Override
    public void register(StubServer server) {
        StubServer.HttpCommand interfaces = (req, store) -> {
            JsonObject svr = new JsonObject();
            svr.addProperty("ip", "127.0.0.1");
            JsonArray svrs = new JsonArray();
            svrs.add(svr);
            JsonArray ports = new JsonArray();
            ports.add(channelPort());
            JsonObject res = new JsonObject();
            res.add("inf_svr", svrs);
            res.add("inf_port", ports);
            JsonArray infRes = new JsonArray();
            infRes.add(res);
            JsonObject data = new JsonObject();
            data.add("inf_res", infRes);
            JsonObject rsp = new JsonObject();
            rsp.add("data", data);
            return StubServer.Response.json(rsp);
        };
        server.http("login.app.example/clientapi/redirect/get_interface_list", interfaces);
        server.http("testlogin.app.example/clientapi/redirect/get_interface_list", interfaces);
        // the sign-in service's phone account (ShadowWGAuthManager): the number signed in with is
        // the user's bound phone
        StubServer.HttpCommand phoneLogin = (req, store) -> {
            user(store, req.query.get("user_id")).addProperty("phone_num", req.query.get("phone_num"));
            return StubServer.Response.json(new JsonObject());
        };
        server.http("login.app.example/clientapi/phone_login", phoneLogin);
        server.http("testlogin.app.example/clientapi/phone_login", phoneLogin);

        // GetUserInfoProtocol / GetJsonUser(s)Protocol: {user_id_list} -> {info_list} of the
        // profiles; a user the store has not seen yet gets a fresh profile with a new short id
        server.json(StubServer.cmd(0x6022, 1), (req, head, store) -> {
            JsonArray list = new JsonArray();
            if (req.has("user_id_list")) {
                for (JsonElement id : req.getAsJsonArray("user_id_list")) {
                    list.add(user(store, id.getAsString()).deepCopy());
                }
            }
            JsonObject rsp = new JsonObject();
            rsp.add("info_list", list);
            return rsp;
        });
        // SetJsonUserProtocol: the fields sent replace the user's
        server.json(StubServer.cmd(0x6022, 2), (req, head, store) -> {
            JsonObject user = user(store, req.get("user_id").getAsString());
            for (String field : new String[]{"picurl", "unique_nick", "gender", "sign"}) {
                if (req.has(field)) {
                    user.add(field, req.get(field));
                }
            }
            return new JsonObject();
        });
        // GetWrittenOffStatusProtocol: the account's deletion state
        server.json(StubServer.cmd(0x6087, 3), (req, head, store) -> {
            JsonObject user = user(store, req.get("user_id").getAsString());
            JsonObject rsp = new JsonObject();
            rsp.add("logoff_stat", user.get("logoff_stat"));
            rsp.add("reserve_day", user.get("reserve_day"));
            return rsp;
        });
        // ResetWrittenOffStatusProtocol: logoff_type 2 withdraws the deletion request, 1 keeps it
        server.json(StubServer.cmd(0x6087, 2), (req, head, store) -> {
            JsonObject user = user(store, req.get("user_id").getAsString());
            if (req.get("logoff_type").getAsInt() == 2) {
                user.addProperty("logoff_stat", 0);
                user.addProperty("reserve_day", 0);
            }
            return new JsonObject();
        });
        // QueryBindProtocol: the phone number bound to the user, if any
        server.json(StubServer.cmd(24630, 1), (req, head, store) -> {
            String phone = user(store, req.get("user_id").getAsString()).get("phone_num").getAsString();
            JsonObject rsp = new JsonObject();
            rsp.addProperty("bind_flag", phone.isEmpty() ? 0 : 1);
            rsp.addProperty("phone_num", phone);
            return rsp;
        });
        // QueryPersonalMessagesProtocol: the user's messages of one business type after the ack
        // buffer (the count already delivered), and the new ack buffer
        server.pb(StubServer.cmd(24580, 6), GetMessageHistoryReq.class, (req, head, store) -> {
            int from = req.ack_buffer == null ? 0 : Integer.parseInt(req.ack_buffer.utf8());
            List<MsgBoxContent> list = new ArrayList<>();
            int n = 0;
            for (JsonElement e : store.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("user_id").getAsString().equals(req.uuid) && m.get("business_type").getAsInt() == req.business_type) {
                    if (n++ >= from) {
                        list.add(new MsgBoxContent.Builder().msg_type(m.get("msg_type").getAsInt())
                                .msg_content(ByteString.encodeUtf8(m.get("content").getAsString()))
                                .msg_timestamp(new TimeStamp.Builder().msg_sec(m.get("time").getAsInt()).msg_usec(0).build())
                                .random_value(n).build());
                    }
                }
            }
            return new GetMessageHistoryRsp.Builder().result(0).is_finish(1)
                    .ack_buffer(ByteString.encodeUtf8(String.valueOf(n))).rsp_msg_list(list).build();
        });
        // GetPersonPermissionProtocol / SetPersonPermissionProtocol: the user's privacy settings
        // ("user_cfg", by user id); a set replaces the keys sent, for the user of cs_head
        server.json("gamehelper.BonfireCfgSvr/GetUserCfg", (req, head, store) -> {
            JsonObject rsp = new JsonObject();
            rsp.add("cfg", store.map("user_cfg").has(req.get("user_id").getAsString())
                    ? store.map("user_cfg").get(req.get("user_id").getAsString()).deepCopy() : new JsonObject());
            return rsp;
        });
        server.json("gamehelper.BonfireCfgSvr/SetUserCfg", (req, head, store) -> {
            String userId = head.get("user_id").getAsString();
            if (!store.map("user_cfg").has(userId)) {
                store.map("user_cfg").add(userId, new JsonObject());
            }
            for (Map.Entry<String, JsonElement> e : req.getAsJsonObject("cfg").entrySet()) {
                store.map("user_cfg").getAsJsonObject(userId).add(e.getKey(), e.getValue());
            }
            return new JsonObject();
        });
        // the "onstart" global config (GetConfigInfoProtocol): the session colour, the key of the
        // request bodies that the app encrypts (head_flag 17, see StubServer.decrypt)
        server.store().map("global_cfg").add("onstart", server.store().map("onstart_cfg"));
        // DoIntegralWorkProtocol: the user's work (quest) of the day; the first of each day
        // completes it (complete_now 1) and adds its points to the user's total
        server.json(StubServer.cmd(0x608A, 0xB), (req, head, store) -> {
            String userId = req.get("uid").getAsString();
            int questId = req.get("quest_id").getAsInt();
            JsonObject quest = store.find("quests", "quest_id", String.valueOf(questId));
            JsonObject rsp = new JsonObject();
            if (quest == null) {
                rsp.addProperty("result", 1);
                return rsp;
            }
            JsonObject work = null;
            for (JsonElement e : store.list("integral_work")) {
                JsonObject w = e.getAsJsonObject();
                if (w.get("user_id").getAsString().equals(userId) && w.get("quest_id").getAsInt() == questId) {
                    work = w;
                }
            }
            if (work == null) {
                work = new JsonObject();
                work.addProperty("user_id", userId);
                work.addProperty("quest_id", questId);
                work.addProperty("count", 0);
                work.addProperty("day", "");
                store.list("integral_work").add(work);
            }
            String today = LocalDate.now().toString();
            boolean completeNow = !today.equals(work.get("day").getAsString());
            JsonObject user = user(store, userId);
            int points = user.has("quest_point") ? user.get("quest_point").getAsInt() : 0;
            if (completeNow) {
                work.addProperty("count", work.get("count").getAsInt() + 1);
                work.addProperty("day", today);
                points += quest.get("quest_point").getAsInt();
                user.addProperty("quest_point", points);
            }
            JsonObject info = quest.deepCopy();
            info.addProperty("quest_complete_state", 2);
            info.addProperty("current_quest_point", points);
            rsp.addProperty("complete_now", completeNow ? 1 : 0);
            rsp.add("quest_info", info);
            return rsp;
        });
    }

    /** The profile of this user; created on first sight. */
    static JsonObject user(Store store, String userId) {
        JsonObject user = store.find("users", "user_id", userId);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("user_id", userId);
            user.addProperty("short_id", String.valueOf(store.nextId("users", "short_id")));
            user.addProperty("unique_nick", "");
            user.addProperty("picurl", "");
            user.addProperty("gender", -1);
            user.addProperty("sign", "");
            user.addProperty("phone_num", "");
            user.addProperty("logoff_stat", 0);
            user.addProperty("reserve_day", 0);
            store.list("users").add(user);
        }
        return user;
    }

    /** The port of the long-connection server, started on first use. */
    public static synchronized int channelPort() throws IOException {
        if (channelServer == null) {
            channelServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = channelServer.accept();
                        Thread t = new Thread(() -> serve(socket), "WGAccessServer");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "WGAccessServerAccept");
            accept.setDaemon(true);
            accept.start();
        }
        return channelServer.getLocalPort();
    }

    /** Pushes a message to the user's connection; false when the user is not connected. */
    public static boolean push(String userId, int businessType, byte[] body) {
        Connection c;
        synchronized (LoginCommands.class) {
            c = connections.get(userId);
        }
        if (c == null) {
            return false;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(buffer);
        try {
            d.writeInt(businessType);
            d.writeInt(body.length);
            d.write(body);
            c.send(PUSH, buffer.toByteArray());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void serve(Socket socket) {
        Connection c = new Connection(socket);
        String userId = null;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataInputStream auth = frame(in);
            if (auth.readByte() != AUTH) {
                return;
            }
            auth.readUTF();
            userId = auth.readUTF();
            String deviceId = auth.readUTF();
            c.deviceId = deviceId;
            Connection old;
            synchronized (LoginCommands.class) {
                old = connections.put(userId, c);
            }
            c.send(AUTH_RSP, new byte[]{0, 0, 0, 0});
            if (old != null && !deviceId.equals(old.deviceId)) {
                old.send(KICK, new byte[0]);
            }
            while (true) {
                DataInputStream f = frame(in);
                if (f.readByte() != REQUEST) {
                    continue;
                }
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(buffer);
                d.writeInt(f.readInt());
                d.writeInt(f.readInt());
                d.writeInt(f.readInt());
                d.writeInt(0);
                d.writeInt(0);
                c.send(RESPONSE, buffer.toByteArray());
            }
        } catch (IOException e) {
            LOG.fine("connection closed: " + e);
        } finally {
            synchronized (LoginCommands.class) {
                if (userId != null && connections.get(userId) == c) {
                    connections.remove(userId);
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static DataInputStream frame(DataInputStream in) throws IOException {
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        return new DataInputStream(new ByteArrayInputStream(frame));
    }

    private static final class Connection {
        final DataOutputStream out;
        String deviceId;

        Connection(Socket socket) {
            DataOutputStream o = null;
            try {
                o = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            } catch (IOException ignored) {
            }
            out = o;
        }

        synchronized void send(byte type, byte[] payload) throws IOException {
            out.writeInt(payload.length + 1);
            out.writeByte(type);
            out.write(payload);
            out.flush();
        }
    }
}
