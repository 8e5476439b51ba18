/*
 * Merges up to three MainCommentModel children for one topic, friend, hot and newest, into the
 * single list the page shows. Each child reports back through this object as its DataChangeNotify;
 * dataChanged sets that child's loaded flag and forwards a change to this model's own listener
 * only once all three flags are set. The newest child alone drives paging, the total count and
 * hasNextPage. Section titles either go inline into the list or into an attached
 * CommentListTitleHelper, which is then given each section's start index.
 */
package com.tencent.wegame.comment.model;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.comment.CommentListTitleHelper;
import com.tencent.wegame.comment.CommentType;
import com.tencent.wegame.comment.utils.CommentViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Desc 在页面展示的评论的数据模型，包括：好友评论，热门评论，最新评论 </p>
 */
public class AllCommentModel extends BaseCommentModel implements CommentModel.DataChangeNotify {
    private static final String TAG = "AllCommentModel";

    private MainCommentModel newestCommentModel;
    private MainCommentModel hotCommentModel;
    private MainCommentModel friendCommentModel;

    private CommentListTitleHelper commentListTitleHelper;

    //第一页加载评论条数
    private int firstPageCount = COMMENT_MAIN_PAGE_COUNT;

    /**
     * Cleared by refresh and set by dataChanged. With no friend child only refresh sets
     * friendLoaded, so refresh must run before the first aggregate notification can fire.
     */
    private boolean friendLoaded = false;
    private boolean hotLoaded = false;
    private boolean newestLoaded = false;

    public AllCommentModel(int appId, CommentType commentType, String topicId) {
        super(appId, commentType, topicId);
        // Read once here: whether a friend child exists is fixed for the life of this model.
        if (CommentViewUtil.needShowFriendComment) {
            // 加载好友
            friendCommentModel = new MainCommentModel(appId, CommentType.COMMENT_FRIEND, topicId);
            friendCommentModel.registDataChangeNotify(this);
            friendCommentModel.setFirstPageCount(COMMENT_MAIN_PAGE_COUNT);
        }
        // 加载热门
        hotCommentModel = new MainCommentModel(appId, CommentType.COMMENT_HOT, topicId);
        hotCommentModel.registDataChangeNotify(this);
        hotCommentModel.setFirstPageCount(COMMENT_MAIN_PAGE_COUNT);

        // 加载最新
        newestCommentModel = new MainCommentModel(appId, CommentType.COMMENT_NEWEST, topicId);
        newestCommentModel.registDataChangeNotify(this);
        // firstPageCount still equals COMMENT_MAIN_PAGE_COUNT here, because field initializers run
        // before this constructor body.
        newestCommentModel.setFirstPageCount(firstPageCount);
    }

    @Override
    public String getTopicAuthor() {
        // The author is taken from the newest child only.
        return newestCommentModel.getTopicAuthor();
    }

    @Override
    public void refresh() {
        // Flags are cleared before any child refresh starts, so a callback caused by one of these
        // refreshes is not erased afterwards.
        hotLoaded = false;
        newestLoaded = false;
        nextPageIndex = 0;
        if (friendCommentModel != null) {
            friendLoaded = false;
            friendCommentModel.refresh();
        } else {
            friendLoaded = true;
        }
        newestCommentModel.refresh();
        hotCommentModel.refresh();
    }

    @Override
    public void loadNextPage() {
        // Only the newest section pages; friend and hot keep whatever their first load returned.
        newestCommentModel.loadNextPage();
    }

    @Override
    public List<CommentEntity> getAllCommentEntity() {
        if (commentListTitleHelper != null) {
            // Positions are recomputed from scratch below, so old section indexes must be dropped
            // first.
            commentListTitleHelper.resetTitleInfo();
        }
        List<CommentEntity> newList = new ArrayList<>();
        List<CommentEntity> friendList = friendCommentModel == null ? null : friendCommentModel.getAllCommentEntity();
        if (!ObjectUtils.isEmpty(friendList)) {
            addTitleBean(newList, new CommentTitleEntity(appId, CommentType.COMMENT_FRIEND, friendCommentModel.getTotalCount()), CommentType.COMMENT_FRIEND);
            newList.addAll(friendList);
            // A friend total larger than the first page, e.g. 150 against 100, appends a
            // CommentEndEntity after the friend items.
            if (friendCommentModel.getTotalCount() > firstPageCount) {
                newList.add(new CommentEndEntity(appId, topicId, CommentType.COMMENT_FRIEND));
            }
        }
        List<CommentEntity> hotList = hotCommentModel.getAllCommentEntity();
        if (!ObjectUtils.isEmpty(hotList)) {
            addTitleBean(newList, new CommentTitleEntity(appId, CommentType.COMMENT_HOT, hotCommentModel.getTotalCount()), CommentType.COMMENT_HOT);
            newList.addAll(hotList);
        }
        List<CommentEntity> newestList = newestCommentModel.getAllCommentEntity();
        if (!ObjectUtils.isEmpty(newestList)) {
            // 插入定位评论
            if (positionCommentEntity != null) {
                // The position comment goes in at index 4 when the newest list has more than four
                // items, otherwise at the end: 10 items puts it fifth, 3 items puts it fourth.
                if (newestList.size() > 4) {
                    newestList.add(4, positionCommentEntity);
                } else {
                    newestList.add(newestList.size(), positionCommentEntity);
                }
            }
            addTitleBean(newList, new CommentTitleEntity(appId, CommentType.COMMENT_NEWEST, newestCommentModel.getTotalCount()), CommentType.COMMENT_NEWEST);
            newList.addAll(newestList);
        }
        return newList;
    }

