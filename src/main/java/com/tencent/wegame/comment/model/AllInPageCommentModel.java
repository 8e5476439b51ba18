/*
 * Variant of AllCommentModel that never reports a negative total, shows a single ALL_IN_PAGE empty
 * title entry when no section has comments, and turns the wrong-tips feature off.
 */
package com.tencent.wegame.comment.model;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.wegame.comment.CommentType;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>Desc 所有评论的数据模型 </p>
 *
 */
public class AllInPageCommentModel extends AllCommentModel {

    public AllInPageCommentModel(int appId, CommentType commentType, String topicId) {
        super(appId, commentType, topicId);
    }

    @Override
    public int getTotalCount() {
        return totalCount > 0 ? totalCount : 0;
    }

    @Override
    public List<CommentEntity> getAllCommentEntity() {
        List<CommentEntity> entities = super.getAllCommentEntity();
        if (ObjectUtils.isEmpty(entities)) {
            entities = new ArrayList<>();
            entities.add(new EmptyTitleEntity(appId, CommentType.ALL_IN_PAGE));
        }
        return entities;
    }

    @Override
    public boolean needShowWrongTips() {
        return false;
    }

    /**
     * Called from the BaseCommentModel constructor, so leaving it empty keeps needShowWrongTips
     * false without reading ConfigManager.
     */
    @Override
    protected void initWrongTips() {
        //不需要显示了
    }
}
