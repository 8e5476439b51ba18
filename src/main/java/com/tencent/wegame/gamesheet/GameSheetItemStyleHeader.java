/*
 * Builds the header of a game sheet page from a GameSheetHeaderInfo: a cover sized to 16:9 of the
 * screen width, a gradient overlay, the title, the owner's avatar and nickname, a game count and a
 * display-mode toggle. The cover image and the gradient colour come from the header only when the
 * sheet holds at least one game. The toggle does not change the mode itself; it posts the
 * "game_sheet_mode_change_req" string on WGEventCenter, and its icon is picked from the
 * mode_big_image flag in extras when the item is bound.
 */
package com.tencent.wegame.gamesheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.dslist.base.BaseItem;
import com.tencent.dslist.base.ViewHolder;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.personal.R;

public class GameSheetItemStyleHeader extends BaseItem {
    private GameSheetHeaderInfo headerInfo;
    private boolean isSelf;
    /**
     * Stored only when the constructor gets a non-null Bundle; onConvert reads mode_big_image from
     * it whenever the sheet has games.
     */
    private Bundle extras;

    public GameSheetItemStyleHeader(Context context, Bundle extras, Object data, int containerType, String source) {
        super(context, extras, data, containerType, source);
        headerInfo = (GameSheetHeaderInfo) data;
        if (extras != null) {
            this.extras = extras;
            isSelf = extras.getBoolean("isSelf");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_gamesheet_header;
    }

    @Override
    public void onClick(Context context, int clickType, int currentPosition) {

    }

    @Override
    protected void onConvert(ViewHolder holder, int containerType, int position, boolean addHeader) {
        ImageView iv = holder.getView(R.id.image_background);
        // The cover is 16:9 of the screen width. For example, 1080 px wide gives 1080 * 9 / 16 =
        // 607 px (truncated).
        int height = iv.getContext().getResources().getDisplayMetrics().widthPixels * 9 / 16;
        iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        View cover = holder.getView(R.id.image_cover);
        // The overlay gets the same height, so the gradient spans the cover image exactly.
        cover.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        GradientDrawable gd = new GradientDrawable();
        gd.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        int[] colors = new int[2];
        // The gradient runs from a faint translucent black at the top to the sheet colour, or
        // solid black, at the bottom.
        colors[0] = Color.parseColor("#1b000000");
        // The header colour is used only for a sheet with games and a non-empty colour string, so
        // an empty sheet always fades to black.
        if (headerInfo.game_total_num > 0 && !TextUtils.isEmpty(headerInfo.back_url_color)) {
            colors[1] = ColorUtils.string2Int(headerInfo.back_url_color);
        } else {
            colors[1] = Color.BLACK;
        }
        gd.setColors(colors);
        cover.setBackground(gd);
        // The image follows the same rule: a sheet with no games or no URL shows the default logo
        // drawable.
        if (headerInfo.game_total_num > 0 && !TextUtils.isEmpty(headerInfo.back_url)) {
            WGImageLoader.displayImage(headerInfo.back_url, iv);
        } else {
            iv.setImageResource(R.drawable.game_logo_default);
        }
        TextView title = holder.getView(R.id.title);
        if (headerInfo.is_hot) {
            title.setText(GameSheetUtil.getSpannableString(context, R.drawable.hot_icon, "  " + headerInfo.gamesheet_name));
        } else {
            title.setText(headerInfo.gamesheet_name);
        }
        holder.getView(R.id.vip_icon).setVisibility(headerInfo.isVip ? View.VISIBLE : View.INVISIBLE);

        // With no avatar URL the image view is not touched and keeps whatever it already shows.
        if (!TextUtils.isEmpty(headerInfo.user_icon)) {
            RoundedImageView icon = holder.getView(R.id.user_icon);
            WGImageLoader.displayImage(headerInfo.user_icon, icon);
        }
        holder.setText(R.id.user_nick, headerInfo.user_name);

        holder.getView(R.id.user_layout).setOnClickListener(v -> {
            GameSheetUtil.toUser(v.getContext(), headerInfo.user_id);
        });

        ImageView menu = holder.getView(R.id.menu);

        if (headerInfo.game_total_num > 0) {
            // Sheets with id 1 or 2 never show the played count. For other sheets, a total of 12
            // with 3 played fills both lines, while 0 played leaves the second line empty.
            if (headerInfo.gamesheet_id != 1 && headerInfo.gamesheet_id != 2) {
                if (headerInfo.played_num > 0) {
                    holder.setText(R.id.sheet_info_pre, "共" + headerInfo.game_total_num + "款");
                    holder.setText(R.id.sheet_info, " / 您已玩过" + headerInfo.played_num + "款");
                } else {
                    holder.setText(R.id.sheet_info_pre, "共" + headerInfo.game_total_num + "款");
                    holder.setText(R.id.sheet_info, "");
                }
            } else {
                holder.setText(R.id.sheet_info_pre, "共" + headerInfo.game_total_num + "款");
                holder.setText(R.id.sheet_info, "");
            }

            menu.setVisibility(View.VISIBLE);
            // The icon is set only here, from extras; a click does not swap it.
            menu.setImageResource(extras.getBoolean("mode_big_image") ? R.drawable.mode_list : R.drawable.mode_bigimage);
            menu.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onClicked(View v) {
                    WGEventCenter.getDefault().post("game_sheet_mode_change_req");
                }
            });
        } else {
            // With no games the toggle is hidden but keeps its space, and the count reads zero.
            menu.setVisibility(View.INVISIBLE);
            holder.setText(R.id.sheet_info_pre, "共0款");
            holder.setText(R.id.sheet_info, "");
        }
    }
}
