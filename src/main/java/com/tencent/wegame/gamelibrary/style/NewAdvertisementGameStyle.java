package com.tencent.wegame.gamelibrary.style;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ScreenUtils;
import com.tencent.dslist.adapterview.slide.SlideViewAdapter;
import com.tencent.dslist.base.BaseItem;
import com.tencent.dslist.base.ViewHolder;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.framework.opensdk.OpenSDK;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.bean.TopicAdvertisementListInfo;
import com.tencent.wegame.gamelibrary.bean.TopicList;
import com.tencent.wegame.gamelibrary.protocol.TopicType;
import com.tencent.wegame.listadapter.BaseViewHolder;
import com.tencent.wegame.listadapter.ListItemStyle;
import com.tencent.wegamex.components.ratio.RatioFrameLayout;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * List item style for NewAdvertisement topics: an ad gallery whose pages are built from the first
 * sub-topic's ad list. It keeps the last created holder so that pause/resume can reach its slide
 * adapter.
 */
public class NewAdvertisementGameStyle extends ListItemStyle<TopicList, NewAdvertisementGameStyle.AdvertisementGameViewHolder> {

    /**
     * Only the most recently created holder is kept. Pause and resume act on that holder alone,
     * and do nothing until createItemViewHolder has run.
     */
    private AdvertisementGameViewHolder advertisementGameViewHolder;

    @Override
    public boolean suitTest(@NonNull TopicList data) {
        // The numeric topic type is turned into a string before comparison, because the enum
        // exposes its JSON form.
        return TopicType.NewAdvertisement.getJsonTopicType().equals(String.valueOf(data.getTopicType()));
    }

