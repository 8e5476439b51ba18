/*
 * Channel builds one from every RESPONSE frame but passes it to the listener only when the result
 * is 0; its body is never null, since readBytes always returns an array.
 */
package com.tencent.wglogin.connect;

/**
 * 长连接上收到的回包
 */
public class ResponsePackage {
    private final int command;
    private final int subcmd;
    private final byte[] body;

    public ResponsePackage(int command, int subcmd, byte[] body) {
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
        return "ResponsePackage{command=0x" + Integer.toHexString(command) + ", subcmd=" + subcmd
                + ", body=" + (body == null ? "null" : body.length + "B") + "}";
    }
}
