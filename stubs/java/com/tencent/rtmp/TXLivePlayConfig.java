/*
 * Stand-in for the LiteAV player SDK (com.tencent.rtmp): the live/local player's settings (none
 * are read).
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
