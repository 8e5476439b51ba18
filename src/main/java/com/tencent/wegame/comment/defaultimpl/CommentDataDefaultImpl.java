/*
 * Backs the comment UI's data interface by default. It loads, posts, replies to, deletes, praises
 * and reports comments through the comment protocol classes, shows the dialogs around those
 * actions, and resolves user profiles and login state through the service manager. The write
 * operations share one path: a network check, then a login check whose callback builds a protocol
 * Param from the caller's ids plus the cached user id, device id and topic data, then a request
 * whose outcome is passed to the caller's callback. Successful posts, replies, deletions and
 * praise changes broadcast a comment_list_change event keyed by topic id. The cached user id is
 * shared state, loaded lazily and reloaded when the login status event arrives.
 */
package com.tencent.wegame.comment.defaultimpl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.dataprovide.CommentDataInterface;
import com.tencent.wegame.comment.defaultimpl.proto.BaseCommentProtocol;
import com.tencent.wegame.comment.defaultimpl.proto.CancelPraiseCommentProto;
import com.tencent.wegame.comment.defaultimpl.proto.ChildCommentListByHotProto;
import com.tencent.wegame.comment.defaultimpl.proto.ChildCommentListByTimeProto;
import com.tencent.wegame.comment.defaultimpl.proto.CommentByFriendProto;
import com.tencent.wegame.comment.defaultimpl.proto.CommentByHotProto;
import com.tencent.wegame.comment.defaultimpl.proto.CommentByNewestProto;
import com.tencent.wegame.comment.defaultimpl.proto.CommentParentProto;
import com.tencent.wegame.comment.defaultimpl.proto.CommentProtocolInterface;
import com.tencent.wegame.comment.defaultimpl.proto.CommentQueryByIdProto;
import com.tencent.wegame.comment.defaultimpl.proto.DelCommentProto;
import com.tencent.wegame.comment.defaultimpl.proto.PostCommentProto;
import com.tencent.wegame.comment.defaultimpl.proto.PraiseCommentProto;
import com.tencent.wegame.comment.defaultimpl.proto.ReplyPostCommentProto;
import com.tencent.wegame.comment.defaultimpl.proto.ReportCommentProto;
import com.tencent.wegame.comment.input.EnChValidate;
import com.tencent.wegame.comment.model.CommentEntity;
import com.tencent.wegame.comment.model.CommentPageEntity;
import com.tencent.wegame.comment.model.CommitCommentCallback;
import com.tencent.wegame.comment.model.ReplyCommentEntity;
import com.tencent.wegame.comment.model.UserInfo;
import com.tencent.wegame.comment.utils.CommentMtaConstants;
import com.tencent.wegame.comment.utils.CommentViewUtil;
import com.tencent.wegame.comment.utils.TopicDataUtils;
import com.tencent.wegame.comment.view.EmptyTitleViewStyle;
import com.tencent.wegame.comment.view.ListViewChildTitleViewStyleV2;
import com.tencent.wegame.comment.view.ListViewItemViewStyle;
import com.tencent.wegame.comment.view.ListViewMoreItemViewStyle;
import com.tencent.wegame.comment.view.ListViewStartViewStyle;
import com.tencent.wegame.comment.view.ListViewTipsViewStyle;
import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.common.utils.NetworkStateUtils;
import com.tencent.wegame.face.SystemFaces;
import com.tencent.wegame.feeds.builder.ViewItemBuilder;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.TopicData;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_err_code;
import com.tencent.wegamex.service.WGServiceCallback;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.UserServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.dialog.DialogUtils;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Each constructed instance registers itself on the event center and adds the comment view styles
 * to the process-wide item builder factory, so these registrations happen again for every
 * instance. Subclasses can override the protected hooks near the end to feed game and account
 * fields into posts and replies.
 */
public abstract class CommentDataDefaultImpl implements CommentDataInterface {
    static final String TAG = "CommentDataDefaultImpl";
    protected Context context;
    /**
     * Starts empty and is filled only by loadSelfUuid. getUserId reloads it while empty,
     * checkIsLogined returns it as is, and traceEvent adds it to properties only when it is
     * non-empty.
     */
    protected String userId = "";

    /**
     * Reached through the event center registration made in the constructor. Any login status
     * change re-reads the user id, so later requests carry the new account's id.
     */
    @TopicSubscribe(topic = "id_login_qq_status_changed")
    public void onLoginStatusChanged(Map<String, Object> map) {
        loadSelfUuid();
    }

