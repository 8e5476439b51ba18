/*
 * Pairs each account kind with an int code and looks a kind up from its code.
 */
package com.tencent.wglogin.datastruct;

/**
 * 登录帐号类型，code为与后台约定的登录类型编号
 */
public enum SsoAuthType {
    TOURIST(0),
    WT(1),
    WX(2),
    OPEN_QQ(3),
    WEIBO(4),
    TELEPHONE(5);

    private final int code;

    SsoAuthType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * 未知的code返回null
     */
    public static SsoAuthType fromCode(int code) {
        // A linear scan of values(): fromCode(2) gives WX, and fromCode(6) finds no match.
        for (SsoAuthType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
