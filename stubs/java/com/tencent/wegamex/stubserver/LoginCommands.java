package com.tencent.wegamex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The login part's calls (README, "Replacement server"): the login host's interface list, which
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
