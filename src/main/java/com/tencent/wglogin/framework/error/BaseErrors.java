/*
 * Holds the shared set of BaseError constants, with general codes at 0 and -1 and the rest offset
 * downward from CODE_BASE. fromCode maps a raw code back to a constant by testing a fixed chain
 * and returning the first match, or null when none matches.
 */
package com.tencent.wglogin.framework.error;

public class BaseErrors {
    /**
     * Codes below are CODE_BASE minus a small offset, so NETWORK_INVALID is -10000 - 2 = -10002.
     */
    private static final int CODE_BASE = -10000;

    public static final BaseError SUCCESS = new BaseError(0, "SUCCESS", "成功");
    public static final BaseError UNKNOWN_ERROR = new BaseError(-1, "UNKNOWN_ERROR", "未知错误");

    public static final BaseError NETWORK_INVALID = new BaseError(CODE_BASE - 2, "NETWORK_INVALID", "网络不可用");
    public static final BaseError NETWORK_TIMEOUT = new BaseError(CODE_BASE - 3, "NETWORK_TIMEOUT", "网络超时");
    public static final BaseError OPERATE_TIMEOUT = new BaseError(CODE_BASE - 4, "OPERATE_TIMEOUT", "操作超时");

    public static final BaseError EMPTY_DATA = new BaseError(CODE_BASE - 5, "EMPTY_DATA", "空数据");
    /**
     * Because BaseError.equals compares codes only, INVALID_PARAM.equals(EMPTY_DATA) is true and
     * both hash to -10005.
     */
    public static final BaseError INVALID_PARAM = new BaseError(CODE_BASE - 5, "INVALID_PARAM", "无法拉取数据"); // 跟EMPTY_DATA编码相同，以EMPTY_DATA为准

    public static final BaseError ACCESS_DENIED = new BaseError(CODE_BASE - 6, "ACCESS_DENIED", "拒绝访问");
    public static final BaseError NOT_AUTH = new BaseError(CODE_BASE - 7, "NOT_AUTH", "未登录到接入服务器");
    public static final BaseError NULL_DATA = new BaseError(CODE_BASE - 8, "NULL_DATA", "空数据");

    /**
     * Example: fromCode(-10005) stops at the EMPTY_DATA branch, while a code such as -20001
     * matches nothing here and yields null, which callers have to handle.
     */
    public static BaseError fromCode(int code) {
        if (code == SUCCESS.getCode()) {
            return SUCCESS;
        } else if (code == UNKNOWN_ERROR.getCode()) {
            return UNKNOWN_ERROR;
        } else if (code == NETWORK_INVALID.getCode()) {
            return NETWORK_INVALID;
        } else if (code == NETWORK_TIMEOUT.getCode()) {
            return NETWORK_TIMEOUT;
        } else if (code == EMPTY_DATA.getCode()) {
            return EMPTY_DATA;
        } else if (code == ACCESS_DENIED.getCode()) {
            return ACCESS_DENIED;
        } else if (code == NOT_AUTH.getCode()) {
            return NOT_AUTH;
        } else if(code == NULL_DATA.getCode()){
            return NULL_DATA;
        }

        return null;
    }
}