    @Override
    public AdvertisementGameViewHolder createItemViewHolder(@NonNull Context context, int viewType, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.advertisement_gallery, parent, false);
        advertisementGameViewHolder = new AdvertisementGameViewHolder();
        advertisementGameViewHolder.setContentView(view);
        advertisementGameViewHolder.rootView = view;
        //动态计算出缩放比例
        int screenWidth = ScreenUtils.getScreenWidth();
        int horizontalMargin = 2 * context.getResources().getDimensionPixelSize(R.dimen.game_library_horizontal_margin);
        RatioFrameLayout ratioFrameLayout = view.findViewById(R.id._slide_inner_container_view_);
        TypedValue typedValue = new TypedValue();
        // The value is read through TypedValue.getFloat, so the resource must be declared as a
        // plain float, not as a pixel dimension.
        context.getResources().getValue(R.dimen.advertisement_heightwidth_ratio, typedValue, true);
        // Rescales the ratio so that the height matches the width left after both side margins.
        // For example, with width 1080, margins 80 and ratio 0.5: 1000 * 0.5 / 1080 ≈ 0.463. On a
        // 1080-wide container that gives a height of 500.
        float heightWidthRatio = (screenWidth - horizontalMargin) * typedValue.getFloat() / screenWidth;
        ratioFrameLayout.setHeightWidthRatio(heightWidthRatio);
        advertisementGameViewHolder.viewPager = view.findViewById(R.id._slide_viewpager_view_);
        // The gap between pages equals both margins combined, the same width subtracted above.
        advertisementGameViewHolder.viewPager.setPageMargin(horizontalMargin);
        advertisementGameViewHolder.slideViewAdapter
                = new SlideViewAdapter(context, R.layout.layout_advertisement_slide_item, SimpleItem.class, null, 5000L);
        advertisementGameViewHolder.slideViewAdapter.bindRecycledView(view.findViewById(R.id.slide_container_view));
        return advertisementGameViewHolder;
    }

    public void pauseAutoChange() {
        if (advertisementGameViewHolder != null) {
            advertisementGameViewHolder.slideViewAdapter.pause();
        }
    }

    public void resumeAutoChange() {
        if (advertisementGameViewHolder != null) {
            advertisementGameViewHolder.slideViewAdapter.resume();
        }
    }

    @Override
    public void updateItemView(@NonNull Context context, int position, int viewType, @NonNull TopicList data, AdvertisementGameViewHolder viewHolder) {
        // An empty list hides the card. Because holders are reused, the VISIBLE call below is
        // needed to show the card again. A null list throws here.
        if (data.getSubTopicList().size() <= 0) {
            viewHolder.getContentView().setVisibility(View.GONE);
            return;
        }
        // Only the first sub-topic is used. It must be a TopicAdvertisementListInfo or the cast
        // throws.
        TopicAdvertisementListInfo topicAdvertisementListInfo = (TopicAdvertisementListInfo) data.getSubTopicList().get(0);
        viewHolder.getContentView().setVisibility(View.VISIBLE);
        List<SimpleItemData> simpleItemDatas = createSimpleItemData(topicAdvertisementListInfo.getAdList());
        viewHolder.slideViewAdapter.setData(simpleItemDatas);
        //第一个item是AdvertisementGallery时，不需要分割线
        viewHolder.rootView.setPadding(viewHolder.rootView.getPaddingLeft(),
                position != 0 ? context.getResources().getDimensionPixelSize(R.dimen.game_library_card_vertical_divier_height) : 0,
                viewHolder.rootView.getPaddingRight(),
                viewHolder.rootView.getPaddingBottom());
    }

    public static class AdvertisementGameViewHolder extends BaseViewHolder {
        private ViewPager viewPager;
        private SlideViewAdapter slideViewAdapter;
        private View rootView;
    }

    /**
     * Each ad's list index becomes its itemIdx, which is reported as the click position. The
     * default info URL is always empty.
     */
    private List<SimpleItemData> createSimpleItemData(List<TopicAdvertisementListInfo.Advertisement> datas) {
        List<SimpleItemData> simpleItemDataList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            TopicAdvertisementListInfo.Advertisement advertisement = datas.get(i);
            SimpleItemData simpleItemData = new SimpleItemData(i, advertisement.getAd_logo(), advertisement.getAd_intent(), "");
            simpleItemDataList.add(simpleItemData);
        }
        return simpleItemDataList;
    }

    public static class SimpleItemData {

        private final int itemIdx;

        private final String picUrl;

        private final String intentString;

        private final String defaultInfoUrl;

        public SimpleItemData(int idx, String picUrl, String intentString, String defaultInfoUrl) {
            this.itemIdx = idx;
            this.picUrl = picUrl;
            this.intentString = intentString;
            this.defaultInfoUrl = defaultInfoUrl;
        }

        public int getItemIdx() {
            return itemIdx;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getIntentString() {
            return intentString;
        }

        public String getDefaultInfoUrl() {
            return defaultInfoUrl;
        }
    }

    /**
     * rawData must be a SimpleItemData: both onClick and onConvert cast it.
     */
    private static class SimpleItem extends BaseItem {

        public SimpleItem(Context mContext, Bundle mData, Object rawData, int layoutStyle, String key) {
            super(mContext, mData, rawData, layoutStyle, key);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.layout_advertisement_slide_item;
        }

        @Override
        public void onClick(Context context, int id, int position) {
            SimpleItemData extraData = (SimpleItemData) rawData;
            jump(context, extraData.getIntentString(), extraData.getItemIdx());
        }

        @Override
        @SuppressWarnings("rawtypes")
        protected void onConvert(ViewHolder holder, int id, int position, boolean hasExtraData) {
            SimpleItemData extraData = (SimpleItemData) rawData;
            ImageView imageView = (ImageView) holder.getView(R.id.pic_view);
            WGImageLoader.displayImage(extraData.getPicUrl(), imageView);
        }

        /**
         * The click is always reported, but the intent is only handled when the context is an
         * Activity. Otherwise the tap does nothing beyond the report.
         */
        private void jump(Context context, String intent, int position) {
            ReportServiceProtocol reportSvr = WGServiceManager.findService(ReportServiceProtocol.class);
            Properties properties = new Properties();
            properties.setProperty("position", String.valueOf(position));
            reportSvr.traceEvent(context, "gamelibrary_banner_click", properties);
            if (context instanceof Activity) {
                OpenSDK.getInstance().handle((Activity) context, intent);
            }
        }
    }
}
