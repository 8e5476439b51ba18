/*
 * Binds one GameInfo into a topic-card game item. The constructor caches the child views from the
 * root. refresh shows the card, draws the game image and fills the score, name, tag row and
 * platform row. Each of these is hidden when its data is missing. refresh also installs a click
 * listener that opens the game detail page and reports its own trace event. A null game hides the
 * card instead of binding it.
 */
package com.tencent.wegame.gamelibrary;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.dslist.adapterview.HorizontalLabelLayout;
import com.tencent.wegame.gamelibrary.bean.GameInfo;
import com.tencent.wegame.gamelibrary.util.GameLibraryIntentUtil;
import com.tencent.wegame.gamelibrary.util.TagListViewUtil;
import com.tencent.wegamex.components.gameimage.GameImgView;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

import java.util.Properties;

public class TopicCardGameItemHelper {
    private View rootView;
    private Context context;
    
    private TextView gameNameView;
    private TextView gameScoreView;
    private HorizontalLabelLayout horizontalLabelLayout;
    private HorizontalLabelLayout platListLayout;
    private GameImgView gameImgView;

    public TopicCardGameItemHelper(View rootView) {
        this.rootView = rootView;
        this.context = rootView.getContext();

        gameNameView = rootView.findViewById(R.id.game_name);
        gameScoreView = rootView.findViewById(R.id.we_score);
        horizontalLabelLayout = rootView.findViewById(R.id.tags);
        platListLayout = rootView.findViewById(R.id.plat_list);
        gameImgView = rootView.findViewById(R.id.gameImgLayout);
    }

    /**
     * Maps true to VISIBLE and false to INVISIBLE, never GONE, so a hidden card keeps its slot in
     * the layout.
     */
    public void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void refresh(final GameInfo gameInfo) {
        if (gameInfo == null) {
            // INVISIBLE keeps the card's space, so a missing game leaves a blank slot.
            rootView.setVisibility(View.INVISIBLE);
            return;
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameLibraryIntentUtil.goToGameDetail(context, gameInfo.getGameId());
                Properties p = new Properties();
                p.setProperty("game_id", TextUtils.isEmpty(gameInfo.getGameId()) ? "" : gameInfo.getGameId());
                // This event name differs from the small-image card's, which keeps clicks from the
                // two card types apart in reports.
                WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(context, "gamelibrary_monopoly_game", p);
            }
        });

        // The card must be shown again here, because an earlier null refresh or setVisible(false)
        // may have hidden it.
        rootView.setVisibility(View.VISIBLE);
        // The image view receives the mobile flag and the logo address and decides how to draw
        // them itself.
        gameImgView.updateView(gameInfo.isMobileGame(), gameInfo.getGameLogo());
        if ("0".equals(gameInfo.getLazyWeScoreStr())) {
            gameScoreView.setVisibility(View.GONE);
        } else {
            gameScoreView.setVisibility(View.VISIBLE);
            gameScoreView.setText(gameInfo.getLazyWeScoreStr());
        }
        // An empty name hides the text with INVISIBLE, so the row keeps its height.
        if (TextUtils.isEmpty(gameInfo.getGameName())) {
            gameNameView.setVisibility(View.INVISIBLE);
        } else {
            gameNameView.setVisibility(View.VISIBLE);
            gameNameView.setText(gameInfo.getGameName());
        }

        // ObjectUtils.isEmpty treats a null list and an empty list alike, so both remove the row
        // with GONE instead of appending tags.
        if (ObjectUtils.isEmpty(gameInfo.getTop3TagsList())) {
            horizontalLabelLayout.setVisibility(View.GONE);
        } else {
            horizontalLabelLayout.setVisibility(View.VISIBLE);
            TagListViewUtil.appendTagsInMax(rootView.getContext(), horizontalLabelLayout, R.layout.game_tag2, gameInfo.getTop3TagsList());
        }
        if (ObjectUtils.isEmpty(gameInfo.getPlatList())) {
            platListLayout.setVisibility(View.GONE);
        } else {
            platListLayout.setVisibility(View.VISIBLE);
            TagListViewUtil.appendTagsInMax(rootView.getContext(), platListLayout, R.layout.game_tag2, gameInfo.getPlatList());
        }

    }
}
