/*
 * Pages through a topic's top-level comments in hot, friend or newest order, or for a count
 * through the newest query. refresh resets to page 0 and loadNextPage continues; both call
 * callQueryMethod, whose callback stores each page in updatePageData. That method also tracks
 * paging state and the total, notifies listeners and loads user info on the logic executor. Local
 * posts and deletions edit the stored pages and adjust totalCount by rules that depend on the
 * current order.
 */
package com.tencent.wegame.comment.model;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wegame.comment.CommentType;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.dataprovide.CommentDataInterface;
import com.tencent.wegame.comment.dataprovide.ProtoManager;
import com.tencent.wegame.comment.utils.CommentUtils;
import com.tencent.wegame.common.utils.NetworkStateUtils;
import com.tencent.wegame.framework.app.thread.AppExecutors;

import java.util.List;

public class MainCommentModel extends BaseCommentModel {
    static final String TAG = "MainCommentModel";

    private static final long serialVersionUID = 4049506529232299387L;

    /**
     * Page size for page 0 only; later pages always request 10, and CountCommentModel sets this to
     * 1.
     */
    private int firstPageCount = 10;

    public MainCommentModel(int appId, CommentType commentType, String topicId) {
        super(appId, commentType, topicId);
    }

    @Override
    public boolean updatePageData(final CommentPageEntity pageEntity) {

        // An empty topicUserId keeps the author already known.
        if (!TextUtils.isEmpty(pageEntity.topicUserId)) {
            topicAuthor = pageEntity.topicUserId;
        }

        synchronized (pages) {
            // A first page drops all others, so a refresh never mixes old and new pages.
            if (pageEntity.getPageIndex() == 0) {
                pages.clear();
            }
            pages.put(pageEntity.getPageIndex(), pageEntity);
        }

        hasNextPage = pageEntity.isHasNextPage();
        nextPageIndex = pageEntity.getPageIndex() + 1;
        nextPageFlag = pageEntity.getNextPageFlag();

        // 非首页返回的总数为0时保留原有总数
        if (pageEntity.getPageIndex() == 0 || pageEntity.getTotalCount() > 0) {
            // Example: with a total of 57, page 2 reporting 0 leaves it at 57, while page 0
            // reporting 0 sets it to 0.
            totalCount = pageEntity.getTotalCount();
        }

        notifyDataChange();

        // User info is loaded after listeners are notified, on the logic executor rather than the
        // calling thread.
        AppExecutors.getInstance().logic().execute(new Runnable() {
            @Override
            public void run() {
                loadUserInfo(pageEntity);
            }
        });

        return true;
    }

    public List<CommentEntity> getAllCommentEntity() {
        synchronized (pages) {
            // Flattened under the pages lock so a concurrent update cannot change the pages
            // mid-copy.
            return CommentUtils.sparseArray2List(pages);
        }
    }

    @Override
    public RemoveCommentResult removeCommentFromPageData(CommentEntity commentEntity) {
        // Stays null when no page is stored, since the loop never runs.
        RemoveCommentResult removeCommentResult = null;
        synchronized (pages) {
            for (int i = 0; i < pages.size(); i++) {
                CommentPageEntity pageEntity = pages.valueAt(i);
                removeCommentResult = pageEntity.removeComment(commentEntity);
                if (removeCommentResult != RemoveCommentResult.NONE) {
                    break;
                }
            }
        }

        // In hot and friend order the count drops by one only when a comment or reply itself was
        // removed, not when just a preview was trimmed or nothing changed.
        if (commentType == CommentType.COMMENT_HOT || commentType == CommentType.COMMENT_FRIEND) {
            if (removeCommentResult != null && !(removeCommentResult == RemoveCommentResult.OUT_SHOW || removeCommentResult == RemoveCommentResult.NONE)) {
                totalCount -= 1;
            }
        } else {
            // In other orders the count drops by one on each call, and a removed top-level comment
            // also takes its replies with it; e.g. removing a comment with 3 replies lowers 40 to
            // 36.
            totalCount -= 1;
            if (removeCommentResult == RemoveCommentResult.COMMENT) {
                totalCount -= commentEntity.allReplyCount;
            }
        }
        return removeCommentResult;
    }

