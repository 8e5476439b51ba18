/*
 * Game contents page used to pick a game. Tapping an item posts its id and name as an
 * add_game_emit event and, when the context is an Activity, closes that Activity.
 */
package com.tencent.wegame.contents;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.utils.SafeClickListener;

public class SelectGameContentsMeasureHelper extends GameContentsMeasureHelper {
    private static final String TAG = "NoLoginedGameContentsMeasureHelper";

    private Context mContext;
    private boolean isOnlyGame;

    public SelectGameContentsMeasureHelper(Context context, FrameLayout layout, View emptyView, View idView, boolean isOnlyGame) {
        super(context, layout, emptyView, idView);
        isSelectPage = true;
        this.mContext = context;
        this.isOnlyGame = isOnlyGame;
    }


    @Override
    protected void initListener() {
        clickListener = new SafeClickListener(400) {
            @Override
            protected void onClicked(View v) {
                TLog.d(TAG, "onClicked");
                // Every clickable view must carry a ContentLayoutInfo tag. The game id is put into
                // the Bundle as a string.
                ContentLayoutInfo tag = ((ContentLayoutInfo) v.getTag());
                Bundle b = new Bundle();
                b.putString("game_id", String.valueOf(tag.info.game_id));
                b.putString("game_name", tag.info.game_name);
                WGEventCenter.getDefault().post("add_game_emit", b);
                // The event is posted before the Activity finishes. With a context that is not an
                // Activity, the page stays open after posting.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        };
    }

}
