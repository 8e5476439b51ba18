/*
 * Builds and animates a page of game items laid out by absolute margins in a FrameLayout, in four
 * stacked groups: camp, re (RECMM), hot and noted (FAVOR). initContentsView must run first; it
 * runs delRepeatData on the other lists against the camp list, stacks the groups and records the
 * camp and favor snapshots that the getters pair with the live groups. Clicking an item moves it
 * between the camp and another group and shifts the groups below by rows; each move stores oldRect
 * as the start and rect as the end for a shared 0–1000 progress animation. A long press on a camp
 * item starts a drag that reorders the camp while the other groups fade out. Noted items come nine
 * at a time from two caches, and the more view loads each further page.
 */
package com.tencent.wegame.contents;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.tencent.common.log.TLog;
import com.tencent.wegame.campsite.R;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.contents.proto.SimpleGameInfo;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sizes such as width, height, item2item and ROW_COUNT, and the placement helpers, come from
 * ContentsMeasureHelper. In this class a Rect's right and bottom serve as width and height rather
 * than edges, as addUi and onItemMove show.
 */
public class GameContentsMeasureHelper extends ContentsMeasureHelper {
    private static final String TAG = "GameContentsMeasureHelper";
    /**
     * Number of noted items per page, used both for the first page in initContentsView and for
     * each press of the more view.
     */
    private static final int PAGE_COUNT = 9;
    /**
     * Bound to the more view in the constructor; it appends the next page to the noted group,
     * placing each item after the ones already there.
     */
    private SafeClickListener moreClickListener = new SafeClickListener() {
        @Override
        protected void onClicked(View v) {
            // The next page starts at the number of favor items already paged in (oldFavorSetting),
            // so items moved into or out of the noted group do not shift it. Each page is also
            // added to oldFavorSetting, so the favor setting compares against everything that was
            // shown.
            List<SimpleGameInfo> gameInfos = getNextPageFavorData(oldFavorSetting == null ? 0 : oldFavorSetting.size());
            // gameInfos is null only when favorCache is null; an empty page adds no views.
            if (gameInfos != null) {
                for (SimpleGameInfo info : gameInfos) {
                    addUi(info, LayoutInflater.from(layout_2.getContext()));
                }
            }
            // Called even with null, so oldFavorSetting becomes at least an empty list.
            addFavorSettingInfo(gameInfos);
            // INVISIBLE rather than GONE, so the more view keeps its space once every cached item
            // is shown.
            more.setVisibility(hasMoreFavor() ? View.VISIBLE : View.INVISIBLE);
        }
    };
    private View more;
    private View search;

    /**
     * more gets the paging listener here; search is only faded out and back in around a camp drag.
     */
    protected GameContentsMeasureHelper(Context context, FrameLayout layout_2, View more, View search) {
        super(context, layout_2);
        this.more = more;
        this.more.setOnClickListener(moreClickListener);
        this.search = search;
    }

    /**
     * Camp list as it was at the last rebuild; getGampGSettingInfo passes it with the live camp
     * group to getSettingInfo.
     */
    private List<SimpleGameInfo> oldCampSetting;

    /**
     * Copies the entries into a new list, so adding to or removing from the caller's list later
     * does not change the snapshot; the SimpleGameInfo objects themselves are shared. campInfo
     * must be non-null, since the for-each loop dereferences it.
     */
    public void setCampSettingInfo(List<SimpleGameInfo> campInfo) {
        oldCampSetting = new ArrayList<>();
        for (SimpleGameInfo info : campInfo) {
            oldCampSetting.add(info);
        }
    }

    /**
     * Every noted item paged in since the last rebuild, the first page plus each more page; null
     * until initContentsView rebuilds. Its size is the start index of the next page and the count
     * hasMoreFavor compares with the caches.
     */
    private List<SimpleGameInfo> oldFavorSetting;

    /**
     * Creates the list on first use even when favorInfos is null, then appends in order without
     * filtering duplicates.
     */
    private void addFavorSettingInfo(List<SimpleGameInfo> favorInfos) {
        if (oldFavorSetting == null) {
            oldFavorSetting = new ArrayList<>();
        }
        if (favorInfos != null)
            for (SimpleGameInfo info : favorInfos) {
                oldFavorSetting.add(info);
            }
    }

    /**
     * Reads the camp in its current order, after clicks and drags, into a fresh list; before the
     * first rebuild it returns an empty list rather than null.
     */
    public List<SimpleGameInfo> getMyCampInfo() {
        List<SimpleGameInfo> infos = new ArrayList<>();
        if (myGroupInfos != null && myGroupInfos.items != null) {
            for (ContentLayoutInfo info_item : myGroupInfos.items) {
                infos.add(info_item.info);
            }
        }
        return infos;
    }

    /**
     * Returns the snapshot itself, not a copy; null until setCampSettingInfo has run, which
     * initContentsView does on each rebuild.
     */
    public List<SimpleGameInfo> getOldGampInfo() {
        return oldCampSetting;
    }

    public List<Long> getGampGSettingInfo() {
        return getSettingInfo(myGroupInfos, oldCampSetting);
    }

    public List<Long> getGampGameId() {
        return getGameId(myGroupInfos);
    }

    /**
     * Only the camp and noted groups have a snapshot to pair with; the re and hot groups have
     * none.
     */
    public List<Long> getFavorGSettingInfo() {
        return getSettingInfo(notedGroupInfos, oldFavorSetting);
    }