    /**
     * With a helper, the title is not inserted; the helper gets the list size at this moment as
     * the section's start index. Example: 5 friend items plus an end entry give the hot section
     * position 6. Without a helper, the title is added inline as the section's first row.
     */
    protected void addTitleBean(List<CommentEntity> list, CommentTitleEntity comment, CommentType type) {
        if (commentListTitleHelper != null) {
            switch (type) {
                case COMMENT_FRIEND:
                    commentListTitleHelper.setFriendPosition(ObjectUtils.isEmpty(list) ? 0 : list.size());
                    commentListTitleHelper.setFriendTitleBean(comment);
                    break;
                case COMMENT_HOT:
                    commentListTitleHelper.setHotPosition(ObjectUtils.isEmpty(list) ? 0 : list.size());
                    commentListTitleHelper.setHotTitleBean(comment);
                    break;
                case COMMENT_NEWEST:
                    commentListTitleHelper.setNewstPosition(ObjectUtils.isEmpty(list) ? 0 : list.size());
                    commentListTitleHelper.setNewestTitleBean(comment);
                    break;
                default:
                break;
            }
        } else {
            list.add(comment);
        }
    }

    public void setMultiCommentListTitleHelper(CommentListTitleHelper helper) {
        this.commentListTitleHelper = helper;
    }

    @Override
    public void dataChanged(CommentModel model) {
        // Children are matched by identity; a notification from an unknown model sets no flag.
        if (hotCommentModel == model) {
            hotLoaded = true;
        } else if (friendCommentModel == model) {
            friendLoaded = true;
        } else if(newestCommentModel == model) {
            newestLoaded = true;
        }
        // Paging state and the total always mirror the newest child.
        if (model == newestCommentModel) {
            hasNextPage = newestCommentModel.hasNextPage();
            totalCount = newestCommentModel.getTotalCount();
        }
        if (hotLoaded && friendLoaded && newestLoaded) {
            TLog.i(TAG,"notifyDataChange all model is loaded");
            notifyDataChange();
        }

    }

    @Override
    public void userDataChanged(CommentModel model) {
        // User-info updates are forwarded only after all sections have loaded; earlier ones
        // produce no notification.
        if (hotLoaded && friendLoaded && newestLoaded) {
            notifyDataChange();
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        // Failures from any child pass straight through, without waiting for the loaded flags.
        notifyFailure(errorMsg);
    }

    @Override
    public boolean updatePageData(CommentPageEntity pageEntity) {
        return false;
    }

    @Override
    public RemoveCommentResult removeCommentFromPageData(CommentEntity comment) {
        // Every child is asked to remove the comment. Newest counts on any result other than NONE,
        // friend and hot only on COMMENT; a missing friend child yields null, which never matches.
        RemoveCommentResult newestRet = newestCommentModel.removeCommentFromPageData(comment);
        RemoveCommentResult friendRet = friendCommentModel == null ? null : friendCommentModel.removeCommentFromPageData(comment);
        RemoveCommentResult hotRet = hotCommentModel.removeCommentFromPageData(comment);
        if (newestRet != RemoveCommentResult.NONE || friendRet == RemoveCommentResult.COMMENT || hotRet == RemoveCommentResult.COMMENT) {
            // The total drops by one plus the comment's replies, floored at zero: total 10 and 3
            // replies give 6, total 2 and 3 replies give 0.
            totalCount--;
            if (comment.allReplyCount > 0) {
                totalCount = totalCount - comment.allReplyCount;
            }
            if (totalCount < 0) {
                totalCount = 0;
            }
            return RemoveCommentResult.COMMENT;
        }
        return RemoveCommentResult.NONE;
    }

    @Override
    public boolean addLocalCommentToPageData(CommentEntity comment) {
        // A newly posted comment clears the position comment so it is no longer inserted into the
        // newest section.
        positionCommentEntity = null;
        // Replies are also offered to friend and hot, but only the newest child's result decides
        // the return value and the new total.
        if (comment instanceof ReplyCommentEntity) {
            if(friendCommentModel != null) {
                friendCommentModel.addLocalCommentToPageData(comment);
            }
            hotCommentModel.addLocalCommentToPageData(comment);
        }
        boolean isAdded = newestCommentModel.addLocalCommentToPageData(comment);
        if (isAdded) {
            totalCount = newestCommentModel.getTotalCount();
            return true;
        }
        return false;
    }

}
