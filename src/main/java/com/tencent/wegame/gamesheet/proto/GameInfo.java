/*
 * One game in a sheet, with its base info, score and recommendation text.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class GameInfo implements NonProguard {
    public GameBaseInfo game_base_info;
    public float we_score;
    public String recommendation;
    private String score;

    public boolean maxLines = false;

    /**
     * Formats we_score to one decimal once and caches it, so 8.0 gives "8.0". A score of 0 or less
     * returns null and is checked again on the next call.
     */
    public String getScore() {
        if (score == null) {
            if (we_score > 0) {
                score = String.format("%.1f", we_score);
            }
        }
        return score;
    }

    /**
     * getUrl and isCubeLogo both need game_base_info to be non-null.
     */
    public String getUrl() {
        return game_base_info.game_logo;
    }

    public boolean isCubeLogo() {
        return game_base_info.game_type == 2;
    }
}