    /**
     * First batch of noted items; replaced only when initContentsView gets a non-empty list, so an
     * empty or null list keeps the earlier batch.
     */
    private List<SimpleGameInfo> favorCache;
    /**
     * Second batch, read as a continuation of favorCache by both paging and hasMoreFavor; it
     * counts only while favorCache is non-empty.
     */
    private List<SimpleGameInfo> favorCacheMore;
    /**
     * One ContentGroupInfo per group, each with a title and an item list; all four are null until
     * the first rebuild and replaced together on each one.
     */
    private ContentGroupInfo myGroupInfos;
    private ContentGroupInfo hotGroupInfos;
    private ContentGroupInfo notedGroupInfos;
    private ContentGroupInfo reGroupInfos;

    /**
     * Rebuilds the whole page only when some group's content differs from what is shown, as judged
     * by isDataChanged; otherwise the existing views, positions and favor paging stay untouched.
     * Groups are stacked in the order camp, re, hot, noted.
     */
    public void initContentsView(List<SimpleGameInfo> campInfo, List<SimpleGameInfo> recomItems, List<SimpleGameInfo> favorItems, List<SimpleGameInfo> hotItems) {
        // Nothing is drawn without a container or a camp list; an empty camp list still builds the
        // page.
        if (layout_2 == null || campInfo == null) {
            return;
        }
        // Each other list goes through delRepeatData with campInfo before the change test, so both
        // the test and the layout see the lists after that call.
        delRepeatData(campInfo, recomItems);
        delRepeatData(campInfo, favorItems);
        delRepeatData(campInfo, hotItems);

        // Must come before getNextPageFavorData, which reads favorCache. The cache is a copy, so
        // later edits to favorItems by the caller do not change the paging source.
        addFavor2Cache(favorItems);

        // Only the first page is compared with the noted group, because later pages are added by
        // the more click and are not part of this layout.
        final List<SimpleGameInfo> firstPageFavor = getNextPageFavorData(0);
        if (!isDataChanged(myGroupInfos, campInfo) && !isDataChanged(reGroupInfos, recomItems)
                && !isDataChanged(notedGroupInfos, firstPageFavor) && !isDataChanged(hotGroupInfos, hotItems)) {
            return;
        }
        setCampSettingInfo(campInfo);
        // Cleared before adding, since addFavorSettingInfo appends; otherwise pages from the
        // earlier build would stay counted and push the next more page further along.
        oldFavorSetting = null;
        addFavorSettingInfo(firstPageFavor);

        // All old views go before new ones are inflated; the groups are created fresh, so no
        // oldRect or movedRect state carries over.
        layout_2.removeAllViews();
        // The camp title gets its hint text only when isSelectPage is false.
        myGroupInfos
                = new ContentGroupInfo(SimpleGameInfo.CAMP, new ContentLayoutInfo(new
                SimpleGameInfo("我关注的版块", isSelectPage ? null : "长按可拖动排序，最多可添加9个")));
        reGroupInfos
                = new ContentGroupInfo(SimpleGameInfo.RECMM, new ContentLayoutInfo(new
                SimpleGameInfo("热门板块", null)));
        hotGroupInfos
                = new ContentGroupInfo(SimpleGameInfo.HOT, new ContentLayoutInfo(new
                SimpleGameInfo("游戏大作", null)));
        notedGroupInfos
                = new ContentGroupInfo(SimpleGameInfo.FAVOR, new ContentLayoutInfo(new
                SimpleGameInfo("关注过的版块", null)));
        //add info
        add2Group(myGroupInfos, campInfo);
        add2Group(reGroupInfos, recomItems);
        add2Group(hotGroupInfos, hotItems);
        add2Group(notedGroupInfos, firstPageFavor);

        LayoutInflater inflater = LayoutInflater.from(layout_2.getContext());
        // initUi takes a start height and returns where the next group begins, so each group sits
        // directly below the one before; the noted group's end height is not needed.
        int height = initUi(myGroupInfos, 0, inflater);
        height = initUi(reGroupInfos, height, inflater);
        height = initUi(hotGroupInfos, height, inflater);
        initUi(notedGroupInfos, height, inflater);
        // Checked after the first page is recorded in oldFavorSetting, so more shows only when
        // both caches together hold more than that page; 12 cached items against 9 shown makes it
        // visible.
        more.setVisibility(hasMoreFavor() ? View.VISIBLE : View.INVISIBLE);
    }

    private void addFavor2Cache(List<SimpleGameInfo> favorItems) {
        if (favorItems != null && favorItems.size() > 0) {
            favorCache = new ArrayList<>(favorItems);
        }
    }

    /**
     * Stores a second batch after passing it through delRepeatData with the camp snapshot; null or
     * empty input keeps the current batch. It changes no views, and the more view's visibility is
     * recomputed only in initContentsView and after a more click.
     */
    public void addMoreFavorData(List<SimpleGameInfo> favorMore) {
        if (favorMore != null && favorMore.size() > 0) {
            delRepeatData(oldCampSetting, favorMore);

            favorCacheMore = new ArrayList<>(favorMore);
        }
    }

