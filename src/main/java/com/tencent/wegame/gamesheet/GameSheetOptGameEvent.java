package com.tencent.wegame.gamesheet;

/**
 * Posted when a game of a sheet is removed (optionType 0) or moved to the top (optionType 1).
 */
public class GameSheetOptGameEvent {
    public final int optionType;
    public final int gameSheetId;
    public final long gameId;

    public GameSheetOptGameEvent(int optionType, int gameSheetId, long gameId) {
        this.optionType = optionType;
        this.gameSheetId = gameSheetId;
        this.gameId = gameId;
    }
}
