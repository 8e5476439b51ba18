/*
 * Backs a list of discounted games, turning each GameInfo into a row with a logo, a name and a
 * block of price details. The list is swapped in whole by setGameList, and getView reads it by
 * position on every bind. getView inflates the row once, caches its views in a ViewHolder tag, and
 * then fills the logo and name. It hands the price details to bindPriceInfo, which picks the tag
 * style and price colour from the sales type id. Every field is set in both states of each
 * condition, so a recycled row never keeps values from an earlier game.
 */
package com.tencent.wegame.gamelibrary.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.TextViewHelper;
import com.tencent.wegame.gamelibrary.bean.GameInfo;

import java.util.ArrayList;
import java.util.List;

public class DiscountGamesAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as an empty list so getCount and getView work before setGameList is ever called.
     */
    private List<GameInfo> gameList = new ArrayList<>();

    public DiscountGamesAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list reference and refreshes, so the new rows appear on the next layout
     * pass.
     */
    public void setGameList(List<GameInfo> gameList) {
        this.gameList = gameList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gameList.size();
    }

    @Override
    public Object getItem(int position) {
        return getGame(position);
    }

    public GameInfo getGame(int position) {
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across list replacements.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when there is no recycled view, or the recycled one carries no holder tag;
        // otherwise the cached holder is reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.discount_game_item, parent, false);
            holder = new ViewHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.game_logo);
            holder.nameView = (TextView) convertView.findViewById(R.id.game_name);
            holder.saleView=(TextView)convertView.findViewById(R.id.sale);
            holder.saleView=(TextView)convertView.findViewById(R.id.sale);
            holder.separatorView=(View)convertView.findViewById(R.id.seperator);
            holder.saleEndTimeView=(TextView)convertView.findViewById(R.id.sale_endtime);
            holder.saleTypeView=(TextView)convertView.findViewById(R.id.sale_type);
            holder.newPriceView=(TextView)convertView.findViewById(R.id.new_price);
            holder.oldPriceView=(TextView)convertView.findViewById(R.id.old_price);

           // setFlags replaces every paint flag with strike-through, which is why anti-aliasing is
           // switched back on right after; both persist on the recycled view, so this is done only
           // at inflation.
           holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.oldPriceView.getPaint().setAntiAlias(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GameInfo gameInfo = getGame(position);
        // A missing logo makes the view INVISIBLE rather than GONE, so the row keeps its layout
        // width and the name does not shift.
        if(!TextUtils.isEmpty(gameInfo.getGameLogo())) {
            holder.logoView.setVisibility(View.VISIBLE);
            WGImageLoader.displayImageOnce(gameInfo.getGameLogo(), holder.logoView);
        }else{
            holder.logoView.setVisibility(View.INVISIBLE);
        }
        TextViewHelper.Companion.setText(holder.nameView, gameInfo.getGameName());

        bindPriceInfo(holder,gameInfo.getPriceInfo());

        return convertView;
    }
    /**
     * 填充优惠信息
     */
    private void bindPriceInfo(ViewHolder holder,GameInfo.PriceInfo priceInfo) {

        // A null PriceInfo is logged, and the price views are hidden or cleared.
        if (priceInfo == null) {
            TLog.d("DiscountGamesAdapter", "priceInfo is null");
            holder.saleView.setVisibility(View.GONE);
            holder.separatorView.setVisibility(View.GONE);
            holder.saleEndTimeView.setVisibility(View.GONE);
            holder.saleTypeView.setVisibility(View.GONE);
            holder.newPriceView.setText(null);
            holder.oldPriceView.setText(null);
        } else {

            // Each price view is shown or hidden in both branches, because a recycled row may
            // still show state left from another game.
            if(TextUtils.isEmpty(priceInfo.getSales())){
                holder.saleView.setVisibility(View.GONE);
            }else{
                holder.saleView.setVisibility(View.VISIBLE);
                TextViewHelper.Companion.setText(holder.saleView, priceInfo.getSales());
            }

            // The separator sits between the sales label and the end time, so it is shown only
            // when both exist: sales "Hot" with end time "" hides it, while "Hot" with "3 days"
            // shows it.
            if(TextUtils.isEmpty(priceInfo.getSales())||TextUtils.isEmpty(priceInfo.getSalesEndTime())){
                holder.separatorView.setVisibility(View.GONE);
            }else{
                holder.separatorView.setVisibility(View.VISIBLE);
            }
            if(TextUtils.isEmpty(priceInfo.getSalesEndTime())){
                holder.saleEndTimeView.setVisibility(View.GONE);
            }else{
                holder.saleEndTimeView.setVisibility(View.VISIBLE);
                TextViewHelper.Companion.setText(holder.saleEndTimeView, priceInfo.getSalesEndTime());
            }

            // Forced visible here because the null-price branch above may have hidden it on this
            // recycled view.
            holder.saleTypeView.setVisibility(View.VISIBLE);
            // With a sales type present, id "0" gets the total-free tag and colour C0, and id "1"
            // gets the VIP tag and colour. Any other id gets the discount style, and its text is
            // then replaced by the discount value, so the sales type text is overwritten.
            if(!TextUtils.isEmpty(priceInfo.getSalesType())) {
                holder.saleTypeView.setText(priceInfo.getSalesType());
                 if("0".equals(priceInfo.getSalesTypeId())){
                     holder.saleTypeView.setBackground(context.getResources()
                             .getDrawable(R.drawable.icon_discount_tag_total_free));
                     holder.newPriceView.setTextColor(context.getResources().getColor(R.color.C0));
                }else if("1".equals(priceInfo.getSalesTypeId())){
                     holder.saleTypeView.setBackground(context.getResources()
                             .getDrawable(R.drawable.icon_discount_tag_vip_free));
                     holder.newPriceView.setTextColor(context.getResources().getColor(R.color.game_library_vip_label_bg));
                 }else {
                     holder.saleTypeView.setBackground(context.getResources()
                             .getDrawable(R.drawable.icon_discount_tag_discount));
                     holder.newPriceView.setTextColor(context.getResources().getColor(R.color.game_library_discount_label_bg));
                     holder.saleTypeView.setText(priceInfo.getDiscount());
                 }
            }else{
                // No sales type falls back to the same discount style and text as an unknown id.
                holder.saleTypeView.setBackground(context.getResources()
                        .getDrawable(R.drawable.icon_discount_tag_discount));
                holder.newPriceView.setTextColor(context.getResources().getColor(R.color.game_library_discount_label_bg));
                holder.saleTypeView.setText(priceInfo.getDiscount());
            }
            // Prices are always written in this branch, so old values from a recycled row are
            // replaced.
            holder.newPriceView.setText(priceInfo.getNewPrice());
            holder.oldPriceView.setText(priceInfo.getOldPrice());

        }

    }

    /**
     * Caches the row's views so findViewById runs only at inflation.
     */
    public static class ViewHolder {
        private ImageView logoView;
        private TextView nameView;
        private TextView saleView;            //标签
        private View separatorView;      //分隔符
        private TextView saleEndTimeView;         //失效时间
        private TextView saleTypeView;            //折扣
        private TextView newPriceView;                 //折后价
        private TextView oldPriceView;                    //折前价
    }
}
