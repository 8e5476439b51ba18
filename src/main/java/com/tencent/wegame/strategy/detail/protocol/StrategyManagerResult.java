/*
 * Reply of StrategyManagerProtocol. ManagerCheckHelper treats is_content_manager equal to 1 as a
 * manager and any other value as not one.
 */
package com.tencent.wegame.strategy.detail.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class StrategyManagerResult extends ProtocolResult implements NonProguard {
    public int is_content_manager;
}
