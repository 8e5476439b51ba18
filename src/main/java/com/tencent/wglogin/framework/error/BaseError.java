/*
 * Describes an error as a numeric code plus a symbolic name, optional display text and an optional
 * extra payload, with helpers to format it and wrap it in a BaseErrorException. Identity rests on
 * the code alone: equals and hashCode both use it, so two instances with different names but the
 * same code compare equal and hash alike.
 */
package com.tencent.wglogin.framework.error;

import com.tencent.wglogin.framework.utils.FormatUtils;

public class BaseError {
    protected int code;
    protected String name;
    protected String humanText;
    protected Object extra;

    public BaseError(int code, String name) {
        this(code, name, null);
    }

    public BaseError(int code, String name, String humanText) {
        this.code = code;
        this.name = name;
        this.humanText = humanText;
    }

    public void setHumanText(String humanText) {
        this.humanText = humanText;
    }

    public int getCode() {
        return code;
    }

    /**
     * Negative codes print in two's complement, e.g. -10002 gives "ffffd8ee".
     */
    public String getCodeHexString() {
        return Integer.toHexString(code);
    }

    public String getName() {
        return name;
    }

    public String getHumanText() {
        return humanText;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "BaseError[" + name + ", " + FormatUtils.richNumber(code) + "]";
    }

    /**
     * Shows the display text with the decimal code in brackets, e.g. NETWORK_INVALID ends in
     * "(-10002)".
     */
    public String toHumanString() {
        return humanText + "(" + code + ")";
    }

    public BaseErrorException toException() {
        return new BaseErrorException(this);
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null && obj instanceof BaseError) {
            BaseError other = (BaseError) obj;
            if (code == other.code) {
                ret = true;
            }
        }

        return ret;
    }

    @Override
    public int hashCode() {
        return code;
    }
}
