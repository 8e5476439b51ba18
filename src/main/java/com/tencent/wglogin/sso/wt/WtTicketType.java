/*
 * Each ticket type carries an int value, and each value is a distinct power of two, so OR-ing them
 * builds a mask; for example, A2 | ST = 64 + 128 = 192.
 */
package com.tencent.wglogin.sso.wt;

/**
 * WT票据种类，wtType为wtlogin SDK中对应的签名类型位
 */
public enum WtTicketType {
    STWEB(32),
    A2(64),
    ST(128),
    SKEY(4096),
    PSKEY(1048576);

    private final int wtType;

    WtTicketType(int wtType) {
        this.wtType = wtType;
    }

    public int getWtType() {
        return wtType;
    }
}