    /**
     * Read once from resources in the constructor and used as the title of the report action
     * dialog.
     */
    private final String INFORM_AGAINST_TITLE;
    /**
     * Report menu texts, also read once in the constructor. A position in this array is the link
     * between the dialog choice (getReportReason) and the index sent to the server
     * (parseReportReasonIndex).
     */
    private final String[] INFORM_AGAINST;

    public CommentDataDefaultImpl(Context context) {
        this.context = context;
        // These are static settings on CommentViewUtil, so the last instance constructed decides
        // the default user name, icon and the friend and wrong-tips flags for every comment view.
        CommentViewUtil.setDefaultUserInfo(context.getResources().getString(R.string.default_user_name), R.drawable.default_user_icon,
                context.getResources().getBoolean(R.bool.comment_list_has_friend),
                context.getResources().getBoolean(R.bool.comment_list_need_wrong_tips)
        );
        // Also a static setting, driven by a boolean resource, that controls whether the
        // newest-comment section is shown.
        CommentViewUtil.setNeedShowNewestComment(context.getResources().getBoolean(R.bool.comment_list_has_newest));
        INFORM_AGAINST_TITLE = context.getResources().getString(R.string.comment_report_title);
        INFORM_AGAINST = context.getResources().getStringArray(R.array.comment_item_report_menu);

        // Without this registration onLoginStatusChanged is never delivered and the cached user id
        // would keep the value from the last explicit load.
        WGEventCenter.getDefault().register(this);
        // The factory is a shared singleton. getCommentViewItemBuilder asks the same factory for
        // its builder, so the styles registered here are the ones that builder can create.
        ViewItemBuilder.Factory factory = ViewItemBuilder.Factory.Instance.factory;
        factory
                .registerBaseSubType(ListViewTipsViewStyle.class)
                .registerBaseSubType(ListViewStartViewStyle.class)
                .registerBaseSubType(ListViewItemViewStyle.class)
                .registerBaseSubType(ListViewMoreItemViewStyle.class)
                .registerBaseSubType(EmptyTitleViewStyle.class);
        factory.registerBaseSubType(ListViewChildTitleViewStyleV2.class);
    }

    @Override
    public void setTopicDataByTopicId(Context context, int appId, String topicId, TopicData topicData) {
        // Caches topic data per appId and topicId in the TopicDataUtils singleton. Posts, replies
        // and praises read it back through getTopicDataByTopicId and attach it to their requests.
        TopicDataUtils.getInstance().setTopicDataByTopicId(appId, topicId, topicData);
    }

    @Override
    public String getCommentCountString(int count) {
        // Plain decimal text with no abbreviation, for example 12000 becomes "12000".
        return String.valueOf(count);
    }

