/*
 * Opens the comment list and reply list screens by building VIEW intents whose URI query carries
 * the app id, topic, comment type and position. On the receiving side, it reads that URI back and
 * puts a CommentFragment into the activity. launch and launchReplyList start the activity on the
 * main thread. initDataAndView parses the intent, restores a parent comment from a serialized
 * extra or fetches it by id for reply lists, then swaps the fragment in on the main thread if the
 * activity is still alive. The input banner is set up with the same topic and parent comment, and
 * releaseDataAndView releases it. commentFragmentClass is shared static state that chooses which
 * fragment class gets created.
 */
package com.tencent.wegame.comment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.common.log.TLog;
import com.tencent.wegame.comment.dataprovide.CommentDataInterface;
import com.tencent.wegame.comment.dataprovide.ProtoManager;
import com.tencent.wegame.comment.model.CommentEntity;
import com.tencent.wegame.comment.model.CommentPageEntity;
import com.tencent.wegame.comment.model.ReplyShowInfo;
import com.tencent.wegame.comment.model.UserInfo;
import com.tencent.wegame.comment.utils.CommentMtaConstants;
import com.tencent.wegame.comment.view.CommentInputBannerView;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_app_id;
import com.tencent.wegame.mangod.comment.WGCommentData;
import com.tencent.wgx.utils.SystemSettingUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.SerializationUtils;

public class CommentListActivityHelper {
    static final String TAG = "CommentListActivityHelper";
    /**
     * 各参数Key
     */
    public static final String app_id_key = "app_id";
    public static final String topic_id_key = "topic_id";
    public static final String comment_id_key = "comment_id";
    public static final String comment_type_key = "comment_type";
    /**
     * Key of an intent extra, not a query parameter; it carries the serialized parent comment
     * bytes.
     */
    public static final String parant_comment_key = "parant_comment";
    public static final String position_comment_type_key = "position_comment_type";
    public static final String position_comment_id_key = "position_comment_id";
    /**
     * Used as the URI authority, not as a query key. initDataAndView treats a URI with this
     * authority and no parent extra as a reply list.
     */
    public static final String authority_reply_list = "wg_reply_list";

    public static void launch(Context context, int appId, String topicId) {
        // Defaults are no parent comment, no position type and an empty position id. The null type
        // is formatted as "null", which getCommentType reads back as ALL.
        launch(context, appId, topicId, CommentType.ALL, null, null, "");
    }

    public static void launch(Context context, int appId, String topicId, CommentType commentType) {
        launch(context, appId, topicId, commentType, null, null, "");
    }

    public static void launch(Context context, int appId, String topicId, CommentType commentType, CommentType position_comment_type, String position_comment_id) {
        launch(context, appId, topicId, commentType, null, position_comment_type, position_comment_id);
    }

    public static void launch(final Context context, final int appId, String topicId, CommentType commentType, CommentEntity mainComment, CommentType positionCommentType, String positionCommentId) {
        // Normalizes a null topic to an empty string before it is encoded into the query.
        if (topicId == null) {
            topicId = "";
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW);

        if (mainComment != null) {
            // The parent comment travels as Java-serialized bytes in an extra; initDataAndView
            // reads it back through ParentCommentInputStream.
            intent.putExtra(parant_comment_key, SerializationUtils.serialize(mainComment));
        }

        // Scheme plus host come from string resources, followed by five key=value pairs. For
        // example, appId 3, topic "a b", type ALL and no position give
        // ?app_id=3&topic_id=a%20b&comment_type=ALL&position_comment_type=null&position_comment_id=
        // . Only the topic and the position id are encoded.
        final String uri = context.getResources().getString(R.string.comment_page_scheme) + context.getResources().getString(R.string.comment_list_page_host) + "?%s=%d&%s=%s&%s=%s&%s=%s&%s=%s";
        intent.setData(Uri.parse(String.format(uri, app_id_key, appId,
                topic_id_key, Uri.encode(topicId), comment_type_key, commentType.name(),
                position_comment_type_key, positionCommentType, position_comment_id_key, Uri.encode(positionCommentId))));

        // The intent is built on the calling thread; only the start is posted to the main thread.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });
    }