    /**
     * Counts what is left to page. favorCacheMore adds to the total only when favorCache is
     * non-empty, matching getNextPageFavorData, which returns null without favorCache. For example
     * 12 cached, 5 more and 9 shown gives 17 > 9, so true; with no first batch and 5 more, the
     * total is 0 and the result is false.
     */
    private boolean hasMoreFavor() {
        int current = oldFavorSetting == null ? 0 : oldFavorSetting.size();
        int favor = favorCache == null ? 0 : favorCache.size();
        int favorm = favorCacheMore == null ? 0 : favorCacheMore.size();
        favor = favor > 0 ? favor + favorm : favor;
        return current < favor;
    }

    /**
     * Treats favorCache followed by favorCacheMore as one sequence and returns up to PAGE_COUNT
     * items from nextStartIndex; empty once the start is past both, null only when favorCache is
     * null. With 12 cached, 5 more and start 9, it takes indices 9 to 11 from favorCache and 0 to
     * 4 from favorCacheMore, then stops at 5 with 8 items.
     */
    private List<SimpleGameInfo> getNextPageFavorData(int nextStartIndex) {
        if (favorCache != null) {
            List<SimpleGameInfo> part = new ArrayList<>(PAGE_COUNT);
            // The loop ends either at a full page or through the break once both caches are used
            // up.
            for (int index = nextStartIndex; part.size() < PAGE_COUNT; index++) {
                if (index < favorCache.size()) {
                    part.add(favorCache.get(index));
                } else {
                    int index2m = index - favorCache.size();
                    if (favorCacheMore != null && index2m < favorCacheMore.size()) {
                        part.add(favorCacheMore.get(index2m));
                    } else {
                        break;
                    }
                }
            }
            return part;
        }
        return null;
    }


    /**
     * Appends one noted item after the noted group's current items. No other group is shifted,
     * since the noted group is placed after all the others.
     */
    private void addUi(SimpleGameInfo info, LayoutInflater inflater) {
        ContentLayoutInfo newItem = new ContentLayoutInfo(info);
        //add to notedGroup
        notedGroupInfos.add(newItem);
        //init position,size
        initItemWH(inflater, newItem);
        initLayoutInfo(newItem.position, newItem, notedGroupInfos);
        //create View
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(newItem.rect.right, newItem
                .rect.bottom);
        // The rect's right and bottom went into the LayoutParams as width and height, while left
        // and top become margins; the item is placed only through margins in the FrameLayout.
        lp.leftMargin = newItem.rect.left;
        lp.topMargin = newItem.rect.top;
        layout_2.addView(newItem.view, lp);
    }


