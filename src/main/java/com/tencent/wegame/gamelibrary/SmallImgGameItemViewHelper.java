/*
 * Binds one GameInfo into a small-image game card. The constructor looks up the card's child views
 * once from the root, and refresh then fills the logo, score, name, platform row and tag row from
 * that game. refresh also installs a click listener that opens the game's detail page and reports
 * a trace event. setVisible shows or hides the whole card.
 */
package com.tencent.wegame.gamelibrary;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.dslist.adapterview.HorizontalLabelLayout;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.gamelibrary.bean.GameInfo;
import com.tencent.wegame.gamelibrary.util.GameLibraryIntentUtil;
import com.tencent.wegame.gamelibrary.util.TagListViewUtil;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

import java.util.Properties;

public class SmallImgGameItemViewHelper {
    private View smallImgRootView;
    private Context context;

    private ImageView gameLogoView;
    private TextView weScoreView;
    private HorizontalLabelLayout platListLayout;
    private TextView gameNameView;
    private HorizontalLabelLayout tagListLayout;

    /**
     * The root must contain all five ids; findViewById returns null for a missing one, and refresh
     * would then fail on that view.
     */
    public SmallImgGameItemViewHelper(View rootView) {
        smallImgRootView = rootView;
        context = smallImgRootView.getContext();
        gameLogoView = smallImgRootView.findViewById(R.id.game_logo);
        weScoreView = smallImgRootView.findViewById(R.id.we_score);
        platListLayout = smallImgRootView.findViewById(R.id.plat_list);
        gameNameView = smallImgRootView.findViewById(R.id.game_name);
        tagListLayout = smallImgRootView.findViewById(R.id.tags);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to the whole
     * card.
     */
    public void setVisible(int visible) {
        smallImgRootView.setVisibility(visible);
    }

    public void refresh(final GameInfo gameInfo) {
        // A null game leaves the card, its content and any earlier click listener as they were.
        if (gameInfo == null) {
            return;
        }
        // Each refresh replaces the previous listener, so a click always opens the game most
        // recently bound.
        smallImgRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameLibraryIntentUtil.goToGameDetail(context, gameInfo.getGameId());
                Properties p = new Properties();
                // Properties rejects null values, so a missing id is reported as an empty string.
                p.setProperty("game_id", TextUtils.isEmpty(gameInfo.getGameId()) ? "" : gameInfo.getGameId());
                WGServiceManager.findService(ReportServiceProtocol.class)
                        .traceEvent(context, "gamelibrary_recommandgame", p);
            }
        });

        if (!TextUtils.isEmpty(gameInfo.getGameLogo())) {
            gameLogoView.setVisibility(View.VISIBLE);
            WGImageLoader.displayImageOnce(gameInfo.getGameLogo(), gameLogoView);
        }else {
            // INVISIBLE rather than GONE keeps the logo's space, so the other views stay in place.
            gameLogoView.setVisibility(View.INVISIBLE);
        }
        // A score string of exactly "0" means no score, and the score view is then removed from
        // the layout.
        if ("0".equals(gameInfo.getLazyWeScoreStr())) {
            weScoreView.setVisibility(View.GONE);
        } else {
            weScoreView.setVisibility(View.VISIBLE);
            TextViewHelper.Companion.setText(weScoreView, gameInfo.getLazyWeScoreStr());
        }
        TextViewHelper.Companion.setText(gameNameView, gameInfo.getGameName());

        // 平台标签展示
        TagListViewUtil.appendTagsInMax(context, platListLayout, R.layout.game_tag2, gameInfo.getPlatList());
        // 游戏标签展示
        TagListViewUtil.appendTagsInMax(context, tagListLayout, R.layout.game_tag2, gameInfo.getTagsList());
    }
}
