/*
 * Shared base for the comment list protocols. Subclasses supply the command pair and a comment
 * type. This class keeps the request Param, a static map of page cursors, and the helpers that
 * turn CommentItem and ReplyItem messages into the app's comment entities. Cursor keys combine the
 * hex command pair, the comment type, the topic id and the page number, so list kinds and topics
 * do not collide. cacheKey returns a key only for the first page.
 */
package com.tencent.wegame.comment.defaultimpl.proto;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.wegame.comment.model.CommentEntity;
import com.tencent.wegame.comment.model.CommentPageEntity;
import com.tencent.wegame.comment.model.ReplyCommentEntity;
import com.tencent.wegame.comment.model.ReplyShowInfo;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.CommentItem;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class CommentParentProto extends BaseCommentProtocol<CommentParentProto.Param, CommentPageEntity> {
    /**
     * Static and shared by all instances: the last non-empty URL suffix seen on an item with
     * pictures. It is copied onto later picture items that arrive without a suffix.
     */
    public static String URL_SUFFIX = "";

    /**
     * Request arguments shared by all comment protocols. Every field except type is final.
     */
    public static class Param {
        public final int appId;
        public final String uuid;
        public final String deviceId;
        public final String topicId;
        public final String commentId;
        public final int page;
        public final int pageSize;
        /**
         * Must be set before CommentQueryByIdProto packs a request, because that method reads
         * type.value.
         */
        public CommentQueryByIdType type;

        /**
         * The short constructor reuses topicId as commentId, and that value then appears in
         * cacheKey.
         */
        public Param(int appId, String uuid, String deviceId, String topicId, int page, int pageSize) {
            this(appId, uuid, deviceId, topicId, topicId, page, pageSize);
        }

        public Param(int appId, String uuid, String deviceId, String topicId, String commentId, int page, int pageSize) {
            this.appId = appId;
            this.uuid = uuid;
            this.deviceId = deviceId;
            this.topicId = topicId;
            this.commentId = commentId;
            this.page = page;
            this.pageSize = pageSize;
        }

        @Override
        public String toString() {
            return "Param{" +
                    "appId=" + appId +
                    ", uuid='" + uuid + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", topicId='" + topicId + '\'' +
                    ", commentId='" + commentId + '\'' +
                    ", page=" + page +
                    ", pageSize=" + pageSize +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * Static, so cursors outlive a single protocol instance and are shared across all subclasses.
     * Entries are only added or overwritten, never removed.
     */
    private static Map<String, Object> pageSplitInfo = new HashMap<>();

    @Override
    protected int getAppId() {
        return param.appId;
    }

    protected abstract String getCommentType();

    protected Object getPageInfo(String key) {
        return pageSplitInfo.get(paramPageKey(key));
    }

    public void putPageInfo(String key, Object value) {
        pageSplitInfo.put(paramPageKey(key), value);
    }

    protected String paramPageKey(String key) {
        // Prefixes the key with the hex command and subcommand. For example, subcommand 10 gives
        // "a", so "hot_comment_split_t1_1" becomes "<cmdHex>_a_hot_comment_split_t1_1".
        return String.format("%s_%s_%s", Integer.toHexString(getCmd()), Integer.toHexString(getSubCmd()), key);
    }

    protected int integer2int(Integer i) {
        // Treats an absent optional protobuf integer as 0.
        return i == null ? 0 : i.intValue();
    }

    /**
     * Returns null for a null item, and callers skip such results.
     */
    protected CommentEntity parse2Comment(Param param, CommentItem item, String url_suffix) {
        if (item == null) {
            return null;
        }

        final CommentEntity entity = new CommentEntity();
        entity.appId = param.appId;
        entity.topicId = param.topicId;
        entity.commentId = item.comment_id;
        entity.authorUuid = item.comment_uuid;
        entity.paraisedCount = integer2int(item.favour_num);
        // Only a favour_stat of exactly 1 counts as liked by the current user.
        entity.isSelfParaised = integer2int(item.favour_stat) == 1;
        entity.content = ByteStringUtils.safeDecodeUtf8(item.content);
        // Server seconds become milliseconds. The long literal keeps the product from overflowing
        // int, e.g. 1,600,000,000 s gives 1,600,000,000,000 ms.
        entity.postTime = integer2int(item.timestamp) * 1000L;
        entity.lastReplyUuid = item.last_reply_user;
        entity.allReplyCount = integer2int(item.reply_num);
        entity.replyShowInfoList = new ArrayList<>();
        // Inline reply previews are copied in server order. A missing or empty reply_ids leaves an
        // empty list rather than null.
        if (!ObjectUtils.isEmpty(item.reply_ids)) {
            for (ReplyItem reply : item.reply_ids) {
                ReplyShowInfo info = new ReplyShowInfo();
                info.commentId = reply.reply_id;
                info.fromUuid = reply.from_uuid;
                info.toUuid = reply.to_uuid;
                info.content = ByteStringUtils.safeDecodeUtf8(reply.content);
                info.postTime = integer2int(reply.timestamp) * 1000L;
                info.isAuthor = integer2int(reply.is_author) == 1;
                info.isAuthorFav = integer2int(reply.is_author_fav) == 1;
                if (!ObjectUtils.isEmpty(reply.pic_url)) {
                    info.imageList.addAll(reply.pic_url);
                }
                entity.replyShowInfoList.add(info);
            }
        }

        if (null != item.game_data && null != item.game_data.user_ext_data) {
            entity.extraUserData = item.game_data.user_ext_data.toByteArray();
        }
        if (!ObjectUtils.isEmpty(item.pic_url)) {
            // The suffix is attached only to items that have pictures, and a non-empty url_suffix
            // replaces the shared one first.
            entity.imageList.addAll(item.pic_url);
            if (!TextUtils.isEmpty(url_suffix)) {
                URL_SUFFIX = url_suffix;
            }
            entity.urlSuffix = URL_SUFFIX;
        }
        if (null!=item.game_data){
            // Missing game_data fields default to 0 or "".
            entity.gameId = null==item.game_data.game_id ? 0:item.game_data.game_id;
            entity.acountId = null==item.game_data.account_id ?"":item.game_data.account_id;
            entity.acountType =  null==item.game_data.account_type ?0:item.game_data.account_type;
        }
        entity.isAuthor = integer2int(item.is_author) == 1;
        entity.isAuthorFav = integer2int(item.is_author_fav) == 1;
        entity.ip = item.ip;
        entity.ipDes=item.ipDesc;
        return entity;
    }
    /**
     * Builds a reply entity the same way as parse2Comment, but with sender and receiver uuids and
     * no nested previews.
     */
    protected ReplyCommentEntity parse2ReplayComment(Param param, ReplyItem item, String url_suffix) {
        if (item == null) {
            return null;
        }

        final ReplyCommentEntity entity = new ReplyCommentEntity();
        entity.appId = param.appId;
        entity.topicId = param.topicId;
        entity.commentId = item.reply_id;
        entity.authorUuid = item.from_uuid;
        entity.toUuid = item.to_uuid;
        entity.paraisedCount = integer2int(item.favour_num);
        entity.isSelfParaised = integer2int(item.favour_stat) == 1;
        entity.content = ByteStringUtils.safeDecodeUtf8(item.content);
        entity.postTime = integer2int(item.timestamp) * 1000L;
        // The parent is only a stub holding the topic id and the Param's commentId, not a full
        // comment.
        entity.parentComment = new CommentEntity();
        entity.parentComment.topicId = param.topicId;
        entity.parentComment.commentId = param.commentId;

        if (null != item.game_data && null != item.game_data.user_ext_data) {
            entity.extraUserData = item.game_data.user_ext_data.toByteArray();
        }
        if (!ObjectUtils.isEmpty(item.pic_url)) {
            entity.imageList.addAll(item.pic_url);
            if (!TextUtils.isEmpty(url_suffix)) {
                URL_SUFFIX = url_suffix;
            }
            entity.urlSuffix = URL_SUFFIX;
        }
        if (null!=item.game_data){
            entity.gameId = null==item.game_data.game_id ? 0:item.game_data.game_id;
            entity.acountId = null==item.game_data.account_id ?"":item.game_data.account_id;
            entity.acountType =  null==item.game_data.account_type ?0:item.game_data.account_type;
        }
        entity.isAuthor = integer2int(item.is_author) == 1;
        entity.isAuthorFav = integer2int(item.is_author_fav) == 1;
        entity.ip = item.ip;
        entity.ipDes=item.ipDesc;
        return entity;
    }
    /**
     * Copies the paging outcome onto the page entity; nextAnchor is stored as the next-page flag.
     */
    protected void setPageData(CommentPageEntity entity, boolean hasNext, int page, String nextAnchor, int total) {
        entity.setHasNextPage(hasNext);
        entity.setPageIndex(page);
        entity.setNextPageFlag(nextAnchor);
        entity.setTotalCount(total);
    }

    /**
     * Selects whether a by-id query returns a main comment (1) or a reply (2). value is the number
     * sent in the request.
     */
    public enum CommentQueryByIdType {
        MAIN(1), REPLY(2);

        public final int value;

        CommentQueryByIdType(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns the constant name, e.g. "MAIN".
            return super.toString();
        }
    }

    protected String pageSplitKey(String topicId, int page) {
        // The comment type keeps cursors of different list kinds apart, e.g.
        // "friend_comment_split_t1_2" for topic t1, page 2.
        return getCommentType() + "_comment_split_" + topicId + "_" + page;
    }

    protected String pageSplitExtraKey(String topicId, int page) {
        // Holds the secondary start_time cursor under a key separate from the integer one.
        return getCommentType() + "_extra_comment_split_" + topicId + "_" + page;
    }
    @Override
    public String cacheKey(Param param) {
        // Sets param as a side effect, so getAppId works after this call as well.
        this.param = param;

        // The page and size are joined without a separator, e.g. page 0 with size 20 gives
        // "hot-comment-t1-t1-020".
        String key = String.format(getCommentType() + "-comment-%s-%s-%d%d", param.topicId, param.commentId, param.page, param.pageSize);
        // Only the first page gets a cache key. Later pages return null.
        if (param.page != 0) {
            return null;
        }

        return key;
    }
}
