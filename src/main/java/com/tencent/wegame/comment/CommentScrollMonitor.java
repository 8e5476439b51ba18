package com.tencent.wegame.comment;

import android.widget.AbsListView;

/**
 * 承载评论列表的 Activity 实现它，即可收到列表的滚动回调。
 */
public interface CommentScrollMonitor extends AbsListView.OnScrollListener {
}
