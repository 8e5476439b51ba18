package com.tencent.wegame.gamesheet;

/**
 * Posted when the comment (recommendation) of a game in a sheet was saved.
 */
public class GameSheetGameCommentChangedEvent {
    public final int gameSheetId;
    public final long gameId;
    public final String comment;

    public GameSheetGameCommentChangedEvent(int gameSheetId, long gameId, String comment) {
        this.gameSheetId = gameSheetId;
        this.gameId = gameId;
        this.comment = comment;
    }
}
