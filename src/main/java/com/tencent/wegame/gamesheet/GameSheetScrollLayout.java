/*
 * Shows a horizontal carousel of six image views over a GameSheetInfo list, with slot 3 holding
 * the item at curIndex and slots 0–5 showing items curIndex-3 through curIndex+2. Each slot's
 * size, margins and alpha come from GameSheetPositionAdapter, and a drag moves views between
 * neighbouring slots. On release the layout either animates five views one slot over and recycles
 * the sixth at the opposite edge, or animates all six back to their own slots. isAnimaLoading
 * blocks touches while either animation runs.
 */
package com.tencent.wegame.gamesheet;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.gamesheet.proto.GameInfo;
import com.tencent.wegame.personal.R;

public class GameSheetScrollLayout extends FrameLayout {
    private GameSheetPositionAdapter adapter;
    public GameSheetInfo gameSheetInfo;
    private OnUpdateGameInfoListener listener;
    /**
     * Threshold in pixels for both tap detection and committing a scroll; init replaces the
     * placeholder 10 with 3dp converted for the display.
     */
    private float pix3dp = 10;
    private int curIndex = 0;
    /**
     * Views in slot order: images[i] sits at adapter.get(i), and changeViewPosition keeps this
     * layout's child order equal to this array's order.
     */
    private View[] images = new View[6];
    /**
     * Total drag distance from the last accepted move; stays 0 when every move only pushed against
     * an end of the list.
     */
    private int hasMove = 0;
    private float xBegin = 0;
    private float lastX = 0;
    /**
     * Largest absolute distance from xBegin seen in the gesture, so a drag that returned to its
     * start still differs from a tap.
     */
    private float maxX = 0;
    /**
     * Set while a commit or snap-back animation runs; onTouchEvent rejects touches until the end
     * listener clears it.
     */
    boolean isAnimaLoading = false;

    public GameSheetScrollLayout(Context context) {
        super(context);
        init(context);
    }

    public GameSheetScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameSheetScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so the adapter and threshold exist before setItems or any
     * touch.
     */
    private void init(Context context) {
        adapter = new GameSheetPositionAdapter(context);
        pix3dp = SizeUtils.dp2px(3);
    }

    public void setUpdateGameListener(OnUpdateGameInfoListener listener) {
        this.listener = listener;
    }

    /**
     * curIndex is reset before the null check, so passing null keeps the previous sheet and views
     * but loses the position.
     */
    public void setItems(GameSheetInfo gameSheetInfo) {
        this.curIndex = 0;
        if (gameSheetInfo == null) return;
        this.gameSheetInfo = gameSheetInfo;
        updateUi();
    }

    /**
     * Rebuilds all six views from scratch, dropping any drag offsets. Example: with curIndex 0 the
     * slots ask for items -3 to 2, and a slot whose getGameInfo returns null is left INVISIBLE so
     * it still takes space.
     */
    public void updateUi() {
        if (gameSheetInfo == null) return;
        removeAllViews();
        for (int i = 0; i < 6; i++) {
            GameInfo gameInfo = gameSheetInfo.getGameInfo(curIndex + i - 3);
            PositionInfo positionInfo = adapter.get(i);
            View view1 = LayoutInflater.from(getContext()).inflate(R.layout.gamesheet_big_image, this, false);
            addView(view1, getLayoutParams(positionInfo));
            initImageView(view1, gameInfo, positionInfo);
            images[i] = view1;
        }
        callback(gameSheetInfo.getGameInfo(curIndex));
    }

    /**
     * Null info hides the view but leaves its alpha as it was; a view made visible takes its
     * slot's alpha.
     */
    private void initImageView(View view1, GameInfo gameInfo, PositionInfo positionInfo) {
        if (gameInfo != null) {
            view1.setVisibility(VISIBLE);
            view1.setAlpha(positionInfo.alpha);
            GameSheetUtil.setImage(getContext(), view1, gameInfo);
        } else {
            view1.setVisibility(INVISIBLE);
        }
    }

    private void callback(GameInfo gameInfo) {
        if (listener != null) {
            listener.update(gameInfo);
        }
    }

