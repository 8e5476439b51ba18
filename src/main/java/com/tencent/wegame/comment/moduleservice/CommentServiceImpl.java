/*
 * Implements the comment service reached through CommentServiceProtocol. It builds an input banner
 * view and a short list of comment views for embedding in a page, and reports a topic's comment
 * count. It also opens the comment input and list screens and answers web-page requests to save or
 * query a praise state. Comment models deliver their refresh results through DataChangeNotify
 * listeners, so the service attaches a listener before each refresh and builds views on the main
 * thread. Opening the list can carry a serialized CommentItem, which is decoded into a
 * CommentEntity and given its author's user info before the list screen is launched.
 */
package com.tencent.wegame.comment.moduleservice;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.common.log.TLog;
import com.tencent.lego.adapter.core.BaseViewHolder;
import com.tencent.wegame.comment.CommentListActivityHelper;
import com.tencent.wegame.comment.CommentType;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.dataprovide.CommentDataInterface;
import com.tencent.wegame.comment.dataprovide.ProtoManager;
import com.tencent.wegame.comment.input.CommentInputHelper;
import com.tencent.wegame.comment.model.BaseCommentModel;
import com.tencent.wegame.comment.model.CommentEntity;
import com.tencent.wegame.comment.model.CommentModel;
import com.tencent.wegame.comment.model.CountCommentModel;
import com.tencent.wegame.comment.model.PartOfPageCommentModel;
import com.tencent.wegame.comment.model.ReplyShowInfo;
import com.tencent.wegame.comment.model.UserInfo;
import com.tencent.wegame.comment.utils.CommentViewUtil;
import com.tencent.wegame.comment.view.CommentInputBannerView;
import com.tencent.wegame.common.protocol.WireHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.feeds.builder.ViewItemBuilder;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.CommentItem;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem;
import com.tencent.wegame.quickpage.adapter.BaseListViewItemView;
import com.tencent.wegamex.service.WGServiceCallback;
import com.tencent.wegamex.service.business.CommentServiceProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CommentServiceImpl implements CommentServiceProtocol {

    private static final String TAG = "CommentService";

    @Override
    public void getInputBanner(final Context context, final int commentAppId, final String topicId, final boolean needShowCount, final boolean shouldOverrideInputBannerLayout, final WGServiceCallback<View> callback) {
        // A missing context or topic id fails at once through the callback, and no banner is
        // built.
        if (context == null || TextUtils.isEmpty(topicId)) {
            if (callback != null) {
                callback.onFail("context is null or topicId is empty");
            }
            return;
        }
        // Banner creation and the success callback are posted to the main thread, whatever thread
        // this is called on; an exception while building is logged, and the callback is then never
        // invoked.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CommentInputBannerView inputBannerView = new CommentInputBannerView(context,
                            shouldOverrideInputBannerLayout ? R.layout.image_comment_input_banner : 0);
                    inputBannerView.setNeedToAllCommentPage(true);
                    inputBannerView.setTopicId(commentAppId, topicId, needShowCount);
                    if (callback != null) {
                        callback.onSuccess(0, inputBannerView);
                    }
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
            }
        });
    }

    @Override
    public void getPartOfPageComment(final Context context, int appId, final String topicId, final WGServiceCallback<List<View>> callback) {
        // The default model shows only the first non-empty comment type.
        getPartOfPageComment(context, new PartOfPageCommentModel(appId, topicId), callback);
    }

    @Override
    public void getPartOfPageComment(final Context context, int commentAppId, final String topicId, final int pageCount, final WGServiceCallback<List<View>> callback) {
        // This variant shows every non-empty type at once, with a first page of 10 per type.
        PartOfPageCommentModel commentModel = new PartOfPageCommentModel(commentAppId, topicId, 10);
        commentModel.setNeedShowAllTypeComment(true);
        getPartOfPageComment(context, commentModel, callback);
    }

    private void getPartOfPageComment(final Context context, final PartOfPageCommentModel commentModel, final WGServiceCallback<List<View>> callback) {
        // The listener must be attached before the refresh below or the first result would be
        // missed; it can fire again on later changes, and each time the callback gets a freshly
        // built view list.
        commentModel.registDataChangeNotify(new CommentModel.DataChangeNotify() {
            @Override
            public void dataChanged(final CommentModel model) {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        ViewItemBuilder commentViewItemBuilder = ProtoManager.getInstance().getCommentProto().getCommentViewItemBuilder();

                        if (context == null) {
                            return;
                        }

                        // No views are built for a destroyed activity, and the callback is not
                        // called.
                        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                            return;
                        }

                        List<CommentEntity> commentEntities = commentModel.getAllCommentEntity();

                        TLog.i(TAG, String.format("[getPartOfPageComment] #entities=%s",
                                commentEntities != null ? commentEntities.size() : null));

                        // An empty topic is reported as success with an empty list, not as a
                        // failure.
                        if (ObjectUtils.isEmpty(commentEntities)) {
                            if (callback != null) {
                                callback.onSuccess(0, new ArrayList<View>());
                            }
                        } else {
                            Bundle extras = new Bundle();
                            // One extras bundle, filled from the model, is shared by every item
                            // view.
                            CommentViewUtil.initBaseViewExtra(extras, commentModel);
                            List<BaseListViewItemView> viewItemViews = dataObject2ViewEntity(commentViewItemBuilder, commentEntities, extras, context);

                            List<View> views = new ArrayList<>();
                            // A null result, which occurs when there is no view item builder, is
                            // treated as empty, so the callback still gets success with no views.
                            for (BaseListViewItemView viewItemView : viewItemViews != null ? viewItemViews : new ArrayList<BaseListViewItemView>()) {
                                // Each item is bound on its own at position 0 with no parent; if
                                // the item view creates no holder, its layout is inflated
                                // directly.
                                BaseViewHolder holder = viewItemView.createItemViewHolder(context, null, viewItemView.getLayoutResId(), 0, 0);
                                if (holder == null) {
                                    holder = new BaseViewHolder(LayoutInflater.from(context).inflate(viewItemView.getLayoutResId(), null, false));
                                }
                                if (holder != null) {
                                    viewItemView.onBindViewHolder(holder, 0);
                                    views.add(holder.itemView);
                                }

                            }

                            if (callback != null) {
                                callback.onSuccess(0, views);
                            }
                        }
                    }
                });
            }

            // User-data changes and failures are ignored here, so callers of getPartOfPageComment
            // only ever hear success.
            @Override
            public void userDataChanged(final CommentModel model) {
            }

            @Override
            public void onFailure(String errMsg) {
            }
        });
        commentModel.refresh();
    }

    /**
     * callback must not be null: it is called without a check, with the count model's total on
     * data change or with the error message on failure.
     */
    @Override
    public void queryCommentCount(Context context, int commentAppId, String topicId, final WGServiceCallback<Integer> callback) {
        CountCommentModel countCommentModel = new CountCommentModel(commentAppId, topicId);
        countCommentModel.registDataChangeNotify(new CommentModel.DataChangeNotify() {
            @Override
            public void dataChanged(CommentModel model) {
                callback.onSuccess(0, model.getTotalCount());
            }

            @Override
            public void userDataChanged(CommentModel model) {

            }

            @Override
            public void onFailure(String errMsg) {
                callback.onFail(errMsg);
            }
        });
        // Refreshed only after the listener is attached, so the result is not missed.
        countCommentModel.refresh();
    }

    /**
     * Turns each entity into an item view with the shared context and extras, keeping entity
     * order; an entity the builder cannot build is logged and dropped. Returns null when there is
     * no builder.
     */
    private static List<BaseListViewItemView> dataObject2ViewEntity(ViewItemBuilder viewItemBuilder, List<CommentEntity> commentEntities, Bundle extras, Context context) {
        if (viewItemBuilder == null) {
            return null;
        }
        List<BaseListViewItemView> viewEntities = new ArrayList<>();
        for (CommentEntity commentEntity : commentEntities) {
            BaseListViewItemView itemViewEntity = (BaseListViewItemView) viewItemBuilder.build(context, commentEntity);
            if (itemViewEntity != null) {
                itemViewEntity.setContext(context);
                itemViewEntity.setExtra(extras);
                viewEntities.add(itemViewEntity);
            } else {
                TLog.e(TAG, String.format("[dataObject2ViewEntity] ERROR, entity=%s", commentEntity.toString()));
            }
        }
        return viewEntities;
    }

    @Override
    public void inputBannerRelease(View view) {
        // Views of any other type are ignored.
        if (view instanceof CommentInputBannerView) {
            ((CommentInputBannerView) view).release();
        }
    }

    @Override
    public void openCommentInput(Activity activity, int appId, String topId, String reCommentId, String replyUuid, String replyName, String replyContent, String extraCommentInfo, String extraCommentStorage, boolean isInMedia) {
        CommentInputHelper.launch4Result(activity, appId, topId, reCommentId, replyUuid, replyName, replyContent, extraCommentInfo, extraCommentStorage, isInMedia);
    }

    @Override
    public void openCommentList(final Context context, final int commentAppId, final String topicId, String listCommentType, byte[] data, String positionCommentType, String positionCommentId) {
        // data, when present, is a serialized CommentItem used as the first entry of the list; a
        // decoding error is printed, and the list then opens without it.
        CommentEntity firstPageEntity = null;
        if (data != null) {
            try {
                CommentItem item = WireHelper.wire().parseFrom(data, CommentItem.class);
                firstPageEntity = parse2Comment(commentAppId, topicId, item);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (firstPageEntity != null) {
            final CommentEntity finalFirstPageEntity = firstPageEntity;
            HashSet<String> users = new HashSet<>();
            users.add(firstPageEntity.getAuthorUuid());
            // Loads the author's user info first and launches the list from its callback; if the
            // lookup returns a null or empty map, the list is not opened.
            ProtoManager.getInstance().getCommentProto().loadUserInfo(users, new CommentDataInterface.QueryUserInfoCallback() {
                @Override
                public void callback(HashMap<String, UserInfo> uuid2UserInfo) {
                    if (uuid2UserInfo == null || uuid2UserInfo.isEmpty()) {
                        return;
                    }
                    if (finalFirstPageEntity.uuid2UserInfo == null) {
                        finalFirstPageEntity.uuid2UserInfo = new HashMap<>();
                    }
                    finalFirstPageEntity.uuid2UserInfo.putAll(uuid2UserInfo);

                    // If the author is still missing, a placeholder with the default name and an
                    // empty icon is added, so the first entry always has the author's user info.
                    if (!finalFirstPageEntity.uuid2UserInfo.containsKey(finalFirstPageEntity.getAuthorUuid())) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUuid(finalFirstPageEntity.getAuthorUuid());
                        userInfo.setUserHeaderIcon("");
                        userInfo.setUserName(CommentViewUtil.defaultUserName);
                        finalFirstPageEntity.uuid2UserInfo.put(finalFirstPageEntity.getAuthorUuid(), userInfo);
                    }

                    CommentListActivityHelper.launch(context, commentAppId, topicId, CommentType.getCommentType(listCommentType), finalFirstPageEntity, CommentType.getCommentType(positionCommentType), positionCommentId);
                }
            });
        } else {
            CommentListActivityHelper.launch(context, commentAppId, topicId, CommentType.getCommentType(listCommentType), null, CommentType.getCommentType(positionCommentType), positionCommentId);
        }
    }

    /**
     * Maps a decoded CommentItem to a CommentEntity; null Integer fields become 0, and seconds
     * become milliseconds, for example timestamp 1500 gives postTime 1500000, computed as long
     * because of the 1000L factor.
     */
    private static CommentEntity parse2Comment(int appId, String topicId, CommentItem item) {
        if (item == null) {
            return null;
        }

        CommentEntity commentDetail = new CommentEntity();
        commentDetail.appId = appId;
        commentDetail.topicId = topicId;
        commentDetail.commentId = item.comment_id;
        commentDetail.authorUuid = item.comment_uuid;
        commentDetail.paraisedCount = integer2Int(item.favour_num);
        commentDetail.content = ByteStringUtils.safeDecodeUtf8(item.content);
        commentDetail.postTime = integer2Int(item.timestamp) * 1000L;

        UserInfo userInfo = new UserInfo();
        userInfo.setUuid(commentDetail.authorUuid);
        userInfo.setUserHeaderIcon("");
        // The author entry starts with only its uuid and an empty icon; openCommentList merges in
        // the loaded user info later.
        commentDetail.uuid2UserInfo.put(commentDetail.authorUuid, userInfo);

        commentDetail.replyShowInfoList = new ArrayList<>();
        if (!ObjectUtils.isEmpty(item.reply_ids)) {
            for (ReplyItem replyItem : item.reply_ids) {
                ReplyShowInfo replyShowInfo = new ReplyShowInfo();
                // The reply count and last reply user are copied only when the item has at least
                // one reply; with none, they keep the entity's defaults.
                commentDetail.lastReplyUuid = item.last_reply_user;
                commentDetail.allReplyCount = integer2Int(item.reply_num);
                replyShowInfo.commentId = replyItem.reply_id;
                replyShowInfo.fromUuid = replyItem.from_uuid;
                replyShowInfo.toUuid = replyItem.to_uuid;
                replyShowInfo.content = ByteStringUtils.safeDecodeUtf8(replyItem.content);
                replyShowInfo.postTime = integer2Int(replyItem.timestamp) * 1000L;
                // Image URLs are appended to the list each ReplyShowInfo creates when it is
                // constructed.
                replyShowInfo.imageList.addAll(replyItem.pic_url);
                commentDetail.replyShowInfoList.add(replyShowInfo);
            }
        }

        return commentDetail;
    }

    /**
     * Null becomes 0, so unset message fields read as zero.
     */
    private static int integer2Int(Integer integer) {
        return integer != null ? integer : 0;
    }

    /**
     * Accepts only dotted names whose parts are non-empty runs of ASCII letters, digits, '_' or
     * '$' that do not start with a digit, such as app.onFavor; '1a.b', 'a..b' and 'cb()' are
     * rejected.
     */
    private static boolean isJsFunctionName(String name) {
        // Leading, trailing and doubled dots are checked here because split drops trailing empty
        // parts, so 'a.' would otherwise pass as 'a'.
        if (TextUtils.isEmpty(name) || name.startsWith(".") || name.endsWith(".") || name.contains("..")) {
            return false;
        }
        for (String part : name.split("\\.")) {
            if (part.isEmpty() || Character.isDigit(part.charAt(0))) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '$')) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * value must not be null. Letters, digits, '_', '-' and '.' pass through, and every other
     * UTF-16 unit becomes a backslash-u escape of four hex digits, so a quote in a'b is written as
     * code 0027 and cannot close the single-quoted literal it is placed in.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public void webProxy(Activity activity, int appId, Uri uri, WGServiceCallback<String> callback) {
        if (uri == null) {
            return;
        }
        // The URI host names the action; topic_id and comment_id are required, and any missing
        // part ends the call without using the callback.
        String path = uri.getHost();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final String topicId = uri.getQueryParameter("topic_id");
        final String commentId = uri.getQueryParameter("comment_id");
        if (TextUtils.isEmpty(topicId) || TextUtils.isEmpty(commentId)) {
            return;
        }

        if ("save_favor".equals(path)) {
            // An absent is_favor means false; Uri treats the values false and 0 as false and any
            // other value as true.
            final boolean isFavor = uri.getBooleanQueryParameter("is_favor", false);
            if (activity != null) {
                // This action needs an activity; the local praise state is stored whatever result
                // the request reports, and the callback is not used.
                ProtoManager.getInstance().getCommentProto().praiseSwitch(activity, appId, topicId, commentId, ProtoManager.getInstance().getCommentProto().getUserId(), isFavor, new CommentDataInterface.CommentOperatorCallback() {
                    @Override
                    public void callback(boolean result, String message) {
                        // 保存点赞情况到本地
                        BaseCommentModel.savePraiseStateInLocal(topicId, commentId, isFavor);
                    }
                });
            }

        } else if ("query_favor".equals(path)) {
            // 从本地查询点赞情况
            boolean isFavor = BaseCommentModel.getPraiseStateInLocal(topicId, commentId);
            // The page-supplied function name must pass isJsFunctionName and both ids are escaped
            // before they go into the script; for example, callback_method=cb, topic t1, comment
            // c2 and a stored praise give javascript:cb('t1','c2','true').
            String callbackMethod = uri.getQueryParameter("callback_method");
            if (!isJsFunctionName(callbackMethod)) {
                return;
            }
            String format = String.format("javascript:%s('%s','%s','%s')", callbackMethod, escapeJsString(topicId), escapeJsString(commentId), String.valueOf(isFavor));
            if (callback != null) {
                callback.onSuccess(0, format);
            }
        }
    }
}
