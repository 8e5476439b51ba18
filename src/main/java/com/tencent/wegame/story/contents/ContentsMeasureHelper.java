/*
 * Builds and animates a two-section grid of column tiles inside a FrameLayout, placing every title
 * and tile absolutely through leftMargin and topMargin. initContentsView turns the caller's lists
 * into two ContentGroupInfo groups, my group with groupId 0 and the recommended group with groupId
 * 1, inflates their views and stacks the second group under the first. Each ContentLayoutInfo
 * keeps its slot in rect, its pre-animation slot in oldRect and its dragged spot in movedRect. A
 * click moves a tile between groups and animates the views whose oldRect is set, while a long
 * press on a non-first tile of my group starts a drag that reorders my group when the tile hits
 * another. getSettingInfo reports my group's resulting order when it differs from the snapshot
 * taken at the last rebuild.
 */
package com.tencent.wegame.story.contents;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.story.R;

import java.util.ArrayList;
import java.util.List;

public class ContentsMeasureHelper {
    private static final String TAG = "ContentsMeasureHelper";

    /**
     * Column count used only to size tiles in init; the grid math in initUi, initLayoutInfo and
     * onItemClick uses the literal 3, so the two must change together.
     */
    private int row = 3;//列数
    private int width;//item宽度
    private int height;//item高度
    /**
     * Tile height is width divided by this ratio.
     */
    private float widthHeightRatio = 1.7674419F;//宽高比
    /**
     * Chooses the sort direction in getOrderPosition: 0 sorts ascending by getOrder, 1 descending,
     * and any other value appends at the end.
     */
    private int type = 0;
    private int itemGap;//item间距
    private int itemToTitleGap;//item和title的间距
    private int titleToItemGap;//title和item的间距
    private int sideMargin;//左右边距
    private int screenWidth;//屏幕宽度
    private int titleHeight;//标题tab高度
    private int descHeight;//描述tab高度

    private ContentGroupInfo myGroupInfos;//我的栏目的信息

    private ContentGroupInfo reGroupInfos;//推荐栏目的信息

    private FrameLayout container;

    /**
     * Copy of my-group entries taken at the last rebuild, compared index by index in
     * getSettingInfo.
     */
    private List<ContentIMPL> oldSetting;

    /**
     * All spacing is converted to pixels once here, so init can compute the tile size before any
     * view exists.
     */
    public ContentsMeasureHelper(Context context, FrameLayout container, int type) {
        this.container = container;
        this.type = type;
        itemGap = SizeUtils.dp2px(9);
        itemToTitleGap = SizeUtils.dp2px(20);
        titleToItemGap = SizeUtils.dp2px(16);
        sideMargin = context.getResources().getDimensionPixelSize(R.dimen.D1);
        screenWidth = ScreenUtils.getScreenWidth();
        titleHeight = SizeUtils.dp2px(22);
        descHeight = SizeUtils.dp2px(26);
        init();
    }

    private void init() {
        // For a 1080 px screen, a 48 px sideMargin and a 27 px itemGap: 984 - 54 = 930, width 930
        // / 3 = 310, height (int)(310 / 1.7674419) = 175.
        int totalWidth = screenWidth - 2 * sideMargin;
        int totalGapWidth = (row - 1) * itemGap;
        width = (totalWidth - totalGapWidth) / row;
        height = (int) (width / widthHeightRatio);
    }

    private void setSettingInfo(List<ContentIMPL> items) {
        // A new list, so later reorders of myGroupInfos or changes to the caller's list don't
        // alter the snapshot; the elements themselves are shared.
        oldSetting = new ArrayList<>();
        for (ContentIMPL item : items) {
            oldSetting.add(item);
        }
    }

    //返回有变化的我的栏目设置，无变化时返回null
    public List<ContentIMPL> getSettingInfo() {
        // Null when my group is empty, or when its entries match the snapshot in length and by
        // equals at each index; otherwise the whole current list. oldSetting is set together with
        // myGroupInfos in initContentsView, so it is present once this check passes.
        ContentGroupInfo groupInfo = myGroupInfos;
        if (groupInfo == null || groupInfo.items.size() <= 0) return null;
        List<ContentIMPL> result = new ArrayList<>();
        for (ContentLayoutInfo layoutInfo : myGroupInfos.items) {
            result.add(layoutInfo.info);
        }
        if (result.size() != oldSetting.size()) {
            return result;
        }
        for (int i = 0; i < result.size(); i++) {
            if (!result.get(i).equals(oldSetting.get(i))) {
                return result;
            }
        }
        return null;
    }


