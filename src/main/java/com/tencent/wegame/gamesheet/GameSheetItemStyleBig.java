/*
 * Shows one game sheet as a horizontally scrolling strip of game cards (GameSheetScrollLayout),
 * with a text panel for whichever card is current. The constructor takes the sheet from data, and
 * the owner flag, sheet id and user id from extras. onConvert binds the views, registers
 * updateGameInfoListener and hands the sheet to the strip. The strip reports the current game
 * through update, which stores it in gameInfo and refills the panel, so each click handler acts on
 * the game shown at click time. An owner's long press runs optionGame, and its result is broadcast
 * as a GameSheetOptGameEvent on WGEventCenter.
 */
package com.tencent.wegame.gamesheet;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.dslist.base.BaseItem;
import com.tencent.dslist.base.ViewHolder;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.gamesheet.proto.GameInfo;
import com.tencent.wegame.personal.R;
import com.tencent.wgx.utils.toast.ToastUtils;

public class GameSheetItemStyleBig extends BaseItem {
    private static final String TAG = "GameSheetItemStyleBig";
    private boolean isSelf;
    private GameSheetInfo gameSheetInfo;
    private TextView game_core, game_name, game_plat, game_type, comment;
    private View pick, core_layout;
    /**
     * The current card's game, written by update; it is null until the strip first reports a game.
     */
    private GameInfo gameInfo;
    private GameSheetScrollLayout images;
    private int gameSheetId;
    private String userId;

