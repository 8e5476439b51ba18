/*
 * Turns a vertical drag on the first child into a pull-to-refresh gesture. onInterceptTouchEvent
 * records the down position and takes over the stream once the finger passes touch slop in a
 * direction the child can no longer scroll; a downward pull also needs the callback's first page.
 * onTouchEvent then moves the child by half the drag. On release it springs the child back and
 * asks for a header or footer refresh when half the drag reaches 64 dp. downY and pulling are
 * shared by both methods and reset on each down.
 */
package com.tencent.wegame.story.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one vertically paged child. Pulling down past the threshold while the child is on its first
 * page and at its top asks for a header refresh; pulling up past it while the child is at its end
 * asks for a footer refresh. The child follows the finger at half speed and springs back.
 */
public class SwipeRefreshLayout extends FrameLayout {

    /**
     * Supplies the page check for pulling down and receives the two refresh requests.
     */
    public interface SwipePullToRefreshCallback {
        boolean isFirstPage();

        void onHeaderRefresh();

        void onFooterRefresh();
    }

    private final int touchSlop;
    private final int refreshDistance;
    private SwipePullToRefreshCallback callback;
    private float downY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp in pixels. For example, at density 3 this is 192 px, so the finger must travel 384
        // px because the child moves only half as far.
        refreshDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setCallback(SwipePullToRefreshCallback callback) {
        this.callback = callback;
    }

    private View target() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * A dy above 0 is a downward drag and needs the first page and a child scrolled to its top.
     * Any other dy, including 0, counts as upward and needs the child at its end. With no child or
     * no callback there is no pull.
     */
    private boolean canPull(float dy) {
        View child = target();
        if (child == null || callback == null) {
            return false;
        }
        if (dy > 0) {
            return callback.isFirstPage() && !child.canScrollVertically(-1);
        }
        return !child.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && canPull(dy)) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        // Once pulling is set it stays set for the rest of the gesture, so the following events go
        // to onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = target();
        // Measured from downY, which only onInterceptTouchEvent sets, on the down event.
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event keeps the rest of the gesture coming here when no child
                // handled it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling && child != null) {
                    child.setTranslationY(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (child != null) {
                    child.animate().translationY(0).start();
                }
                // A refresh fires only on a real release, not on cancel, and only when the shown
                // offset dy/2 reaches refreshDistance. callback is non-null here because canPull
                // refuses to start a pull without it.
                if (pulling && ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) / 2 >= refreshDistance) {
                    if (dy > 0) {
                        callback.onHeaderRefresh();
                    } else {
                        callback.onFooterRefresh();
                    }
                }
                pulling = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
