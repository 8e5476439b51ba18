/*
 * Channel posts the Connected, Disconnected and KickUser states here on the main thread; each
 * state also has an int code.
 */
package com.tencent.wglogin.connect;

/**
 * 长连接状态变化的接收者
 */
public interface ChannelStateReceiver {

    enum State {
        ChannelState_Disconnected(0),
        ChannelState_Connected(1),
        ChannelState_KickUser(2);

        private final int code;

        State(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Unknown codes fall back to Disconnected, so formCode(7) returns
         * ChannelState_Disconnected, not null.
         */
        public static State formCode(int code) {
            for (State state : values()) {
                if (state.code == code) {
                    return state;
                }
            }
            return ChannelState_Disconnected;
        }
    }

    void onStateMessage(State state);
}