    /**
     * Sets the three listener fields for item views: click moves an item between groups, long
     * press starts a camp drag, and touch carries the drag.
     */
    @Override
    protected void initListener() {
        clickListener = new SafeClickListener(400) {
            @Override
            protected void onClicked(View v) {
                TLog.d(TAG, "onClicked");
                // Item views carry their ContentLayoutInfo as the tag; views without a tag are
                // ignored.
                Object tag = v.getTag();
                if (tag != null) {
                    ContentLayoutInfo itemInfo = (ContentLayoutInfo) tag;
                    onItemClick(itemInfo);
                    // Runs after the click handlers have set oldRect and rect on each item that
                    // moves, animating all four groups together.
                    startAllAnim();
                }
            }
        };

        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates keep the deltas correct while the view itself
                        // moves under the finger.
                        touchBegin = new Point((int) event.getRawX(), (int) event.getRawY());
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (editMode) onItemMove(v, event);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // offTouchMode runs only if a drag was active; editMode is then cleared in
                        // every case.
                        if (editMode) offTouchMode(v);
                        editMode = false;
                        touchBegin = null;
                        break;
                }
                // Events are consumed only during a drag, so otherwise they reach the view's own
                // click and long-click handling; UP and CANCEL clear editMode first and so are not
                // consumed.
                return editMode;
            }
        };

        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TLog.d(TAG, "onLongClick");
                // intoTouchMode ignores items outside the camp group, so only camp items can start
                // a drag.
                intoTouchMode(v);
                return true;
            }
        };

    }

    /**
     * True from a long press on a camp item until the next UP or CANCEL; the touch listener moves
     * the item only while it is set.
     */
    private boolean editMode = false;

    /**
     * Lifts the view above its siblings so it draws over the items it crosses, and stops the
     * parent from intercepting the following moves, such as for scrolling.
     */
    private void intoTouchMode(View v) {
        Object tag = v.getTag();
        if (tag == null || (((ContentLayoutInfo) tag).group != SimpleGameInfo.CAMP))
            return;
        editMode = true;
        v.bringToFront();
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // Option buttons stay hidden for the whole drag and come back only after the item returns
        // to its slot.
        for (ContentLayoutInfo item : myGroupInfos.items) {
            item.opt.setVisibility(View.INVISIBLE);
        }
        startAnimToHideReGroupInfos();
    }

    /**
     * Ends a camp drag: parent interception is allowed again, the other groups fade back in, and
     * the dragged view animates to its slot, whose end restores the option buttons, more and
     * search.
     */
    private void offTouchMode(View v) {
        Object tag = v.getTag();
        if (tag == null || (((ContentLayoutInfo) tag).group != SimpleGameInfo.CAMP))
            return;
        touchBegin = null;
        v.getParent().requestDisallowInterceptTouchEvent(false);
        startAnimToShowReGroupInfos();
        startAnimToReturnMovedView((ContentLayoutInfo) tag);
    }

    private void startAnimToReturnMovedView(final ContentLayoutInfo layoutInfo) {
        // With no movedRect the item never left its slot, so there is nothing to animate back and
        // the opt buttons, "more" and search are restored at once.
        if (layoutInfo.movedRect == null) {
            for (ContentLayoutInfo item : myGroupInfos.items) {
                item.opt.setVisibility(View.VISIBLE);
            }
            more.setAlpha(1f);
            search.setAlpha(1f);
            return;
        }
        // Progress runs 0 to 1000 over 200 ms; updateLayoutParams gets movedRect as the start and
        // rect as the end, so the view goes from where it was dropped to its slot.
        final ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                updateLayoutParams(layoutInfo.view, layoutInfo.movedRect, layoutInfo.rect, progress);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (ContentLayoutInfo item : myGroupInfos.items) {
                    item.opt.setVisibility(View.VISIBLE);
                }
                more.setAlpha(1f);
                search.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // This second end listener clears movedRect and oldRect, so the next drag starts a new
        // movedRect from rect in onItemMove.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layoutInfo.movedRect = null;
                layoutInfo.oldRect = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Fades the re, hot and noted groups plus more and search to transparent over 200 ms; the
     * views keep their layout and only alpha changes.
     */
    private void startAnimToHideReGroupInfos() {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                //re
                reGroupInfos.title.view.setAlpha(alpha);
                for (ContentLayoutInfo info : reGroupInfos.items) {
                    info.view.setAlpha(alpha);
                }
                //hot
                hotGroupInfos.title.view.setAlpha(alpha);
                for (ContentLayoutInfo info : hotGroupInfos.items) {
                    info.view.setAlpha(alpha);
                }
                //noted
                notedGroupInfos.title.view.setAlpha(alpha);
                for (ContentLayoutInfo info : notedGroupInfos.items) {
                    info.view.setAlpha(alpha);
                }
                more.setAlpha(alpha);
                search.setAlpha(alpha);
            }
        });
        animator.start();
    }

    /**
     * Restores only the three groups; more and search come back in startAnimToReturnMovedView,
     * once the dragged item is back in its slot.
     */
    private void startAnimToShowReGroupInfos() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                //re
                reGroupInfos.title.view.setAlpha(alpha);
                for (ContentLayoutInfo info : reGroupInfos.items) {
                    info.view.setAlpha(alpha);
                }
                //hot
                hotGroupInfos.title.view.setAlpha(alpha);
                for (ContentLayoutInfo info : hotGroupInfos.items) {
                    info.view.setAlpha(alpha);
                }
                //noted
                notedGroupInfos.title.view.setAlpha(alpha);
                for (ContentLayoutInfo info : notedGroupInfos.items) {
                    info.view.setAlpha(alpha);
                }
            }
        });
        animator.start();
    }

    /**
     * Pointer position from the last touch event in raw coordinates; each move measures its delta
     * from it and then replaces it, so the drag follows the finger step by step. null means no
     * drag is under way.
     */
    private Point touchBegin = null;
    /**
     * Set while the camp reorder animation runs; onItemKnocked skips hit tests then, so one drag
     * step cannot start a second reorder over the first.
     */
    private boolean isTouchMoveAnimLoading = false;

    /**
     * Applies the finger's movement since the last event to movedRect, moves the view there, then
     * tests for a swap. With touchBegin (100, 200) and a raw event at (112, 195), x is 12 and y is
     * -5, so movedRect moves 12 right and 5 up.
     */
    private void onItemMove(View v, MotionEvent event) {
        Object tag = v.getTag();
        if (touchBegin == null || tag == null
                || (((ContentLayoutInfo) tag).group != SimpleGameInfo.CAMP))
            return;
        TLog.d(TAG, "onTouch");
        ContentLayoutInfo layoutInfo = (ContentLayoutInfo) tag;
        int x = (int) event.getRawX() - touchBegin.x;
        int y = (int) event.getRawY() - touchBegin.y;
        touchBegin = new Point((int) event.getRawX(), (int) event.getRawY());

        // On the first move of a drag, movedRect starts at the slot rect shifted by the delta,
        // with width and height stored in right and bottom.
        if (layoutInfo.movedRect == null) {
            layoutInfo.movedRect = new Rect(layoutInfo.rect.left + x, layoutInfo.rect.top + y,
                    width, height);
        } else {
            layoutInfo.movedRect.left += x;
            layoutInfo.movedRect.top += y;
        }

        // The view moves through its margins only; rect keeps the slot, so the item can go back to
        // it on release.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutInfo.view
                .getLayoutParams();
        lp.leftMargin = layoutInfo.movedRect.left;
        lp.topMargin = layoutInfo.movedRect.top;
        layoutInfo.view.setLayoutParams(lp);

        onItemKnocked(layoutInfo);
    }

    /**
     * Swaps the dragged item into the slot of the first other camp item its movedRect knocks into
     * and reflows the rest. Dragging A (0) over C (2) in [A, B, C, D]: removing A gives [B, C, D],
     * inserting at 2 gives [B, C, A, D]; B and C, stored at 1 and 2 but now at 0 and 1, get an
     * oldRect and a new layout, while A and D already match.
     */
    private void onItemKnocked(ContentLayoutInfo layoutInfo) {
        if (isTouchMoveAnimLoading) return;
        boolean changed = false;
        for (ContentLayoutInfo itemInfo : myGroupInfos.items) {
            // Comparing position keeps the dragged item from matching itself.
            if (itemInfo.position != layoutInfo.position && itemInfo.knocked(layoutInfo.movedRect)) {
                myGroupInfos.items.remove(layoutInfo);
                // The dragged item takes over the target's slot rect; its view stays at movedRect
                // until release.
                layoutInfo.rect = new Rect(itemInfo.rect);
                layoutInfo.position = itemInfo.position;
                myGroupInfos.items.add(layoutInfo.position, layoutInfo);
                initLayoutInfo(layoutInfo.position, layoutInfo, myGroupInfos);
                for (int i = 0; i < myGroupInfos.items.size(); i++) {
                    ContentLayoutInfo info = myGroupInfos.items.get(i);
                    if (i != info.position) {
                        info.oldRect = new Rect(info.rect);
                        initLayoutInfo(i, info, myGroupInfos);
                    }
                }
                changed = true;
                // The break is needed: the list was just changed, and continuing the for-each
                // would advance its iterator over the changed list. It also limits each move event
                // to one swap.
                break;
            }
        }
        if (changed) {
            startTouchMoveAnim();
        }
    }

    /**
     * Drives every group from oldRect to rect over 200 ms with progress 0 to 1000, then clears the
     * oldRects and resets the option icons in onAnimFinish.
     */
    private void startAllAnim() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                updateUi(progress);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onAnimFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Camp-only animation for drag reordering, 300 ms; the flag is set before start and cleared
     * after onTouchMoveAnimFinish at the end.
     */
    private void startTouchMoveAnim() {
        isTouchMoveAnimLoading = true;
        ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                updateTouchMoveUi(progress);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onTouchMoveAnimFinish();
                isTouchMoveAnimLoading = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Clearing oldRect means the next animation moves only items that a later change gives a new
     * oldRect. Option icons are reset because a click may have moved an item between the camp,
     * which shows delete, and the other groups, which show add.
     */
    private void onAnimFinish() {
        //myGroup
        myGroupInfos.title.oldRect = null;
        for (ContentLayoutInfo info : myGroupInfos.items) {
            info.oldRect = null;
            info.opt.setBackgroundResource(R.drawable.contents_del);
        }
        //reGroup
        reGroupInfos.title.oldRect = null;
        for (ContentLayoutInfo info : reGroupInfos.items) {
            info.oldRect = null;
            info.opt.setBackgroundResource(R.drawable.contents_add);
        }
        //hotGroup
        hotGroupInfos.title.oldRect = null;
        for (ContentLayoutInfo info : hotGroupInfos.items) {
            info.oldRect = null;
            info.opt.setBackgroundResource(R.drawable.contents_add);
        }
        //notedGroup
        notedGroupInfos.title.oldRect = null;
        for (ContentLayoutInfo info : notedGroupInfos.items) {
            info.oldRect = null;
            info.opt.setBackgroundResource(R.drawable.contents_add);
        }
    }

    /**
     * Same clean-up for the camp alone, since a drag reorder touches no other group.
     */
    private void onTouchMoveAnimFinish() {
        //myGroup
        myGroupInfos.title.oldRect = null;
        for (ContentLayoutInfo info : myGroupInfos.items) {
            info.oldRect = null;
            info.opt.setBackgroundResource(R.drawable.contents_del);
        }
    }

    /**
     * Passes every title and item of all four groups, moved or not, with its current oldRect and
     * rect.
     */
    private void updateUi(int progress) {
        //my group
        updateLayoutParams(myGroupInfos.title.view, myGroupInfos.title.oldRect, myGroupInfos.title
                .rect, progress);
        for (ContentLayoutInfo info : myGroupInfos.items) {
            updateLayoutParams(info.view, info.oldRect, info.rect, progress);
        }
        //re group
        updateLayoutParams(reGroupInfos.title.view, reGroupInfos.title.oldRect, reGroupInfos
                .title.rect, progress);
        for (ContentLayoutInfo info : reGroupInfos.items) {
            updateLayoutParams(info.view, info.oldRect, info.rect, progress);
        }
        //hot group
        updateLayoutParams(hotGroupInfos.title.view, hotGroupInfos.title.oldRect, hotGroupInfos
                .title.rect, progress);
        for (ContentLayoutInfo info : hotGroupInfos.items) {
            updateLayoutParams(info.view, info.oldRect, info.rect, progress);
        }
        //noted group
        updateLayoutParams(notedGroupInfos.title.view, notedGroupInfos.title.oldRect,
                notedGroupInfos.title.rect, progress);
        for (ContentLayoutInfo info : notedGroupInfos.items) {
            updateLayoutParams(info.view, info.oldRect, info.rect, progress);
        }
    }

    private void updateTouchMoveUi(int progress) {
        //my group
        for (ContentLayoutInfo info : myGroupInfos.items) {
            updateLayoutParams(info.view, info.oldRect, info.rect, progress);
        }
    }

    /**
     * Camp items leave the camp; any other item joins it, dispatched by group, with RECMM and HOT
     * named and every other group handled as noted. Each path reports a trace event with its own
     * fixed id.
     */
    private void onItemClick(ContentLayoutInfo itemInfo) {
        if (SimpleGameInfo.CAMP == itemInfo.group) {
            onCampClicked(itemInfo);
            WGServiceManager.findService(ReportServiceProtocol.class).traceEvent
                    (layout_2.getContext(), "306002");
        } else {
            // Joining is refused once the camp holds 9 items: a toast is shown and nothing
            // changes, though the click listener still runs startAllAnim.
            if (myGroupInfos.items.size() >= 9) {
                ToastUtils.showToast("当前营地已满，请先移出一个哦～");
                return;
            }
            if (SimpleGameInfo.RECMM == itemInfo.group) {
                onRecmmClicked(itemInfo);
            } else if (SimpleGameInfo.HOT == itemInfo.group) {
                onHotClicked(itemInfo);
            } else {
                onFavorClicked(itemInfo);
            }
            WGServiceManager.findService(ReportServiceProtocol.class).traceEvent
                    (layout_2.getContext(), "306001");
        }
    }

    /**
     * Removes a camp item and puts it at the front of the group its info.type names, moving the
     * groups in between by rows. defaultAdd is one row step, item gap plus item height; for
     * item2item 10 and height 80 it is 90.
     */
    private void onCampClicked(ContentLayoutInfo itemInfo) {
        itemInfo.oldRect = new Rect(itemInfo.rect);
        int defaultAdd = item2item + height;
        //delete
        myGroupInfos.items.remove(itemInfo);
        //calc position
        for (int i = 0; i < myGroupInfos.items.size(); i++) {
            ContentLayoutInfo info = myGroupInfos.items.get(i);
            // Only items whose stored position differs from their new index get an oldRect and a
            // new layout; items before the removed one keep theirs.
            if (i != info.position) {
                info.oldRect = new Rect(info.rect);
                initLayoutInfo(i, info, myGroupInfos);
            }
        }
        LayoutInflater inflater = LayoutInflater.from(layout_2.getContext());
        // initMyEmptyWH returns a height that decides below how far the lower groups move; 0 and
        // exactly defaultAdd are handled as special cases.
        int myNeedLineChanged = initMyEmptyWH(myGroupInfos, inflater);
        // A multiple of ROW_COUNT means the last camp row emptied, for example ROW_COUNT + 1 items
        // dropping to ROW_COUNT; if initMyEmptyWH returns exactly defaultAdd, the groups stay put.
        boolean myGroupNeedMove = myGroupInfos.items.size() % ROW_COUNT == 0;
        if (myNeedLineChanged > 0 && myNeedLineChanged == defaultAdd)
            myGroupNeedMove = false;

        if (myGroupNeedMove) {
            if (myNeedLineChanged == 0) {
                changeLayoutRect(reGroupInfos, defaultAdd, true);
                changeLayoutRect(hotGroupInfos, defaultAdd, true);
                changeLayoutRect(notedGroupInfos, defaultAdd, true);
            } else {
                // Moves up by what is left of the row step after the returned height and one gap;
                // for defaultAdd 90, a returned 40 and item2item 10, the groups rise 40.
                int rest = defaultAdd - myNeedLineChanged - item2item;
                changeLayoutRect(reGroupInfos, rest, true);
                changeLayoutRect(hotGroupInfos, rest, true);
                changeLayoutRect(notedGroupInfos, rest, true);

            }
        } else {
            // A zero shift still records each title's and item's current rect as oldRect, so the
            // reflow below keeps it as the animation start.
            changeLayoutRect(reGroupInfos, 0, true);
            changeLayoutRect(hotGroupInfos, 0, true);
            changeLayoutRect(notedGroupInfos, 0, true);
        }
        //add
        itemInfo.position = 0;
        // info.type, not the group field, picks the target group; findCampGame may have set it
        // during an earlier noted click.
        if (itemInfo.info.type == SimpleGameInfo.RECMM) {
            //re group add
            initLayoutInfo(itemInfo.position, itemInfo, reGroupInfos);
            reGroupInfos.items.add(itemInfo.position, itemInfo);
            //calc position
            for (int i = 0; i < reGroupInfos.items.size(); i++) {
                ContentLayoutInfo info = reGroupInfos.items.get(i);
                if (i != info.position) {
                    // An oldRect already set by the shift above is kept, so the animation starts
                    // from where the item is on screen.
                    if (info.oldRect == null) {
                        info.oldRect = new Rect(info.rect);
                    }
                    initLayoutInfo(i, info, reGroupInfos);
                }
            }

            // A count one past a multiple of ROW_COUNT means the group just opened a new row, so
            // hot and noted move down one row step; justDifferent keeps the oldRects recorded
            // above.
            boolean needMoveHot = reGroupInfos.items.size() % ROW_COUNT == 1;
            if (needMoveHot) {
                changeLayoutRect(hotGroupInfos, defaultAdd, false, true);
                changeLayoutRect(notedGroupInfos, defaultAdd, false, true);
            }
        } else if (itemInfo.info.type == SimpleGameInfo.HOT) {
            //hot group add
            initLayoutInfo(itemInfo.position, itemInfo, hotGroupInfos);
            hotGroupInfos.items.add(itemInfo.position, itemInfo);
            //calc position
            for (int i = 0; i < hotGroupInfos.items.size(); i++) {
                ContentLayoutInfo info = hotGroupInfos.items.get(i);
                if (i != info.position) {
                    if (info.oldRect == null) {
                        info.oldRect = new Rect(info.rect);
                    }
                    initLayoutInfo(i, info, hotGroupInfos);
                }
            }
            // Same check for the hot group, which can only push the noted group.
            boolean needMoveNoted = hotGroupInfos.items.size() % ROW_COUNT == 1;
            if (needMoveNoted) {
                changeLayoutRect(notedGroupInfos, defaultAdd, false, true);
            }
        } else {
            //noted group add
            initLayoutInfo(itemInfo.position, itemInfo, notedGroupInfos);
            // Any other type returns to the noted group; nothing below it needs to move.
            notedGroupInfos.items.add(itemInfo.position, itemInfo);
            //calc position
            for (int i = 0; i < notedGroupInfos.items.size(); i++) {
                ContentLayoutInfo info = notedGroupInfos.items.get(i);
                if (i != info.position) {
                    if (info.oldRect == null) {
                        info.oldRect = new Rect(info.rect);
                    }
                    initLayoutInfo(i, info, notedGroupInfos);
                }
            }
        }
    }

    /**
     * Looks for a camp entry with the same game_id; with replaceType it also copies the given
     * item's type onto that entry, which later decides where onCampClicked returns it.
     */
    private boolean findCampGame(ContentLayoutInfo remove, boolean replaceType) {
        if (this.myGroupInfos != null && remove != null) {
            for (ContentLayoutInfo campItem : this.myGroupInfos.items) {
                if (campItem.info.game_id == remove.info.game_id) {
                    if (replaceType) {
                        campItem.info.type = remove.info.type;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private void onRecmmClicked(ContentLayoutInfo itemInfo) {
        //if my camp has it: re remove, drop its view, others calc rect and redraw.
        //if my camp not: re remove, my camp add, my other and re calc rect and redraw.
        itemInfo.oldRect = new Rect(itemInfo.rect);
        int defaultAdd = item2item + height;
        reGroupInfos.items.remove(itemInfo);
        boolean myGroupChanged = false;
        int myNewEmptyPosition = 0;
        if (!findCampGame(itemInfo, false)) {
            // delEmptyItem gets the row step and returns the height used to shift the groups
            // below; the new item then goes to the camp's front and every camp item gets an
            // oldRect for the animation.
            myNewEmptyPosition = delEmptyItem(myGroupInfos, defaultAdd);
            myGroupInfos.items.add(0, itemInfo);
            //calc position for my camp
            for (int i = 0; i < myGroupInfos.items.size(); i++) {
                ContentLayoutInfo info = myGroupInfos.items.get(i);
                info.oldRect = new Rect(info.rect);
                initLayoutInfo(i, info, myGroupInfos);
            }
            // True when the added item opened a new camp row, a count one past a multiple of
            // ROW_COUNT.
            myGroupChanged = myGroupInfos.items.size() % ROW_COUNT == 1;
            //end calc my camp.
        } else {
            // The camp already holds this game, so the clicked copy is only taken off the screen.
            layout_2.removeView(itemInfo.view);
        }

        if (myGroupChanged) {//re group
            // The re group moves down by the height delEmptyItem returned.
            changeLayoutRect(reGroupInfos, myNewEmptyPosition, false);
        }

        //calc re group
        for (int i = 0; i < reGroupInfos.items.size(); i++) {
            ContentLayoutInfo info = reGroupInfos.items.get(i);
            if (info.position != i) {
                if (info.oldRect == null) {
                    info.oldRect = new Rect(info.rect);
                }
                initLayoutInfo(i, info, reGroupInfos);
            }
        }
        //end re group

        boolean reGroupEmpty = reGroupInfos.items.size() % ROW_COUNT == 0;

        // A count that is a multiple of ROW_COUNT means the re group lost its last row. If so, and
        // the height from delEmptyItem is not a full row step, hot and noted rise by the
        // difference; for a camp duplicate that height is 0, so they rise a full defaultAdd. Other
        // cases go to the resize helpers.
        if (myNewEmptyPosition != defaultAdd && reGroupEmpty) {
            changeLayoutRect(hotGroupInfos, defaultAdd - myNewEmptyPosition, true);
            changeLayoutRect(notedGroupInfos, defaultAdd - myNewEmptyPosition, true);
        } else {
            reSizeHotGame(myNewEmptyPosition, myGroupChanged, reGroupEmpty);
            reSizeNotedGame(myNewEmptyPosition, myGroupChanged, reGroupEmpty);
        }
    }

    /**
     * Same steps as onRecmmClicked for the hot group, except that a new camp row pushes both the
     * re and hot groups down, and only the noted group is moved afterwards.
     */
    private void onHotClicked(ContentLayoutInfo itemInfo) {
        //if my camp has it: hot remove, drop its view, others calc rect and redraw.
        //if my camp not: hot remove, my camp add, my other and hot calc rect and redraw.
        itemInfo.oldRect = new Rect(itemInfo.rect);
        int defaultAdd = item2item + height;
        hotGroupInfos.items.remove(itemInfo);
        boolean myGroupChanged = false;
        int myNewEmptyPosition = 0;
        if (!findCampGame(itemInfo, false)) {
            myNewEmptyPosition = delEmptyItem(myGroupInfos, defaultAdd);
            myGroupInfos.items.add(0, itemInfo);
            //calc position for my camp
            for (int i = 0; i < myGroupInfos.items.size(); i++) {
                ContentLayoutInfo info = myGroupInfos.items.get(i);
                info.oldRect = new Rect(info.rect);
                initLayoutInfo(i, info, myGroupInfos);
            }
            myGroupChanged = myGroupInfos.items.size() % ROW_COUNT == 1;
            //end calc my camp.
        } else {
            layout_2.removeView(itemInfo.view);
        }

        if (myGroupChanged) {//re group
            changeLayoutRect(reGroupInfos, myNewEmptyPosition, false);
        }

        if (myGroupChanged) {//hot group
            changeLayoutRect(hotGroupInfos, myNewEmptyPosition, false);
        }

        //calc hot group
        for (int i = 0; i < hotGroupInfos.items.size(); i++) {
            ContentLayoutInfo info = hotGroupInfos.items.get(i);
            if (info.position != i) {
                if (info.oldRect == null) {
                    info.oldRect = new Rect(info.rect);
                }
                initLayoutInfo(i, info, hotGroupInfos);
            }
        }
        //end hot group

        boolean hotGroupEmpty = hotGroupInfos.items.size() % ROW_COUNT == 0;

        // When the hot group lost its last row, the noted group rises by the row step less the
        // height from delEmptyItem.
        if (myNewEmptyPosition != defaultAdd && hotGroupEmpty) {
            changeLayoutRect(notedGroupInfos, defaultAdd - myNewEmptyPosition, true);
        } else {
            reSizeNotedGame(myNewEmptyPosition, myGroupChanged, hotGroupEmpty);
        }
    }

    /**
     * Moves a noted item into the camp. myGroupEmpty first means the camp already has the game,
     * with its type copied onto that entry, and is then reused to mean the camp opened a new row.
     */
    private void onFavorClicked(ContentLayoutInfo itemInfo) {
        itemInfo.oldRect = new Rect(itemInfo.rect);
        int defaultAdd = item2item + height;
        notedGroupInfos.items.remove(itemInfo);

        boolean myGroupEmpty = findCampGame(itemInfo, true);
        if (!myGroupEmpty) {
            // defaultAdd is replaced by delEmptyItem's result, so the groups below move by that
            // height rather than a fixed row step.
            defaultAdd = delEmptyItem(myGroupInfos, defaultAdd);
            myGroupInfos.items.add(0, itemInfo);
            //calc position for my camp
            for (int i = 0; i < myGroupInfos.items.size(); i++) {
                ContentLayoutInfo info = myGroupInfos.items.get(i);
                info.oldRect = new Rect(info.rect);
                initLayoutInfo(i, info, myGroupInfos);
            }
            myGroupEmpty = myGroupInfos.items.size() % ROW_COUNT == 1;
            //end calc my camp.
        } else {
            layout_2.removeView(itemInfo.view);
            // A duplicate changes no row count, so no group is shifted.
            myGroupEmpty = false;
        }

        // All three groups below the camp move down, the noted group included, before the noted
        // group's own reflow.
        if (myGroupEmpty) {
            changeLayoutRect(reGroupInfos, defaultAdd, false);
            changeLayoutRect(hotGroupInfos, defaultAdd, false);
            changeLayoutRect(notedGroupInfos, defaultAdd, false);
        }

        // oldFavorSetting is not changed here, so paging still starts after every noted item
        // loaded so far.
        for (int i = 0; i < notedGroupInfos.items.size(); i++) {
            ContentLayoutInfo info = notedGroupInfos.items.get(i);
            if (info.position != i) {
                if (info.oldRect == null) {
                    info.oldRect = new Rect(info.rect);
                }
                initLayoutInfo(i, info, notedGroupInfos);
            }
        }
    }


    /**
     * Decides how the hot group moves after a re click. A new camp row pushes it down unless the
     * re group also lost a row, which cancels out; without a new camp row, a lost re row lifts it.
     * With myGroupChanged true and reGroupEmpty false it moves down by myNewEmptyPosition.
     */
    private void reSizeHotGame(int myNewEmptyPosition, boolean myGroupChanged, boolean
            reGroupEmpty) {
        if (myGroupChanged) {
            if (!reGroupEmpty) {
                changeLayoutRect(hotGroupInfos, myNewEmptyPosition, false);
            }
        } else if (reGroupEmpty) {
            changeLayoutRect(hotGroupInfos, myNewEmptyPosition, true);
        }
    }

    /**
     * Same rule for the noted group, using whether the group just above it lost a row.
     */
    private void reSizeNotedGame(int myNewEmptyPosition, boolean myGroupChanged, boolean
            hotGroupEmpty) {
        if (myGroupChanged) {
            if (!hotGroupEmpty) {
                changeLayoutRect(notedGroupInfos, myNewEmptyPosition, false);
            }
        } else if (hotGroupEmpty) {
            changeLayoutRect(notedGroupInfos, myNewEmptyPosition, true);
        }
    }

    /**
     * Overload that always records fresh oldRects, overwriting any already set.
     */
    private void changeLayoutRect(ContentGroupInfo groupInfo, int height, boolean
            isTopPosition) {
        changeLayoutRect(groupInfo, height, isTopPosition, false);
    }

    /**
     * Shifts a group's title, beginH and items by height; isTopPosition moves them up by negating
     * it, so 90 with top 500 gives 410. Only top changes, so with right and bottom used as width
     * and height the views keep their size. justDifferent keeps an oldRect already set, so items
     * moved earlier in the same click animate from their first place.
     */
    private void changeLayoutRect(ContentGroupInfo groupInfo, int height, boolean isTopPosition,
                                  boolean justDifferent) {
        if (isTopPosition) height = -height;
        if (!justDifferent || groupInfo.title.oldRect == null)
            groupInfo.title.oldRect = new Rect(groupInfo.title.rect);
        groupInfo.title.rect.top += height;
        groupInfo.beginH += height;
        for (ContentLayoutInfo info : groupInfo.items) {
            if (!justDifferent || info.oldRect == null)
                info.oldRect = new Rect(info.rect);
            info.rect.top += height;
        }
    }


}
