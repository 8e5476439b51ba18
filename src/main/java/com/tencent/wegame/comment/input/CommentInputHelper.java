/*
 * Starts the comment-input screen through a deep-link URI and commits the comment. The static
 * launch4Result overloads check login, then phone binding, then build the URI from a resource
 * scheme and host plus a query string. They start the screen for a result with a request code for
 * new comments or replies. On the opened screen, onCreate parses those query parameters back into
 * fields. processSend commits a top-level comment or a reply through the CommentDataInterface from
 * ProtoManager. On success it builds a local entity, posts events on EventBus and WGEventCenter,
 * then after DELAY_DISMISS_DURING finishes with RESULT_OK and optionally opens the comment list.
 */
package com.tencent.wegame.comment.input;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.wegame.comment.CommentListActivityHelper;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.dataprovide.CommentDataInterface;
import com.tencent.wegame.comment.dataprovide.ProtoManager;
import com.tencent.wegame.comment.model.CommentEntity;
import com.tencent.wegame.comment.model.CommitCommentCallback;
import com.tencent.wegame.comment.model.ReplyCommentEntity;
import com.tencent.wegame.comment.utils.CommentViewUtil;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.PhoneBindServiceProtocol;

import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;

public abstract class CommentInputHelper extends BaseCommentInputHelper {
    /**
     * Query for a new comment: app id, encoded topic id and the literal true or false for
     * to_comment_page.
     */
    protected static final String URI_PAGE_INFO_REPLY = "?app_id=%d&topic_id=%s&to_comment_page=%s";
    /**
     * Query for a reply; the topic, nick and content are encoded, the ids and uuids are inserted
     * as given.
     */
    protected static final String URI_PAGE_INFO_REPLY_2_OTHER = "?app_id=%d&topic_id=%s&to_comment_id=%s&to_comment_nick=%s&to_comment_uuid=%s&to_comment_content=%s&main_comment_id=%s&main_comment_uuid=%s&to_comment_page=%s";

    protected int appid;
    protected String topicId;
    protected String toCommentId;
    protected String toCommentUuid;
    protected String toCommentContent;
    protected String mainCommentId;
    protected String mainCommentUuid;
    /**
     * Set only when to_comment_page equals "true", ignoring case.
     */
    protected boolean toCommentPage;//不为空，且不是false，则跳转到评论页面

    /**
     * The two request codes let the caller's result handler tell a new comment from a reply.
     */
    protected static final int COMMENTINPUT_REQUESTCODE = 10001;
    protected static final int COMMENTINPUT_REPLY_REQUESTCODE = 10002;

