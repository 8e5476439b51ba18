/*
 * Base class for one topic's comment model, holding paging state, a single DataChangeNotify
 * listener and an optional position comment shown at a fixed spot. Comment actions such as praise,
 * reply, delete, report, block and copy are passed to the comment proto from ProtoManager; their
 * callbacks either patch the local entities and notify, or post move-out events. Loaded comments
 * trigger a user-info lookup for every uuid they reference, whose result is merged into each
 * entity before userDataChanged is called. Per-user praise states and the wrong-tips switch are
 * persisted through ConfigManager.
 */
package com.tencent.wegame.comment.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.comment.CommentType;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.dataprovide.CommentDataInterface;
import com.tencent.wegame.comment.dataprovide.ProtoManager;
import com.tencent.wegame.comment.input.CommentInputHelper;
import com.tencent.wegame.comment.utils.CommentViewUtil;
import com.tencent.wegame.common.config.ConfigManager;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.utils.NetworkStateUtils;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wgx.utils.ClipboardUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>Desc 评论数据处理基类 </p>
 */
public abstract class BaseCommentModel implements CommentModel<CommentPageEntity, CommentEntity> {

    static final String TAG = "BaseCommentModel";

    /**
     * Only one listener is held; registDataChangeNotify replaces any earlier one.
     */
    protected DataChangeNotify dataChangeNotify;

    final protected SparseArray<CommentPageEntity> pages = new SparseArray<>();

    protected CommentType commentType;
    protected String nextPageFlag;
    protected String topicId;
    protected String topicAuthor;
    protected int appId;
    protected int nextPageIndex;
    protected boolean hasNextPage;
    protected int totalCount = 0;

    protected ProtoManager protoManager;

    protected CommentEntity positionCommentEntity;

    /**
     * Non-final statics shared by every instance, read at the moment a model uses them.
     */
    protected static int COMMENT_MAIN_PAGE_COUNT = 100;
    protected static int COMMENT_OUTSIDE_COUNT = 3;

    /**
     * Stays false unless the global CommentViewUtil.needShowWrongTips switch is on when the model
     * is built.
     */
    protected boolean needShowWrongTips = false;
    protected boolean isNetworkDisconnect;


    public BaseCommentModel(int appId, CommentType commentType, String topicId) {
        this.appId = appId;
        this.commentType = commentType;
        this.topicId = topicId;
        this.protoManager = ProtoManager.getInstance();
        // initWrongTips is overridable and runs inside this constructor, before a subclass's own
        // field initializers, so an override must not rely on subclass fields.
        initWrongTips();
    }

    @Override
    public void setNetworkDisconnect(boolean disconnect) {
        isNetworkDisconnect = disconnect;
    }

    @Override
    public boolean needShowWrongTips() {
        return needShowWrongTips;
    }

    protected void initWrongTips() {
        if (CommentViewUtil.needShowWrongTips) {
            // Defaults to true, so tips show until closeShowWrongTips stores false under the same
            // key.
            needShowWrongTips = ConfigManager.getInstance().getBooleanConfig(getWrongTipsKey(), true);
        }
    }

    /**
     * Subclasses can return another key to keep a separate persisted switch.
     */
    protected String getWrongTipsKey() {
        return "comment_need_show_wrong_tips";
    }

