/*
 * Lays out groups of game tiles by hand in a FrameLayout, placing each child with explicit
 * margins. Sizes derive from the screen width: three columns with fixed gaps, and a tile height
 * taken from a width/height ratio plus a name strip. initUi stacks a group's title, then its tiles
 * in rows (or a placeholder for an empty CAMP group), and returns the next free top offset so
 * groups can be chained. The remaining helpers compare game id lists, build id lists, drop
 * duplicates and interpolate positions on a 0–1000 progress scale. Subclasses supply the tile
 * listeners.
 */
package com.tencent.wegame.contents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.tencent.wegame.campsite.R;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.contents.proto.SimpleGameInfo;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

public  abstract class ContentsMeasureHelper {

    /**
     * Every title, tile and placeholder view is added here and positioned only through FrameLayout
     * margins.
     */
    protected FrameLayout layout_2;
    /**
     * Tile width and height in px, computed once in init.
     */
    protected int width;
    protected int height;
    protected int item2item;
    protected int item2title;
    protected int title2item;
    protected int leftOrRight;
    protected int emptyItemHeight;
    protected int _width;
    protected int nameHeight;

    protected int titleh ;
    protected int lineHeight;


    protected SafeClickListener clickListener;

    protected View.OnTouchListener touchListener;

    protected View.OnLongClickListener longClickListener;

    /**
     * Tile image width divided by its height.
     */
    protected float w_h = 1.7674419F;
    /**
     * When true, each tile hides its add/delete button.
     */
    protected boolean isSelectPage = false;
    /**
     * These sizes are in dp and are converted to px in init; ROW_COUNT is the column count.
     */
    protected static final int EMPTY_ITEM_HEIGHT = 84;

    protected static final int ITEM_INTERVAL = 9;

    protected static final int TOP_INTERVAL_ITEM2TITLLE = 20;//游戏块和标题间距
    protected static final int TOP_INTERVAL_TITLE2ITEM = 20;//标题和游戏块间距
    protected static final int ROW_COUNT = 3;
    protected static final int TITLE_HEIGHT = 22;
    protected static final int LINE_HEIGHT = 20;
    protected static final int NAME_INTERVAL = 24;

    /**
     * init runs inside this constructor, so initListener executes before a subclass's own
     * constructor body and field initializers.
     */
    protected  ContentsMeasureHelper(Context context,FrameLayout layout_2){
        this.layout_2 = layout_2;
        init(context);

    }
    private  void init(Context context){
        item2item = SizeUtils.dp2px(ITEM_INTERVAL);
        item2title = SizeUtils.dp2px(TOP_INTERVAL_ITEM2TITLLE);
        title2item = SizeUtils.dp2px(TOP_INTERVAL_TITLE2ITEM);
        leftOrRight = context.getResources().getDimensionPixelSize(R.dimen.D1);;
        emptyItemHeight = SizeUtils.dp2px(EMPTY_ITEM_HEIGHT);
        _width = ScreenUtils.getScreenWidth();
        titleh = SizeUtils.dp2px(TITLE_HEIGHT);
        lineHeight = SizeUtils.dp2px(LINE_HEIGHT);
        nameHeight = SizeUtils.dp2px(NAME_INTERVAL);
        initListener();
         // If the screen were 1080 px, leftOrRight 48 and the gap 27, this gives (1080-96-54)/3 =
         // 310 px per tile.
         width = (_width - leftOrRight*2- item2item*2) /ROW_COUNT;
        // Continuing that example, 310/1.7674419 truncates to 175, and nameHeight is added for the
        // name strip.
        height = (int)(width/w_h) + nameHeight;
    }

    protected abstract void initListener();

    /**
     * Appends in list order, so positions follow the list; a null group or a null or empty list
     * leaves the group unchanged.
     */
    protected void add2Group(ContentGroupInfo group ,List<SimpleGameInfo> list) {
        if (group != null && list != null && list.size() > 0) {
            for (SimpleGameInfo item : list) {
                group.add(new ContentLayoutInfo(item));
            }
        }
    }

