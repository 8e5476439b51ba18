/*
 * Holds one comment as received and shown: author, content, praise state, reply previews, images,
 * topic and app ids, and flags used when it is removed from the list. uuid2UserInfo maps uuids to
 * loaded user info and is what getAuthorName reads.
 */
package com.tencent.wegame.comment.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentEntity implements Serializable {
    public byte[] extraUserData; // 特殊用户身份标识
    public int gameId;
    public String authorUuid; // 作者uuid
    public boolean isAuthorFav; // 是否作者赞过
    public int paraisedCount; // 赞同数
    public String commentId;
    public boolean isSelfParaised; // 是否自己赞过
    public String content; // 回复内容
    public List<ReplyShowInfo> replyShowInfoList;
    public String ip; // 评论时的ip地址
    public String ipDes; // ip地址描述，如新加坡、法国等
    public int allReplyCount;
    public String lastReplyUuid;  // 最近回复的uuid

    public List<String> imageList = new ArrayList<>();
    public String urlSuffix = "";
    public boolean isAuthor; // 是否观点作者

    public int acountType;
    public String acountId = "";
    public long postTime;
    public boolean hasReport;
    public boolean hasDeleted;

    public String topicId;
    public int appId;

    public boolean removeAnimation; // 删除时的动画
    public boolean needRemove;

    /**
     * Starts empty; ChildCommentModel treats an empty map on the parent as a sign that its user
     * info still needs loading.
     */
    public Map<String, UserInfo> uuid2UserInfo = new HashMap<>();

    public String getAuthorUuid() {
        return authorUuid;
    }

    public String getContent() {
        return content;
    }

    public int getPraiseCount() {
        return paraisedCount;
    }

    public boolean isSelfPraised() {
        return isSelfParaised;
    }
    public long getPostTime() {
        return postTime;
    }

    public List<ReplyShowInfo> getReplyShowInfos() {
        return replyShowInfoList;
    }

    public String getAuthorName() {
        // Returns an empty string, never null, when the author's info has not been loaded or its
        // stored entry is null.
        UserInfo userInfo = uuid2UserInfo.containsKey(authorUuid) ? uuid2UserInfo.get(authorUuid) : null;
        return userInfo == null ? "" : userInfo.getUserName();
    }
}
