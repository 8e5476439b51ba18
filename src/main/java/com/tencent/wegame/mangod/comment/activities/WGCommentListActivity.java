/*
 * Shows the full-screen comment list under a "评论" navigation bar, using the same helper as the
 * floating version: data and views are set up from the launch intent in onCreate and released in
 * onDestroy before the base class tears down.
 */
package com.tencent.wegame.mangod.comment.activities;

import com.tencent.wegame.comment.CommentListActivityHelper;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegamex.R;

@NavigationBar(title = "评论")
public class WGCommentListActivity extends WGActivity {

    private static final String TAG = "WGCommentListActivity";

    @Override
    public void onCreate() {
        super.onCreate();
        CommentListActivityHelper.initDataAndView(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        CommentListActivityHelper.releaseDataAndView(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wg_comment_list;
    }
}
