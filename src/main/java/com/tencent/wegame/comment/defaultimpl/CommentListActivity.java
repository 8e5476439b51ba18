/*
 * Hosts the comment list screen and hands the layout choice, setup and teardown to
 * CommentListActivityHelper. The activity itself only supplies a title setter that writes into the
 * helper's layout.
 */
package com.tencent.wegame.comment.defaultimpl;

import android.widget.TextView;

import com.tencent.wegame.comment.CommentListActivityHelper;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;

@NavigationBar(title = "评论")
public class CommentListActivity extends WGActivity {

    static final String TAG = "CommentListActivity";

    @Override
    public int getLayoutId() {
        return CommentListActivityHelper.getLayoutId();
    }

    @Override
    public void setTitle(CharSequence title) {
        // nav_title must exist in the layout that CommentListActivityHelper.getLayoutId() picks.
        // Without it, findViewById returns null and the title is simply not shown.
        TextView textView = (TextView) findViewById(R.id.nav_title);
        if (textView != null) {
            textView.setText(title);
        }
    }

    @Override
    public void onCreate() {
        // Setup runs after the base onCreate() and receives both the launching Intent and this
        // activity, so the helper builds the screen from whatever the caller put into that Intent.
        super.onCreate();
        //初始化数据和视图
        CommentListActivityHelper.initDataAndView(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        //释放数据和视图
        CommentListActivityHelper.releaseDataAndView(this);
        // The helper's release runs before the base class's own onDestroy teardown.
        super.onDestroy();
    }
}
