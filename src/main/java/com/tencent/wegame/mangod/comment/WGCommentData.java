/*
 * Adapts the base comment data implementation to this app's services. It reads the current user
 * from the session service, fetches author profiles from the user service, and sends login,
 * profile and report actions through page URIs. loadUserInfo parses each user's JSON extension
 * into UserExtInfo and stores it under the "userExtInfo" extra key. commentItemViewUpdateExtra
 * later reads that key to show a verified icon and up to three tag icons on a comment row.
 * Deleting an object-level comment uses its own request and announces the change on the event bus,
 * and a successful praise posts its own event.
 */
package com.tencent.wegame.mangod.comment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.tencent.common.log.TLog;
import com.tencent.dsutils.misc.IntentUtils;
import com.tencent.wegame.comment.dataprovide.CommentDataInterface;
import com.tencent.wegame.comment.defaultimpl.CommentDataDefaultImpl;
import com.tencent.wegame.comment.model.CommentEntity;
import com.tencent.wegame.comment.model.UserInfo;
import com.tencent.wegame.comment.utils.CommentViewUtil;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.gamecode.detail.PieceReportDialog;
import com.tencent.wegame.mangod.comment.proto.NewDeleteCommentProto;
import com.tencent.wegamex.R;
import com.tencent.wegamex.service.WGServiceCallback;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.UserServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class WGCommentData extends CommentDataDefaultImpl {
    public WGCommentData(Context mActivity) {
        super(mActivity);
    }

    /**
     * Returns the session service's current user id; deleteCommentProto also sends it as the
     * requester in its delete parameters.
     */
    @Override
    public String getUserId() {
        return WGServiceManager.findService(SessionServiceProtocol.class).userId();
    }

    /**
     * 举报评论或者回复的接口, 需要各业务方自行实现
     *
     * @param context
     * @param commentInfo 被举报的评论中的CommentEntity
     * @param callback    接口回调
     */
    @Override
    public void blackUserComment(final Context context, CommentEntity commentInfo, final CommentDataInterface.CommentOperatorCallback callback) {
        // When no user is logged in, the login page URI is opened and the method returns without
        // invoking callback.
        if (!WGServiceManager.findService(SessionServiceProtocol.class).isUserLoggedIn()){
            Intent intent = new Intent();
            intent.setData(Uri.parse("wgxpage://login"));
            context.startActivity(intent);
            return;
        }
        // Passes the author's uuid and 1 to the report dialog. Its result goes to callback with an
        // empty message, and the lambda returns null as the value of the function type the dialog
        // takes.
        PieceReportDialog.Companion.black(context, commentInfo.authorUuid, 1, isSuccess -> {
            callback.callback(isSuccess, "");
            return null;
        });
    }

    @Override
    public void loadUserInfo(Set<String> uuidList, CommentDataInterface.QueryUserInfoCallback callback) {
        // The uuid set is copied into a list for the user service. The callback gets a map in both
        // outcomes, and the map is empty when the request fails.
        WGServiceManager.findService(UserServiceProtocol.class).getUsers(new ArrayList<>(uuidList),
                new WGServiceCallback<List<UserServiceProtocol.User>>() {
                    @Override
                    public void onSuccess(int retCode, List<UserServiceProtocol.User> users) {
                        // Keyed by user id. Null users and empty ids are skipped, and a repeated
                        // id replaces the earlier entry. The local name shadows the uuidList
                        // parameter.
                        HashMap<String, UserInfo> uuidList = new HashMap<>();
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        for (UserServiceProtocol.User user : users) {
                            if (user != null && !TextUtils.isEmpty(user.userId())) {
                                UserInfo userInfo = new UserInfo();
                                userInfo.setUuid(user.userId());
                                UserServiceProtocol.Gender gender = user.gender();
                                // Any gender other than female or male, null included, becomes
                                // unknown.
                                if (UserServiceProtocol.Gender.female.equals(gender)) {
                                    userInfo.setSex(UserInfo.Sex.woman);
                                } else if (UserServiceProtocol.Gender.male.equals(gender)) {
                                    userInfo.setSex(UserInfo.Sex.man);
                                } else {
                                    userInfo.setSex(UserInfo.Sex.unknown);
                                }
                                userInfo.setUserName(user.name());
                                userInfo.setUserHeaderIcon(user.faceUrl());

                                // The extension is JSON such as {"auth_flag":1,"user_tag":[...]}.
                                // Malformed JSON only prints a stack trace, and the user is still
                                // added without the extra.
                                String userExtrInfo = user.extInfo();
                                if (!TextUtils.isEmpty(userExtrInfo)) {
                                    try {
                                        UserExtInfo userExtInfo = gson.fromJson(userExtrInfo, UserExtInfo.class);
                                        if (userExtInfo != null) {
                                            // Stored under the same key that
                                            // commentItemViewUpdateExtra reads back.
                                            userInfo.putExtraObject("userExtInfo", userExtInfo);
                                        }
                                    } catch (JsonSyntaxException je) {
                                        je.printStackTrace();
                                    }
                                }

                                uuidList.put(userInfo.getUuid(), userInfo);
                            }
                        }

                        callback.callback(uuidList);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        callback.callback(new HashMap<>());
                    }
                });
    }

    @Override
    public void commentItemViewUpdateExtra(CommentEntity commentEntity, View itemView) {
        // Acts only when the author's profile is already in uuid2UserInfo. Otherwise the tag and
        // verified views keep whatever state they had.
        if (!TextUtils.isEmpty(commentEntity.authorUuid) && commentEntity.uuid2UserInfo.containsKey(commentEntity.authorUuid)) {
            Object extInfo = commentEntity.uuid2UserInfo.get(commentEntity.authorUuid).getExtraObject("userExtInfo");

            ImageView tag1View = itemView.findViewById(R.id.user_three_tag);
            ImageView tag2View = itemView.findViewById(R.id.user_three_tag2);
            ImageView tag3View = itemView.findViewById(R.id.user_three_tag3);
            View vipIcon = itemView.findViewById(R.id.vip_icon_view);

            if (extInfo != null && extInfo instanceof UserExtInfo) {
                UserExtInfo userExtInfo = (UserExtInfo) extInfo;
                // authFlag 1 shows the verified icon. The icon is hidden with INVISIBLE so it
                // keeps its space, while unused tag views use GONE.
                vipIcon.setVisibility(userExtInfo.authFlag == 1 ? View.VISIBLE : View.INVISIBLE);
                // Shows one icon per tag, at most three. With two tags, tag1 and tag2 are visible
                // and tag3 is GONE, and tags past the third are never shown.
                if (userExtInfo.userTags != null && userExtInfo.userTags.size() > 0) {
                    WGImageLoader.displayImage(userExtInfo.userTags.get(0).tagIcon, tag1View, CommentViewUtil.defaultUserDrawable);
                    tag1View.setVisibility(View.VISIBLE);
                    if (userExtInfo.userTags.size() > 1) {
                        WGImageLoader.displayImage(userExtInfo.userTags.get(1).tagIcon, tag2View, CommentViewUtil.defaultUserDrawable);
                        tag2View.setVisibility(View.VISIBLE);
                    } else {
                        tag2View.setVisibility(View.GONE);
                    }
                    if (userExtInfo.userTags.size() > 2) {
                        WGImageLoader.displayImage(userExtInfo.userTags.get(2).tagIcon, tag3View, CommentViewUtil.defaultUserDrawable);
                        tag3View.setVisibility(View.VISIBLE);
                    } else {
                        tag3View.setVisibility(View.GONE);
                    }
                } else {
                    tag1View.setVisibility(View.GONE);
                    tag2View.setVisibility(View.GONE);
                    tag3View.setVisibility(View.GONE);
                }
            } else {
                // A missing extra, or one that is not a UserExtInfo, hides all four views.
                vipIcon.setVisibility(View.INVISIBLE);
                tag1View.setVisibility(View.GONE);
                tag2View.setVisibility(View.GONE);
                tag3View.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClickUserInfo(Context context, UserInfo userInfo, int position) {
        if (userInfo != null) {
            String userId = userInfo.getUuid();
            // A null userInfo or one without a uuid opens nothing.
            if (TextUtils.isEmpty(userId))
                return;

            // For uuid "42", toIntentUri opens the app page scheme, then "://", then this path
            // ending in user_id=42.
            String url = "react_launcher?business_name=wegame_personal_center_guest&user_id=" + userInfo.getUuid();
            toIntentUri(context, url);
        }
    }

    /**
     * Delegates the request to the base implementation and only wraps its callback. The posted
     * event carries an empty Bundle.
     */
    @Override
    public void praiseSwitch(final Context context, int position, final String commentId, String topicId, final String authorUid,
                             final boolean isParaise, final CommentDataInterface.CommentOperatorCallback commentOperatorCallback) {

        // The caller is notified first. The event is then posted only when isParaise is true and
        // isSuccess reports success.
        super.praiseSwitch(context, position, commentId, topicId, authorUid, isParaise, (isSuccess, msg) -> {
            commentOperatorCallback.callback(isSuccess, msg);
            if (isParaise && isSuccess) {
                WGEventCenter.getDefault().post("integral_praised_succ", new Bundle());
            }
        });
    }

    /**
     * An empty uri does nothing. Otherwise the scheme comes from the app_page_scheme string
     * resource and the URI is opened with ACTION_VIEW.
     */
    private void toIntentUri(Context context, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            Intent mIntent = new Intent("android.intent.action.VIEW");
            mIntent.setData(Uri.parse(context.getString(R.string.app_page_scheme) + "://" + uri));
            context.startActivity(mIntent);
        }
    }

    @Override
    public void checkLoginAndShowDialog(Context context, final CommentViewUtil.LoginSuccCallback loginSuccCallback) {
        // 未登录, 跳转登录页
        if (WGServiceManager.findService(SessionServiceProtocol.class).isUserLoggedIn()) {
            // The callback learns the login state before any navigation. When logged out it gets
            // false first, and then the login page opens.
            loginSuccCallback.callback(true);
        } else {
            loginSuccCallback.callback(false);
            // Builds "<app_page_scheme>://login", the same scheme that toIntentUri prefixes.
            IntentUtils.handleIntent(context, new Uri.Builder().scheme(context.getResources().getString(R.string.app_page_scheme)).authority("login").build().toString());
        }
    }

    /**
     * 删除评论
     *
     * @param context         Activity上下文, 如果没有Activity上下文请使用getApplicationContext获取
     * @param commentEntity   被删除的评论或者回复的ItemData这构造的CommentEntity
     * @param isObjIdCall     是否是objId的评论调用
     * @param commentOperatorCallback 接口回调
     */
    @Override
    protected void deleteCommentProto(final Context context, final CommentEntity commentEntity, boolean isObjIdCall, final CommentDataInterface.CommentOperatorCallback commentOperatorCallback) {
        // Only object-level deletes use NewDeleteCommentProto; every other delete goes through the
        // base implementation.
        if (!isObjIdCall) {
            super.deleteCommentProto(context, commentEntity, isObjIdCall, commentOperatorCallback);
            return;
        }

        // Identifies the comment by app, topic, comment id and author, with the current user and
        // device as requester.
        NewDeleteCommentProto.Param param = new NewDeleteCommentProto.Param(commentEntity.appId
                , getUserId(), getDeviceId(context), commentEntity.topicId, commentEntity.commentId, commentEntity.authorUuid);
        // Resources are fetched once before the request, so both callbacks read their strings from
        // them.
        Resources res = context.getResources();
        new NewDeleteCommentProto().postReq(param, new ProtocolCallback<NewDeleteCommentProto.Result>() {

            @Override
            public void onSuccess(NewDeleteCommentProto.Result result) {
                String delString = res.getString(R.string.comment_delete_comment_succeeded);
                commentOperatorCallback.callback(true, delString);
                // The caller's callback runs before the toast and before the list-change event.
                WGCommentData.this.showToast(delString);

                {
                    // Tells listeners that the comment list of this topic changed. The map carries
                    // only topic_id.
                    WGEventCenter.getDefault().post("comment_list_change", new HashMap<String, Object>(){{
                        put("topic_id", commentEntity.topicId);
                    }});
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // The error code and message are only logged. The caller and the toast get the
                // generic failure string.
                TLog.d("WGCommentData", "DelCommentProvider fail, code=" + errCode + " msg=" + errMsg);

                String delFailString = res.getString(R.string.comment_delete_comment_failed);
                commentOperatorCallback.callback(false, delFailString);
                WGCommentData.this.showToast(delFailString);
            }
        });
    }

    @Override
    public boolean checkMinInputChars(String content) {
        // Accepts every content string, so no minimum length is required here.
        return true;
    }

    /**
     * Gson target for the JSON in a user's extInfo. Its field names come from the SerializedName
     * keys.
     */
    public static class UserExtInfo implements NonProguard, Serializable {
        //auth_flag int 显示标签的标志， 1是显示
        //global_type int 全局显示的类型
        //user_auth array 用户的认证标签
        //user_tag array 用户的标签
        @SerializedName("auth_flag")
        public int authFlag;
        @SerializedName("global_type")
        public int globalType;
        @SerializedName("user_auth")
        public ArrayList<String> userAuthLabels;
        /**
         * Only the first three entries are shown, each through its tagIcon.
         */
        @SerializedName("user_tag")
        public ArrayList<UserTagInfo> userTags;
    }

    public static class UserTagInfo implements NonProguard, Serializable {
        //tag_icon 用户标签的图标url，
        //tag_desc 用于标签显示的文字
        @SerializedName("tag_icon")
        public String tagIcon;
        @SerializedName("tag_desc")
        public String tagdDesc;
    }
}