    public GameSheetItemStyleBig(Context context, Bundle extras, Object data, int containerType, String source) {
        super(context, extras, data, containerType, source);
        // The sheet is taken from data only when extras is non-null; without extras gameSheetInfo
        // stays null, isSelf false and gameSheetId 0.
        if (extras != null) {
            gameSheetInfo = (GameSheetInfo) data;
            isSelf = extras.getBoolean("isSelf");
            gameSheetId = extras.getInt("gameSheetId");
            userId = extras.getString("userId");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_listitem_gamesheet_big;
    }

    @Override
    public void onClick(Context context, int clickType, int currentPosition) {
        // A tap on the whole item opens the current game with mode 0 and the big-item source tag,
        // while core_layout below uses mode 1 and another tag.
        GameSheetUtil.toGame(context, gameInfo, 0, "game_sheet_big_item");
    }

    @Override
    protected void onConvert(ViewHolder holder, int containerType, int position, boolean addHeader) {
        holder.getConvertView().setOnLongClickListener(longClickListener);

        holder.getView(R.id.comment_layout).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                // Only the owner may edit the recommendation from the text area, and only once a
                // current game exists.
                if (isSelf && gameInfo != null)
                    GameSheetAddCommentActivity.launch(context, userId, gameSheetId, gameInfo.game_base_info.game_id, gameInfo.recommendation);
            }
        });

        // The listener and the text views below are set up before setItems at the end, because
        // update writes into game_name, comment and the other view fields.
        images = holder.getView(R.id.images);
        images.setUpdateGameListener(updateGameInfoListener);

        game_core = holder.getView(R.id.game_core);
        game_name = holder.getView(R.id.game_name);
        game_plat = holder.getView(R.id.game_plat);
        game_type = holder.getView(R.id.game_type);
        comment = holder.getView(R.id.comment);
        core_layout = holder.getView(R.id.core_layout);
        core_layout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                GameSheetUtil.toGame(context, gameInfo, 1, "game_sheet_small_item");
            }
        });

        View edit = holder.getView(R.id.edit_icon);
        edit.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                if (gameInfo != null)
                    GameSheetAddCommentActivity.launch(context, userId, gameSheetId, gameInfo.game_base_info.game_id, gameInfo.recommendation);
            }
        });

        pick = holder.getView(R.id.pick);
        // Owners get INVISIBLE rather than GONE, so the pick slot keeps its space.
        pick.setVisibility(isSelf ? View.INVISIBLE : View.VISIBLE);

        pick.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                GameSheetUtil.toAddGame(context, gameInfo);
            }
        });
        images.setItems(gameSheetInfo);
    }


    /**
     * This is a field initializer, so the listener exists before onConvert registers it; its
     * callbacks touch pick and the text views, so they depend on onConvert having run.
     */
    private GameSheetScrollLayout.OnUpdateGameInfoListener updateGameInfoListener = new GameSheetScrollLayout.OnUpdateGameInfoListener() {
        @Override
        public void animStart() {
            // For non-owners the pick button is hidden while a scroll animation runs and comes
            // back in animStop; for owners it stays invisible.
            if (!isSelf)
                pick.setVisibility(View.INVISIBLE);
        }

        @Override
        public void animStop() {
            if (!isSelf)
                pick.setVisibility(View.VISIBLE);
        }

        @Override
        public void update(GameInfo gameInfo) {
            GameSheetItemStyleBig.this.gameInfo = gameInfo;
            updateFaceInfo(gameInfo);
        }
    };


    private void updateFaceInfo(GameInfo gameInfo) {
        // A null game leaves the panel showing the previous game's text.
        if (gameInfo != null) {
            // A missing score hides the whole score block but keeps its space.
            if (gameInfo.getScore() != null) {
                core_layout.setVisibility(View.VISIBLE);
                game_core.setText(gameInfo.getScore());
            } else
                core_layout.setVisibility(View.INVISIBLE);
            game_name.setText(gameInfo.game_base_info.game_name);
            game_plat.setText(gameInfo.game_base_info.getPlats());
            game_type.setText(gameInfo.game_base_info.getTags());
            String rt;
            // An empty or null recommendation is replaced by a placeholder that differs for the
            // owner and for other viewers.
            if (!TextUtils.isEmpty(gameInfo.recommendation))
                rt = gameInfo.recommendation;
            else
                rt = isSelf ? "添加推荐语～" : "还没有推荐语哦~";
            comment.setText(rt);
        }
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (isSelf)
                optionGame();
            // Returning false leaves the long press unconsumed, unlike the small item, which
            // returns true.
            return false;
        }
    };

    private void optionGame() {
        // The game acted on, as delecteGame below reports the next current game into the field.
        final GameInfo gameInfo = this.gameInfo;
        if (gameInfo == null)
            return;
        GameSheetUtil.optionGame(context, userId, gameSheetId, gameInfo, new GameSheetUtil.OptionGameCallback<ProtocolResult>() {
            @Override
            public void onSuccess(int optionType, ProtocolResult gameSheetOptGame) {
                // Type 0 removes the current card from the strip first; the event still carries
                // the id of the captured game.
                if (optionType == 0) {
                    images.delecteGame();
                    if (gameInfo.game_base_info == null) {
                        return;
                    }
                    // The same type-0 event is posted whether or not cards remain: before the
                    // toast when the strip is empty, after it otherwise.
                    if (images.getCount() == 0) {
                        WGEventCenter.getDefault().postObject(new GameSheetOptGameEvent(0, gameSheetId, gameInfo.game_base_info.game_id));
                    }
                    ToastUtils.showToast("删除成功");

                    if (images.getCount() != 0)
                        WGEventCenter.getDefault().postObject(new GameSheetOptGameEvent(0, gameSheetId, gameInfo.game_base_info.game_id));
                } else if (optionType == 1) {
                    ToastUtils.showToast("置顶成功");
                    WGEventCenter.getDefault().postObject(new GameSheetOptGameEvent(1, gameSheetId, gameInfo.game_base_info.game_id));
                }
            }

            @Override
            public void onFail(int optionType, int errorCode, String errorMsg) {
                // On failure only a toast is shown; no event is posted and the strip is left as it
                // was.
                if (optionType == 0) {
                    ToastUtils.showToast("删除失败，你稍后再试");
                } else if (optionType == 1) {
                    ToastUtils.showToast("置顶失败，你稍后再试");
                }
            }
        });

    }
}