    public static void launchReplyList(final Context context, final int appId, final String topicId, final String commentId) {

        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Uri.Builder encodes each value itself, so no manual Uri.encode is needed here,
                // and null ids become empty values.
                Uri uri = new Uri.Builder()
                        .scheme(context.getResources().getString(R.string.comment_page_scheme))
                        .authority(authority_reply_list)
                        .appendQueryParameter(app_id_key, String.valueOf(appId))
                        .appendQueryParameter(topic_id_key, topicId == null ? "" : topicId)
                        .appendQueryParameter(comment_id_key, commentId == null ? "" : commentId)
                        .build();

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    public static int getLayoutId() {
        return R.layout.activity_comment;
    }

    /**
     * 解析Intent参数并加载评论列表页
     *
     * @param intent
     * @param activity
     */
    public static void initDataAndView(final Intent intent, final FragmentActivity activity) {
        // A missing intent or URI returns early, leaving the activity with no content fragment.
        if (intent == null) {
            return;
        }

        SystemSettingUtils.resetDurationScaleIfDisable();

        final Uri data = intent.getData();
        if (data == null) {
            return;
        }
        int appId = 0;
        try {
            // parseInt throws on a missing or non-numeric app_id, and the app id then falls back
            // to the LOL news comment app id.
            appId = Integer.parseInt(data.getQueryParameter(app_id_key));
        } catch (Exception e) {
            appId = getLOLNewsCommentAppId();
        }
        final String topicId = data.getQueryParameter(topic_id_key);
        // A missing or unknown type name yields ALL.
        CommentType commentType = CommentType.getCommentType(data.getQueryParameter(comment_type_key));
        CommentEntity commentEntity = null;
        String commentId = null;
        byte[] buffer = intent.getByteArrayExtra(parant_comment_key);
        if (buffer != null) {
            try {
                // Restores the parent comment through a stream that refuses unlisted classes. Any
                // read failure is logged and leaves no parent comment.
                commentEntity = (CommentEntity) new ParentCommentInputStream(new ByteArrayInputStream(buffer)).readObject();
            } catch (Exception e) {
                commentEntity = null;
                TLog.printStackTrace(e);
            }
        } else {
            // Reached only without a parent extra. A reply list URI, as built by launchReplyList,
            // supplies the parent id to fetch and forces the type to CHILD_COMMENT_HOT.
            if (authority_reply_list.equals(data.getAuthority())) {
                commentId = data.getQueryParameter(comment_id_key);
                commentType = CommentType.CHILD_COMMENT_HOT;
            }
        }

        Properties properties = new Properties();
        properties.put(CommentMtaConstants.PARAM_TOPICID, topicId);
        // The event is recorded only when a child comment view opens, that is, with either a
        // parent comment or a parent id to fetch.
        if (commentId != null || commentEntity != null) {
            ProtoManager.getInstance().getCommentProto().traceEvent(activity, CommentMtaConstants.OPEN_CHILD_COMMENT_EVENT, properties);
        }

        // Both position values pass to the fragment unchanged; a missing position type also reads
        // as ALL.
        final CommentType positionCommentType = CommentType.getCommentType(data.getQueryParameter(position_comment_type_key));
        final String positionCommentId = data.getQueryParameter(position_comment_id_key);

        // Example: COMMENT_HOT with position ALL, including a missing position type, becomes ALL.
        // COMMENT_HOT with position COMMENT_NEWEST stays COMMENT_HOT.
        final CommentType finalCommentType = (commentType == CommentType.COMMENT_HOT && positionCommentType == CommentType.ALL) ? CommentType.ALL : commentType;
        // Effectively final copy for the anonymous callback, because appId is reassigned in the
        // catch.
        final int finalAppId = appId;
        queryParentCommentIfNecessary(appId, topicId, commentEntity, commentId, new Callback<CommentEntity>() {
            @Override
            public void onResult(final CommentEntity result) {
                // The fragment swap is posted to the main thread, whatever thread the callback
                // arrives on.
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the swap once the activity is finishing or destroyed, so no
                        // fragment is added to an activity that is going away.
                        if (activity.isDestroyed() || activity.isFinishing()) {
                        } else {
                            replaceContentFragment(activity, finalAppId, topicId, finalCommentType, result, positionCommentType, positionCommentId);
                        }
                    }
                });
            }
        });
    }

    private static void queryParentCommentIfNecessary(int appId, String topicId, CommentEntity mainComment, String mainCommentId, final Callback<CommentEntity> callback) {
        // With no id to fetch, the parent from the extra, or null, is passed on at once on the
        // calling thread.
        if (mainCommentId == null) {
            callback.onResult(mainComment);
            return;
        }
        CommentDataInterface.QueryCommentByIdParam param = new CommentDataInterface.QueryCommentByIdParam(appId, topicId, mainCommentId);
        ProtoManager.getInstance().getCommentProto().queryCommentById(param, false, new CommentDataInterface.QueryCommentCallback() {
            // Per-query state shared by both callbacks. Once a comment has been taken, any later
            // success or failure call is ignored.
            private CommentEntity mParentComment = null;
            @Override
            public void onSucc(CommentPageEntity page) {
                // Example: a page with two comments gives the first one as the parent. An empty or
                // null page reports null, but only if no parent has been taken yet.
                if (page != null && !page.getCommentList().isEmpty()) {
                    if (mParentComment!=null){
                        return;
                    }
                    mParentComment = (CommentEntity) page.getCommentList().get(0);
                    callback.onResult(mParentComment);
                } else if (mParentComment == null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onFail(String msg) {
                // A failure that arrives after a parent was delivered is ignored.
                if (mParentComment == null) {
                    callback.onResult(null);
                }
            }
        });
    }

    private static void replaceContentFragment(FragmentActivity activity, int appId, String topicId, CommentType commentType, CommentEntity mainComment, CommentType positionCommentType, String positionCommentId) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Fragment.instantiate creates commentFragmentClass by name, so a replacement class needs
        // a public no-argument constructor. All values travel in the arguments bundle.
        final Fragment fragment = Fragment.instantiate(activity, commentFragmentClass.getName(),
                CommentFragment.newsFragmentArgs(appId, topicId, commentType, mainComment, positionCommentType, positionCommentId));
        // Replaces whatever fragment is in the container, so repeated calls leave one comment
        // fragment. commitAllowingStateLoss lets the commit proceed even after the activity's
        // state is saved, as this runs from an asynchronous callback.
        fragmentTransaction.replace(R.id.comment_list_view_stub, fragment)
                .commitAllowingStateLoss();

        // The banner is optional; without it only the fragment is shown.
        CommentInputBannerView commentInputBannerView = (CommentInputBannerView) activity.findViewById(R.id.comment_input_banner);
        if (commentInputBannerView != null) {
            // Points the banner at this topic. With a parent comment, it also gets the parent's
            // id, author and content.
            commentInputBannerView.setNeedToAllCommentPage(false);
            commentInputBannerView.setTopicId(appId, topicId, false);
            if (mainComment != null) {
                commentInputBannerView.setMainCommentInfo(mainComment.commentId, mainComment.getAuthorName(), mainComment.authorUuid, mainComment.getContent());
            }
        }
    }

    public static void releaseDataAndView(FragmentActivity activity) {
        // Counterpart of the banner setup in replaceContentFragment, for when the screen is torn
        // down.
        CommentInputBannerView commentInputBannerView = (CommentInputBannerView) activity.findViewById(R.id.comment_input_banner);
        if (commentInputBannerView != null) {
            commentInputBannerView.release();
        }
    }

    /**
     * Single-method callback, so the parent lookup can answer either right away or after the query
     * returns.
     */
    private interface Callback<T>{
        void onResult(T result);
    }

    /**
     * Reads the parent comment extra, refusing any class but a CommentEntity and what its fields
     * hold (UserInfo's extra objects hold WGCommentData's user ext info).
     */
    private static class ParentCommentInputStream extends ObjectInputStream {
        /**
         * Apart from the isAssignableFrom test for CommentEntity, every check is an exact class
         * match. Subclasses of any other listed class are therefore refused.
         */
        private static final List<Class<?>> ALLOWED = Arrays.<Class<?>>asList(String.class, Enum.class, byte[].class,
                ArrayList.class, HashMap.class, ReplyShowInfo.class, UserInfo.class, UserInfo.Sex.class, CommentType.class,
                WGCommentData.UserExtInfo.class, WGCommentData.UserTagInfo.class);

        ParentCommentInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            // The class is resolved before the check, so an unknown class fails with
            // ClassNotFoundException before the list is consulted.
            Class<?> cls = super.resolveClass(desc);
            if (!CommentEntity.class.isAssignableFrom(cls) && !ALLOWED.contains(cls)) {
                // InvalidClassException is an IOException, which initDataAndView catches before
                // continuing with no parent comment.
                throw new InvalidClassException(desc.getName(), "not in a parent comment");
            }
            return cls;
        }
    }

    /**
     * Public and mutable: assigning a CommentFragment subclass here changes which fragment every
     * later replaceContentFragment creates.
     */
    public static Class<? extends CommentFragment> commentFragmentClass = CommentFragment.class;

    public static int getLOLNewsCommentAppId() {
        // Used as the fallback when the URI has no numeric app id.
        return commentsvr_app_id.APP_ID_MOBILE_LOL.getValue();
    }
}