    @Override
    public void closeShowWrongTips() {
        // Only the stored value changes; this instance's needShowWrongTips keeps its value until a
        // model is built again.
        ConfigManager.getInstance().putBooleanConfig(getWrongTipsKey(), false);
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public void registDataChangeNotify(DataChangeNotify notify) {
        this.dataChangeNotify = notify;
    }

    protected void notifyDataChange() {
            if (dataChangeNotify != null) {
                if (dataChangeNotify != null) {
                    dataChangeNotify.dataChanged(this);
                }
            }
    }

    protected void notifyFailure(String errorMsg) {
        if (dataChangeNotify != null) {
            if (dataChangeNotify != null) {
                dataChangeNotify.onFailure(errorMsg);
            }
        }
    }

    @Override
    public void loadPositionComment(String commentId, boolean needReload) {
        // On success the first returned comment becomes the position comment and is flagged
        // needRemove; an empty page keeps the previous one but still notifies. A null page or a
        // failure changes nothing and reports nothing.
        CommentDataInterface.QueryCommentByIdParam param = new CommentDataInterface.QueryCommentByIdParam(appId, topicId, commentId);
        protoManager.getCommentProto().queryCommentById(param, needReload, new CommentDataInterface.QueryCommentCallback() {
            @Override
            public void onSucc(CommentPageEntity page) {
                if (page == null) {
                    return;
                }
                if (page.getCommentList().size() > 0) {
                    positionCommentEntity = (CommentEntity) page.getCommentList().get(0);
                    positionCommentEntity.needRemove = true;
                }
                notifyDataChange();
                // User info for the page is fetched on the logic executor rather than inside the
                // query callback.
                AppExecutors.getInstance().logic().execute(new Runnable() {
                    @Override
                    public void run() {
                        loadUserInfo(page);
                    }
                });
            }

            @Override
            public void onFail(String errmsg) {
            }
        });
    }

    protected void loadUserInfo(CommentPageEntity page) {
        loadUserInfo(page.getCommentList());
    }

    /**
     * Collects each distinct uuid the list refers to: every author, the reply from and to ids, the
     * last replier when the entity has at least one reply shown, and the target of a
     * ReplyCommentEntity. The HashSet drops duplicates; author uuids are added without an
     * emptiness check.
     */
    protected void loadUserInfo(final List<CommentEntity> list) {
        if (ObjectUtils.isEmpty(list)) {
            return;
        }
        HashSet<String> uuids = new HashSet<>();
        for (CommentEntity commentEntity : list) {
            if (commentEntity == null) {
                continue;
            }
            uuids.add(commentEntity.authorUuid);
            if (!ObjectUtils.isEmpty(commentEntity.replyShowInfoList)) {
                for (ReplyShowInfo replyShowInfo : commentEntity.replyShowInfoList) {
                    if (!TextUtils.isEmpty(commentEntity.lastReplyUuid)) {
                        uuids.add(commentEntity.lastReplyUuid);
                    }
                    if (!TextUtils.isEmpty(replyShowInfo.fromUuid)) {
                        uuids.add(replyShowInfo.fromUuid);
                    }
                    if (!TextUtils.isEmpty(replyShowInfo.toUuid)) {
                        uuids.add(replyShowInfo.toUuid);
                    }
                }
            }
            if (commentEntity instanceof ReplyCommentEntity) {
                ReplyCommentEntity replyCommentEntity = (ReplyCommentEntity) commentEntity;
                if (!TextUtils.isEmpty(replyCommentEntity.toUuid)) {
                    uuids.add(replyCommentEntity.toUuid);
                }

            }
        }
        ProtoManager.getInstance().getCommentProto().loadUserInfo(uuids, new CommentDataInterface.QueryUserInfoCallback() {
            @Override
            public void callback(HashMap<String, UserInfo> uuid2UserInfo) {
                // A null or empty lookup result leaves the entities untouched and sends no
                // notification.
                if (uuid2UserInfo == null || uuid2UserInfo.isEmpty()) {
                    return;
                }

                for (CommentEntity commentEntity : list) {
                    if (commentEntity == null) {
                        continue;
                    }

                    if (commentEntity.uuid2UserInfo == null) {
                        commentEntity.uuid2UserInfo = new HashMap<>();
                    }

                    // Every entity receives the whole batch map, not only its own users.
                    commentEntity.uuid2UserInfo.putAll(uuid2UserInfo);
                    // An author missing from the result gets a placeholder with an empty icon and
                    // the default user name, so each entity can resolve its author.
                    if (!commentEntity.uuid2UserInfo.containsKey(commentEntity.getAuthorUuid())) {
                        UserInfo info = new UserInfo();
                        info.setUuid(commentEntity.getAuthorUuid());
                        info.setUserHeaderIcon("");
                        info.setUserName(CommentViewUtil.defaultUserName);
                        commentEntity.uuid2UserInfo.put(commentEntity.getAuthorUuid(), info);
                    }
                }
                if (dataChangeNotify != null) {
                    dataChangeNotify.userDataChanged(BaseCommentModel.this);
                }
            }
        });
    }

    public int getNextPageIndex() {
        return nextPageIndex;
    }

    public String getNextPageFlag() {
        return nextPageFlag;
    }

    @Override
    public boolean hasNextPage() {
        return hasNextPage;
    }

    @Override
    public CommentType getCommentType() {
        return commentType;
    }

    /**
     * Local praise flags default to false for a key with nothing stored.
     */
    public static boolean getPraiseStateInLocal(String topicId, String commentId) {
        return ConfigManager.getInstance().getBooleanConfig(localPraiseKey(topicId, commentId), false);
    }
    public static void savePraiseStateInLocal(String topicId, String commentId, boolean isPraised) {
        ConfigManager.getInstance().putBooleanConfig(localPraiseKey(topicId, commentId), isPraised);
    }

    /**
     * The key includes the current user id, so stored states are per user; user u1, topic t9 and
     * comment c3 give comment-praise-u1-t9-c3. With no user id the key is null.
     */
    private static String localPraiseKey(String topicId, String commentId) {
        String userId = ProtoManager.getInstance().getCommentProto().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return String.format("comment-praise-%s-%s-%s", userId, topicId, commentId);
    }

    public static void processActionCopy(Context context, CommentEntity comment) {
        // Empty text is taken to mean an image comment, which cannot be copied.
        if (TextUtils.isEmpty(comment.getContent())) {
            ProtoManager.getInstance().getCommentProto().showToast("无法复制图片评论");
        } else {
            ClipboardUtils.copyText(comment.getContent());
            ProtoManager.getInstance().getCommentProto().showToast("已成功复制到粘贴板");
        }
    }

    @Override
    public void replyComment(Context context, CommentEntity comment) {
        // The context is cast to Activity, so callers must pass one or get a ClassCastException.
        CommentInputHelper.launch4Result((Activity) context, appId, comment.topicId, comment.commentId, comment.getAuthorName(), comment.authorUuid, comment.getContent(), false);
    }

    /**
     * Set while a praise request is in flight; guarded by this model's monitor.
     */
    private boolean isPraiseSwitchIng = false;

    @Override
    public void praiseSwitch(Context context, final String topicId, final String commentId, final String replyId, final boolean isPraised) {
        // Offline calls fail fast through the listener and send no request.
        if (!NetworkStateUtils.isNetworkAvailable(protoManager.getCommentProto().getContext())) {
            notifyFailure(protoManager.getCommentProto().getResString(R.string.comment_network_error_string));
            return;
        }
        synchronized (this) {
            // A second toggle during a pending request is dropped, not queued.
            if (isPraiseSwitchIng) {
                return;
            }
            isPraiseSwitchIng = true;
        }

        ProtoManager.getInstance().getCommentProto().praiseSwitch(context, appId, topicId, commentId, replyId, isPraised, new CommentDataInterface.CommentOperatorCallback() {
            @Override
            public void callback(boolean success, String msg) {
                // A server failure is only logged; the flag is cleared either way and the local
                // count below is not rolled back.
                if (!success) {
                    TLog.w(TAG,"praiseSwitch is error;isPraised = " + isPraised);
                }
                synchronized (BaseCommentModel.this) {
                    isPraiseSwitchIng = false;
                }
            }
        });
        // The local update runs independently of the praise request's outcome, and only for a
        // logged-in user.
        ProtoManager.getInstance().getCommentProto().checkIsLogined(new CommentDataInterface.CheckIsLoginedCallback() {
            @Override
            public void callback(boolean isLogined) {
                if (isLogined) {
                    for (CommentEntity entity : getAllCommentEntity()) {
                        if (TextUtils.equals(topicId, entity.topicId) && TextUtils.equals(commentId, entity.commentId)) {
                            entity.isSelfParaised = isPraised;
                            // Each entity with the same topic and comment id moves its count by
                            // one: 5 becomes 6 when praised, 4 when unpraised. replyId takes no
                            // part in the match.
                            entity.paraisedCount = entity.paraisedCount + (entity.isSelfParaised ? 1 : -1);
                            if (!TextUtils.isEmpty(getTopicAuthor())) {
                                // When the current user is the topic author, the author-favourite
                                // flag follows the praise too.
                                if (TextUtils.equals(getTopicAuthor(), ProtoManager.getInstance().commentDataInterface.getUserId())) {
                                    entity.isAuthorFav = isPraised;
                                }
                            }
                        }
                    }
                    // Sent after the loop even when no entity matched.
                    notifyDataChange();
                }
            }
        });
    }

    @Override
    public void delComment(Context context, final CommentEntity comment, boolean enableReason) {
        CommentDataInterface.CommentOperatorCallback callback = new CommentDataInterface.CommentOperatorCallback() {
            @Override
            public void callback(boolean success, String msg) {
                // Only success moves the comment out; a failed delete leaves the list as is.
                if (success) {
                    moveOutComment(comment);
                }
            }
        };
        ProtoManager.getInstance().getCommentProto().deleteComment(context, comment, enableReason, callback);
    }

    @Override
    public void reportComment(final Context context, final CommentEntity comment) {
        CommentDataInterface.CommentDialogOnClickListener listener = new CommentDataInterface.CommentDialogOnClickListener() {
            @Override
            public void onClick(int which, String input) {
                // Built per click, with the dialog's input text passed along with the comment ids.
                CommentDataInterface.CommentOperatorCallback callback = new CommentDataInterface.CommentOperatorCallback() {
                    @Override
                    public void callback(boolean success, String msg) {
                        if (success) {
                            ProtoManager.getInstance().getCommentProto().showToast("举报已提交，感谢你的支持");
                        }
                    }
                };
                ProtoManager.getInstance().getCommentProto().reprotComment(context, appId, comment.topicId, comment.commentId, input, callback);
            }
        };
        ProtoManager.getInstance().getCommentProto().showReportDialog(context, comment, listener);
    }

    @Override
    public void blackUserComment(Context context, final CommentEntity comment) {
        CommentDataInterface.CommentOperatorCallback callback = new CommentDataInterface.CommentOperatorCallback() {
            @Override
            public void callback(boolean success, String msg) {
                // A successful block moves the comment out the same way a delete does.
                if (success) {
                    moveOutComment(comment);
                }
            }
        };
        ProtoManager.getInstance().getCommentProto().blackUserComment(context, comment, callback);
    }

    @Override
    public void moveOutComment(CommentEntity comment) {
        // Nothing here edits the pages; the comment is announced on EventBus and, with its topic
        // id in a Bundle, on WGEventCenter.
        EventBus.getDefault().post(new MoveOutCommentSuccEvent(comment));
        Bundle params = new Bundle();
        params.putString("topicId", comment.topicId);
        WGEventCenter.getDefault().post("comment_move_succ_event", params);
    }

}
