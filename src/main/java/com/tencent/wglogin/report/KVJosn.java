/*
 * Plain holder for one report event's fields; wgoid, uid, ut and wgid start as empty strings, and
 * the other six start as null.
 */
package com.tencent.wglogin.report;

/**
 * 上报事件的kv字段
 */
public class KVJosn {
    public String clt;
    public String mid;
    public String tt;
    public String wgoid = "";
    public String uid = "";
    public String ut = "";
    public String wgid = "";
    public String ec;
    public String et;
    public String time;
}