    private void callbackStart() {
        if (listener != null) {
            listener.animStart();
        }
    }

    private void callbackStop() {
        if (listener != null) {
            listener.animStop();
        }
    }

    private boolean hasPre() {
        return curIndex > 0;
    }

    /**
     * With an unset or empty sheet both hasNext and hasPre are false, so drags in either direction
     * are ignored.
     */
    private boolean hasNext() {
        return curIndex < getCount() - 1;
    }

    public int getCount() {
        return gameSheetInfo != null ? gameSheetInfo.getCount() : 0;
    }

    public void delecteGame() {
        if (gameSheetInfo == null) return;
        // curIndex is unchanged, so the following item moves into slot 3 when the views are
        // rebuilt. When the last item goes, the one before it becomes current.
        gameSheetInfo.delGameInfo(curIndex);
        if (curIndex > 0 && curIndex >= getCount()) curIndex--;
        updateUi();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here also declines ACTION_DOWN, so the rest of that gesture is not
        // delivered to this view.
        if(isAnimaLoading) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from intercepting the horizontal drag; it is allowed again on
                // up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                xBegin = lastX = event.getRawX();
                hasMove = 0;
                maxX = 0;
                callbackStart();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // hasMove is non-zero only if some move was accepted, so a release after pushing
                // against a list end takes the no-move branch.
                if (hasMove != 0) {
                    onTouchStop(event.getRawX());
                } else {
                    callbackStop();
                    // A release with no committed movement and less than 3dp of travel counts as a
                    // tap on the current item, once setItems has supplied a sheet.
                    if (gameSheetInfo != null && Math.abs(event.getRawX() - xBegin) < pix3dp) {
                        GameSheetUtil.toGame(getContext(), gameSheetInfo.getGameInfo(curIndex), 0, "game_sheet_big_item");
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event.getRawX());
                break;
        }
        return true;
    }

    private void onTouchMove(float mRawX) {
        // totalX, measured from touch-down, drives the interpolated slots; x, the delta since the
        // previous event, is added to the margins of the freely sliding slots.
        int totalX = (int) (mRawX - xBegin);
        float x = mRawX - lastX;
        lastX = mRawX;
        if (Math.abs(totalX) > maxX) {
            maxX = Math.abs(totalX);
        }
        // Drags past either end of the list are ignored, but only after maxX has been updated.
        if (totalX < 0 && !hasNext()) {
            return;
        }
        if (totalX > 0 && !hasPre()) {
            return;
        }
        hasMove = totalX;
        for (int i = 0; i < 6; i++) {
            onMove(i, images[i], (int) x, totalX);
        }
    }

    // Moves one image toward its neighbouring slot, depending on drag direction and progress
    private void onMove(int index, View view, int direct, int totalX) {
        // A zero total counts as a left drag. percent is totalX over the slot spacing, clamped to
        // [-1,1]; e.g. spacing 300 and totalX -150 give -0.5, so slot 2 is drawn halfway from its
        // own geometry toward slot 1's.
        boolean isLeft = totalX <= 0;
        float percent = (float) totalX / adapter.getScrollInterval();
        if (percent > 1) percent = 1;
        if (percent < -1) percent = -1;
        switch (index) {
            // On a left drag slots 1–3 interpolate toward the previous slot, slots 4 and 5 slide
            // by the per-event delta and stop at the margin of slots 3 and 4, and slot 0 stays
            // put; a right drag mirrors this with slots 0–2 interpolating, 3 and 4 sliding and 5
            // fixed.
            case 0:
                if (isLeft) updateLayoutParams(view, adapter.get(0), 0, isLeft);
                else updateLayoutParams(view, adapter.get(1), adapter.get(0), percent);
                break;
            case 1:
                if (isLeft) updateLayoutParams(view, adapter.get(0), adapter.get(1), -percent);
                else updateLayoutParams(view, adapter.get(2), adapter.get(1), percent);
                break;
            case 2:
                if (isLeft) updateLayoutParams(view, adapter.get(1), adapter.get(2), -percent);
                else updateLayoutParams(view, adapter.get(3), adapter.get(2), percent);
                break;
            case 3:
                if (isLeft) updateLayoutParams(view, adapter.get(2), adapter.get(3), -percent);
                else updateLayoutParams(view, adapter.get(4), direct, isLeft);
                break;
            case 4:
                if (isLeft) updateLayoutParams(view, adapter.get(3), direct, isLeft);
                else updateLayoutParams(view, adapter.get(5), direct, isLeft);
                break;
            case 5:
                if (isLeft) updateLayoutParams(view, adapter.get(4), direct, isLeft);
                else updateLayoutParams(view, adapter.get(5), 0, isLeft);
                break;
            default:
        }
    }

