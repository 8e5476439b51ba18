/*
 * Request body for StrategyManagerProtocol, which ManagerCheckHelper builds from the session's
 * user id.
 */
package com.tencent.wegame.strategy.detail.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class StrategyManagerParams implements NonProguard {

    public String user_id;
    public StrategyManagerParams(String user_id) {
        this.user_id = user_id;
    }
}