    /**
     * Takes the running top offset and returns the offset just below this group; group.title must
     * already be set.
     */
    protected int initUi(ContentGroupInfo group ,int topInterval ,LayoutInflater mInflater){
        topInterval += item2title;
        ContentLayoutInfo layoutInfoTitle = group.title;
        initTitleWH(group,mInflater,layoutInfoTitle);

        layoutInfoTitle.rect.left = leftOrRight;
        layoutInfoTitle.rect.top = topInterval;

        // At this point rect.bottom holds the title height. beginH records where tile rows start,
        // and initLayoutInfo reads it.
        topInterval  += layoutInfoTitle.rect.bottom + title2item;
        group.beginH =  topInterval;

        // The title spans the full container width, with only left and top margins set.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutInfoTitle.rect.bottom);
        layoutParams.leftMargin = layoutInfoTitle.rect.left;
        layoutParams.topMargin = layoutInfoTitle.rect.top;


        layout_2.addView(layoutInfoTitle.view,layoutParams);
        if(group.items!=null && group.items.size()>0) {

            for (int i = 0; i < group.items.size(); i++) {
                ContentLayoutInfo item = group.items.get(i);
                initItemWH(mInflater, item);
                // initItemWH must run first because it creates item.rect, which initLayoutInfo
                // then positions.
                initLayoutInfo(i,item,group);

                FrameLayout.LayoutParams layoutParams_child = new FrameLayout.LayoutParams(item.rect.right,item.rect.bottom);
                layoutParams_child.leftMargin = item.rect.left;
                layoutParams_child.topMargin = item.rect.top;

                layout_2.addView(item.view, layoutParams_child);
            }
            // This is ceiling division: 7 items give (7+2)/3 = 3 rows, adding 2 gaps and 3 tile
            // heights.
            int raws = (group.items.size() + ROW_COUNT -1) /ROW_COUNT;
            topInterval += (raws - 1) * item2item + raws * height;
        }else{
            // Only the CAMP group gets a placeholder when it is empty; other empty groups add
            // nothing below their title.
            if(group.groupId == SimpleGameInfo.CAMP) {
                topInterval += initMyEmptyWH(group, mInflater);
            }
        }
        return topInterval;
    }

