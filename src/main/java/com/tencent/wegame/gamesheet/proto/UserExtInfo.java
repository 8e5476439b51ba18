/*
 * Owner extras: the auth label list and the auth_flag that GameSheetResult.isVip compares with 1.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

import java.util.List;

public class UserExtInfo implements NonProguard {
    public List<String> user_auth; //"user_auth": ["资深玩家","第一届硬核对战开发者招募比赛开发者"],
    public int auth_flag; //auth_flag 用于标识是否为认证用户 / 1
}
