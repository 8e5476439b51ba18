/*
 * Renders an advertisement banner row as an auto-sliding gallery. createViewHolder inflates the
 * gallery, sizes its container from the screen width and margins, and builds a SlideViewAdapter
 * that renders each slide with SimpleItem. bindTopic turns the games of the first sub-topic into
 * SimpleItemData slides. Each slide shows its logo, and when the adapter calls attach, it reports
 * a banner click with the slide index and passes the slide's intent to OpenSDK. startSlide and
 * stopSlide start and stop the automatic sliding from outside.
 */
package com.tencent.wegame.gamelibrary.style;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.wegamex.components.ratio.RatioFrameLayout;
import com.tencent.dslist.adapterview.slide.SlideViewAdapter;
import com.tencent.dslist.core.BaseItem;
import com.tencent.dslist.core.ItemMetaData;
import com.tencent.dslist.core.ViewHolder;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.framework.opensdk.OpenSDK;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.bean.GameInfo;
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo;
import com.tencent.wegame.gamelibrary.bean.TopicList;
import com.tencent.wegame.listadapter.BaseViewHolder;
import com.tencent.wegame.listadapter.ListItemStyle;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.ReportServiceProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AdvertisementGameStyle extends ListItemStyle<TopicList, AdvertisementGameStyle.AdvertisementGameViewHolder> {
    /**
     * Only the most recently created holder is kept. startSlide and stopSlide act on it, not on
     * the holder passed to bindTopic. It is null until
     * createViewHolder runs.
     */
    private AdvertisementGameViewHolder holder;


    /**
     * The row is chosen by the outer TopicList type, not by a sub-topic type.
     */
    @Override
    public boolean matches(@NonNull TopicList data) {
        return data.getTopicType() == TopicGameListInfo.Companion.getTypeAdvertisement();
    }

    @Override
    public AdvertisementGameViewHolder createViewHolder(Context context, int position, LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.advertisement_gallery, parent, false);
        holder = new AdvertisementGameViewHolder();
        holder.setItemView(view);
        holder.container = view;
        final int width = DeviceUtils.getScreenWidth(context);

        final int margin = context.getResources().getDimensionPixelSize(R.dimen.game_library_horizontal_margin);

        RatioFrameLayout ratio = (RatioFrameLayout) view.findViewById(R.id._slide_inner_container_view_);
        TypedValue value = new TypedValue();
        // The resource is read as a float. For example, a ratio of 0.5 on a 1080 px screen with 30
        // px margins becomes 0.5 × 1020 / 1080 ≈ 0.472.
        context.getResources().getValue(R.dimen.advertisement_heightwidth_ratio, value, true);
        // Scale the configured ratio by the share of the screen width left after both side margins
        ratio.setHeightWidthRatio(value.getFloat() * (width - 2 * margin) / width);

        holder.viewPager = (ViewPager) view.findViewById(R.id._slide_viewpager_view_);
        // The page margin is twice the side margin, so neighbouring slides are separated by both
        // side gaps.
        holder.viewPager.setPageMargin(2*margin);

        // SimpleItem.class tells the adapter which item type renders each slide, and
        // layout_advertisement_slide_item must provide the pic_view that SimpleItem.onBindView
        // looks up.
        holder.slideAdapter = new SlideViewAdapter(context, R.layout.layout_advertisement_slide_item, SimpleItem.class, null, 5L * 1000L);
        holder.slideAdapter.attachTo(view.findViewById(R.id.slide_container_view));

        return holder;
    }

    /**
     * Does nothing until createViewHolder has run at least once.
     */
    public void startSlide(){
        if(holder != null){
            holder.slideAdapter.startAutoSlide();
        }
    }

    public void stopSlide(){
        if(holder != null){
            holder.slideAdapter.stopAutoSlide();
        }
    }

    /**
     * When there are no sub-topics the whole row is hidden. Otherwise only the first sub-topic's
     * games become slides. The top padding is zero for the first row in the list and the divider
     * height for any other row.
     */
    @Override
    public void bindTopic(Context context, int position, int type, @NonNull TopicList data, @NonNull AdvertisementGameViewHolder holder) {
        if(data.getSubTopicList().size() <= 0){
            holder.getItemView().setVisibility(View.GONE);
        }else{
            holder.getItemView().setVisibility(View.VISIBLE);
            List<SimpleItemData> adList = toSimpleItems(data.getSubTopicList().get(0).getGameList());
            holder.slideAdapter.setItems(adList);

            holder.container.setPadding(holder.container.getPaddingLeft(),
                    position == 0 ? 0:context.getResources().getDimensionPixelSize(R.dimen.game_library_card_vertical_divier_height),
                    holder.container.getPaddingRight(),
                    holder.container.getPaddingBottom());
        }
    }

    /**
     * The list index becomes the slide position reported on click, and the word is always an empty
     * string. A list of three games yields positions 0, 1 and 2.
     */
    private List<SimpleItemData> toSimpleItems(List<GameInfo> gameList) {
        final List<SimpleItemData> items = new ArrayList<>();
        for(int i=0; i<gameList.size(); i++){
            GameInfo gamaInfo = gameList.get(i);
            SimpleItemData item = new SimpleItemData(i, gamaInfo.getGameLogo(), gamaInfo.getIntent(), "");
            items.add(item);
        }

        return items;
    }

    public static class AdvertisementGameViewHolder extends BaseViewHolder {
        private View container;
        private SlideViewAdapter slideAdapter;
        private ViewPager viewPager;
    }

    public static class SimpleItemData {
        private final int position;
        private final String logo;
        private final String intent;
        private final String word;

        public SimpleItemData(int position, String logo, String intent, String word) {
            this.position = position;
            this.logo = logo;
            this.intent = intent;
            this.word = word;
        }

        public int getPosition() {
            return position;
        }

        public String getLogo() {
            return logo;
        }

        public String getIntent() {
            return intent;
        }
    }

    private static class SimpleItem extends BaseItem {

        public SimpleItem(Context context, Bundle bundle, Object data, ItemMetaData metaData, int index, String eventName) {
            super(context, bundle, data, metaData, index, eventName);
        }

        @Override
        protected void onBindView(ViewHolder viewHolder, int index, int type, final boolean isCurrent) {
            final SimpleItemData item = (SimpleItemData) this.data;
            ImageView image = (ImageView) viewHolder.findView(R.id.pic_view);
            WGImageLoader.displayImage(item.getLogo(), image);
        }

        @Override
        public void attach(Context context) {
            SimpleItemData item = (SimpleItemData) this.data;
            openBanner(context, item.getIntent(), item.getPosition());
        }

        /**
         * The click is always reported with the position as a string. The intent is handed to
         * OpenSDK only when the context is an Activity, so any other context only reports.
         */
        private void openBanner(Context context, String uri, int position) {
            ReportServiceProtocol reportServiceProtocol = WGServiceManager.findService(ReportServiceProtocol.class);
            Properties properties = new Properties();
            properties.setProperty("position", String.valueOf(position));
            reportServiceProtocol.traceEvent(context, "gamelibrary_banner_click",properties);

            if(context instanceof Activity){
                OpenSDK.getInstance().handle((Activity) context, uri);
            }
        }
    }

}
