/*
 * Customizes the comment list with its own pull header and ties dragging that header to moving and
 * closing the floating comment screen. While a reply fragment, one with a parent comment, is
 * dragged, it shifts the title bar and the empty view by the offset and broadcasts that offset.
 * The top-level fragment, which has no parent comment, moves its activity root by the same amount.
 * Once the offset passes 70 dp, the reply fragment starts the activity's exit animation and
 * broadcasts a page-out event, and the top-level fragment then finishes its activity.
 */
package com.tencent.wegame.mangod.comment;

import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.tencent.common.log.TLog;
import com.tencent.wegame.comment.CommentFragment;
import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.mangod.comment.activities.WGCommentFloatActivity;
import com.tencent.wegamex.R;

import java.io.Serializable;

public class WGCommentFragment extends CommentFragment {

    private View topView;
    private View mEmptyLayout;
    private boolean isOuting = false;

    /**
     * Set to 70 dp in pixels when the content view is created, for example about 210 px at density
     * 3. Because the field is static, every instance shares the last value set.
     */
    private static int CLOSE_DISTANCE = 0;

    @Override
    protected void onContentViewCreated(View rootView) {
        super.onContentViewCreated(rootView);
        if (getContext() == null){
            return;
        }
        CLOSE_DISTANCE = SizeUtils.dp2px(70);
        mEmptyLayout = rootView.findViewById(R.id.comment_empty_view);
        mSmartRefreshLayout.setRefreshHeader(new CommentSmartRefreshHeader(getContext()));
        mSmartRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNextPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                TLog.d(TAG, "onHeaderMoving offset=" + offset + ";headerHeight=" + headerHeight + ";maxDragHeight=" + maxDragHeight);
                if (mParentComment != null) {
                    WGEventCenter.getDefault().post("comment_scroller", new CommentScrollerInfo(mParentComment.commentId, offset));
                }
                // View moves run on the main thread. The title bar sits below white_layout, so a
                // height of 120 and an offset of 40 put it at y 160.
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (getActivity() != null){
                        if (topView == null) {
                            topView = getActivity().findViewById(R.id.white_layout);
                        }

                        getActivity().findViewById(R.id.title_bar_layout).setY(topView.getHeight() + offset);
                        if (mEmptyLayout.getVisibility() == View.VISIBLE) {
                            mEmptyLayout.setY(offset);
                        }
                    }
                });
                // Fires on every header move past the threshold while dragging, not only the first
                // one.
                if (offset > CLOSE_DISTANCE) {
                    isOuting = true;
                    if (mParentComment != null) {
                        WGEventCenter.getDefault().post("comment_page_out", new CommentScrollerInfo(mParentComment.commentId, offset));
                    }
                    ((WGCommentFloatActivity) getActivity()).doOutAnima(offset);
                }
            }

        });
    }

    @TopicSubscribe(topic = "comment_scroller")
    public void commentScroller(CommentScrollerInfo info) {
        //只有顶级的回复需要monitor这个事件
        if (mParentComment == null && getActivity() != null) {
            // Uses the posted offset as the root view's y position.
            getActivity().findViewById(com.tencent.launch.R.id.root).setY( info.scrollY);
        }
    }

    @TopicSubscribe(topic = "comment_page_out")
    public void commentPageOut(CommentScrollerInfo info) {
        //只有顶级的回复需要monitor这个事件
        if (mParentComment == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Carries the parent comment id and the header offset between fragments over the event bus.
     */
    private static class CommentScrollerInfo implements Serializable {
        String topicalId;
        int scrollY;

        CommentScrollerInfo(String topicalId, int scrollY) {
            this.topicalId = topicalId;
            this.scrollY = scrollY;
        }
    }

}