    /**
     * 我的数据是否有修改
     */
    private boolean isMyDataChanged(List<ContentIMPL> mySettings) {
        // Missing state or missing input counts as changed, which forces a rebuild on the first
        // call. Only getOrder is compared, so entries that differ in other fields but keep the
        // same order at every index do not trigger a rebuild.
        if (myGroupInfos == null || mySettings == null) {
            return true;
        }
        if (myGroupInfos.items.size() != mySettings.size()) {
            return true;
        }
        for (int i = 0; i < mySettings.size(); i++) {
            ContentLayoutInfo layoutInfo = myGroupInfos.items.get(i);
            ContentIMPL item = mySettings.get(i);
            if (layoutInfo.info.getOrder() != item.getOrder()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 推荐的栏目是否有变化
     */
    private boolean isReDataChanged(List<ContentIMPL> reSettings) {
        // Only counts are compared; a null group or list counts as zero, so null versus empty is
        // no change.
        int size1 = reGroupInfos == null ? 0 : reGroupInfos.items.size();
        int size2 = reSettings == null ? 0 : reSettings.size();
        return size1 != size2;
    }

    //初始化界面，如果有数据变化，更新它
    public void initContentsView(int viewType, List<ContentIMPL> mySettings, List<ContentIMPL> reSetting) {
        // An empty my list leaves the current layout untouched rather than clearing it.
        if (container == null || mySettings == null || mySettings.size() == 0) {
            return;
        }
        boolean isMyDataChanged = isMyDataChanged(mySettings);
        boolean isReDataChanged = isReDataChanged(reSetting);
        // Skipping the rebuild keeps the current on-screen arrangement when neither list changed.
        if (!isMyDataChanged && !isReDataChanged) {
            return;
        }
        setSettingInfo(mySettings);
        // Views and group state are rebuilt from scratch; no earlier tile survives.
        container.removeAllViews();
        // viewType picks which pair of title strings to show; only my group's header gets a
        // description, so it is taller than the recommended one (see initTitleWH).
        myGroupInfos = new ContentGroupInfo(0, new ContentLayoutInfo(new MainContentInfo(viewType == 0 ? "我的栏目" : "关注平台", "长按拖动排序")));
        reGroupInfos = new ContentGroupInfo(1, new ContentLayoutInfo(new MainContentInfo(viewType == 0 ? "推荐栏目" : "选择平台", null)));
        //我的
        for (int i = 0; i < mySettings.size(); i++) {
            ContentIMPL s = mySettings.get(i);
            myGroupInfos.add(new ContentLayoutInfo(s));
        }
        //推荐的
        if (reSetting != null && reSetting.size() > 0) {
            for (int i = 0; i < reSetting.size(); i++) {
                ContentIMPL s = reSetting.get(i);
                reGroupInfos.add(new ContentLayoutInfo(s));
            }
        }
        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        // The recommended group starts where my group ends, so these two calls must run in this
        // order.
        int groupH1 = initUi(myGroupInfos, 0, layoutInflater);//我的
        initUi(reGroupInfos, groupH1, layoutInflater);//推荐的
        // Only recommended tiles flagged new take part in the spring scale-in.
        if (hasNewTab()) onSpringScaleAnimation();
    }

    /**
     * 初始化指定组，返回该组底部的高度
     */
    private int initUi(ContentGroupInfo info, int beginH, LayoutInflater layoutInflater) {
        // Stacks top to bottom: a gap, the title with rect.bottom as its height, another gap, then
        // the tile rows; info.beginH records the top of the first tile row for initLayoutInfo.
        beginH += itemToTitleGap;//组的顶部空出距离
        ContentLayoutInfo layoutInfoTitle = info.title;
        initTitleWH(layoutInflater, layoutInfoTitle);//初始化要显示的文字
        layoutInfoTitle.rect.left = sideMargin;
        layoutInfoTitle.rect.top = beginH;
        // rect.bottom holds the title's height, not its bottom edge; rects in this class keep
        // left/top as position and right/bottom as size.
        beginH += layoutInfoTitle.rect.bottom;
        beginH += titleToItemGap;
        info.beginH = beginH;
        // -1 makes the title match the container's width.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, layoutInfoTitle.rect.bottom);
        lp.leftMargin = layoutInfoTitle.rect.left;
        lp.topMargin = layoutInfoTitle.rect.top;
        container.addView(layoutInfoTitle.view, lp);
        List<ContentLayoutInfo> items = info.items;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < info.items.size(); i++) {
                ContentLayoutInfo item = info.items.get(i);
                // initItemWH runs before initLayoutInfo, so the delete/add icon choice there uses
                // whatever group and position the layout info already carries.
                initItemWH(layoutInflater, item);
                initLayoutInfo(i, item, info);
                lp = new FrameLayout.LayoutParams(item.rect.right, item.rect.bottom);
                lp.leftMargin = item.rect.left;
                lp.topMargin = item.rect.top;
                container.addView(item.view, lp);
            }
            // Rounds up: 4 tiles give (4 + 2) / 3 = 2 rows, each adding one tile height plus one
            // itemGap.
            int row = (info.items.size() + 2) / 3;
            beginH += itemGap * row + row * height;
        }
        return beginH;
    }

    /**
     * 初始化标题宽高
     */
    private void initTitleWH(LayoutInflater layoutInflater, ContentLayoutInfo layoutInfo) {
        ContentIMPL mainContentInfo = layoutInfo.info;
        // Inflated without attaching; initUi adds it with explicit margins.
        View view = layoutInflater.inflate(R.layout.contents_title, container, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(mainContentInfo.getName());
        Rect rect = new Rect();
        // Width is unused because the title is added with match-parent width.
        rect.right = 0;
        TextView desc = (TextView) view.findViewById(R.id.desc);
        // A description adds descHeight; without one the header is titleHeight tall.
        if (!TextUtils.isEmpty(mainContentInfo.getDesc())) {
            desc.setVisibility(View.VISIBLE);
            desc.setText(mainContentInfo.getDesc());
            rect.bottom = titleHeight + descHeight;
        } else {
            desc.setVisibility(View.GONE);
            rect.bottom = titleHeight;
        }

        layoutInfo.view = view;
        layoutInfo.rect = rect;
    }


    /**
     * 初始化item宽高
     */
    private void initItemWH(LayoutInflater layoutInflater, ContentLayoutInfo layoutInfo) {
        ContentIMPL contentInfo = layoutInfo.info;
        View view = layoutInflater.inflate(R.layout.contents_item, container, false);
        TextView title = (TextView) view.findViewById(R.id.title);

        String icon = contentInfo.getImage();
        // Without an image URL the layout's default background stays.
        if (!TextUtils.isEmpty(icon)) {
            ImageView bg = (ImageView) view.findViewById(R.id.image_bg);
            WGImageLoader.displayImage(icon, bg);
        }

        layoutInfo.opt = view.findViewById(R.id.opt);
        // My-group tiles get a delete icon, except the first, which stays fixed and has its icon
        // hidden; recommended tiles get an add icon.
        if (layoutInfo.group == 0) {
            layoutInfo.opt.setBackgroundResource(R.drawable.contents_del);
            if (layoutInfo.position == 0) {
                layoutInfo.opt.setVisibility(View.INVISIBLE);
            }
        } else {
            layoutInfo.opt.setBackgroundResource(R.drawable.contents_add);
        }

        title.setText(contentInfo.getName());
        Rect rect = new Rect();
        rect.right = width;
        rect.bottom = height;

        // The listeners find the tile's layout info through this tag, so it must remain the
        // ContentLayoutInfo.
        view.setTag(layoutInfo);//加进tag，后续会用
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
        view.setOnTouchListener(touchListener);
        layoutInfo.view = view;
        layoutInfo.rect = rect;
    }

    /**
     * True when any recommended item reports isNew; decides whether initContentsView plays the
     * spring scale-in.
     */
    private boolean hasNewTab() {
        boolean hasNewTab = false;
        if (reGroupInfos != null && reGroupInfos.items != null) {
            for (ContentLayoutInfo layoutInfo2 : reGroupInfos.items) {
                if (layoutInfo2.info.isNew()) {
                    hasNewTab = true;
                    break;
                }
            }
        }
        if (hasNewTab) {
            return true;
        }
        return false;
    }

    private void updateAnimationScale(float spring) {
        TLog.d("updateAnimationScale", spring + "");
        if (reGroupInfos != null && reGroupInfos.items != null) {
            float scale = spring;
            // Alpha is the square of the scale, so a tile at 0.5 scale starts at 0.25 alpha, and
            // both reach 1 as the spring settles at 1.
            float alpha = scale * scale;
            for (ContentLayoutInfo layoutInfo2 : reGroupInfos.items) {
                //新栏目放大显示
                if (layoutInfo2.info.isNew()) {
                    layoutInfo2.view.setScaleX(scale);
                    layoutInfo2.view.setScaleY(scale);
                    layoutInfo2.view.setAlpha(alpha);
                }
            }
        }
    }

    private void onSpringScaleAnimation() {
        // A new SpringSystem per call; the spring moves from 0.5 toward 1 with tension 47 and
        // friction 7, and each update rescales the new tiles.
        SpringSystem mSpringSystem = SpringSystem.create();
        Spring spring = mSpringSystem.createSpring();
        SpringConfig springConfig = new SpringConfig(47, 7);
        spring.setSpringConfig(springConfig);
        spring.setCurrentValue(0.5);
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                updateAnimationScale((float) spring.getCurrentValue());
            }
        });
        spring.setEndValue(1f);
    }


    private void intoTouchMode(View view) {
        ContentLayoutInfo layoutInfo = (ContentLayoutInfo) view.getTag();
        // Only non-first tiles of my group can be dragged; other long presses change nothing.
        if (layoutInfo != null && layoutInfo.group == 0 && layoutInfo.position != 0) {
            editMode = true;
            // Brought to front so the dragged tile draws over the tiles it passes.
            view.bringToFront();
            // Stops ancestor views from intercepting the move events that follow during the drag.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            // Delete icons stay hidden for the whole drag and are restored in
            // startAnimToReturnMovedView.
            for (ContentLayoutInfo layoutInfo1 : myGroupInfos.items) {
                layoutInfo1.opt.setVisibility(View.INVISIBLE);
            }
            startAnimToHideReGroupInfos();
        }
    }

    private void offTouchMode(View view) {
        ContentLayoutInfo layoutInfo = (ContentLayoutInfo) view.getTag();
        if (layoutInfo != null && layoutInfo.group == 0 && layoutInfo.position != 0) {
            // Same check as intoTouchMode, so only a tile that could have started a drag is
            // returned here.
            touchBegin = null;
            view.getParent().requestDisallowInterceptTouchEvent(false);
            startAnimToShowReGroupInfos();
            startAnimToReturnMovedView(layoutInfo);
        }
    }

    private void startAnimToReturnMovedView(ContentLayoutInfo layoutInfo) {
        // Nothing to return if the item was never moved during this press, so only the delete
        // icons are restored.
        if (layoutInfo.movedRect == null) {
            for (ContentLayoutInfo layoutInfo1 : myGroupInfos.items) {
                if (layoutInfo1.position != 0) layoutInfo1.opt.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Moves the view from where the finger left it to its assigned slot; 0..1000 is the
        // interpolation fraction read by updateLayoutParams.
        ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (int) animation.getAnimatedValue();
                updateLayoutParams(layoutInfo.view, layoutInfo.movedRect, layoutInfo.rect, v);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (ContentLayoutInfo layoutInfo1 : myGroupInfos.items) {
                    if (layoutInfo1.position != 0) layoutInfo1.opt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        // Cleared only after the animation, since every frame reads movedRect; the next drag then
        // starts again from rect.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layoutInfo.movedRect = null;
                layoutInfo.oldRect = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();
    }

    private void startAnimToHideReGroupInfos() {
        // Fades the recommended title and tiles out during a drag; their positions don't change.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                reGroupInfos.title.view.setAlpha(v);
                for (ContentLayoutInfo layoutInfo1 : reGroupInfos.items) {
                    layoutInfo1.view.setAlpha(v);
                }
            }
        });
        animator.start();
    }

    private void startAnimToShowReGroupInfos() {
        // Reverse of the hide fade, run when the drag ends.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                reGroupInfos.title.view.setAlpha(v);
                for (ContentLayoutInfo layoutInfo1 : reGroupInfos.items) {
                    layoutInfo1.view.setAlpha(v);
                }
            }
        });
        animator.start();
    }

    private void onItemMove(View view, MotionEvent event) {
        ContentLayoutInfo layoutInfo = (ContentLayoutInfo) view.getTag();
        if (touchBegin != null && layoutInfo != null && layoutInfo.group == 0 && layoutInfo.position != 0) {
            TLog.d(TAG, "onTouch");
            // touchBegin moves to the current point on every event, so each offset is relative to
            // the previous event and the offsets add up in movedRect.
            int offsetX = (int) event.getRawX() - touchBegin.x;
            int offsetY = (int) event.getRawY() - touchBegin.y;
            touchBegin = new Point((int) event.getRawX(), (int) event.getRawY());
            if (layoutInfo.movedRect == null) {
                int left = layoutInfo.rect.left + offsetX;
                int top = layoutInfo.rect.top + offsetY;
                // First move of this drag: start from the tile's slot; right and bottom hold size,
                // as in rect.
                layoutInfo.movedRect = new Rect(left, top, width, height);
            } else {
                layoutInfo.movedRect.left += offsetX;
                layoutInfo.movedRect.top += offsetY;
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutInfo.view.getLayoutParams();
            lp.leftMargin = layoutInfo.movedRect.left;
            lp.topMargin = layoutInfo.movedRect.top;
            layoutInfo.view.setLayoutParams(lp);
            // Checked after every move so the order updates while the finger is still down.
            onItemKnocked(layoutInfo);
        }
    }

    /**
     * Last raw pointer position of the current press, set on ACTION_DOWN; it is null outside a
     * press, which makes onItemMove do nothing.
     */
    private Point touchBegin = null;


    /**
     * True while the reorder animation runs; onItemKnocked ignores hits until it ends, so a single
     * overlap doesn't trigger a reorder on every move event.
     */
    private boolean isTouchMoveAnimLoading = false;

    private void onItemKnocked(ContentLayoutInfo moveItem) {
        if (isTouchMoveAnimLoading) return;
        // Example: dragging the tile at position 4 onto position 2 removes it and reinserts it at
        // index 2; the tiles formerly at 2 and 3 now sit at 3 and 4, their positions no longer
        // match their indexes, so they get an oldRect and a new slot, while tiles before 2 or
        // after 4 stay put.
        for (ContentLayoutInfo item : myGroupInfos.items) {
            if (item.position == 0) continue;//第一个不让动的主体栏目
            if (item.position != moveItem.position) {//跟自己碰的不算
                if (item.knocked(moveItem.movedRect)) {
                    myGroupInfos.items.remove(moveItem);

                    // The dragged tile takes the target's slot as its rect but its view keeps
                    // following movedRect; its position now equals its index, so the loop below
                    // gives it no oldRect.
                    moveItem.rect = new Rect(item.rect);
                    moveItem.position = item.position;
                    myGroupInfos.items.add(moveItem.position, moveItem);
                    initLayoutInfo(moveItem.position, moveItem, myGroupInfos);
                    for (int j = 0; j < myGroupInfos.items.size(); j++) {
                        ContentLayoutInfo cc = myGroupInfos.items.get(j);
                        if (j != cc.position) {
                            cc.oldRect = new Rect(cc.rect);
                            initLayoutInfo(j, cc, myGroupInfos);
                        }
                    }
                    startTouchMoveAnim();
                    // Leaving the for-each right after changing the list stops it from iterating a
                    // modified list.
                    break;
                }
            }
        }
    }

    /**
     * The fixed first tile of my group ignores clicks; any other tile switches groups and
     * everything affected animates.
     */
    private SafeClickListener clickListener = new SafeClickListener(400) {
        @Override
        protected void onClicked(View view) {
            TLog.d(TAG, "onClicked");
            ContentLayoutInfo v = (ContentLayoutInfo) view.getTag();
            if (v == null || (v.group == 0 && v.position == 0)) return;//第一个不让动的主体栏目
            onItemClick(v);
            startAllAnim();
        }
    };

    private boolean editMode = false;
    /**
     * Always consumes the long press, whether or not a drag starts.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            TLog.d(TAG, "onLongClick");
            intoTouchMode(v);
            return true;
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Recorded on every press, before any long press fires, so the first drag
                    // offset is measured from the down point.
                    touchBegin = new Point((int) event.getRawX(), (int) event.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (editMode) {
                        offTouchMode(v);
                    }
                    // Reset on every release, so each drag needs a new long press.
                    editMode = false;
                    touchBegin = null;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (editMode) onItemMove(v, event);
                    break;
                }
            }
            // Returning false outside a drag leaves the events to the view, so the click and
            // long-click listeners still fire.
            return editMode;
        }
    };

    private void onItemClick(ContentLayoutInfo item) {
        if (item == null) return;
        // Start point for the move animation run by startAllAnim.
        item.oldRect = new Rect(item.rect);
        // One grid row: tile height plus the gap below it.
        int offsetY = (itemGap + height);
        if (myGroupInfos.groupId == item.group) {//是我的栏目组的项
            myGroupInfos.items.remove(item);
            // Tiles after the removed one move back one index; only those whose stored position
            // differs from their index are relaid and given an oldRect.
            for (int j = 0; j < myGroupInfos.items.size(); j++) {
                ContentLayoutInfo cc = myGroupInfos.items.get(j);
                if (j != cc.position) {
                    cc.oldRect = new Rect(cc.rect);
                    initLayoutInfo(j, cc, myGroupInfos);
                }
            }
            // A count that is now a multiple of 3 means my group lost a row (4 tiles down to 3
            // drops from 2 rows to 1), so the recommended title and tiles move up one row.
            if (myGroupInfos.items.size() % 3 == 0) {
                reGroupInfos.title.oldRect = new Rect(reGroupInfos.title.rect);
                reGroupInfos.title.rect.top -= offsetY;
                reGroupInfos.beginH = reGroupInfos.beginH - offsetY;
                for (int i = 0; i < reGroupInfos.items.size(); i++) {
                    ContentLayoutInfo cc = reGroupInfos.items.get(i);
                    cc.oldRect = new Rect(cc.rect);
                    cc.rect.top -= offsetY;
                }
            }
            // reGroupInfos.beginH is already shifted at this point, so the slot computed here
            // matches the moved section.
            item.position = getOrderPosition(item, reGroupInfos);
            initLayoutInfo(item.position, item, reGroupInfos);
            reGroupInfos.items.add(item.position, item);
            for (int j = 0; j < reGroupInfos.items.size(); j++) {
                ContentLayoutInfo cc = reGroupInfos.items.get(j);
                if (j != cc.position) {
                    cc.oldRect = new Rect(cc.rect);
                    initLayoutInfo(j, cc, reGroupInfos);
                }
            }
        } else {//推荐栏目组
            reGroupInfos.items.remove(item);
            // Appended at the end of my group, so no other tile in my group moves.
            initLayoutInfo(myGroupInfos.items.size(), item, myGroupInfos);
            myGroupInfos.add(item);
            // A count with remainder 1 means the added tile opened a new row (3 tiles up to 4), so
            // the recommended section moves down one row.
            if (myGroupInfos.items.size() % 3 == 1) {
                reGroupInfos.title.oldRect = new Rect(reGroupInfos.title.rect);
                reGroupInfos.title.rect.top += offsetY;
                reGroupInfos.beginH = reGroupInfos.beginH + offsetY;
                for (int i = 0; i < reGroupInfos.items.size(); i++) {
                    ContentLayoutInfo cc = reGroupInfos.items.get(i);
                    cc.oldRect = new Rect(cc.rect);
                    cc.rect.top += offsetY;
                }
            }
            for (int j = 0; j < reGroupInfos.items.size(); j++) {
                ContentLayoutInfo cc = reGroupInfos.items.get(j);
                if (cc.position != j) {
                    cc.oldRect = new Rect(cc.rect);
                    initLayoutInfo(j, cc, reGroupInfos);
                }
            }
        }
    }

    //获取需要排在的位置
    private int getOrderPosition(ContentLayoutInfo item, ContentGroupInfo targetInfo) {
        // Type 0 returns the first index whose order exceeds the item's: orders 2, 5, 9 with item
        // order 6 give 2. Type 1 looks for the first smaller order. No match, or any other type,
        // gives the end of the list.
        for (int k = 0; k < targetInfo.items.size(); k++) {
            ContentLayoutInfo info = targetInfo.items.get(k);
            if (type == 0) {
                if (item.info.getOrder() < info.info.getOrder()) return k;
            } else if (type == 1) {
                if (item.info.getOrder() > info.info.getOrder()) return k;
            }
        }
        return targetInfo.items.size();
    }


    private void initLayoutInfo(int position, ContentLayoutInfo item, ContentGroupInfo info) {
        // row holds position % 3 and picks the horizontal slot, column holds position / 3 and
        // picks the vertical one; position 4 gives left sideMargin + itemGap + width and top
        // beginH + itemGap + height. Only left and top change, so right and bottom keep the tile
        // size.
        item.position = position;
        item.group = info.groupId;
        item.row = item.position % 3;
        item.column = item.position / 3;
        item.rect.left = sideMargin + item.row * itemGap + item.row * width;
        item.rect.top = info.beginH + item.column * itemGap + item.column * height;
    }


    private void startAllAnim() {
        // Drives every title and tile that has an oldRect from there to rect over 200 ms;
        // onAnimFinish then clears oldRect.
        ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (int) animation.getAnimatedValue();
                updateUi(v);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onAnimFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();
    }

    private void startTouchMoveAnim() {
        // Set before start so hits during the 300 ms reorder animation are ignored.
        isTouchMoveAnimLoading = true;
        ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (int) animation.getAnimatedValue();
                updateTouchMoveUi(v);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onTouchMoveAnimFinish();
                isTouchMoveAnimLoading = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();
    }

    private void onAnimFinish() {
        myGroupInfos.title.oldRect = null;
        for (ContentLayoutInfo item : myGroupInfos.items) {
            item.oldRect = null;
            // Tiles that switched groups keep their old group's icon until here; each now gets
            // delete or add according to its current group, without changing its visibility.
            item.opt.setBackgroundResource(R.drawable.contents_del);
        }
        reGroupInfos.title.oldRect = null;
        for (ContentLayoutInfo item : reGroupInfos.items) {
            item.oldRect = null;
            item.opt.setBackgroundResource(R.drawable.contents_add);
        }
    }

    private void onTouchMoveAnimFinish() {
        // Only my group changes during a drag, so only it is reset.
        myGroupInfos.title.oldRect = null;
        for (ContentLayoutInfo item : myGroupInfos.items) {
            item.oldRect = null;
            item.opt.setBackgroundResource(R.drawable.contents_del);
        }
    }

    private void updateUi(int v) {
        updateLayoutParams(myGroupInfos.title.view, myGroupInfos.title.oldRect, myGroupInfos.title.rect, v);
        for (ContentLayoutInfo item : myGroupInfos.items) {
            updateLayoutParams(item.view, item.oldRect, item.rect, v);
        }
        updateLayoutParams(reGroupInfos.title.view, reGroupInfos.title.oldRect, reGroupInfos.title.rect, v);
        for (ContentLayoutInfo item : reGroupInfos.items) {
            updateLayoutParams(item.view, item.oldRect, item.rect, v);
        }
    }

    private void updateTouchMoveUi(int v) {
        for (ContentLayoutInfo item : myGroupInfos.items) {
            updateLayoutParams(item.view, item.oldRect, item.rect, v);
        }
    }

    private void updateLayoutParams(View view, Rect oldRect, Rect rect, int v) {
        // A null oldRect means the view is not part of this animation, and it is left where it is.
        if (view == null || oldRect == null || rect == null) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.leftMargin = getAnimInt(oldRect.left, rect.left, v);
        lp.topMargin = getAnimInt(oldRect.top, rect.top, v);
        view.setLayoutParams(lp);
    }

    private int getAnimInt(int a, int b, int v) {
        // Linear step from a to b with v in 0..1000: a 100, b 300, v 250 give 100 + (int)(200 *
        // 250 / 1000f) = 150.
        if (v == 0) return a;
        return a + (int) ((b - a) * v / 1000f);
    }

}
