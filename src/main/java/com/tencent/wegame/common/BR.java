/*
 * Fixed integer ids, 0 to 7, one for each binding variable name, with _all taking 0.
 */
package com.tencent.wegame.common;

public class BR {
    public static final int _all = 0;

    public static final int context = 1;

    public static final int coverEntity = 2;

    public static final int extras = 3;

    public static final int gameInfoEntity = 4;

    public static final int rawData = 5;

    public static final int storyEntity = 6;

    public static final int typeIconRes = 7;
}