    private void onTouchStop(float mRawX) {
        int totalX = (int) (mRawX - xBegin);
        onStop(totalX);
    }

    private void onStop(int totalX) {
        final boolean isLeft = totalX < 0;
        // Commits only if the last accepted move passed 3dp in the same direction as the release
        // point; e.g. accepting -40px then releasing right of the start snaps back.
        if ((isLeft && hasMove < -pix3dp) || (!isLeft && hasMove > pix3dp)) {
            isAnimaLoading = true;
            ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            // Left commit animates images 1–5 into slots 0–4, right commit animates images 0–4
            // into slots 1–5; the sixth view is left for changeViewPosition to recycle.
            final PositionInfo[] toPositionInfos = new PositionInfo[5];
            final PositionInfo[] frompPositionInfos = new PositionInfo[5];
            final View[] imageViews = new View[5];
            for (int i = 0; i < 5; i++) {
                imageViews[i] = images[isLeft ? i + 1 : i];
                toPositionInfos[i] = adapter.get(isLeft ? i : i + 1);
                // Starting geometry is the view's current layout, so the animation continues from
                // wherever the drag left it.
                frompPositionInfos[i] = getPositionInfo(imageViews[i]);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int size = (int) animation.getAnimatedValue();
                    // The int value from 0 to 1000 is scaled to a 0..1 fraction for the
                    // interpolation.
                    float percent = size / 1000f;
                    for (int i = 0; i < 5; i++) {
                        updateLayoutParams(imageViews[i], toPositionInfos[i], frompPositionInfos[i], percent);
                    }
                }
            });
            animator.addListener(new IAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The reshuffle is posted to run after the animator's end callback; then
                    // touches are unblocked, more data is requested and the listener is told the
                    // gesture settled.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            changeViewPosition(isLeft);
                            isAnimaLoading = false;
                            tryGetMore();
                            callbackStop();
                        }
                    });

                }
            });
            animator.start();
        } else {
            isAnimaLoading = true;
            ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
            animator.setDuration(150);
            animator.setInterpolator(new DecelerateInterpolator());
            // Snap-back: all six views return to their own slots over 150ms.
            final PositionInfo[] toPositionInfos = new PositionInfo[6];
            final PositionInfo[] frompPositionInfos = new PositionInfo[6];
            final View[] imageViews = new View[6];
            for (int i = 0; i < 6; i++) {
                imageViews[i] = images[i];
                toPositionInfos[i] = adapter.get(i);
                frompPositionInfos[i] = getPositionInfo(imageViews[i]);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int size = (int) animation.getAnimatedValue();
                    float percent = size / 1000f;
                    for (int i = 0; i < 6; i++) {
                        updateLayoutParams(imageViews[i], toPositionInfos[i], frompPositionInfos[i], percent);
                    }
                }
            });
            animator.addListener(new IAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimaLoading = false;
                    callbackStop();
                }
            });
            animator.start();
            // maxX under 3dp means the finger never travelled far, so the current item is opened
            // while the snap-back runs.
            if (maxX < pix3dp) {
                GameSheetUtil.toGame(getContext(), gameSheetInfo.getGameInfo(curIndex), 0, "game_sheet_big_item");
            }
        }
    }

    /**
     * No-op Animator.AnimatorListener, so the anonymous listeners only override onAnimationEnd.
     */
    private static class IAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    // Recycles the view that scrolled out of range as the new item at the opposite edge
    private void changeViewPosition(boolean isLeft) {
        // A left commit advances curIndex. The new edge item, relative to the updated index, is
        // curIndex+2 for slot 5 or curIndex-3 for slot 0; e.g. moving left from 4 to 5 loads item
        // 7 into slot 5.
        curIndex += (isLeft ? 1 : -1);
        GameInfo info = gameSheetInfo.getGameInfo(curIndex + (isLeft ? 2 : -3));
        PositionInfo positionInfo = adapter.get(isLeft ? 5 : 0);
        View view = images[isLeft ? 0 : 5];
        // Shifts the array one place: left moves images[1..5] into [0..4], right moves
        // images[0..4] into [1..5].
        for (int i = 0; i < 5; i++) {
            images[isLeft ? i : 5 - i] = images[isLeft ? i + 1 : 4 - i];
        }
        removeView(view);
        // Index -1 appends the view as the last child and 0 inserts it first, keeping child order
        // equal to slot order.
        addView(view, isLeft ? -1 : 0, getLayoutParams(positionInfo));
        images[isLeft ? 5 : 0] = view;
        initImageView(view, info, positionInfo);
        callback(gameSheetInfo.getGameInfo(curIndex));
    }

    private FrameLayout.LayoutParams getLayoutParams(PositionInfo bean) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bean.width, bean.height);
        layoutParams.leftMargin = bean.leftMargin;
        layoutParams.topMargin = bean.topMargin;
        return layoutParams;
    }

    /**
     * Linear interpolation of size, margins and alpha from one slot to another; e.g. width 100 to
     * 200 at 0.25 gives 125, and the int cast truncates toward zero.
     */
    private void updateLayoutParams(View view, PositionInfo toPositionInfo, PositionInfo fromPositionInfo, float percent) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) return;
        lp.width = fromPositionInfo.width + (int) ((toPositionInfo.width - fromPositionInfo.width) * percent);
        lp.height = fromPositionInfo.height + (int) ((toPositionInfo.height - fromPositionInfo.height) * percent);
        lp.leftMargin = fromPositionInfo.leftMargin + (int) ((toPositionInfo.leftMargin - fromPositionInfo.leftMargin) * percent);
        lp.topMargin = fromPositionInfo.topMargin + (int) ((toPositionInfo.topMargin - fromPositionInfo.topMargin) * percent);
        view.setLayoutParams(lp);
        view.setAlpha(updateViewAlpha(toPositionInfo.alpha, fromPositionInfo.alpha, percent));
    }

    /**
     * Snaps size and top margin to the target slot but moves the left margin by direct, clamped so
     * it cannot pass the target's margin; alpha becomes fully opaque.
     */
    private void updateLayoutParams(View view, PositionInfo toPositionInfo, int direct, boolean isLeft) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) return;
        lp.width = toPositionInfo.width;
        lp.height = toPositionInfo.height;
        lp.topMargin = toPositionInfo.topMargin;
        lp.leftMargin += direct;
        if (isLeft && lp.leftMargin < toPositionInfo.leftMargin) {
            lp.leftMargin = toPositionInfo.leftMargin;
        } else if (!isLeft && lp.leftMargin > toPositionInfo.leftMargin) {
            lp.leftMargin = toPositionInfo.leftMargin;
        }
        view.setAlpha(1f);
        view.setLayoutParams(lp);
    }

    /**
     * Snapshots a view's current layout and alpha; a view without layout params yields a default
     * PositionInfo.
     */
    private PositionInfo getPositionInfo(View view) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) return new PositionInfo();
        return new PositionInfo(lp.width, lp.height, lp.leftMargin, lp.topMargin, view.getAlpha());
    }

    private void tryGetMore() {
        // Posts a string event through WGEventCenter after each committed scroll; nothing here
        // waits for a reply.
        WGEventCenter.getDefault().post("game_sheet_req_more");
    }

    private float updateViewAlpha(float toAlpha, float fromAlpha, float percent) {
        return fromAlpha + (toAlpha - fromAlpha) * percent;
    }

    /**
     * Gets the current item after each rebuild or shift, animStart on touch down, and animStop
     * once a gesture or its animation has settled.
     */
    interface OnUpdateGameInfoListener {
        void update(GameInfo gameInfo);

        void animStart();

        void animStop();
    }
}
