/*
 * Event carrying a piece id; the detail page reloads only when it matches its own pieceId.
 */
package com.tencent.wegame.gamecode.detail;

public class GamePieceDetailRefreshEvent {
    public String topic;

    public GamePieceDetailRefreshEvent(String topic) {
        this.topic = topic;
    }
}