    @Override
    public boolean addLocalCommentToPageData(CommentEntity commentEntity) {
        if (commentEntity == null || commentEntity.topicId == null || !TextUtils.equals(commentEntity.topicId, topicId)) {
            return false;
        }

        // isAuthor is set only when the topic author is known; otherwise the entity keeps its own
        // value.
        if (!TextUtils.isEmpty(getTopicAuthor())) {
            commentEntity.isAuthor = TextUtils.equals(getTopicAuthor(), commentEntity.authorUuid);
        }

        positionCommentEntity = null;

        // A reply is shown as a preview under its parent on whichever page holds it; false means
        // the parent is not loaded.
        if (commentEntity instanceof ReplyCommentEntity) {
            synchronized (pages) {
                for (int i = 0; i < pages.size(); i++) {
                    if (pages.valueAt(i).addShowOutComment((ReplyCommentEntity) commentEntity)) {
                        loadUserInfo(pages.valueAt(i));
                        // Only newest order counts a posted reply in the total.
                        if (commentType == CommentType.COMMENT_NEWEST) {
                            totalCount += 1;
                        }
                        return true;
                    }
                }
            }
            return false;
        } else {
            // A top-level comment is prepended to the lowest page, with an empty page 0 created
            // first if nothing is loaded; e.g. a total of 20 becomes 21.
            if (pages.size() == 0) {
                pages.append(0, new CommentPageEntity());
            }
            pages.valueAt(0).addCommentFront(commentEntity);
            loadUserInfo(pages.valueAt(0));
            totalCount += 1;
            return true;
        }
    }

    @Override
    protected void initWrongTips() {

    }

    @Override
    public String getTopicAuthor() {
        return topicAuthor;
    }

    @Override
    public void refresh() {
        // Page 0 makes createQueryParam use firstPageCount and an empty page flag.
        nextPageIndex = 0;
        callQueryMethod();
    }

    @Override
    public void loadNextPage() {
        callQueryMethod();
    }

    public void setFirstPageCount(int firstPageCount) {
        this.firstPageCount = firstPageCount;
    }

    private void callQueryMethod() {
        // Without a comment proto nothing is queried and no listener is told.
        if (protoManager.getCommentProto() == null) {
            return;
        }
        // Offline, a network-error toast is shown and the query is skipped without calling
        // notifyFailure.
        if (!NetworkStateUtils.isNetworkAvailable(protoManager.getCommentProto().getContext())) {
            ProtoManager.getInstance().getCommentProto().showToast(protoManager.getCommentProto().getResString(R.string.comment_network_error_string));
            return;
        }
        CommentDataInterface.QueryCommentParam queryCommentParam = createQueryParam();
        // Types other than those listed issue no query.
        switch (commentType) {
            case COMMENT_HOT:
                protoManager.getCommentProto().queryHotComment(queryCommentParam, commentCallback);
                break;
            case COMMENT_FRIEND:
                protoManager.getCommentProto().queryFriendComment(queryCommentParam, commentCallback);
                break;
            case COMMENT_COUNT:  // 计数用的是最近留言
            case COMMENT_NEWEST:
                protoManager.getCommentProto().queryNewestComment(queryCommentParam, commentCallback);
                break;
        }
    }

    private CommentDataInterface.QueryCommentParam createQueryParam() {
        // Example: CountCommentModel's page 0 asks for 1 comment with an empty flag; page 1 asks
        // for 10 with the flag from the last stored page.
        int pageSize = nextPageIndex == 0 ? firstPageCount : 10;
        CommentDataInterface.QueryCommentParam param = new CommentDataInterface.QueryCommentParam(appId, topicId, nextPageIndex, nextPageIndex == 0 ? "" : nextPageFlag, pageSize);
        return param;
    }

    /**
     * transient, so the callback is left out of serialization.
     */
    private transient CommentDataInterface.QueryCommentCallback commentCallback = new CommentDataInterface.QueryCommentCallback() {
        @Override
        public void onSucc(CommentPageEntity pageEntity) {
            updatePageData(pageEntity);
        }

        @Override
        public void onFail(String errorMsg) {
            TLog.e(TAG, "query " + commentType + " comment fail: " + errorMsg);
            // A failed first page clears the stored pages; a failed later page keeps them and
            // shows the error as a toast, and both cases then notify listeners.
            if (nextPageIndex == 0) {
                pages.clear();
            } else {
                ProtoManager.getInstance().getCommentProto().showToast(errorMsg);
            }
            notifyFailure(errorMsg);
        }
    };
}
