/*
 * Combines up to three per-type comment models (friend, hot, newest) and a count model for one
 * topic into one short comment section for a page. It registers itself as the listener of each
 * sub-model and loads them as a chain. refresh starts with the friend model when it exists,
 * otherwise with hot. Each dataChanged call then uses the loaded total to decide whether to load
 * the next type or ask the count model for the topic total. totalCount is set, and listeners
 * notified, either from the count model's answer or when every loaded type is empty; sub-model
 * failures and user-data changes are forwarded as they arrive.
 */
package com.tencent.wegame.comment.model;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.wegame.comment.CommentType;
import com.tencent.wegame.comment.utils.CommentViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PartOfPageCommentModel extends BaseCommentModel implements CommentModel.DataChangeNotify{
    static final String TAG = "PartOfPageCommentModel";
    /**
     * 是否需要同时显示所有类型的评论信息
     */
    private boolean needShowAllTypeComment = false;
    /**
     * Created only when CommentViewUtil.needShowFriendComment is set at construction, so it may be
     * null; newestCommentModel likewise depends on needShowNewestComment, while hotCommentModel is
     * always created.
     */
    private MainCommentModel friendCommentModel;
    private MainCommentModel hotCommentModel;
    private MainCommentModel newestCommentModel;

    /**
     * Supplies the topic total published as totalCount; it is refreshed at the end of the load
     * chain in dataChanged.
     */
    private CountCommentModel countCommentModel ;

    /**
     * partOfPageCount is passed as the first page count of each per-type model.
     */
    public PartOfPageCommentModel(int appId, String topicId, int partOfPageCount) {
        super(appId, CommentType.PART_OF_PAGE,topicId);
        // The display flags are read once here, so changing them later does not add or remove
        // models on an existing instance.
        if(CommentViewUtil.needShowFriendComment){
            friendCommentModel = new MainCommentModel(appId, CommentType.COMMENT_FRIEND, topicId);
            friendCommentModel.setFirstPageCount(partOfPageCount);
            friendCommentModel.registDataChangeNotify(this);
        }
        hotCommentModel = new MainCommentModel(appId, CommentType.COMMENT_HOT, topicId);
        hotCommentModel.setFirstPageCount(partOfPageCount);
        hotCommentModel.registDataChangeNotify(this);
        if(CommentViewUtil.needShowNewestComment){
            newestCommentModel = new MainCommentModel(appId, CommentType.COMMENT_NEWEST, topicId);
            newestCommentModel.setFirstPageCount(partOfPageCount);
            newestCommentModel.registDataChangeNotify(this);
        }
        countCommentModel = new CountCommentModel(appId,topicId);
        countCommentModel.registDataChangeNotify(this);
    }

    public PartOfPageCommentModel(int appId, String topicId){
        // Uses the inherited COMMENT_OUTSIDE_COUNT as the first page count.
        this(appId,topicId,COMMENT_OUTSIDE_COUNT);
    }

    @Override
    public String getTopicAuthor(){
        // Reads the author from the newest model when it exists, otherwise from the always-present
        // hot model.
        return (newestCommentModel != null ? newestCommentModel : hotCommentModel).getTopicAuthor();
    }

    @Override
    protected void initWrongTips() {

    }

    @Override
    public void refresh() {
        // Only the first model of the chain is refreshed here; the others are loaded from
        // dataChanged as each result arrives.
        if(friendCommentModel != null){
            friendCommentModel.refresh();
        }else {
            hotCommentModel.refresh();
        }
    }

    @Override
    public void loadNextPage() {

    }

    @Override
    public CommentModel.RemoveCommentResult removeCommentFromPageData(CommentEntity entity) {
        return null;
    }

    @Override
    public boolean addLocalCommentToPageData(CommentEntity entity) {
        return false;
    }

    @Override
    public boolean updatePageData(CommentPageEntity data ) {
        return false;
    }

    @Override
    public List<CommentEntity> getAllCommentEntity() {
        List<CommentEntity> list = new ArrayList<>();
        // In show-all mode, every type with a positive total contributes a title entity and then
        // its comments, in the order friend, hot, newest.
        if(needShowAllTypeComment){
            if(friendCommentModel != null && friendCommentModel.getTotalCount()>0){
                list.add(new CommentTitleEntity(appId,CommentType.COMMENT_FRIEND,friendCommentModel.getTotalCount()));
                list.addAll(friendCommentModel.getAllCommentEntity());
            }

            if(hotCommentModel != null && hotCommentModel.getTotalCount()>0){
                list.add(new CommentTitleEntity(appId,CommentType.COMMENT_HOT,hotCommentModel.getTotalCount()));
                list.addAll(hotCommentModel.getAllCommentEntity());
            }

            if(newestCommentModel != null && newestCommentModel.getTotalCount()>0){
                list.add(new CommentTitleEntity(appId,CommentType.COMMENT_NEWEST,newestCommentModel.getTotalCount()));
                list.addAll(newestCommentModel.getAllCommentEntity());
            }
        }else {
            // Otherwise only the first type with a positive total is shown; for example, friend 0,
            // hot 5 and newest 8 give a HOT title with count 5, the hot comments and the end
            // entity.
            if(friendCommentModel != null && friendCommentModel.getTotalCount()>0){
                list.add(new CommentTitleEntity(appId,CommentType.COMMENT_FRIEND,friendCommentModel.getTotalCount()));
                list.addAll(friendCommentModel.getAllCommentEntity());
            }else if(hotCommentModel.getTotalCount()>0){
                list.add(new CommentTitleEntity(appId,CommentType.COMMENT_HOT,hotCommentModel.getTotalCount()));
                list.addAll(hotCommentModel.getAllCommentEntity());
            }else if(newestCommentModel != null && newestCommentModel.getTotalCount()>0){
                list.add(new CommentTitleEntity(appId,CommentType.COMMENT_NEWEST,newestCommentModel.getTotalCount()));
                list.addAll(newestCommentModel.getAllCommentEntity());
            }
        }

        // The end entity is added only when some section was added, so an empty topic yields an
        // empty list.
        if(!ObjectUtils.isEmpty(list)){
            list.add(new CommentEndEntity(appId,topicId, CommentType.ALL));
        }

        return list;
    }


    @Override
    public void dataChanged(CommentModel model) {
        // When friend has comments, ask for the total count and, in show-all mode, also load hot;
        // when it has none, fall back to loading hot.
        if(model == friendCommentModel){
            if(friendCommentModel.getTotalCount() > 0){
                countCommentModel.refresh();
                if(needShowAllTypeComment){
                    hotCommentModel.refresh();
                }
            }else {
                hotCommentModel.refresh();
            }
        } else if (model == hotCommentModel){
            // The chain ends with a count request when hot has comments or there is no newest
            // model to fall back to; newest is then loaded too only in show-all mode. The else
            // branch runs only when newest exists.
            if(hotCommentModel.getTotalCount() > 0 || newestCommentModel == null){
                countCommentModel.refresh();
                if(needShowAllTypeComment) {
                    if(newestCommentModel != null){
                        newestCommentModel.refresh();
                    }
                }
            }else {
                newestCommentModel.refresh();
            }
        } else if (model == newestCommentModel){
            // Newest is the last fallback: with no comments in any type, totalCount becomes 0 and
            // listeners are notified without a count request.
            if(newestCommentModel.getTotalCount() > 0){
                countCommentModel.refresh();
            }else if(hotCommentModel.getTotalCount() == 0
                    && (friendCommentModel == null || friendCommentModel.getTotalCount() == 0)){
                totalCount = 0;
                notifyDataChange();
            }
        } else if (model == countCommentModel){
            // The count model's total becomes this model's totalCount before listeners hear of the
            // change.
            totalCount = countCommentModel.getTotalCount();
            notifyDataChange();
        }

    }

    @Override
    public void userDataChanged(CommentModel model) {
        notifyDataChange();
    }

    @Override
    public void onFailure(String errMsg) {
        notifyFailure(errMsg);
    }

    /**
     * 设置是否需要同时显示所有类型的评论信息(好友评论、热门评论、最新评论)
     */
    public void setNeedShowAllTypeComment(boolean needShowAllTypeComment) {
        this.needShowAllTypeComment = needShowAllTypeComment;
    }
}
