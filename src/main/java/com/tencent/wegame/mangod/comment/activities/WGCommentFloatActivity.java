/*
 * Shows the comment list as a panel that slides up over the previous screen and slides back down
 * before it closes. onCreate hands WGCommentFragment to the shared list helper and wires the close
 * button and the white backdrop to the slide-out. onResume starts the slide-in, and both
 * animations move the root view through update. The slide-out ignores repeat calls while it runs
 * and finishes the activity only when it ends.
 */
package com.tencent.wegame.mangod.comment.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wegame.comment.CommentListActivityHelper;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.mangod.comment.WGCommentFragment;
import com.tencent.wegamex.R;
import com.tencent.wgx.utils.SystemSettingUtils;

public class WGCommentFloatActivity extends WGActivity {

    private static final String TAG = "WGCommentListActivity";

    /**
     * Does not call super; the title goes into the page's own title view and is dropped when the
     * layout has no such view.
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView textView = (TextView) findViewById(R.id.comment_page_title);
        if (textView != null) {
            textView.setText(title);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SystemSettingUtils.resetDurationScale();
        DeviceUtils.setStatuBarShow(getWindow(), false);
        // The fragment class is a static field on the helper, so it is assigned before
        // initDataAndView rather than passed to it.
        CommentListActivityHelper.commentFragmentClass = WGCommentFragment.class;
        CommentListActivityHelper.initDataAndView(getIntent(), this);
        rootLayout = findViewById(com.tencent.launch.R.id.root);
        // Puts the panel one height below its top; before the first layout pass the height is 0,
        // so Y stays 0.
        rootLayout.setY(rootLayout.getHeight());
        closeButton = (ImageView) findViewById(R.id.close_bt);
        findViewById(R.id.white_layout).setOnClickListener(closeListener);
        closeButton.setOnClickListener(closeListener);
        // A "parant_comment" payload only swaps the close icon for a back icon; the click still
        // runs the same slide-out.
        if (getIntent().getByteArrayExtra("parant_comment") != null) {
            closeButton.setImageResource(R.drawable.comment_back_bt);
        }
    }

    private ImageView closeButton;

    private View rootLayout;

    /**
     * Scroll 0 makes the slide-out travel the full root height.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doOutAnima(0);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Both sides are 0 while the root is unmeasured, so the check passes and the slide-in
        // runs.
        if (rootLayout.getY() == -rootLayout.getHeight()) {
            doInAnima();
        }
    }

    @Override
    protected void onDestroy() {
        CommentListActivityHelper.releaseDataAndView(this);
        super.onDestroy();
    }

    /**
     * Counts 0 to 1000 over 250 ms and turns the count into a fraction that falls from 1 to 0, so
     * Y moves from the full height to 0. At a count of 250 the fraction is 0.75 and Y is three
     * quarters of the height.
     */
    public void doInAnima() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(250);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rootLayout.setVisibility(View.VISIBLE);
                float value = 1.0f - ((int) animation.getAnimatedValue()) / 1000.0f;
                update(value, rootLayout.getHeight());
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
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
        });
        animator.start();
    }

    private boolean isDoOuting = false;

    /**
     * Y becomes (height − scroll) × count/1000; with a 1200 px root and scroll 0, a count of 500
     * gives Y = 600. The flag makes a second tap or back press a no-op until onAnimationEnd
     * finishes the activity.
     */
    public void doOutAnima(final int scroll) {
        if (isDoOuting) {
            return;
        }
        isDoOuting = true;
        ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((int) animation.getAnimatedValue()) / 1000.0f;
                update(value, rootLayout.getHeight() - scroll);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                isDoOuting = false;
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

    private void update(float value, int rootHeight) {
        // Callers read the height again on every frame, so the path follows any change in the
        // root's size.
        rootLayout.setY(rootHeight * value);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only after the slide-out ends, not straight away as the default back
        // handling would.
        doOutAnima(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wg_comment_list;
    }
}
