package com.tencent.wegame.comment.manage;

import java.io.Serializable;

/**
 *
 * <p>Desc 评论管理接口 </p>
 *
 */

public interface CommentManager extends Serializable {

    /**
     * 更改用户权限接口（对用户的操作）
     *
     * @param callback 操作回调
     */
    void setSilent(String roomId, String userId, String reason, boolean userAuth, String type, Callback callback);

    /**
     * 更改用户权限接口（对用户的操作）
     *
     * @param callback 操作回调
     */
    void cancelSilent(String roomId, String userId, String reason, boolean userAuth, String type, Callback callback);


    /**
     * 判断当前用户是否是超级用户
     */
    boolean isSuperUser();

    /**
     * 判断userId对应的用户是否被禁言
     *
     * @param userId 用户id
     */
    boolean isSilentAuthor(String userId);

    /**
     * 点赞
     *
     * @param topicId 视频所属房间号
     * @param userId  用户id
     * @param sex     用户性别
     * @param isAdd   true 就是添加点赞，false去掉点赞
     * @param callback 操作回调
     */
    void addTenLike(String topicId, String userId, String sex, boolean isAdd, Callback callback);

}
