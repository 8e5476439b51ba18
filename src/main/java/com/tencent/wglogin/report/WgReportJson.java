/*
 * Plain holder for one report record; mtaid_list is the only list field, and all fields start as
 * null.
 */
package com.tencent.wglogin.report;

import java.util.List;

/**
 * 登录SDK事件上报的json结构，kv为KVJosn序列化后的字符串
 */
public class WgReportJson {
    public List<String> mtaid_list;
    public String userid;
    public String eid;
    public String ch;
    public String av;
    public String du;
    public String ui;
    public String kv;
}