    /**
     * Nothing happens if login fails. A null nick becomes "". An empty or null toCommentId selects
     * the new-comment URI, for example appId 7 and topic "a b" give
     * "?app_id=7&topic_id=a%20b&to_comment_page=false".
     */
    public static void launch4Result(final Activity activity, final int appId,
                                     final String topicId,
                                     final String toCommentId, final String toCommentNick,
                                     final String toCommentUuid, final String toCommentContent,
                                     final String mainCommentId,
                                     final String mainCommentUuid,
                                     final boolean toCommentPage) {
        final String tempToUserNick = toCommentNick == null ? "" : toCommentNick;
        ProtoManager.getInstance().getCommentProto().
                checkLoginAndShowDialog(activity,
                        new CommentViewUtil.LoginSuccCallback() {
                            @Override
                            public void callback(boolean result) {
                                if (!result) {
                                    return;
                                }

                                WGServiceManager.findService(PhoneBindServiceProtocol.class).launchPhoneBindIfNecessary(activity, "comment", new Runnable() {
                                    @Override
                                    public void run() {
                                        String urlScheme = activity.getResources().getString(R.string.comment_page_scheme) +
                                                activity.getResources().getString(R.string.comment_input_page_host);
                                        if (TextUtils.isEmpty(toCommentId)) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            String scheme = urlScheme + String.format(URI_PAGE_INFO_REPLY, appId, Uri.encode(topicId), String.valueOf(toCommentPage));
                                            intent.setData(Uri.parse(scheme));
                                            activity.startActivityForResult(intent, COMMENTINPUT_REQUESTCODE);
                                        } else {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            // 昵称和内容是用户文本，需编码后再拼入查询串
                                            String scheme = urlScheme + String.format(URI_PAGE_INFO_REPLY_2_OTHER, appId, Uri.encode(topicId),
                                                    toCommentId, Uri.encode(tempToUserNick), toCommentUuid, Uri.encode(toCommentContent), mainCommentId, mainCommentUuid, String.valueOf(toCommentPage));

                                            intent.setData(Uri.parse(scheme));
                                            activity.startActivityForResult(intent, COMMENTINPUT_REPLY_REQUESTCODE);
                                        }
                                    }
                                });

                            }
                        });
    }

    /**
     * Passes empty main ids; onCreate then uses the target comment as the main comment when
     * replying.
     */
    public static void launch4Result(Activity activity, int appId,
                                     String topicId,
                                     String toCommentId, String toCommentNick,
                                     String toCommentUuid, String toCommentContent, boolean toCommentPage) {

        launch4Result(activity, appId, topicId, toCommentId, toCommentNick, toCommentUuid, toCommentContent, "", "", toCommentPage);
    }

    /**
     * An empty toCommentId makes the full overload build the new-comment URI.
     */
    public static void launch4Result(Activity activity, int appId,
                                     String topicId,
                                     boolean toCommentPage) {

        launch4Result(activity, appId, topicId, "", "", "", "", toCommentPage);
    }

    /**
     * Opens the input host with no query and a "cancel" extra, through startActivity rather than
     * for a result.
     */
    public static void cancel(final Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String scheme = activity.getResources().getString(R.string.comment_page_scheme) +
                activity.getResources().getString(R.string.comment_input_page_host);
        intent.setData(Uri.parse(scheme));
        intent.putExtra("cancel", true);
        activity.startActivity(intent);
    }

    /**
     * super may already have finished the activity when there is no data URI; the same check here
     * stops the field parsing.
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        Uri uri = activity.getIntent().getData();
        if (uri == null) {
            activity.finish();
            return;
        }

        // A missing or non-numeric app_id throws inside parseInt and leaves appid at -1.
        try {
            appid = Integer.parseInt(uri.getQueryParameter("app_id"));
        } catch (Exception e) {
            appid = -1;
        }
        topicId = uri.getQueryParameter("topic_id");
        toCommentId = uri.getQueryParameter("to_comment_id");
        toCommentUuid = uri.getQueryParameter("to_comment_uuid");
        toCommentContent = uri.getQueryParameter("to_comment_content");
        mainCommentId = uri.getQueryParameter("main_comment_id");
        mainCommentUuid = uri.getQueryParameter("main_comment_uuid");
        toCommentPage = "true".equalsIgnoreCase(uri.getQueryParameter("to_comment_page"));

        // A reply to a top-level comment carries no main ids, so the target comment stands in as
        // the main comment.
        if (replyComment && TextUtils.isEmpty(mainCommentId)) {
            mainCommentId = toCommentId;
            mainCommentUuid = toCommentUuid;
        }
    }


    @Override
    protected void processSend(final String content, final List<String> paths) {
        processSendStart();
        CommitCommentCallback callback = new CommitCommentCallback() {
            @Override
            public void onCommitResult(boolean succ, String commentId, String errMsg, long postTime) {
                Result result = new Result(succ, errMsg);

                // processSendResult already re-enables the button and clears the draft on success;
                // clearDraft below repeats the clearing.
                processSendResult(result);
                CommentEntity commentEntity = null;
                if (succ) {

                    clearDraft();

                    showToast("发表评论成功");
                    // A server post time later than the device clock is clamped to now, so the
                    // local entity is never dated in the future.
                    if (postTime > System.currentTimeMillis()) {
                        postTime = System.currentTimeMillis();
                    }
                    if (replyComment) {
                        // mainCommentId and mainCommentUuid fill the commentId and authorUuid
                        // parameters, which become the parent comment's id and author.
                        commentEntity = createReplayComment(topicId, mainCommentId, mainCommentUuid,
                                toCommentId, toCommentUuid,
                                commentId, postTime, content, paths);
                    } else {
                        commentEntity = createComment(topicId, commentId, postTime, content, paths);
                    }

                    PostCommentSuccEvent event = new PostCommentSuccEvent(replyComment, topicId,
                            mainCommentId, mainCommentUuid,
                            toCommentId, toCommentUuid,
                            commentId, postTime, content, commentEntity);
                    EventBus.getDefault().post(event);
                    Bundle boudle = new Bundle();
                    boudle.putString("topicId", topicId);
                    WGEventCenter.getDefault().post("comment_post_succ_event", boudle);
                    // The delay leaves the success text visible before the keyboard hides and the
                    // screen closes.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                            if (toCommentPage) {
                                CommentListActivityHelper.launch(activity, appid, topicId);
                            }
                        }
                    }, DELAY_DISMISS_DURING);
                } else {
                    // On failure the button is re-enabled and the progress hidden at once; the
                    // toast falls back to a generic text when errMsg is empty.
                    setSendBtnEnable(true);
                    dismissProgress();
                    showToast(TextUtils.isEmpty(errMsg) ? "发表评论失败" : errMsg);
                }
            }
        };
        //发表时，图片还未上传
        if (hasSendImage && ObjectUtils.isEmpty(paths)) {
            delayDismissProgress();
            showToast("图片还未上传成功");
            setSendBtnEnable(true);
            return;
        }

        CommentDataInterface commentControl = ProtoManager.getInstance().getCommentProto();
        if (commentControl == null) {
            return;
        }
        // A reply also sends the target's uuid and content and the main comment ids.
        if (!replyComment) {
            commentControl.commitComment(activity, appid, topicId, content, paths, callback);
            Properties props = new Properties();
            props.put("info_comment_id", topicId);
        } else {
            commentControl.commitReplyComment(activity, appid, topicId, content,
                    toCommentId, toCommentUuid, toCommentContent,
                    mainCommentId, mainCommentUuid, paths, callback);
            Properties props = new Properties();
            props.put("info_comment_id", topicId);
        }
    }

    /**
     * Builds the local copy of a new comment with the current user as author and zero praise; the
     * image list is cleared and then filled from paths when non-null.
     */
    protected CommentEntity createComment(String topicId, String commentId,
                                          long postTime, String content, List<String> paths) {
        CommentDataInterface commentControl = ProtoManager.getInstance().getCommentProto();
        CommentEntity commentEntity = new CommentEntity();
        {
            commentEntity.appId = appid;
            commentEntity.topicId = topicId;
            commentEntity.commentId = commentId;

            commentEntity.authorUuid = commentControl.getUserId();
            commentEntity.paraisedCount = 0;
            commentEntity.content = content;
            commentEntity.postTime = postTime;
            commentEntity.imageList.clear();
            if (paths != null) {
                commentEntity.imageList.addAll(paths);
            }
        }
        return commentEntity;
    }

    /**
     * The commentId and authorUuid parameters describe the main comment and go into parentComment;
     * replyCommentId is the id of the new reply itself.
     */
    protected ReplyCommentEntity createReplayComment(String topicId,
                                                     String commentId,
                                                     String authorUuid, String toCommentId,
                                                     String toCommentUuid, String replyCommentId,
                                                     long postTime, String content, List<String> paths) {


        CommentDataInterface commentControl = ProtoManager.getInstance().getCommentProto();
        ReplyCommentEntity replayComment = new ReplyCommentEntity();
        {

            replayComment.appId = appid;
            replayComment.topicId = topicId;
            replayComment.commentId = replyCommentId;

            replayComment.authorUuid = commentControl.getUserId();
            replayComment.toCommentId = toCommentId;
            replayComment.toUuid = toCommentUuid;

            replayComment.paraisedCount = 0;
            replayComment.content = content;
            replayComment.postTime = postTime;
            // The parent holds only the topic, author and id of the main comment.
            replayComment.parentComment = new CommentEntity();
            {
                replayComment.parentComment.topicId = topicId;
                replayComment.parentComment.authorUuid = authorUuid;
                replayComment.parentComment.commentId = commentId;
            }
            if (paths != null) {
                replayComment.imageList.addAll(paths);
            }
        }
        return replayComment;
    }
}
