/*
 * Shows one game of a sheet as a list row: logo, score, name, platforms, tags, and a
 * recommendation that expands and collapses on tap. data is the GameInfo itself, and extras supply
 * the owner flag, sheet id and user id. Owners get a long-press menu through optionGame and an
 * edit icon that opens GameSheetAddCommentActivity, while other viewers get a pick button that
 * passes the game to GameSheetUtil.toAddGame. The expand state lives in gameInfo.maxLines on the
 * data object, so it survives rebinding.
 */
package com.tencent.wegame.gamesheet;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.dslist.base.BaseItem;
import com.tencent.dslist.base.ViewHolder;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.gamesheet.proto.GameInfo;
import com.tencent.wegame.personal.R;
import com.tencent.wgx.utils.toast.ToastUtils;

public class GameSheetItemStyleSmall extends BaseItem {
    private boolean isSelf;
    private GameInfo gameInfo;
    private int gameSheetId;
    private String userId;

    public GameSheetItemStyleSmall(Context context, Bundle extras, Object data, int containerType, String source) {
        super(context, extras, data, containerType, source);
        gameInfo = (GameInfo) data;
        // Only the owner fields depend on extras; without them the row acts as a viewer's row for
        // sheet 0.
        if (extras != null) {
            isSelf = extras.getBoolean("isSelf");
            gameSheetId = extras.getInt("gameSheetId");
            userId = extras.getString("userId");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_listitem_gamesheet_small;
    }

    @Override
    public void onClick(Context context, int clickType, int currentPosition) {
        GameSheetUtil.toGame(context, gameInfo, 0, "game_sheet_small_item");
    }

    @Override
    protected void onConvert(ViewHolder holder, int containerType, int position, boolean addHeader) {
        // The long-press listener is attached only for owners, and returning true consumes the
        // press.
        if (isSelf) {
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    optionGame();
                    return true;
                }
            });
        }


        GameSheetUtil.setImage(context, (ImageView) holder.getView(R.id.game_logo), gameInfo);
        holder.setText(R.id.game_core, gameInfo.getScore());
        String core = gameInfo.getScore();
        TextView coreView = holder.getView(R.id.game_core);
        // A null score hides the score text but keeps its space in the row.
        if (core != null) {
            coreView.setVisibility(View.VISIBLE);
            coreView.setText(core);
        } else {
            coreView.setVisibility(View.INVISIBLE);
        }
        holder.setText(R.id.game_name, gameInfo.game_base_info.game_name);
        holder.setText(R.id.game_plat, gameInfo.game_base_info.getPlats());
        holder.setText(R.id.game_type, gameInfo.game_base_info.getTags());
        View edit = holder.getView(R.id.edit_icon);
        edit.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                GameSheetAddCommentActivity.launch(context, userId, gameSheetId, gameInfo.game_base_info.game_id, gameInfo.recommendation);
            }
        });
        TextView comment = holder.getView(R.id.comment);

        holder.getView(R.id.comment_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // A collapsed row shows at most 2 lines and an expanded one 10; a GameInfo whose maxLines
        // flag is false starts collapsed.
        comment.setMaxLines(gameInfo.maxLines ? 10 : 2);
        String rt;
        if (!TextUtils.isEmpty(gameInfo.recommendation))
            rt = gameInfo.recommendation;
        else
            rt = isSelf ? "添加推荐语～" : "还没有推荐语哦~";

        comment.setText(rt);
        comment.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                // The flag is flipped on the data object, not just on the view, so the next
                // onConvert restores the same state.
                gameInfo.maxLines = !gameInfo.maxLines;
                ((TextView) v).setMaxLines(gameInfo.maxLines ? 10 : 2);
            }
        });

        View pick = holder.getView(R.id.pick);
        // Owners get INVISIBLE rather than GONE, so the row layout is the same for owners and
        // viewers.
        pick.setVisibility(isSelf ? View.INVISIBLE : View.VISIBLE);
        pick.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                GameSheetUtil.toAddGame(context, gameInfo);
            }
        });
    }


    private void optionGame() {
        // The row's own game is sent, with no current-game lookup. On success the event is posted
        // before the toast for either type, and the row itself changes nothing.
        GameSheetUtil.optionGame(context, userId, gameSheetId, gameInfo, new GameSheetUtil.OptionGameCallback<ProtocolResult>() {
            @Override
            public void onSuccess(int optionType, ProtocolResult gameSheetOptGame) {
                if (optionType == 0) {
                    WGEventCenter.getDefault().postObject(new GameSheetOptGameEvent(0, gameSheetId, gameInfo.game_base_info.game_id));
                    ToastUtils.showToast("删除成功");
                } else if (optionType == 1) {
                    WGEventCenter.getDefault().postObject(new GameSheetOptGameEvent(1, gameSheetId, gameInfo.game_base_info.game_id));
                    ToastUtils.showToast("置顶成功");
                }
            }

            @Override
            public void onFail(int optionType, int errorCode, String errorMsg) {
                // On failure only a toast is shown.
                if (optionType == 0) {
                    ToastUtils.showToast("删除失败，你稍后再试");
                } else if (optionType == 1) {
                    ToastUtils.showToast("置顶失败，你稍后再试");
                }
            }
        });
    }
}