    @Override
    public ViewItemBuilder getCommentViewItemBuilder() {
        // Returns the builder from the factory populated in the constructor.
        return ViewItemBuilder.Factory.Instance.factory.getBuilder();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public CharSequence getFailureMsg() {
        Resources resources = context.getResources();
        return resources.getString(R.string.comment_query_failure);
    }

    @Override
    public void setProtocolHelperClazz(Class<? extends CommentProtocolInterface> cls) {
        // Stored statically on BaseCommentProtocol, so it affects every protocol request in the
        // process, not just this instance's.
        BaseCommentProtocol.setProtocolHelperClazz(cls);
    }

    @Override
    public void setClientType(int clienttype) {
        // Also a static field, shared by every request made after this call.
        BaseCommentProtocol.clientType = clienttype;
    }

    @Override
    public TopicData getTopicDataByTopicId(Context context, int appId, String topicId) {
        // The cache stores plain objects. Anything missing or not a TopicData comes back as null,
        // and callers then send their request without topic data.
        Object object = TopicDataUtils.getInstance().getTopicDataByTopicId(appId, topicId);
        TopicData topicData = null;
        if (object instanceof TopicData) {
            topicData = (TopicData) object;
        }
        return topicData;
    }

    @Override
    public void showReportDialog(Context context, final CommentEntity commentEntity, final CommentDialogOnClickListener onClickListener) {
        // A non-Activity context only prints a stack trace. Nothing is thrown, no dialog appears
        // and the listener is never called.
        if (!(context instanceof Activity)) {
            new ClassCastException(context.getClass() + "can't cast to " + Activity.class.toString()).printStackTrace();
            return;
        }

        // The report menu is shown only after the login check succeeds. When logged out,
        // checkLoginAndShowDialog shows its own toast and this callback does nothing.
        checkLoginAndShowDialog(context, new CommentViewUtil.LoginSuccCallback() {
            public void callback(boolean success) {
                if (success) {
                    AdapterView.OnItemClickListener informAgainstItemListener = new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                                long l) {
                            // The clicked position is turned back into its menu text, or "" when
                            // it is outside the array. The listener receives both the position and
                            // the text.
                            String reportReason = getReportReason(i);
                            onClickListener.onClick(i, reportReason);
                        }
                    };

                    // Shows the report menu built from the texts loaded in the constructor.
                    DialogUtils.showActionDialog(context, INFORM_AGAINST_TITLE, INFORM_AGAINST, informAgainstItemListener);
                }
            }
        });

    }

    @Override
    public void showCommentDialog(Context context, final String[] btItems, final CommentEntity entity, final CommentDialogOnClickListener onClickListener) {
        if (!(context instanceof Activity)) {
            new ClassCastException(context.getClass() + "can't cast to " + Activity.class.toString()).printStackTrace();
            return;
        }
        // A null entity returns quietly with no dialog, after the Activity check.
        if (entity == null) {
            return;
        }

        AdapterView.OnItemClickListener commentItemListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                // The listener gets the caller's label at the clicked position, so btItems must
                // line up with the dialog rows.
                String item = btItems[i];
                onClickListener.onClick(i, item);
            }
        };
        String msgTmp = entity.getAuthorName() + ":";
        // Spaces and line breaks are removed so the preview fits on the dialog title line.
        String content = entity.getContent().replace(" ", "").replace("\n", "");
        String msg;
        // A short or empty author name shares one line with the content under a total budget of 46
        // units as counted by EnChValidate. A longer name gets its own line and the content is cut
        // to 30 units.
        if (TextUtils.isEmpty(entity.getAuthorName()) || EnChValidate.calCharsCount(entity.getAuthorName()) <= 16) {
            // Example: an author name counting 10 leaves 46 - 10 = 36 units for the content
            // preview.
            int maxCharCount = 46 - EnChValidate.calCharsCount(entity.getAuthorName());
            if (maxCharCount < 0)
                maxCharCount = 46;
            msg = msgTmp + calMsgTitle(content, maxCharCount);
        } else {
            // Puts the content on the next line, so its limit no longer depends on the name
            // length.
            msg = msgTmp + "\n";
            msg += calMsgTitle(content, 30);
        }
        // The combined title text goes through SystemFaces.parseFaceText before being shown as the
        // dialog title.
        DialogUtils.showActionDialog(context, SystemFaces.parseFaceText(context, msg), btItems, commentItemListener);

    }

    @Override
    public void showOrderTypeSelectDialog(Context context, final String[] orderTypes, int selectType, final CommentDialogOnClickListener onClickListener) {
        if (!(context instanceof Activity)) {
            new ClassCastException(context.getClass() + "can't cast to " + Activity.class.toString()).printStackTrace();
            return;
        }

        AdapterView.OnItemClickListener orderTypeItemItemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                String item = orderTypes[i];
                onClickListener.onClick(i, item);
            }
        };
        // A null title shows the order choices without a header.
        DialogUtils.showActionDialog(context, null, orderTypes, orderTypeItemItemClickListener);
    }

    /**
     * Shortens src to about length units as counted by EnChValidate and adds "...". Empty or short
     * enough input is returned unchanged.
     */
    protected String calMsgTitle(String src, int length) {
        String msg = src;
        // Nothing is cut when the count is at most length, so a string exactly at the limit gets
        // no ellipsis.
        if (!TextUtils.isEmpty(src) && (EnChValidate.calCharsCount(src) > length)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (char c : msg.toCharArray()) {
                stringBuilder.append(c);
                // Characters are added one at a time and the loop stops right after the prefix
                // first goes over length + 1. Example: with length 30, the kept prefix counts at
                // least 32 units before "..." is added.
                if (EnChValidate.calCharsCount(stringBuilder.toString()) > (length + 1)) {
                    break;
                }
            }
            // The ellipsis is added only on the shortening path, after the loop.
            stringBuilder.append("...");
            msg = stringBuilder.toString();
        }
        return msg;
    }

    @Override
    public void showAlertDialog(Activity activity, String title, String msg, String posString, String negativeString, DialogInterface.OnClickListener onClickListener) {
        // DialogUtils takes the negative label before the positive one, so the two labels are
        // passed in swapped order compared with this method's parameters.
        DialogUtils.showAlertDialog(activity, title, msg, negativeString, posString, onClickListener);
    }

    @Override
    public String checkIsLogined(CheckIsLoginedCallback callback) {
        // The callback receives the live session state synchronously, but the returned id is the
        // cached field, which may still be empty if it was never loaded.
        boolean ret = WGServiceManager.findService(SessionServiceProtocol.class).isUserLoggedIn();
        callback.callback(ret);
        return userId;
    }

    @Override
    public String getUserId() {
        // Loads the id lazily. If the session still has no id it stays empty and is loaded again
        // on the next call.
        if (TextUtils.isEmpty(userId)) {
            loadSelfUuid();
        }
        return userId;
    }

    @Override
    public void loadUserInfo(Set<String> userIds, final QueryUserInfoCallback callback) {
        // Empty ids are dropped before the lookup, and the contains check keeps each id once.
        List<String> ids = new ArrayList<>();
        for (String string : userIds) {
            if (!ids.contains(string) && !TextUtils.isEmpty(string))
                ids.add(string);
        }
        WGServiceManager.findService(UserServiceProtocol.class).getUsers(ids, new WGServiceCallback<List<UserServiceProtocol.User>>() {
            @Override
            public void onSuccess(int code, List<UserServiceProtocol.User> value) {
                // With no callback the result is discarded and no work is queued.
                if (callback == null) {
                    return;
                }
                // Building the map and calling the callback both run on the logic executor, not on
                // the thread that delivered the service result.
                AppExecutors.getInstance().logic().execute(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, UserInfo> userInfoHashMap = new HashMap<>();
                        // A non-zero code or an empty list still calls the callback, with an empty
                        // map.
                        if (code == 0 && !ObjectUtils.isEmpty(value)) {
                            for (UserServiceProtocol.User user : value) {
                                if (user == null) {
                                    continue;
                                }
                                UserInfo userInfo = new UserInfo();
                                userInfo.setUuid(user.userId());
                                userInfo.setUserName(user.name());
                                userInfo.setUserHeaderIcon(user.faceUrl());
                                // Any gender other than male, including unset values, is mapped to
                                // woman.
                                if (user.gender() == UserServiceProtocol.Gender.male) {
                                    userInfo.setSex(UserInfo.Sex.man);
                                } else {
                                    userInfo.setSex(UserInfo.Sex.woman);
                                }
                                // Keyed by uuid, so if two users share an id the later one
                                // replaces the earlier one.
                                userInfoHashMap.put(userInfo.getUuid(), userInfo);
                            }
                        }
                        callback.callback(userInfoHashMap);
                    }
                });
            }

            @Override
            public void onFail(String s) {
                if (callback == null) {
                    return;
                }
                AppExecutors.getInstance().logic().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A failed lookup also gives an empty map, so callers cannot tell failure
                        // from no results.
                        callback.callback(new HashMap<String, UserInfo>());
                    }
                });
            }
        });
    }

    @Override
    public void queryHotComment(QueryCommentParam param, final QueryCommentCallback callback) {
        // Each top-level list query sends the same Param: app id, cached user id, device id, topic
        // id and the caller's page index and page size. Only the protocol class decides the
        // ordering.
        CommentParentProto.Param protoParam = new CommentParentProto.Param(param.appId, getUserId(), getDeviceId(context), param.topicId, param.indexPage, param.pageCount);
        new CommentByHotProto().postReq(protoParam, new ProtocolCallback<CommentPageEntity>() {
            @Override
            public void onSuccess(CommentPageEntity result) {
                callback.onSucc(result);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                TLog.d(TAG, "CommentByHotProvider fail, code=" + errCode + " msg=" + errMsg);
                // Only the message reaches the caller. The error code is logged and then dropped.
                callback.onFail(errMsg);
            }

        });
    }

    @Override
    public void queryFriendComment(QueryCommentParam param, final QueryCommentCallback callback) {
        CommentParentProto.Param protoParam = new CommentParentProto.Param(param.appId, getUserId(), getDeviceId(context), param.topicId, param.indexPage, param.pageCount);
        new CommentByFriendProto().postReq(protoParam, new ProtocolCallback<CommentPageEntity>() {
            @Override
            public void onSuccess(CommentPageEntity result) {
                callback.onSucc(result);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                TLog.d(TAG, "CommentByFriendProvider fail, code=" + errCode + " msg=" + errMsg);
                callback.onFail(errMsg);
            }

        });
    }

    @Override
    public void queryNewestComment(QueryCommentParam param, final QueryCommentCallback callback) {
        CommentParentProto.Param protoParam = new CommentParentProto.Param(param.appId, getUserId(), getDeviceId(context), param.topicId, param.indexPage, param.pageCount);
        new CommentByNewestProto().postReq(protoParam, new ProtocolCallback<CommentPageEntity>() {
            @Override
            public void onSuccess(CommentPageEntity result) {
                callback.onSucc(result);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                TLog.d(TAG, "CommentByNewestProvider fail, code=" + errCode + " msg=" + errMsg);
                callback.onFail(errMsg);
            }

        });
    }

    @Override
    public void queryChildNewestComment(QueryChildCommentParam param, final QueryCommentCallback callback) {
        // Child queries use the constructor that also takes the parent comment id, so replies are
        // listed under that comment.
        CommentParentProto.Param protoParam = new CommentParentProto.Param(param.appId, getUserId(), getDeviceId(context), param.topicId, param.parantCommentId, param.indexPage, param.pageCount);
        new ChildCommentListByTimeProto().postReq(protoParam, new ProtocolCallback<CommentPageEntity>() {
            @Override
            public void onSuccess(CommentPageEntity result) {
                callback.onSucc(result);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                TLog.d(TAG, "CommentByNewestProvider fail, code=" + errCode + " msg=" + errMsg);
                callback.onFail(errMsg);
            }

        });
    }

    @Override
    public void queryChildHotComment(QueryChildCommentParam param, final QueryCommentCallback callback) {
        CommentParentProto.Param  protoParam = new CommentParentProto.Param (param.appId, getUserId(), getDeviceId(context), param.topicId, param.parantCommentId, param.indexPage, param.pageCount);
        new ChildCommentListByHotProto().postReq(protoParam, new ProtocolCallback<CommentPageEntity>() {
            @Override
            public void onSuccess(CommentPageEntity result) {
                callback.onSucc(result);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                TLog.d(TAG, "CommentByNewestProvider fail, code=" + errCode + " msg=" + errMsg);
                // A data-not-exist error means the parent comment was removed. The caller gets the
                // deleted-comment resource text instead of the server's message.
                if (errCode == commentsvr_err_code.ERR_CODE_DATA_NOT_EXIST.getValue()) {
                    callback.onFail(getResString(R.string.comment_del_msg));
                    return;
                }
                callback.onFail(errMsg);
            }

        });
    }

    @Override
    public void queryCommentById(QueryCommentByIdParam param, boolean isHotComment, final QueryCommentCallback callback) {
        CommentParentProto.Param protoParam = new CommentParentProto.Param(param.appId, getUserId(), getDeviceId(context), param.topicId, param.commentId, param.indexPage, param.pageCount);
        // isHotComment selects the REPLY query type and false selects MAIN. Both go through the
        // same CommentQueryByIdProto.
        if (isHotComment) {
            protoParam.type = CommentParentProto.CommentQueryByIdType.REPLY;
        } else {
            protoParam.type = CommentParentProto.CommentQueryByIdType.MAIN;
        }
        new CommentQueryByIdProto().postReq(protoParam, new ProtocolCallback<CommentPageEntity>() {
            @Override
            public void onSuccess(CommentPageEntity result) {
                callback.onSucc(result);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                TLog.d(TAG, "queryCommentById fail, code=" + errCode + " msg=" + errMsg);
                callback.onFail(errMsg);
            }
        });
    }

    protected String getDeviceId(Context context) {
        // Protected so subclasses can supply a different device id. Every request in this class
        // gets its device id here.
        return DeviceUtils.getDeviceId(context);
    }

    @Override
    public void commitComment(final Context context, final int appid, final String topicId, final String content, final List<String> imageList, final CommitCommentCallback callback) {
        // The network check runs first and shows a toast. The callback then gets the network error
        // text, an empty comment id and a post time of 0.
        if (!checkNetworkAvailable(context, true)) {
            callback.onCommitResult(false, "", context.getResources().getString(R.string.comment_network_error_string), 0);
            return;
        }

        // When the user is not logged in this callback only returns, so the caller's
        // CommitCommentCallback is never called on that path.
        checkLoginAndShowDialog(context, new CommentViewUtil.LoginSuccCallback() {
            public void callback(boolean success) {
                if (!success) {
                    return;
                }
                // The topic data comes from the cache filled through setTopicDataByTopicId and is
                // null when nothing is cached for this app and topic.
                PostCommentProto.Param param = new PostCommentProto.Param(appid, getUserId(),
                        getDeviceId(context), topicId,
                        content, getTopicDataByTopicId(context, appid, topicId));
                param.imageList = imageList;
                // Filled from the overridable hooks, which default to 0 and "".
                param.gameUin = getGameUin();
                param.gameRegion = getGameRegion();
                param.acountId = getAcountId();
                param.acountType = getAcountType();
                CommentExtraData commentExtraData = getCommentExtraData();
                // User extra data is set only when a subclass returns both the wrapper and its
                // field.
                if (null != commentExtraData && null != commentExtraData.userExtraData) {
                    param.userExtData = commentExtraData.userExtraData;
                }
                new PostCommentProto().postReq(param, new ProtocolCallback<PostCommentProto.Result>() {
                    @Override
                    public void onSuccess(PostCommentProto.Result result) {
                        // The caller is told first, then comment_list_change is posted with the
                        // topic id so listening lists can refresh.
                        callback.onCommitResult(true, result.commentId, "", result.postTime);
                        WGEventCenter.getDefault().post("comment_list_change", new HashMap<String, Object>() {
                            {
                                put("topic_id", topicId);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        TLog.w(TAG, "PostCommentProvider fail, code=" + errCode + " msg=" + errMsg);
                        callback.onCommitResult(false, "", errMsg, 0);
                    }

                });

                // The commit event is traced as soon as the request is sent, before any result, so
                // it counts attempts as well as successes.
                Properties properties = new Properties();
                // Properties is a Hashtable and rejects null values, which is why a null topic id
                // is stored as "".
                properties.put(CommentMtaConstants.PARAM_TOPICID, TextUtils.isEmpty(topicId) ? "" : topicId);
                traceEvent(context, CommentMtaConstants.COMMIT_COMMENT_EVENT, properties);
            }
        });
    }

    @Override
    public void commitReplyComment(final Context context, final int appid, final String topicId, final String content, final String toCommentId, final String toAuthorUuid, final String toContent, final String mainCommentId, final String mainCommentUuid, final List<String> imageList, final CommitCommentCallback callback) {
        if (!checkNetworkAvailable(context, true)) {
            callback.onCommitResult(false, "", context.getResources().getString(R.string.comment_network_error_string), 0);
            return;
        }
        checkLoginAndShowDialog(context, new CommentViewUtil.LoginSuccCallback() {
            public void callback(boolean success) {
                if (!success) {
                    return;
                }
                // Besides the post fields, a reply carries the target comment, its author and
                // content, and the main comment with its author.
                ReplyPostCommentProto.Param param = new ReplyPostCommentProto.Param(appid, getUserId(),
                        getDeviceId(context), topicId,
                        content, toCommentId, toAuthorUuid, toContent, mainCommentId, mainCommentUuid, getTopicDataByTopicId(context, appid, topicId));

                param.imageList = imageList;
                param.gameUin = getGameUin();
                param.gameRegion = getGameRegion();
                param.acountId = getAcountId();
                param.acountType = getAcountType();
                CommentExtraData commentExtraData = getCommentExtraData();
                if (null != commentExtraData && null != commentExtraData.userExtraData) {
                    param.userExtData = commentExtraData.userExtraData;
                }
                new ReplyPostCommentProto().postReq(param, new ProtocolCallback<ReplyPostCommentProto.Result>() {
                    @Override
                    public void onSuccess(ReplyPostCommentProto.Result result) {
                        callback.onCommitResult(true, result.commentId, "", result.postTime);

                        WGEventCenter.getDefault().post("comment_list_change", new HashMap<String, Object>() {
                            {
                                put("topic_id", topicId);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        TLog.d(TAG, "PostCommentProvider fail, code=" + errCode + " msg=" + errMsg);
                        callback.onCommitResult(false, "", errMsg, 0);
                    }

                });
                Properties properties = new Properties();
                properties.put(CommentMtaConstants.PARAM_TOPICID, topicId);
                // Traced right after sending, like the top-level post, but under the reply event
                // id.
                traceEvent(context, CommentMtaConstants.COMMIT_REPLY_COMMENT_EVENT, properties);
            }
        });

    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public String getResString(int res) {
        String result = "";
        // Returns "" when context is null instead of reading resources.
        if (context != null)
            result = context.getResources().getString(res);
        return result;
    }

    @Override
    public void deleteComment(final Context context, final CommentEntity commentEntity, boolean isAdmin, final CommentOperatorCallback callback) {
        if (!checkNetworkAvailable(context, true)) {
            callback.callback(false, context.getResources().getString(R.string.comment_network_error_string));
            return;
        }
        // A logged-out user sees only the login toast. The delete callback is not called on that
        // path.
        checkLoginAndShowDialog(context, new CommentViewUtil.LoginSuccCallback() {
            public void callback(boolean success) {
                if (!success) {
                    return;
                }
                // A reply and a top-level comment get different confirmation texts. The second
                // text warns that the comment's replies go with it.
                if (commentEntity instanceof ReplyCommentEntity) {
                    // The cast holds because checkLoginAndShowDialog calls back only when context
                    // is an Activity.
                    showAlertDialog((Activity) context, "", "确认删除评论?", "确认删除", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button deletes. Any other button closes the
                            // dialog without deleting.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                deleteCommentProto(context, commentEntity, isAdmin, callback);
                            }
                        }
                    });
                    return;
                }
                showAlertDialog((Activity) context, "", "删除评论后，评论下所有的回复都会被删除", "确认删除", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            deleteCommentProto(context, commentEntity, isAdmin, callback);
                        }
                    }
                });
            }
        });
    }

    protected void deleteCommentProto(Context context, final CommentEntity commentEntity, boolean isAdmin, final CommentOperatorCallback callback) {
        // The delete request identifies the comment by app, topic, comment id and author uuid.
        // isAdmin is passed along but is not part of this Param.
        DelCommentProto.Param param = new DelCommentProto.Param(commentEntity.appId, getUserId(),
                getDeviceId(context), commentEntity.topicId,
                commentEntity.commentId, commentEntity.authorUuid);
        final Resources resources = context.getResources();
        new DelCommentProto().postReq(param, new ProtocolCallback<DelCommentProto.Result>() {
            @Override
            public void onSuccess(DelCommentProto.Result result) {
                TLog.d(TAG, "DelCommentProvider succ");
                // On both outcomes the caller gets a local resource message, not the server's, and
                // the same text is shown as a toast after the callback.
                String msg = resources.getString(R.string.comment_delete_comment_succeeded);
                callback.callback(true, msg);
                showToast(msg);
                // The list-change event is posted only on success, with the deleted comment's
                // topic id.
                WGEventCenter.getDefault().post("comment_list_change", new HashMap<String, Object>() {
                    {
                        put("topic_id", commentEntity.topicId);
                    }
                });
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                TLog.d(TAG, "DelCommentProvider fail, code=" + errCode + " msg=" + errMsg);
                String msg = resources.getString(R.string.comment_delete_comment_failed);
                callback.callback(false, msg);
                showToast(msg);
            }

        });
    }

    @Override
    public void praiseSwitch(final Context context, final int appId, String topicId, String commentId, String toUuid, final boolean readyPraise, final CommentOperatorCallback callback) {
        if (!checkNetworkAvailable(context, true)) {
            callback.callback(false, context.getResources().getString(R.string.comment_network_error_string));
            return;
        }
        checkLoginAndShowDialog(context, new CommentViewUtil.LoginSuccCallback() {
            public void callback(boolean success) {
                // Unlike the other operations, praise reports a logged-out user to its callback,
                // as false with an empty message.
                if (!success) {
                    callback.callback(false, "");
                    return;
                }
                // Praise and cancel use the same Param and Result types. Only the protocol
                // instance chosen below differs.
                CancelPraiseCommentProto.Param param = new CancelPraiseCommentProto.Param(appId,
                        getUserId(), getDeviceId(context),
                        topicId, commentId, toUuid);
                BaseCommentProtocol provider;
                if (readyPraise)
                    provider = new PraiseCommentProto();
                else
                    provider = new CancelPraiseCommentProto();
                if (readyPraise) {
                    // Topic data is attached only when praising. A cancel is sent without it.
                    param.topicData = getTopicDataByTopicId(context, appId, topicId);
                }
                provider.postReq(param, new ProtocolCallback<CancelPraiseCommentProto.Result>() {
                    @Override
                    public void onSuccess(CancelPraiseCommentProto.Result result) {
                        TLog.d(TAG, "praiseSwitch success, result=" + result.result + ":" + result.errMsg);
                        // On success the server's errMsg field is what the caller receives as the
                        // message.
                        callback.callback(true, result.errMsg);
                        WGEventCenter.getDefault().post("comment_list_change", new HashMap<String, Object>() {
                            {
                                put("topic_id", topicId);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        TLog.d(TAG, "praiseSwitch fail, code=" + errCode + " msg=" + errMsg);
                        callback.callback(false, errMsg);
                    }

                });

                Properties properties = new Properties();
                properties.put(CommentMtaConstants.PARAM_TOPICID, topicId);
                // One trace per toggle, with the event id chosen by direction. It fires right
                // after the request is sent.
                traceEvent(context, readyPraise ? CommentMtaConstants.PRAISE_COMMENT_EVENT : CommentMtaConstants.CANCLE_PRAISE_COMMENT_EVENT, properties);
            }
        });
    }

    @Override
    public void reprotComment(final Context context, final int appId, String topicId, String commentId, String reason, final CommentOperatorCallback callback) {
        if (!checkNetworkAvailable(context, true)) {
            callback.callback(false, context.getResources().getString(R.string.comment_network_error_string));
            return;
        }
        checkLoginAndShowDialog(context, new CommentViewUtil.LoginSuccCallback() {
            public void callback(boolean success) {
                if (!success) {
                    return;
                }
                ReportCommentProto.Param param = new ReportCommentProto.Param(appId,
                        getUserId(), getDeviceId(context),
                        topicId, commentId, parseReportReasonIndex(reason));
                new ReportCommentProto().postReq(param, new ProtocolCallback<ReportCommentProto.Result>() {
                    @Override
                    public void onSuccess(ReportCommentProto.Result result) {
                        TLog.d(TAG, "ReportCommentProvider succ");
                        // On success the caller receives the server's errMsg text.
                        callback.callback(true, result.errMsg);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        TLog.d(TAG, "DelCommentProvider fail, code=" + errCode + " msg=" + errMsg);
                        callback.callback(false, errMsg);
                    }

                });
            }
        });

    }

    @Override
    public void onClickUserInfo(Context context, UserInfo userInfo, int position) {
        // Only logs the clicked user. Nothing is opened.
        TLog.i(TAG, "onClickUserInfo userInfo:" + userInfo.toString());
    }

    @Override
    public
    void traceEvent(Context context, String eventId, Properties properties) {
        // A null properties object is replaced so the uuid can still be added.
        if (null == properties)
            properties = new Properties();
        // The uuid is added only when the cached id is non-empty. The cache is not reloaded here.
        if (!TextUtils.isEmpty(userId)) {
            properties.setProperty(CommentMtaConstants.PARAM_UUID, userId);
        }
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(context, eventId, properties);
    }

    @Override
    public void checkLoginAndShowDialog(Context context, CommentViewUtil.LoginSuccCallback callback) {
        // Callers get no callback at all when context is not an Activity. The deleteComment casts
        // depend on this check.
        if (!(context instanceof Activity)) {
            new ClassCastException(context.getClass() + "can't cast to " + Activity.class.toString()).printStackTrace();
            return;
        }
        // The session is asked on every call. The cached userId is not consulted.
        if (WGServiceManager.findService(SessionServiceProtocol.class).isUserLoggedIn()) {
            callback.callback(true);
        } else {
            // The callback runs before the login toast, and several callers simply return on
            // false.
            callback.callback(false);
            ToastUtils.showToast("请先登录个人账号！");
        }
    }

    /**
     * Every caller in this class passes true, so a failed check always shows the network error
     * toast.
     */
    protected boolean checkNetworkAvailable(Context context, boolean isNeedTips) {
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            if (isNeedTips) {
                ToastUtils.showNetworkErrorToast();
            }
            return false;
        }
        return true;
    }

    protected void loadSelfUuid() {
        // Overwrites the cache with whatever the session service returns for the current login.
        userId = WGServiceManager.findService(SessionServiceProtocol.class).userId();
    }

    private String getReportReason(int i) {
        // Guards only the upper bound. A position inside the array gives its text and anything at
        // or past the end gives "".
        if (i < INFORM_AGAINST.length) {
            return INFORM_AGAINST[i];
        }
        return "";
    }

    private int parseReportReasonIndex(String reason) {
        // Exact text match, so only a reason taken from INFORM_AGAINST maps back to an index. The
        // first match wins.
        for (int i = 0; i < INFORM_AGAINST.length; i++) {
            if (TextUtils.equals(INFORM_AGAINST[i], reason)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean checkMinInputChars(String content) {
        // Content passes at 10 or more units as counted by EnChValidate, so 9 fails and 10 passes.
        int minInputChars = 10;
        return EnChValidate.calCharsCount(content) >= minInputChars;
    }

    @Override
    public void commentItemViewUpdateExtra(CommentEntity commentEntity, View convertView) {

    }

    /**
     * The game region, uin, account type and account id hooks return 0 or "" unless a subclass
     * overrides them, and their values go straight into post and reply Params.
     */
    protected int getGameRegion() {
        return 0;
    }

    protected long getGameUin() {
        return 0;
    }

    protected int getAcountType() {
        return 0;
    }

    protected String getAcountId() {
        return "";
    }

    /**
     * Returns null here, so posts and replies send no user extra data unless a subclass returns a
     * value.
     */
    public CommentExtraData getCommentExtraData() {
        return null;
    }
}
