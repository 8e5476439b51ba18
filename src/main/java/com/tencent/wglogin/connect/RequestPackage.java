/*
 * Channel writes the command, subcmd and body into a REQUEST frame, then hands this same object
 * back to the listener; a null body is sent as zero bytes.
 */
package com.tencent.wglogin.connect;

/**
 * 长连接上发出的一个请求包。以对象本身作为请求的标识
 */
public class RequestPackage {
    private final int command;
    private final int subcmd;
    private final byte[] body;

    public RequestPackage(int command, int subcmd, byte[] body) {
        this.command = command;
        this.subcmd = subcmd;
        this.body = body;
    }

    public int getCommand() {
        return command;
    }

    public int getSubcmd() {
        return subcmd;
    }

    public byte[] getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "RequestPackage{command=0x" + Integer.toHexString(command) + ", subcmd=" + subcmd
                + ", body=" + (body == null ? "null" : body.length + "B") + "}";
    }
}
