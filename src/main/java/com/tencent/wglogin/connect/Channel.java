/*
 * Starts one connection thread per open() call and tells the threads apart by a generation number;
 * a thread whose number is stale stops after its current attempt. Each thread asks the provider
 * for an address and a ticket, authenticates, flushes queued requests and then reads frames until
 * the socket fails. Outgoing requests go through a single writer thread. The socket, stream,
 * connected flag, both pending collections and the receiver map are guarded by the Channel
 * monitor. Requests may be sent before open(); they wait in the queue until a connection
 * authenticates or their timeout fires.
 */
package com.tencent.wglogin.connect;

import android.os.Handler;
import android.os.Looper;

import com.tencent.wglogin.framework.common.ALog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 长连接客户端。连接线程向LicenseProvider取接入服务器地址和票据，建立TCP连接并鉴权，之后收发数据帧；
 * 连接断开后隔一段时间重连，直到close。回调都在主线程。
 * 帧格式(大端)：int 帧长(不含自身) + byte 类型 + 内容；bytes = int 长度 + 数据
 * 1 AUTH     客户端->服务器 UTF appId, userId, deviceId, cttTicket, sessionKey
 * 2 AUTH_RSP 服务器->客户端 int result，0为成功
 * 3 REQUEST  客户端->服务器 int seq, int command, int subcmd, bytes body
 * 4 RESPONSE 服务器->客户端 int seq, int command, int subcmd, int result, bytes body
 * 5 PUSH     服务器->客户端 int businessType, bytes body
 * 6 KICK     服务器->客户端 帐号在别处登录
 */
public class Channel {
    private static final String TAG = "WGConnect";
    private static final byte AUTH = 1, AUTH_RSP = 2, REQUEST = 3, RESPONSE = 4, PUSH = 5, KICK = 6;
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    private static final int RESPONSE_TIMEOUT_MS = 15 * 1000;
    private static final int RETRY_DELAY_MS = 5 * 1000;
    /**
     * Reported when a request never left the queue before its timeout; every other code comes from
     * WGConnectError or the server.
     */
    private static final int WAIT_SEND_TIMEOUT = -10007;

    private final String deviceId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so REQUEST frames go out one at a time in the order write() queued them.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final List<ChannelStateReceiver> stateReceivers = new CopyOnWriteArrayList<>();
    private final Map<Integer, List<ChannelMessageReceiver>> messageReceivers = new HashMap<>();
    /**
     * Requests handed to the writer and awaiting a reply, keyed by seq. Removing an entry under
     * the lock claims it: whichever of reply, timeout, send failure or failSent removes it
     * delivers the one callback, and the others find nothing.
     */
    private final Map<Integer, Pending> sent = new HashMap<>();
    /**
     * Requests made while not authenticated; connect() moves them to sent once AUTH_RSP succeeds.
     */
    private final List<Pending> unsent = new ArrayList<>();
    private final AtomicInteger seq = new AtomicInteger();

    private LicenseProvider provider;
    /**
     * Raised by open() and close(). Each connection thread keeps the value it started with and
     * stops once isCurrent reports a difference.
     */
    private int generation;
    private Socket socket;
    private DataOutputStream out;
    /**
     * True only from a successful AUTH_RSP until that connection's finally block. It decides
     * whether sendRequest writes a request or queues it.
     */
    private boolean connected;

    Channel(String deviceId) {
        this.deviceId = deviceId;
    }