    /**
     * Returns the placeholder height for an empty CAMP group, otherwise 0; group.empty is cleared
     * first in both cases.
     */
    protected int initMyEmptyWH(ContentGroupInfo group ,LayoutInflater mInflater) {
        group.empty = null ;
        int emptyWidth = 0;;
        if (group.groupId == SimpleGameInfo.CAMP && (group.items == null || group.items.size() ==0)){
            // The placeholder's top comes from the title spacing alone: the gap above the title,
            // the title height, then the gap below.
            int top = item2title + titleh + title2item;
            View itemView = mInflater.inflate(R.layout.my_camp_empty_item, layout_2, false);
            SimpleGameInfo info = new SimpleGameInfo();
            info.type = SimpleGameInfo.CAMP;

            ContentLayoutInfo itemInfo = new ContentLayoutInfo(info);
            Rect rect = new Rect();
            rect.left = leftOrRight;
            rect.top = top;
            rect.right = emptyWidth;
            rect.bottom = emptyItemHeight;

            itemInfo.view = itemView;
            itemInfo.rect = rect;
            // The width comes from MATCH_PARENT with side margins, so rect.right stays 0.
            FrameLayout.LayoutParams layoutParams_child = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,itemInfo.rect.bottom);
            layoutParams_child.leftMargin = leftOrRight;
            layoutParams_child.rightMargin = leftOrRight;
            layoutParams_child.topMargin = itemInfo.rect.top;
            layout_2.addView(itemView, layoutParams_child);
            group.empty = itemInfo;
            return emptyItemHeight;
        }
        return 0;
    }

    /**
     * Gives the title a rect that holds only a height: the title height, plus lineHeight when the
     * RECMM split line is shown.
     */
    protected void initTitleWH(ContentGroupInfo group ,LayoutInflater mInflater , ContentLayoutInfo itemInfo) {
        SimpleGameInfo info = itemInfo.info;
        View itemView = mInflater.inflate(R.layout.camp_contents_title, layout_2, false);
        TextView name = itemView.findViewById(R.id.title);
        name.setText(info.game_name);
        Rect rect = new Rect();
        rect.right = 0;
        TextView desc = itemView.findViewById(R.id.desc);
        if(!TextUtils.isEmpty(info.desc)){
            desc.setVisibility(View.VISIBLE);
            desc.setText(info.desc);
        }else{
            // INVISIBLE rather than GONE keeps the description's space reserved in the title
            // layout.
            desc.setVisibility(View.INVISIBLE);
        }

        View title_split = itemView.findViewById(R.id.title_split);
        if(group.groupId == SimpleGameInfo.RECMM){
            title_split.setVisibility(View.VISIBLE);
            rect.bottom = titleh + lineHeight;
        }else{
            title_split.setVisibility(View.GONE);
            rect.bottom = titleh;
        }

        itemInfo.view = itemView;
        itemInfo.rect = rect;
    }



    /**
     * Builds a tile with a width × height rect whose left and top stay 0 until initLayoutInfo
     * places it.
     */
    protected void initItemWH(LayoutInflater mInflater,ContentLayoutInfo itemInfo) {
        SimpleGameInfo info = itemInfo.info;
        View itemView = mInflater.inflate(R.layout.camp_contents_game_item, layout_2, false);
        TextView name = itemView.findViewById(R.id.name);
        itemInfo.opt = itemView.findViewById(R.id.opt);
        // Reads itemInfo.group, which ContentGroupInfo.add has already set. CAMP tiles show a
        // delete icon and all others an add icon.
        if(itemInfo.group == SimpleGameInfo.CAMP){
            itemInfo.opt.setBackgroundResource(R.drawable.contents_del);
        }else{
            itemInfo. opt.setBackgroundResource(R.drawable.contents_add);
        }
        if(isSelectPage){
            itemInfo.opt.setVisibility(View.INVISIBLE);
        }
        name.setText(info.game_name);

        if(!TextUtils.isEmpty(info.game_logo)) {
            ImageView image = itemView.findViewById(R.id.image);
            // A cube logo is drawn inset by half the title gap, with a blurred copy of the same
            // bitmap as its background.
            if (itemInfo.info.isCubeLogo()) {
                final ImageView imageBg = itemView.findViewById(R.id.image_bg);
                final ImageView gameImage = image;
                WGImageLoader.loadImage(layout_2.getContext(), info.game_logo, new WGImageLoader.LoadImageListener() {
                    @Override
                    public void onLoadSucceeded(String url, Bitmap bitmap) {
                        Blurry.with(layout_2.getContext())
                                .radius(30)
                                .sampling(6)
                                .async()
                                .from(bitmap)
                                .into(imageBg);

                        gameImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        int p = title2item / 2;
                        gameImage.setPadding(p, p, p, p);
                        gameImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(int code, String msg) {

                    }
                });
            } else {
                WGImageLoader.displayImage(info.game_logo, image);
            }
        }

        Rect rect = new Rect();
        rect.right = width;
        rect.bottom = height;
        // The tag lets the shared listeners find the ContentLayoutInfo behind the touched tile.
        itemView.setTag(itemInfo);
        if(clickListener!=null){
            itemView.setOnClickListener(clickListener);
        }
        if(longClickListener!=null){
            itemView.setOnLongClickListener(longClickListener);
        }
        if(touchListener!=null){
            itemView.setOnTouchListener(touchListener);
        }
        itemInfo.view = itemView;
        itemInfo.rect = rect;
    }

    /**
     * Moves a view by its margins only, and its size is unchanged. Progress runs from 0 to 1000,
     * and the view's params must be FrameLayout params.
     */
    protected void updateLayoutParams(View v,Rect rectFrom, Rect rectTo,int progress) {
        if(v!=null && rectFrom!=null && rectTo!=null) {
            FrameLayout.LayoutParams framePre = (FrameLayout.LayoutParams) v.getLayoutParams();
            framePre.leftMargin = getAnimInt(rectFrom.left, rectTo.left, progress);
            framePre.topMargin = getAnimInt(rectFrom.top, rectTo.top, progress);
            v.setLayoutParams(framePre);
        }
    }
    /**
     * Column is position % 3 and row is position / 3. For example, position 4 gives left =
     * leftOrRight + gap + width and top = beginH + gap + height.
     */
    protected void initLayoutInfo(int position,ContentLayoutInfo item,ContentGroupInfo group) {
        item.position = position;
        item.group = group.groupId;
        int x = position % ROW_COUNT;
        int y = position / ROW_COUNT;
        item.rect.left = leftOrRight+ item2item*x + x*width;
        item.rect.top = group.beginH + item2item*y + y*height;
    }

    /**
     * Compares game ids by index. A null current list counts as changed, and a null new list as
     * unchanged.
     */
    protected boolean isDataChanged(List<ContentLayoutInfo> myItems, List<SimpleGameInfo> defriendItems) {
        boolean changed;
        if(myItems == null){
            changed = true;
        }else if(defriendItems == null){
            changed = false;
        }else {
            if (myItems.size() != defriendItems.size()) {
                changed = true;
            } else {
                changed = false;
                for (int i = 0; i < myItems.size(); i++) {
                    if (myItems.get(i).info.game_id != defriendItems.get(i).game_id) {
                        changed = true;
                        break;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Returns true when either list is null, when the sizes differ, or when any id at the same
     * index differs.
     */
    protected boolean isDataDefriend(List<Long> gameIds, List<Long> defriendGameIds) {
        boolean changed = false;
        if(gameIds == null || defriendGameIds == null){
            changed = true;
        }else {
            if (gameIds.size() != defriendGameIds.size()) {
                changed = true;
            } else {
                for (int i = 0; i < gameIds.size(); i++) {
                    // longValue compares the numbers themselves rather than the Long references.
                    if (gameIds.get(i).longValue() != defriendGameIds.get(i).longValue()) {
                        changed = true;
                        break;
                    }
                }
            }

        }
        return changed;

    }

    protected boolean isDataChanged(ContentGroupInfo group, List<SimpleGameInfo> games) {
        if(group == null){
            return true;
        }
        return isDataChanged(group.items,games);
    }

    /**
     * Returns the group's ids when defriendItems differs in size or in id order, and an empty list
     * when they match. A null group yields an empty list through getGameId.
     */
    protected List<Long> getSettingInfo(ContentGroupInfo myGroupInfo, List<SimpleGameInfo> defriendItems) {

        boolean changed = false;
        if(myGroupInfo!=null && defriendItems!=null && defriendItems.size() == myGroupInfo.items.size()){
            for(int i = 0;i<defriendItems.size();i++){
                changed = myGroupInfo.items.get(i).info.game_id != defriendItems.get(i).game_id;
                if(changed){
                    break;
                }
            }
            return changed?getGameId(myGroupInfo):new ArrayList<Long>();
        }else{
            return getGameId(myGroupInfo);
        }
    }


    /**
     * Collects the ids in item order; a null group or null items gives an empty list.
     */
    protected List<Long> getGameId(ContentGroupInfo info){
        List<Long> game_id = new ArrayList<Long>();
        if(info!=null && info.items != null) {
            for (ContentLayoutInfo i : info.items) {
                game_id.add(Long.valueOf(i.info.game_id));
            }
            if (game_id.size() > 0) {
            }
        }
        return  game_id;
    }

    /**
     * For each game in list1, removes from list2 the last entry with the same id, so copies of a
     * repeated id in list2 that come earlier survive. list1 is not changed.
     */
    protected void delRepeatData(List<SimpleGameInfo> list1 ,List<SimpleGameInfo> list2){
        if(list1!=null && list2!=null) {
            for (SimpleGameInfo game : list1) {
                SimpleGameInfo destInfo = null;
                for (SimpleGameInfo g2 : list2) {
                    if (game.game_id == g2.game_id) {
                        destInfo = g2;
                    }
                }
                // Removal waits until the inner loop ends, because removing during the for-each
                // over list2 would throw ConcurrentModificationException.
                if (destInfo != null) {
                    list2.remove(destInfo);
                }
            }
        }

    }

    /**
     * Removes the CAMP placeholder if one exists and returns the offset less its height and one
     * gap; otherwise the offset comes back unchanged.
     */
    protected int delEmptyItem(ContentGroupInfo group,int offIfEmpty){
        if(group.empty!=null){
            layout_2.removeView(group.empty.view);
            group.empty = null;
            return offIfEmpty - emptyItemHeight - item2item;
        }
        return offIfEmpty;
    }

    /**
     * Interpolates linearly on a 0–1000 scale: start 100, end 300 and progress 250 give 100 +
     * 200*250/1000 = 150.
     */
    protected int getAnimInt(int start,int end,int progress){
        int off = start;
        if(progress!=0){
            off+= (int) ((end - start)*progress / 1000f);
        }
        return off;
    }
}
