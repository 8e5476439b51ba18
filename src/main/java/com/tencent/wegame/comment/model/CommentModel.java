/*
 * Contract shared by the comment models: paging with refresh and loadNextPage, storing pages
 * through updatePageData, flattening them for display, local edits after posting or deleting, and
 * callbacks through DataChangeNotify. Removal reports what changed with RemoveCommentResult, so
 * callers can tell a removed comment from a removed reply or a trimmed reply preview.
 */
package com.tencent.wegame.comment.model;

import android.content.Context;

import com.tencent.wegame.comment.CommentType;

import java.io.Serializable;
import java.util.List;

/**
 * P is the stored page type and D the entity type returned by getAllCommentEntity; extending
 * Serializable means an implementation's fields must be serializable or transient, as
 * commentCallback is in the shown models.
 */
public interface CommentModel<P extends CommentPageEntity, D extends CommentEntity> extends Serializable {

    // 下拉刷新
    void refresh();

    // 加载下一页
    void loadNextPage();

    // 更新评论数据
    boolean updatePageData(P pageEntity);

    // 是否还有下一页评论
    boolean hasNextPage();

    // 赞同/取消赞同
    void praiseSwitch(Context context, String appId, String topicId, String commentId, boolean checkValue);

    //回复
    void replyComment(Context context, CommentEntity commentEntity);

    //删除评论
    void delComment(Context context, CommentEntity commentEntity, boolean shouldShowConfirmDialog);

    //举报评论
    void reportComment(Context context, CommentEntity commentEntity);

    // 获取所有类型为D的评论实体
    List<D> getAllCommentEntity();

    // 获取评论类型
    CommentType getCommentType();

    // 获取评论总数
    int getTotalCount();

    // 加载定位评论信息
    void loadPositionComment(String commentId, boolean isChildPage);

    // 删除评论的结果类型
    enum RemoveCommentResult {
        // 没有改变
        NONE,
        // 取消显示
        OUT_SHOW,
        // 主评论
        COMMENT,
        // 回复评论
        REPLY_COMMENT
    }

    // 删除评论信息
    RemoveCommentResult removeCommentFromPageData(CommentEntity commentEntity);

    //移除定位的评论
    void moveOutComment(CommentEntity positionCommentEntity);

    //关闭漂移提示
    void closeShowWrongTips();

    // 上传评论成功后添加到数据层中去
    boolean addLocalCommentToPageData(CommentEntity commentEntity);

    //是否需要展示漂移提示
    boolean needShowWrongTips();

    //拉黑用户评论
    void blackUserComment(Context context, CommentEntity currentComment);

    // 会话观点的作者
    String getTopicAuthor();

    // 设置监听
    void registDataChangeNotify(DataChangeNotify dataChangeNotify);

    // 设置网络是否断开
    void setNetworkDisconnect(boolean isNetworkDisconnect);

    // 数据更新回调
    interface DataChangeNotify {
        // 数据产生变化
        void dataChanged(CommentModel commentModel);

        // 加载数据失败
        void onFailure(String errMsg);

        // 刷新用户信息
        void userDataChanged(CommentModel commentModel);

    }
}
