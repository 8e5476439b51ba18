/*
 * Three sub-command codes; their values, 32 to 34, must match the numbering used by the other
 * side.
 */
package com.tencent.wegame.user.protocol;

public interface mwegame_subcmd_types {
    public static final int SUBCMD_GET_MWEGAMEUSER_PROFILE = 34;
    public static final int SUBCMD_GET_MWEGAMEUSER_WEGAMEID = 32;
    public static final int SUBCMD_SET_MWEGAMEUSER_PROFILE = 33;
}
