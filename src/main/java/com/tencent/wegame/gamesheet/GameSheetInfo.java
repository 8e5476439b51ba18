/*
 * Wraps a sheet's game list with index checks: a negative or out-of-range position, or a null
 * list, makes getGameInfo return null and delGameInfo do nothing, and getCount returns 0 for a
 * null list.
 */
package com.tencent.wegame.gamesheet;

import com.tencent.wegame.gamesheet.proto.GameInfo;

import java.util.List;

public class GameSheetInfo {
    public List<GameInfo> game_info;

    public GameSheetInfo(List<GameInfo> games) {
        game_info = games;
    }

    public GameInfo getGameInfo(int pos){
        if (pos < 0 || game_info == null || game_info.size() <= pos) {
            return null;
        }

        return game_info.get(pos);
    }

    /**
     * Removes the item from the caller's list itself, because the constructor keeps that
     * reference.
     */
    public void delGameInfo(int pos){
        if (pos < 0 || game_info == null || game_info.size() <= pos) {
            return;
        }

        game_info.remove(pos);
    }

    public int getCount() {
        return game_info == null ? 0 : game_info.size();
    }

}