    public synchronized void open(LicenseProvider provider) {
        this.provider = provider;
        // The new number makes any older thread stale. Closing the socket breaks that thread's
        // blocking read, so it reaches its stale check instead of waiting on the server.
        final int gen = ++generation;
        closeSocket();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loop(gen);
            }
        }, "WGConnect").start();
    }

    public void close() {
        synchronized (this) {
            // The loop exits at its next isCurrent check. Pending requests get CHANNEL_CLOSED,
            // unless the connection's own cleanup reports CONNECT_ABORT first; their later
            // timeouts find nothing to remove.
            generation++;
            closeSocket();
        }
        failAll(WGConnectError.CHANNEL_CLOSED);
    }

    /**
     * 断开当前连接，连接线程随后重连
     */
    public synchronized void reconnect() {
        // The generation is left unchanged, so the connection's finally block runs and the loop
        // dials again after RETRY_DELAY_MS. Before any socket exists, this does nothing.
        closeSocket();
    }

    public void registerStateReceiver(ChannelStateReceiver receiver) {
        if (receiver != null && !stateReceivers.contains(receiver)) {
            stateReceivers.add(receiver);
        }
    }

    public void unregisterStateReceiver(ChannelStateReceiver receiver) {
        stateReceivers.remove(receiver);
    }

    public synchronized void registerMessageReceiver(int[] businessTypes, ChannelMessageReceiver receiver) {
        for (int type : businessTypes) {
            List<ChannelMessageReceiver> list = messageReceivers.get(type);
            if (list == null) {
                list = new ArrayList<>();
                messageReceivers.put(type, list);
            }
            if (!list.contains(receiver)) {
                list.add(receiver);
            }
        }
    }

    public synchronized void unregisterMessageReceiver(int[] businessTypes, ChannelMessageReceiver receiver) {
        for (int type : businessTypes) {
            List<ChannelMessageReceiver> list = messageReceivers.get(type);
            if (list != null) {
                list.remove(receiver);
            }
        }
    }

    /**
     * 未连上时请求先排队，连上后发出；超时未回包报WAIT_SERVER_TIME_OUT，一直未发出报WAIT_SEND_TIMEOUT
     */
    public void sendRequest(RequestPackage request, OnResponseListener listener) {
        final Pending pending = new Pending(seq.incrementAndGet(), request, listener);
        synchronized (this) {
            // Deciding under the lock keeps this in step with connect(), which sets connected and
            // drains unsent in one locked block, so no request lands in unsent after the drain.
            if (connected) {
                write(pending);
            } else {
                unsent.add(pending);
            }
        }
        // The timer starts at this call, not when the frame is written: a request that waits 10 s
        // in the queue has 5 s left for its reply.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean wasUnsent;
                synchronized (Channel.this) {
                    // Removing the request from unsent or sent under the lock claims it. If
                    // neither held it, a reply or an error was already delivered and the timer
                    // does nothing.
                    wasUnsent = unsent.remove(pending);
                    if (!wasUnsent && sent.remove(pending.seq) == null) {
                        return;
                    }
                }
                pending.listener.onError(pending.request,
                        new WGConnectError(wasUnsent ? WAIT_SEND_TIMEOUT : WGConnectError.WAIT_SERVER_TIME_OUT));
            }
        }, RESPONSE_TIMEOUT_MS);
    }

    private void loop(int gen) {
        while (isCurrent(gen)) {
            try {
                // Both provider calls run on this thread and may block. A null ServerInfo skips
                // the license request, and only the first host and port are tried.
                ServerInfo info = provider.provideServerInfo();
                ConnectLicense license = info == null ? null : provider.provideLicense();
                if (license != null && info.hosts != null && info.hosts.length > 0 && info.ports != null && info.ports.length > 0) {
                    connect(gen, info.hosts[0], info.ports[0], license);
                } else {
                    ALog.w(TAG, "no server info or license, retry later");
                }
            } catch (Exception e) {
                ALog.e(TAG, "channel error: " + e);
            }
            // Checked before sleeping so that close() or a newer open() ends the thread without
            // the 5 s wait.
            if (!isCurrent(gen)) {
                break;
            }
            try {
                Thread.sleep(RETRY_DELAY_MS);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private void connect(int gen, String host, int port, ConnectLicense license) throws IOException {
        Socket s = new Socket();
        // Blocks for up to 10 s; a failure throws to loop(), which retries.
        s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        synchronized (this) {
            // If open() or close() ran while this thread was dialing, the socket is dropped, so a
            // stale thread never installs it.
            if (gen != generation) {
                s.close();
                return;
            }
            socket = s;
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        }
        try {
            ByteArrayOutputStream auth = new ByteArrayOutputStream();
            DataOutputStream a = new DataOutputStream(auth);
            // String.valueOf turns a null field into the text "null", because writeUTF would throw
            // on null. A string over 65535 encoded bytes makes writeUTF throw an IOException.
            a.writeUTF(String.valueOf(license.appId));
            a.writeUTF(String.valueOf(license.userId));
            a.writeUTF(String.valueOf(deviceId));
            a.writeUTF(String.valueOf(license.cttTicket));
            a.writeUTF(String.valueOf(license.sessionKey));
            writeFrame(AUTH, auth.toByteArray());
            DataInputStream frame = readFrame(in);
            // Any first frame other than AUTH_RSP with result 0 ends the attempt; finally closes
            // the socket and the loop retries after 5 s.
            if (frame.readByte() != AUTH_RSP || frame.readInt() != 0) {
                ALog.e(TAG, "auth refused by server");
                return;
            }
            synchronized (this) {
                connected = true;
                for (Pending p : unsent) {
                    write(p);
                }
                unsent.clear();
            }
            ALog.i(TAG, "channel connected " + host + ":" + port);
            notifyState(ChannelStateReceiver.State.ChannelState_Connected);
            // Only an exception ends this loop: an IOException when the socket is closed or the
            // server hangs up, or a runtime exception that reaches loop() after finally runs.
            while (true) {
                handleFrame(readFrame(in));
            }
        } catch (IOException e) {
            ALog.w(TAG, "connection closed: " + e);
        } finally {
            boolean wasConnected;
            synchronized (this) {
                wasConnected = connected;
                connected = false;
                // A newer open() may already have installed its own socket, so only this
                // connection's socket is closed.
                if (socket == s) {
                    closeSocket();
                }
            }
            // Requests already written get CONNECT_ABORT; queued ones wait for the next connection
            // or for their timeout.
            failSent(WGConnectError.CONNECT_ABORT);
            // Disconnected is posted only if Connected was, so failed dials and refused auth post
            // no state.
            if (wasConnected) {
                notifyState(ChannelStateReceiver.State.ChannelState_Disconnected);
            }
        }
    }

    /**
     * The frame is a self-contained buffer, so fields it leaves unread never shift the stream.
     * Unknown types, a late AUTH_RSP among them, are ignored.
     */
    private void handleFrame(DataInputStream frame) throws IOException {
        byte type = frame.readByte();
        if (type == RESPONSE) {
            int id = frame.readInt();
            int command = frame.readInt();
            int subcmd = frame.readInt();
            final int result = frame.readInt();
            final ResponsePackage full = new ResponsePackage(command, subcmd, readBytes(frame));
            final Pending pending;
            synchronized (this) {
                // A reply whose request already timed out or failed finds no entry and is dropped.
                pending = sent.remove(id);
            }
            if (pending != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0) {
                            pending.listener.onResponse(pending.request, full);
                        } else {
                            // A nonzero server result becomes the error code, so listeners see
                            // server results mixed with the WGConnectError constants.
                            pending.listener.onError(pending.request, new WGConnectError(result));
                        }
                    }
                });
            }
        } else if (type == PUSH) {
            final PushMessage message = new PushMessage(frame.readInt(), readBytes(frame));
            final List<ChannelMessageReceiver> receivers;
            synchronized (this) {
                List<ChannelMessageReceiver> list = messageReceivers.get(message.getBusinessType());
                // Receivers are copied under the lock and called on the main thread.
                receivers = list == null ? new ArrayList<ChannelMessageReceiver>() : new ArrayList<>(list);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ChannelMessageReceiver receiver : receivers) {
                        receiver.onPushMessage(message);
                    }
                }
            });
        } else if (type == KICK) {
            ALog.w(TAG, "kicked by server");
            notifyState(ChannelStateReceiver.State.ChannelState_KickUser);
        }
    }

    private synchronized boolean isCurrent(int gen) {
        return gen == generation;
    }

    /**
     * Callers hold the Channel lock, which sent needs. The entry is added before the task is
     * queued, so even a fast reply finds it.
     */
    private void write(final Pending pending) {
        sent.put(pending.seq, pending);
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    DataOutputStream d = new DataOutputStream(buffer);
                    d.writeInt(pending.seq);
                    d.writeInt(pending.request.getCommand());
                    d.writeInt(pending.request.getSubcmd());
                    // A null body goes out as length 0. For example, seq 7 with a 4-byte body
                    // gives a 20-byte payload and a frame length of 21.
                    byte[] body = pending.request.getBody() == null ? new byte[0] : pending.request.getBody();
                    d.writeInt(body.length);
                    d.write(body);
                    writeFrame(REQUEST, buffer.toByteArray());
                } catch (IOException e) {
                    ALog.e(TAG, "send failed: " + e);
                    synchronized (Channel.this) {
                        // A send failure is reported only if this task still owns the request, so
                        // a timeout or failSent that got there first is not reported twice.
                        if (sent.remove(pending.seq) == null) {
                            return;
                        }
                    }
                    postError(pending, WGConnectError.SEND_FAILED);
                }
            }
        });
    }

    private void writeFrame(byte type, byte[] payload) throws IOException {
        DataOutputStream o;
        // The stream is fetched under the Channel lock but written under its own lock. Blocking
        // I/O never holds the Channel monitor, and frames from the AUTH step and from the writer
        // cannot interleave their bytes.
        synchronized (this) {
            o = out;
        }
        if (o == null) {
            throw new IOException("not connected");
        }
        synchronized (o) {
            o.writeInt(payload.length + 1);
            o.writeByte(type);
            o.write(payload);
            o.flush();
        }
    }

    private static DataInputStream readFrame(DataInputStream in) throws IOException {
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        return new DataInputStream(new ByteArrayInputStream(frame));
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }

    /**
     * Callers hold the Channel lock. Closing the socket makes blocking reads and writes on it
     * throw, and nulling out makes writeFrame fail with not connected.
     */
    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
            out = null;
        }
    }

    private void failSent(int code) {
        List<Pending> failed;
        synchronized (this) {
            failed = new ArrayList<>(sent.values());
            sent.clear();
        }
        for (Pending pending : failed) {
            postError(pending, code);
        }
    }

    private void failAll(int code) {
        List<Pending> failed;
        synchronized (this) {
            failed = new ArrayList<>(unsent);
            unsent.clear();
        }
        for (Pending pending : failed) {
            postError(pending, code);
        }
        failSent(code);
    }

    private void postError(final Pending pending, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                pending.listener.onError(pending.request, new WGConnectError(code));
            }
        });
    }

    private void notifyState(final ChannelStateReceiver.State state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ChannelStateReceiver receiver : stateReceivers) {
                    receiver.onStateMessage(state);
                }
            }
        });
    }

    /**
     * Has no equals override, so unsent.remove matches only this exact object.
     */
    private static class Pending {
        final int seq;
        final RequestPackage request;
        final OnResponseListener listener;

        Pending(int seq, RequestPackage request, OnResponseListener listener) {
            this.seq = seq;
            this.request = request;
            this.listener = listener;
        }
    }
}
