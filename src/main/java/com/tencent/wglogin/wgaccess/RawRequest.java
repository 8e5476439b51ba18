/*
 * Lets a caller set the command and subcommand that the getCommand and getSubcmd overrides report;
 * until the setters run, both return 0.
 */
package com.tencent.wglogin.wgaccess;

/**
 * command和subcmd由调用方设置的请求
 */
public abstract class RawRequest extends WGARequest {
    private int command;
    private int subcmd;

    public void setCommand(int command) {
        this.command = command;
    }

    public void setSubcmd(int subcmd) {
        this.subcmd = subcmd;
    }

    @Override
    public int getCommand() {
        return command;
    }

    @Override
    public int getSubcmd() {
        return subcmd;
    }
}
