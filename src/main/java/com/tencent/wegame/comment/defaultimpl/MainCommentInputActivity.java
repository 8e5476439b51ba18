/*
 * Shows the comment input screen. The activity inflates comment_input_layout and passes itself to
 * a CommentInputHelper subclass, and that subclass supplies toast and progress-dialog behaviour
 * through SmartProgressHelper. The base helper decides when these hooks fire. createProgress()
 * must run before the show, dismiss and release hooks, because they all use the
 * SmartProgressHelper it creates.
 */
package com.tencent.wegame.comment.defaultimpl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.input.CommentInputHelper;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegamex.components.smartprogress.SmartProgressHelper;

public class MainCommentInputActivity extends FragmentActivity{
    private MainCommentInputHelper commentInputHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_input_layout);
        commentInputHelper = new MainCommentInputHelper();
        commentInputHelper.onCreate(this);
    }

    /**
     * The class is static, so it holds no implicit reference to the outer activity. It reaches the
     * screen only through the inherited activity field.
     */
    private static class MainCommentInputHelper extends CommentInputHelper {
        /**
         * Stays null until createProgress() runs. The show, dismiss and release hooks dereference
         * it without a check.
         */
        SmartProgressHelper smartProgressHelper;

        @Override
        public void onCreate(Activity activity) {
            super.onCreate(activity);
        }

        @Override
        protected void showToast(String msg) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void createProgress() {
            smartProgressHelper = new SmartProgressHelper();
        }

        @Override
        protected void showProgressText(String loadingText) {
            smartProgressHelper.showProgress(activity, loadingText);
        }

        @Override
        protected void delayDismissProgress() {
            // Closes the progress dialog at once, with no delay.
            smartProgressHelper.dismissProgress();
        }

        @Override
        protected void dismissProgress() {
            // Posts the dismissal to the main thread 800 ms later. The progress text therefore
            // stays visible briefly before it closes.
            AppExecutors.getInstance().mainThread().executeDelay(new Runnable() {
                @Override
                public void run() {
                    smartProgressHelper.dismissProgress();
                }
            }, 800L);
        }

        @Override
        protected void releaseProgress() {
            smartProgressHelper.releaseProgress();
        }
    }
}
