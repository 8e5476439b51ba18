/*
 * Renders one comment or reply row and handles its clicks. onConvert is the entry point for each
 * bind. It reads the comment model, a one-shot scroll-target flag and a shared cache of text
 * measurements from extras. It then fills the author, text, praise and image, adds inline reply
 * previews in top-level lists, resets the background and, for the target row, schedules a
 * highlight. Long text is measured off-screen and cached per comment id in that shared map, so
 * rebinding a recycled view reuses the truncation and remembers whether the user expanded it. Taps
 * on the row or its text either open a second-level list or show an action menu whose entries
 * depend on whether the viewer is a super user, the author, or the owner of the parent comment.
 */
package com.tencent.wegame.comment.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.tencent.common.log.TLog;
import com.tencent.imagewatcher.ImageWatchActivity;
import com.tencent.lego.adapter.core.BaseViewHolder;
import com.tencent.wegame.comment.CommentListActivityHelper;
import com.tencent.wegame.comment.CommentType;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.dataprovide.CommentDataInterface;
import com.tencent.wegame.comment.dataprovide.ProtoManager;
import com.tencent.wegame.comment.manage.Callback;
import com.tencent.wegame.comment.manage.CommentManager;
import com.tencent.wegame.comment.model.BaseCommentModel;
import com.tencent.wegame.comment.model.CommentEntity;
import com.tencent.wegame.comment.model.CommentModel;
import com.tencent.wegame.comment.model.PartOfPageCommentModel;
import com.tencent.wegame.comment.model.ReplyCommentEntity;
import com.tencent.wegame.comment.model.ReplyShowInfo;
import com.tencent.wegame.comment.model.UserInfo;
import com.tencent.wegame.comment.utils.CollapsibleTextViewHelper;
import com.tencent.wegame.comment.utils.CommentMtaConstants;
import com.tencent.wegame.comment.utils.CommentTimeUtils;
import com.tencent.wegame.comment.utils.CommentViewUtil;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.face.SystemFaces;
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.quickpage.adapter.BaseListViewItemView;
import com.tencent.wegamex.components.clickablespan.TouchClickableMovementMethod;
import com.tencent.wegamex.components.clickablespan.TouchClickableSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Binds CommentEntity data to R.layout.main_comment_list_item. The row is also the click listener
 * for its own content area, so onClick(View) and the adapter-level onClick(Context, int, int) lead
 * to the same navigation or menu logic.
 */
@BaseitemViewTypeName(viewDataEntityClazz = CommentEntity.class, viewDataEntityParamName = "",viewDataEntityParamValue = "")
public class ListViewItemViewStyle extends BaseListViewItemView<CommentEntity> implements View.OnClickListener {

    static final String TAG = "ListViewItemViewStyle";
    /**
     * Number of lines a main comment may show before it is cut with "..." and an expand control.
     * Reply previews use a fixed limit of three lines instead.
     */
    private static final int COMMENT_CONTENT_MAX_LINES = 5;

    /**
     * Set in openMenuDialog from the "commentManager" extra and kept between calls. While it is
     * null, the like, silence and delete helpers return without doing anything, and the menu
     * treats the viewer as an ordinary user.
     */
    private CommentManager manager;
    /**
     * Taken from the "model" extra on each bind. Menu actions, praise toggling and the choice to
     * show reply previews all go through it. The menu callbacks return early while it is null.
     */
    private CommentModel commentModel;

    /**
     * Extras key of a HashMap from comment id to CommentContentShowCfg. onConvert creates the map
     * once per extras bundle. fillMsg and truncateDescIfNecessary both read and replace entries in
     * it, so measurements and the expanded state outlive view recycling.
     */
    private static final String KEY_COMMENT_CONTENT_SHOW_CFG_BOOK = "COMMENT_CONTENT_SHOW_CFG_BOOK";

    public ListViewItemViewStyle(Context context, CommentEntity rawData) {
        super(context, rawData);
    }

    /**
     * Inflates with attachToRoot false so the caller decides when the row joins the parent. The
     * ViewHolder looks up all child views once here rather than on every bind.
     */
    @Override
    public BaseViewHolder createItemViewHolder(Context context, ViewGroup viewGroup, int layoutResId, int itemViewType, int index) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutResId, viewGroup, false));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.main_comment_list_item;
    }

    /**
     * Runs for taps on contentLayout, which onConvert registers with this instance. In a
     * PartOfPageCommentModel list the tap opens the full comment list for the topic; otherwise it
     * opens the action menu. In both cases a click event carrying the topic id is traced.
     */
    @Override
    public void onClick(View view) {

        if(rawData == null){
            return;
        }

        if(commentModel != null&&commentModel instanceof PartOfPageCommentModel){
            if (this.rawData != null){
                // 二级页面跳转
                CommentListActivityHelper.launch(context, rawData.appId, rawData.topicId);
            }
        }else{
            openMenuDialog();
        }

        // Properties is a Hashtable and rejects null values, which is why a null topicId is sent
        // as an empty string.
        Properties properties = new Properties();
        properties.put(CommentMtaConstants.PARAM_TOPICID, rawData.topicId == null ? "" : rawData.topicId);
        ProtoManager.getInstance().getCommentProto().traceEvent(context, CommentMtaConstants.COMMENT_ITEM_CLICK_EVENT, properties);


    }

    /**
     * Same behavior as onClick(View), for clicks delivered by the list adapter. The position and
     * view type arguments are not used.
     */
    @Override
    protected void onClick(Context context, int position, int viewType) {

        if(rawData == null){
            return;
        }

        if(commentModel != null&&commentModel instanceof PartOfPageCommentModel){
            if (this.rawData != null){
                // 二级页面跳转
                CommentListActivityHelper.launch(context, rawData.appId, rawData.topicId);
            }
        }else{
            openMenuDialog();
        }

        Properties properties = new Properties();
        properties.put(CommentMtaConstants.PARAM_TOPICID, rawData.topicId == null ? "" : rawData.topicId);
        ProtoManager.getInstance().getCommentProto().traceEvent(context, CommentMtaConstants.COMMENT_ITEM_CLICK_EVENT, properties);


    }

    /**
     * Picks a string array of menu labels from the viewer's role and passes it to
     * showCommentDialog together with a click handler. The handler maps the tapped index to an
     * action, so the order of entries in each array resource must match the switch cases here.
     */
    protected void openMenuDialog() {
        if (this.rawData == null) return;

        // The manager is read here rather than in onConvert. If the extra is missing or of another
        // type, the value from an earlier call is kept.
        if (this.extras != null) {
            Object managerObj = this.extras.get("commentManager");
            if (managerObj instanceof CommentManager) {
                this.manager = (CommentManager) managerObj;
            }
        }

        // With no manager, both flags are false, so the viewer falls through to the regular-user
        // menus.
        final boolean isSuperUser = this.manager != null && this.manager.isSuperUser();
        final boolean isCommentSilent = this.manager != null && this.manager.isSilentAuthor(rawData.authorUuid);
        // Compares the current user id with the comment's author. TextUtils.equals also returns
        // true when both ids are null.
        boolean isMyComment = TextUtils.equals(ProtoManager.getInstance()
                .getCommentProto().getUserId(), rawData.authorUuid);
        int id ;
        // Super users get delete as the first entry. For someone else's comment the array depends
        // on whether that author is already silenced, but both arrays share one four-case handler:
        // delete, reply, copy, report.
        if (isSuperUser) {
            if(!isMyComment){
                id = isCommentSilent ? R.array.comment_item_super_user_menu2 : R.array.comment_item_super_user_menu;
                ProtoManager.getInstance().getCommentProto().showCommentDialog(context, context.getResources()
                        .getStringArray(id), this.rawData, new CommentDataInterface.CommentDialogOnClickListener() {
                    @Override
                    public void onClick(int which, String str) {

                        TLog.i(TAG, "Dialog item=" + str);
                        if (commentModel == null) return;

                        switch (which) {
                            case 0:
                                delete();
                                break;
                            case 1:
                                commentModel.replyComment(context, rawData);
                                break;
                            case 2:
                                BaseCommentModel.processActionCopy(context,rawData);
                                break;
                            case 3:
                                commentModel.reportComment(context, rawData);
                                break;
                        }
                    }
                });
            }else{
                // A super user viewing their own comment gets three entries: delete, reply and
                // copy, with no report.
                id = R.array.comment_item_super_user_and_author_menu;
                ProtoManager.getInstance().getCommentProto().showCommentDialog(context, context.getResources()
                        .getStringArray(id), this.rawData, new CommentDataInterface.CommentDialogOnClickListener() {
                    @Override
                    public void onClick(int which, String str) {

                        TLog.i(TAG, "Dialog item=" + str);
                        if (commentModel == null) return;

                        switch (which) {
                            case 0:
                                delete();
                                break;
                            case 1:
                                commentModel.replyComment(context, rawData);
                                break;
                            case 2:
                                BaseCommentModel.processActionCopy(context,rawData);
                                break;
                        }
                    }
                });
            }
        } else {
            // Regular users get reply, copy, then either delete (own comment) or block (someone
            // else's), then report.
            id = isMyComment ? R.array.comment_item_self_menu : R.array.comment_item_normal_menu;

            // For a reply, the owner of the parent comment gets a separate menu array when the
            // reply is not their own. The handler below still dispatches by index with isMyComment
            // false, so index 2 calls blackUserComment.
            if (this.rawData instanceof ReplyCommentEntity) {
                final CommentEntity commentEntity = ((ReplyCommentEntity) this.rawData).getParentComment();
                boolean isTopicOwner = commentEntity != null && TextUtils.equals(ProtoManager.getInstance()
                        .getCommentProto().getUserId(), commentEntity.authorUuid);
                if (isTopicOwner && !isMyComment) {
                    id = R.array.comment_item_main_owner_menu;
                }
            }
            ProtoManager.getInstance().getCommentProto().showCommentDialog(context, context.getResources()
                    .getStringArray(id), this.rawData, new CommentDataInterface.CommentDialogOnClickListener() {
                @Override
                public void onClick(int which, String str) {
                    TLog.i(TAG, "Dialog item=" + str);
                    if (commentModel == null) return;

                    switch (which) {
                        case 0:
                            commentModel.replyComment(context, rawData);
                            break;
                        case 1:
                            BaseCommentModel.processActionCopy(context,rawData);
                            break;
                        case 2:
                            // isMyComment is captured when the menu opens. This delete passes
                            // false to delComment, while the super-user path in delete() passes
                            // true.
                            if (isMyComment){
                                commentModel.delComment(context,rawData, false);
                            }else{
                                commentModel.blackUserComment(context,rawData);
                            }
                            break;
                        case 3:
                            commentModel.reportComment(context, rawData);
                            break;
                    }

                }
            });
        }

    }

    /**
     * Asks the manager to add ten likes. On success the local paraisedCount is raised by 10 so the
     * row matches without a refetch, and the model is refreshed so the list redraws.
     */
    private void addTenLike() {
        if (this.manager == null) return;

        manager.addTenLike(String.valueOf(this.rawData.appId), this.rawData.topicId, this.rawData.commentId,
                this.rawData instanceof ReplyCommentEntity, new Callback() {
                    @Override
                    public void onSuccess(String result) {
                        ProtoManager.getInstance().getCommentProto().showToast(context.getResources().getString(R.string.comment_add_like_success));
                        rawData.paraisedCount += 10;
                        commentModel.refresh();
                    }

                    @Override
                    public void onFailed(int errorCode, String errMsg) {
                        ProtoManager.getInstance().getCommentProto().showToast(context.getResources().getString(R.string.comment_add_like_failed));
                    }
                });
    }

    /**
     * Silences the comment's author through the manager. Error code 1 gets its own toast,
     * R.string.comment_already_set_silent; any other failure shows the generic failure text.
     */
    private void setSilent() {
        if (this.manager == null) return;

        manager.setSilent(String.valueOf(this.rawData.appId), this.rawData.topicId, this.rawData.commentId,
                this.rawData instanceof ReplyCommentEntity, this.rawData.authorUuid, new Callback() {
                    @Override
                    public void onSuccess(String result) {
                        ProtoManager.getInstance().getCommentProto().showToast(context.getResources().getString(R.string.comment_set_silent_success));
                    }

                    @Override
                    public void onFailed(int errorCode, String errMsg) {
                        if (errorCode == 1){
                            ProtoManager.getInstance().getCommentProto()
                                    .showToast(context.getResources().getString(R.string.comment_already_set_silent));
                        }else{
                            ProtoManager.getInstance().getCommentProto().showToast(context.getResources().getString(R.string.comment_set_silent_failed));
                        }
                    }
                });
    }

    /**
     * Reverses setSilent through the manager. Unlike setSilent there is no special error code, so
     * every failure shows the same toast.
     */
    private void cancelSilent() {
        if (this.manager == null) return;

        manager.cancelSilent(String.valueOf(this.rawData.appId), this.rawData.topicId, this.rawData.commentId,
                this.rawData instanceof ReplyCommentEntity, this.rawData.authorUuid, new Callback() {
                    @Override
                    public void onSuccess(String result) {
                        ProtoManager.getInstance().getCommentProto().showToast(context.getResources().getString(R.string.comment_cancel_silent_success));
                    }

                    @Override
                    public void onFailed(int errorCode, String errMsg) {
                        ProtoManager.getInstance().getCommentProto().showToast(context.getResources().getString(R.string.comment_cancel_silent_failed));
                    }
                });
    }

    /**
     * Delete path used by the super-user menus. It returns when no manager was found, although the
     * deletion itself goes through commentModel with the flag true.
     */
    private void delete() {
        if (this.manager == null) return;

        commentModel.delComment(context,rawData, true);
    }

    /**
     * Opens this comment's reply list with the CHILD_COMMENT_TIME type. positionCommentId is
     * forwarded unchanged: reply-preview text passes the preview's comment id, and the reply-count
     * controls pass an empty string.
     */
    protected void openChildCommentPage(String positionCommentId) {
        CommentListActivityHelper.launch(context, this.rawData.appId, this.rawData.topicId,
                CommentType.CHILD_COMMENT_TIME, this.rawData, null, positionCommentId);
    }

    /**
     * Each call replaces the view's previous listener, so a recycled head or name view always
     * opens the user captured by the latest bind.
     */
    protected void setUserInfoClickListener(View userHead, final UserInfo userInfo) {
        userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickUserInfo(userInfo);
            }
        });
    }

    /**
     * Hands navigation to the comment proto with this comment's appId, then traces a header-click
     * event with the topic id, using an empty string for null because Properties rejects null.
     */
    protected void onClickUserInfo(final UserInfo userInfo) {
        ProtoManager.getInstance().getCommentProto().onClickUserInfo(context, userInfo, this.rawData.appId);

        Properties properties = new Properties();
        properties.put(CommentMtaConstants.PARAM_TOPICID, rawData.topicId == null ? "" : rawData.topicId);
        ProtoManager.getInstance().getCommentProto().traceEvent(context, CommentMtaConstants.USER_HEADER_CLICK_EVENT, properties);

    }

    /**
     * The order of steps matters. Extras are read first because fillMsg needs the show-config map
     * and the reply-preview decision needs commentModel. The background reset runs after the
     * remove-animation check, and the highlight is scheduled last.
     */
    @Override
    public void onConvert(BaseViewHolder baseViewHolder, int position, int itemCount, boolean isScrolling) {

        final ViewHolder holder = (ViewHolder)baseViewHolder;

        final View rootView = holder.itemView;
        // Stops any animation left on this recycled view by a previously bound item.
        rootView.clearAnimation();

        boolean isNeedScroll2Position = false;
        if (this.extras != null) {
            // The model travels as a Serializable in the extras bundle. A missing value, or one
            // that is not a CommentModel, leaves the previous commentModel in place.
            Serializable modelObj = this.extras.getSerializable("model");
            if (modelObj instanceof CommentModel) {
                this.commentModel = (CommentModel) modelObj;
            }
            // needSetPosition requests a one-shot highlight of the row at modelPostion. It is
            // cleared below once that row has been bound.
            Boolean isPosition = (Boolean) this.extras.get("needSetPosition");
            if (isPosition != null) {
                isNeedScroll2Position = isPosition.booleanValue();
            }

            // Created only if absent, so every row bound with the same extras shares one cache.
            if(!extras.containsKey(KEY_COMMENT_CONTENT_SHOW_CFG_BOOK)) {
                Map<String, CommentContentShowCfg> cfgMap = new HashMap<>();
                extras.putSerializable(KEY_COMMENT_CONTENT_SHOW_CFG_BOOK, (Serializable) cfgMap);
            }
        }

        rootView.setVisibility(View.VISIBLE);
        // The comment id tag lets the delayed highlight check, when it fires, that the view still
        // shows the same comment.
        holder.contentLayout.setTag(this.rawData.commentId);

        holder.contentLayout.setOnClickListener(this);
        fillUserInfo(holder);
        fillMsg(holder);
        fillPraise(holder);
        fillMsgImage(holder);

        // Passes the data and root view to the comment proto for any extra updates it applies,
        // before the reply section is filled.
        ProtoManager.getInstance().getCommentProto().commentItemViewUpdateExtra(this.rawData, rootView);
        // Reply previews and the reply-count entry appear only in a full top-level list. They are
        // hidden in partial lists and on the child reply pages (CHILD_COMMENT_HOT and
        // CHILD_COMMENT_TIME), and also when no model is known.
        if (this.commentModel != null
                && !(this.commentModel instanceof PartOfPageCommentModel)
                && (this.commentModel.getCommentType() != CommentType.CHILD_COMMENT_HOT)
                && (this.commentModel.getCommentType() != CommentType.CHILD_COMMENT_TIME)) {
            fillRespInfo(holder);
        } else {
            holder.content_rsp_count_value.setVisibility(View.GONE);
            holder.respContainer.setVisibility(View.GONE);
            holder.exposedContainerView.setVisibility(View.GONE);
        }

        // removeAnimation is one-shot. It is reset before the animation starts, so a later rebind
        // of the same entity does not replay it.
        if (this.rawData.removeAnimation) {
            this.rawData.removeAnimation = false;
            CommentViewUtil.startRemoveItemAnimation(rootView);
        }

        // Resets the background and cancels any highlight animator another item left on this view.
        setItemBgColor(rootView, holder.contentLayout, position);

        if (this.extras != null && isNeedScroll2Position) {
            Integer tempScroll2Position = (Integer) this.extras.get("modelPostion");

            // Only the row whose adapter position equals modelPostion is highlighted. For example,
            // with modelPostion 3, binds of positions 0 to 2 do nothing here.
            if (tempScroll2Position != null && tempScroll2Position == position) {

                TLog.i(TAG, "setPositionCommentColorAnim tempScroll2Position=" + tempScroll2Position);
                // After 1000 ms, highlights the row only if its contentLayout still carries the
                // target comment id. If the view was recycled for another comment in the meantime,
                // the tag check fails and nothing animates.
                AppExecutors.getInstance().mainThread().executeDelay(new Runnable() {
                    @Override
                    public void run() {
                        // 执行颜色变换
                        if(TextUtils.equals((String)extras.get("modelPostionCommentId"), (String)holder.contentLayout.getTag())) {
                            setPositionCommentColorAnim(holder.contentLayout, context);
                        }
                    }
                }, 1000);

                // At 2600 ms, after the 2000 ms animation started at 1000 ms has finished,
                // restores the normal background. Exceptions are caught and logged.
                AppExecutors.getInstance().mainThread().executeDelay(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            setItemBgColor(rootView, holder.contentLayout, position);
                        }catch (Exception e){
                            TLog.printStackTrace(e);
                        }
                    }
                }, 2600);

                // Cleared so that later binds, including a rebind of this same row, do not
                // schedule the highlight again.
                this.extras.putBoolean("needSetPosition", false);
            }
        }
    }

    /**
     * Shows only the first image. The thumbnail URL gets urlSuffix appended by one of four rules,
     * while the image viewer is launched with the unmodified URL.
     */
    private void fillMsgImage(BaseViewHolder holder) {
        ImageView commentShowImage = (ImageView) holder.findViewById(R.id.comment_show_image);
        if (ObjectUtils.isEmpty(this.rawData.imageList) || TextUtils.isEmpty(this.rawData.imageList.get(0))) {
            commentShowImage.setVisibility(View.GONE);
            return;
        } else {
            commentShowImage.setVisibility(View.VISIBLE);
        }

        String imageUrl = this.rawData.imageList.get(0);
        final String originalImageUrl = imageUrl;

        // 根据图片url的形式拼接尺寸后缀
        if (imageUrl.endsWith("/")) {
            imageUrl = imageUrl + this.rawData.urlSuffix;
        } else if (imageUrl.endsWith("/0")) {
            imageUrl = imageUrl.substring(0, imageUrl.length() - 1) + this.rawData.urlSuffix;
        } else if (this.rawData.urlSuffix.startsWith("?")) {
            imageUrl = imageUrl + this.rawData.urlSuffix;
        } else if (!TextUtils.isEmpty(this.rawData.urlSuffix)) {
            imageUrl = imageUrl + "/" + this.rawData.urlSuffix;
        }


        WGImageLoader.displayImage(imageUrl, commentShowImage, R.drawable.image_placeholder);

        // The viewer receives a one-element list holding the original URL, so only that single
        // image can be browsed.
        commentShowImage.setOnClickListener(v -> {
            List<String> totalUrls = new ArrayList<>();
            totalUrls.add(originalImageUrl);
            ImageWatchActivity.launch(context, originalImageUrl, totalUrls);
        });

    }

    /**
     * Replies use the child background color and drawable; top-level comments use the main ones.
     * Any ValueAnimator stored under R.id.tag_amin is then cancelled and the tag cleared, so a
     * highlight started for an earlier item does not keep recoloring this reused view.
     */
    private void setItemBgColor(View rootView, View contentView, int position) {
        if (this.rawData instanceof ReplyCommentEntity) {
            rootView.setBackgroundColor(context.getResources()
                    .getColor(R.color.comment_child_content_layout_bg_color));
            contentView.setBackgroundResource(R.drawable.comment_child_content_bg_drawable);
        } else {
            rootView.setBackgroundColor(context.getResources()
                    .getColor(R.color.comment_content_layout_bg_color));
            contentView.setBackgroundResource(R.drawable.comment_content_bg_drawable);
        }

        Object animatorObj = contentView.getTag(R.id.tag_amin);
        if(animatorObj != null && animatorObj instanceof ValueAnimator) {
            ((ValueAnimator) animatorObj).cancel();
            contentView.setTag(R.id.tag_amin, null);
        }
    }

    /**
     * Animates backgroundColor from comment_select_color to the row's normal color, which is the
     * child background color for replies. The animator is stored under R.id.tag_amin so that
     * setItemBgColor can cancel it.
     */
    private void setPositionCommentColorAnim(final View contentLayout, final Context context) {
        // 执行颜色变换
        final int toColor = context.getResources().getColor(R.color.comment_select_color);
        final int colorFrom = context.getResources().getColor(R.color.comment_content_layout_bg_color);
        final int colorTo = this.rawData instanceof ReplyCommentEntity
                ? context.getResources()
                .getColor(R.color.comment_child_content_layout_bg_color) : colorFrom;
        ValueAnimator colorAnimation = ObjectAnimator.ofInt(contentLayout, "backgroundColor",
                toColor, colorTo);
        colorAnimation.setDuration(2000);
        // ArgbEvaluator interpolates each color channel separately. Without it, the packed int
        // values would be interpolated as plain numbers and pass through unrelated colors.
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
        colorAnimation.setRepeatCount(0);
        colorAnimation.start();

        contentLayout.setTag(R.id.tag_amin, colorAnimation);
    }

    /**
     * If the stored count is below 1 but the user has liked the comment, 1 is shown. For example,
     * count 0 with isSelfPraised true displays 1, so the user's own like is not shown as zero.
     */
    private void fillPraise(final ViewHolder holder) {
        int realPraiseCount = this.rawData.getPraiseCount();
        final boolean isAuthorPraise = this.rawData.isSelfPraised();

        int fakePraise;
        // 自己已点赞但数量小于1时，显示1个赞
        if (realPraiseCount < 1 && isAuthorPraise) {
            fakePraise = 1;
        } else {
            fakePraise = realPraiseCount;
        }

        this.setPraiseCount(holder.praise, isAuthorPraise, fakePraise);
        holder.zan_icon.setSelected(isAuthorPraise);

        // The toggle sends the inverse of isSelfParaised to the model. This method does not change
        // the displayed count itself.
        holder.itemView.findViewById(R.id.temp_line_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentModel.praiseSwitch(context,rawData.topicId,
                        rawData.commentId,rawData.authorUuid,!rawData.isSelfParaised);
            }
        });

        // The author-favourite badge follows isAuthorFav on every bind, so a recycled view does
        // not keep a stale badge.
        int isAuthorPraiseVisiable = rawData.isAuthorFav ? View.VISIBLE : View.GONE;
        holder.itemView.findViewById(R.id.is_author_praise_flag).setVisibility(isAuthorPraiseVisiable);

    }

    /**
     * Negative counts are clamped to 0 before CommentViewUtil.processUpNum formats them. The
     * selected state marks the count as the user's own like.
     */
    private void setPraiseCount(TextView praise, boolean isAuthorPraise, int fakePraise) {
        String praiseShow;
        if (fakePraise < 0) {
            fakePraise = 0;
        }
        praiseShow = CommentViewUtil.processUpNum(fakePraise);
        praise.setText(praiseShow);
        praise.setSelected(isAuthorPraise);
    }

    /**
     * Uses an author-uuid tag on the head view to avoid reloading a recycled view that already
     * shows this author. The tag is cleared when it names another author, set only once that
     * author's UserInfo is available, and the defaults are shown while the info is missing.
     */
    private void fillUserInfo(final ViewHolder holder) {
        String uuid = this.rawData.getAuthorUuid();
        // With no author id, placeholders are shown and the tag is cleared, so a later bind with a
        // real author goes through the full reload.
        if (TextUtils.isEmpty(uuid)) {
            holder.user_head.setTag(R.id._item_position_tag_, null);

            holder.user_head.setImageResource(R.drawable.commemnt_default_head);
            holder.user_nickname.setText(R.string.default_user_name);
            holder.user_tier.setVisibility(View.GONE);
            holder.user_sex.setVisibility(View.INVISIBLE);
            return;
        }

        // A tag naming a different author means the view was recycled. Clearing it forces the
        // placeholder or reload path below.
        if(holder.user_head.getTag(R.id._item_position_tag_) != null &&
                !TextUtils.equals((String)holder.user_head.getTag(R.id._item_position_tag_), uuid)) {
            holder.user_head.setTag(R.id._item_position_tag_, null);
        }

        // Placeholders are shown only when there is neither a tag nor loaded info. If the tag
        // matches but the info is missing, neither branch runs and the view keeps what it already
        // showed.
        if (holder.user_head.getTag(R.id._item_position_tag_) == null && !this.rawData.uuid2UserInfo
                .containsKey(uuid)) {
            holder.user_head.setImageResource(R.drawable.commemnt_default_head);
            holder.user_nickname.setText(R.string.default_user_name);
            holder.user_tier.setVisibility(View.GONE);
            holder.user_sex.setVisibility(View.INVISIBLE);
        } else if (this.rawData.uuid2UserInfo.containsKey(uuid)){
            holder.user_head.setTag(R.id._item_position_tag_, uuid);
            TLog.d(TAG, "fillUserInfo is not null");
            UserInfo userInfo = this.rawData.uuid2UserInfo.get(uuid);
            holder.user_head.setVisibility(View.VISIBLE);
            holder.user_nickname.setVisibility(View.VISIBLE);
            holder.user_sex.setVisibility(View.VISIBLE);

            // Reloading the avatar, name, flags and listeners is skipped when the displayed name
            // already equals this user's name, which avoids reloading on rebinds.
            if (!TextUtils.equals(holder.user_nickname.getText(), userInfo.getUserName())) {

                String headUrl = userInfo.getUserHeaderIcon();
                if (TextUtils.isEmpty(headUrl)) {
                    holder.user_head.setImageResource(CommentViewUtil.defaultUserDrawable);

                } else {
                    WGImageLoader.displayImage(headUrl,
                            holder.user_head, CommentViewUtil.defaultUserDrawable);
                }

                holder.user_nickname.setText(userInfo.getUserName());

                // The author flag drawable sits to the right of the name with 2 dp padding. It is
                // removed in the other branch so a recycled view does not keep it.
                if (this.rawData.isAuthor) {
                    holder.user_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.comment_author_flag, 0);
                    holder.user_nickname.setCompoundDrawablePadding(SizeUtils.dp2px(2));
                } else {
                    holder.user_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                fillUserSex(holder.user_sex, userInfo);
                // The tier label is hidden when the tier text is empty and shown otherwise.
                holder.user_tier.setVisibility(TextUtils.isEmpty(userInfo.getTier()) ? View.GONE : View.VISIBLE);
                holder.user_tier.setText(userInfo.getTier());
                setUserInfoClickListener(holder.user_head, userInfo);
                setUserInfoClickListener(holder.itemView.findViewById(R.id.name_line), userInfo);
            }
        }

    }

    /**
     * Always hides the sex icon. The method is public and not final, so a subclass can override
     * it.
     */
    public void fillUserSex(ImageView sex, UserInfo userInfo) {
        if (sex == null) return;

        sex.setVisibility(View.GONE);
    }

    /**
     * Builds the styled text, then either reuses the cached CommentContentShowCfg for this comment
     * id or measures the text off-screen. It shows the full or truncated text with the expand
     * control, and finally writes the time line with ipDes appended.
     */
    private void fillMsg(final ViewHolder holder) {
        // Cleared first and set again only for the reply-to layout below, where the user-name span
        // is clickable. Otherwise a recycled view would keep the previous item's movement method.
        holder.commentTextView.setMovementMethod(null);
        String content = this.rawData.getContent();
        // The helper's normalization runs before the text is built, so both the cache comparison
        // and the measurement see the normalized text.
        content = CollapsibleTextViewHelper.replaceMultiEnterChar(content);
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if(this.rawData instanceof ReplyCommentEntity) {

            ReplyCommentEntity replyCommentEntity = (ReplyCommentEntity)this.rawData;

            // A reply is shown plainly when it has no parent, no reply-to user, or replies
            // directly to the parent's author. Only a reply to some other user gets the label, the
            // user name and a space in front of the content.
            if(replyCommentEntity.getParentComment() == null || TextUtils.isEmpty(replyCommentEntity.getReplyToUuid())
                    || TextUtils.equals(replyCommentEntity.getReplyToUuid(), replyCommentEntity.getParentComment().getAuthorUuid())){
                builder.append(content);
                setCommentTextStyle(builder, 0, builder.length(), "");
            } else {

                // If the reply-to user's info is missing, the name range is empty and gets no
                // click span, but the label and the trailing space still appear.
                UserInfo replyToUser = replyCommentEntity.uuid2UserInfo.get(replyCommentEntity.getReplyToUuid());

                String replyUserFlag = context.getResources().getString(R.string.comment_reply_text) + " ";
                String replyUserName = replyToUser != null ? replyToUser.getUserName() : "";

                // Each segment's [start, end) range is recorded as it is appended. For example, a
                // label "R " (length 2) and the name "Ann" give (0,2) for the label, (2,5) for the
                // name, (5,6) for the space, and (6, 6 + content length) for the content.
                int start = builder.length();
                builder.append(replyUserFlag);
                Pair<Integer, Integer> replyFlagPair = Pair.create(start, builder.length());

                start = builder.length();
                builder.append(replyUserName);
                Pair<Integer, Integer> replyUserNamePair = Pair.create(start, builder.length());

                start = builder.length();
                builder.append(" ");
                Pair<Integer, Integer> replyUserEndFlagPair = Pair.create(start, builder.length());

                start = builder.length();
                builder.append(content);
                Pair<Integer, Integer> replyContent = Pair.create(start, builder.length());

                setReplyTextStyle(builder, replyFlagPair.first, replyFlagPair.second);
                setUserNameTextStyle(builder, replyUserNamePair.first, replyUserNamePair.second, replyToUser);
                setReplyTextStyle(builder, replyUserEndFlagPair.first, replyUserEndFlagPair.second);
                setCommentTextStyle(builder, replyContent.first, replyContent.second, "");

                holder.commentTextView.setMovementMethod(TouchClickableMovementMethod.getInstance());
            }
        } else {
            builder.append(content);
            setCommentTextStyle(builder, 0, builder.length(), "");
        }

        // Empty text hides the whole text block. The early return also leaves the time text as it
        // was.
        if (TextUtils.isEmpty(builder)) {
            holder.commentTextLayout.setVisibility(View.GONE);
            return;
        } else {
            holder.commentTextLayout.setVisibility(View.VISIBLE);

            // Relies on onConvert having already placed the map in extras.
            final Map<String, CommentContentShowCfg> showCfgMap =
                    (Map<String, CommentContentShowCfg>) this.extras.get(KEY_COMMENT_CONTENT_SHOW_CFG_BOOK);

            CommentContentShowCfg showCfg = showCfgMap.get(this.rawData.commentId);

            // - 当动态内容更新，需重新计算TextView片段
            if(showCfg==null || !builder.toString().equals(showCfg.origText.toString())){

                // Measures a fresh, detached inflation of the same layout at full screen width, so
                // the cached result does not depend on the state of the recycled view.
                View view = LayoutInflater.from(this.context).inflate(getLayoutResId(), null);

                TextView commentExpandView = (TextView) view.findViewById(R.id.desc_op_tv);
                TextView commentTextView = (TextView) view.findViewById(R.id.trend_content);

                commentTextView.setText(builder);

                // An EXACTLY screen width with an UNSPECIFIED height lets the text wrap to its
                // full line count.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                        ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                view.measure(widthMeasureSpec, heightMeasureSpec);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

                // With COMMENT_CONTENT_MAX_LINES at 5, a sixth line makes the text too long.
                final boolean isTooLong = commentTextView.getLayout().getLineCount() > COMMENT_CONTENT_MAX_LINES;

                CharSequence truncatedText;
                if(isTooLong){
                    // The cut starts at the visible end of the fifth line. It steps back one
                    // character at a time until the character before it, plus twice the expand
                    // control's width, fits inside the text width. It stops at most one position
                    // before the end of the fourth line. For example, with a 1000 px text width
                    // and a 60 px control, the cut moves back until the preceding character starts
                    // before x = 880.
                    int startIndex = commentTextView.getLayout().getLineVisibleEnd(COMMENT_CONTENT_MAX_LINES - 1);
                    int preEndIndex = commentTextView.getLayout().getLineVisibleEnd(COMMENT_CONTENT_MAX_LINES - 2);

                    while (startIndex >= preEndIndex) {

                        // 判断选取的末字符的绘制位置 + "全文" 宽度是否大于 可见宽度，如果大于则寻找前一个字符，如果常去内容宽度内，则不需要再找前一个定点
                        if (commentTextView.getLayout().getPrimaryHorizontal(startIndex - 1) + commentExpandView.getWidth()*2 < commentTextView.getWidth()) {
                            break;
                        }

                        startIndex--;
                    }

                    SpannableStringBuilder truncatedBuilder = new SpannableStringBuilder();
                    // subSequence of a SpannableStringBuilder keeps the spans inside the kept
                    // range, so the styling survives in the truncated copy before "..." is added.
                    truncatedBuilder.append(builder.subSequence(0, startIndex));
                    truncatedBuilder.append("...");

                    truncatedText=truncatedBuilder;
                }else{
                    truncatedText=builder;
                }

                // A new config is built whenever the text differs from the cached origText, for
                // example after the content or the reply-to name changes.
                showCfg = CommentContentShowCfg.newBuilder()
                        .origText(builder)
                        .isTooLong(isTooLong)
                        .truncatedText(truncatedText)
                        // - 未超长时视为已展开；超长时沿用上次的展开状态
                        .isLastExpand((!isTooLong||(showCfg!=null&&showCfg.isTooLong&&showCfg.isLastExpand)))
                        .build();

                showCfgMap.put(this.rawData.commentId, showCfg);
            }
            // Expanded configs show origText; collapsed ones show truncatedText. Face parsing runs
            // after measurement, so the cached cut positions refer to the unparsed text.
            if(showCfg.isTooLong){
                holder.commentTextView.setText(SystemFaces.parseFaceText(context,showCfg.isLastExpand?showCfg.origText:showCfg.truncatedText));
            }else{
                holder.commentTextView.setText(SystemFaces.parseFaceText(context,showCfg.origText));
            }

            // The expand control is visible only for text that is too long and not yet expanded.
            holder.commentExpandView.setVisibility(!showCfg.isTooLong||showCfg.isLastExpand?View.GONE:View.VISIBLE);

            // Expanding stores a copy of the config with isLastExpand set to true, so later binds
            // of this comment id show the full text. The click itself shows builder, the text
            // built during this bind.
            final CommentContentShowCfg finalShowCfg = showCfg;
            holder.commentExpandView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onClicked(View v)
                {
                    showCfgMap.put(ListViewItemViewStyle.this.rawData.commentId,
                            CommentContentShowCfg
                                    .newBuilder(finalShowCfg)
                                    .isLastExpand(true)
                                    .build());
                    holder.commentTextView.setText(SystemFaces.parseFaceText(context,builder));
                    holder.commentExpandView.setVisibility(View.GONE);
                }
            });
        }

        // The time comes from CommentTimeUtils.simpleTime, followed by two spaces and then ipDes,
        // or nothing when ipDes is null.
        holder.timeDifference.setText(CommentTimeUtils.simpleTime(this.rawData.getPostTime()) + "  " + ( this.rawData.ipDes == null? "" : this.rawData.ipDes));

    }

    /**
     * Immutable record of one text's measurement: the full styled text, whether it exceeds its
     * line limit, the text to show when collapsed, and whether the user expanded it. To change it,
     * build a modified copy with newBuilder(template) and replace the map entry.
     */
    private static class CommentContentShowCfg{
        public final CharSequence origText;
        public final boolean isTooLong;
        public final CharSequence truncatedText;
        public final boolean isLastExpand;

        public CommentContentShowCfg(CharSequence origText, boolean isTooLong, CharSequence truncatedText, boolean isLastExpand) {
            this.origText = origText;
            this.isTooLong = isTooLong;
            this.truncatedText = truncatedText;
            this.isLastExpand = isLastExpand;
        }

        private CommentContentShowCfg(Builder builder) {
            origText=builder.origText;
            isTooLong=builder.isTooLong;
            truncatedText=builder.truncatedText;
            isLastExpand=builder.isLastExpand;
        }

        public static Builder newBuilder(){
            return new Builder();
        }

        /**
         * Copies every field so a caller can change a single value, as the expand click does with
         * isLastExpand.
         */
        public static Builder newBuilder(CommentContentShowCfg template){
            Builder builder=new Builder();
            builder.origText=template.origText;
            builder.isTooLong=template.isTooLong;
            builder.truncatedText=template.truncatedText;
            builder.isLastExpand=template.isLastExpand;
            return builder;
        }

        /**
         * The constructor is private, so instances come only from the two newBuilder methods.
         */
        public static final class Builder {
            private CharSequence origText;
            private boolean isTooLong;
            private CharSequence truncatedText;
            private boolean isLastExpand;

            private Builder() {
            }

            public Builder origText(CharSequence val) {
                origText = val;
                return this;
            }

            public Builder isTooLong(boolean val) {
                isTooLong = val;
                return this;
            }

            public Builder truncatedText(CharSequence val) {
                truncatedText = val;
                return this;
            }

            public Builder isLastExpand(boolean val) {
                isLastExpand = val;
                return this;
            }

            public CommentContentShowCfg build() {
                return new CommentContentShowCfg(this);
            }
        }
    }

    /**
     * Rebuilds the reply previews only when exposedContainerView's tag does not already hold this
     * comment id. The tag is set only once the author's UserInfo is loaded, so the previews are
     * rebuilt on every bind until then.
     */
    private void fillRespInfo(final ViewHolder holder) {
        if (ObjectUtils.isEmpty(this.rawData.replyShowInfoList)) {

            // With no previews, the tag is cleared so that a later item with previews rebuilds
            // them.
            holder.exposedContainerView.setTag(R.id._item_position_tag_, null);
            holder.exposedContainerView.setVisibility(View.GONE);

        } else {

            // A tag for another comment means the view was recycled. Clearing it forces a rebuild.
            if(holder.exposedContainerView.getTag(R.id._item_position_tag_) != null &&
                    !TextUtils.equals((String)holder.exposedContainerView.getTag(R.id._item_position_tag_),
                            this.rawData.commentId)){
                holder.exposedContainerView.setTag(R.id._item_position_tag_, null);
            }

            if(holder.exposedContainerView.getTag(R.id._item_position_tag_) == null) {

                if (this.rawData.uuid2UserInfo.containsKey(this.rawData.authorUuid)) {
                    holder.exposedContainerView.setTag(R.id._item_position_tag_, this.rawData.commentId);
                }
                holder.exposedContainerView.setVisibility(View.VISIBLE);
                // Old preview views are removed before the new ones are added, one per
                // ReplyShowInfo in list order.
                holder.exposedContainerView.removeAllViews();

                for (ReplyShowInfo replyShowInfo : this.rawData.replyShowInfoList) {
                    createReplayView(holder, replyShowInfo);
                }
            }
        }

        // 更多回复
        if (this.rawData.allReplyCount >= 1) {
            // Shown for one or more replies. For example, allReplyCount 12 puts 12 at the start of
            // the label. Both the label and its container open the child page with no target
            // reply.
            holder.respContainer.setVisibility(View.VISIBLE);
            holder.content_rsp_count_value.setVisibility(View.VISIBLE);
            holder.content_rsp_count_value.setText(String.format("%s回复 > ", this.rawData.allReplyCount));
            holder.content_rsp_count_value.setOnClickListener(new SafeClickListener() {

                @Override
                protected void onClicked(View v) {
                    openChildCommentPage("");
                }
            });

            holder.respContainer.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onClicked(View v) {
                    openChildCommentPage("");
                }
            });

        } else {
            holder.respContainer.setVisibility(View.GONE);
            holder.content_rsp_count_value.setVisibility(View.GONE);
        }
    }



    /**
     * Colors and sizes a label range with exclusive bounds, so text appended right after it does
     * not inherit the style.
     */
    protected void setReplyTextStyle(SpannableStringBuilder builder, int start, int end) {
        int color = context.getResources().getColor(R.color.comment_reply_flag_text_color);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int size = context.getResources().getDimensionPixelSize(R.dimen.comment_reply_text_size);
        builder.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * For a known user, adds a click span that calls onClickUserInfo, then adds the color, the
     * vertically centered custom size and bold. With a null userInfo the range is still styled but
     * not clickable.
     */
    protected void setUserNameTextStyle(SpannableStringBuilder builder, int start, int end,
                                        final UserInfo userInfo) {

        if (userInfo != null) {
            builder.setSpan(new TouchClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View v) {
                    if (userInfo != null) {
                        onClickUserInfo(userInfo);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.comment_reply_username_text_color)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 使用自定义的span,实现文字居中
        int size = context.getResources().getDimensionPixelSize(R.dimen.comment_reply_username_text_size);
        // The ReplacementSpan leaves the font metrics untouched, so the name's size does not
        // change the line height. The color and bold styles still reach it through the paint it
        // copies.
        builder.setSpan(new CustomVerticalCenterSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Tapping the content opens the child page targeted at positionCommentId when one is given, as
     * reply previews do. Otherwise it opens the action menu; the main text passes an empty string.
     */
    protected void setCommentTextStyle(SpannableStringBuilder builder, int start, int end,
                                       final String positionCommentId) {

        builder.setSpan(new TouchClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(positionCommentId)) {
                    openChildCommentPage(positionCommentId);
                } else {
                    openMenuDialog();
                }
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // INCLUSIVE_EXCLUSIVE lets the color and size spread to text inserted at the start of the
        // range.
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.comment_reply_flag_text_color)),
                start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        int size = context.getResources().getDimensionPixelSize(R.dimen.comment_text_size);
        builder.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Replaces the placeholder characters in [start, end) with an inline drawable, preceded by 4
     * dp of spacing and centered vertically on the text. A null drawable leaves the placeholder
     * text visible.
     */
    private void setTextDrawableStyle(SpannableStringBuilder builder, int start, int end, Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            ImageSpan imageSpan = new ImageSpan(drawable){

                @Override
                public int getSize(Paint paint, CharSequence text,
                                   int start, int end,
                                   Paint.FontMetricsInt fm) {
                    Drawable d = getDrawable();
                    if (d == null) {
                        return 0;
                    }

                    Rect rect = d.getBounds();

                    if (fm != null) {
                        Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                        int fontH = pfm.bottom - pfm.top;

                        int drH = rect.bottom - rect.top;   // drawable高度
                        int locDrPdg = fontH / 4; // 文字高度的1/4作为图片上下边框的留边

                        int locDrMg = drH / 2 - locDrPdg;

                        // The line box is centered on the drawable, with a quarter of the font
                        // height added above. For example, a 40 px font height and a 24 px
                        // drawable give padding 10, top and ascent -22, and bottom and descent 2.
                        fm.top = fm.ascent = -(drH / 2 + locDrPdg);
                        fm.bottom = locDrMg;
                        fm.descent = locDrMg;
                    }

                    return rect.right + SizeUtils.dp2px(4f);
                }

                @Override
                public void draw(@NonNull Canvas canvas, CharSequence text,
                                 int start, int end, float x,
                                 int top, int y, int bottom,
                                 @NonNull Paint paint) {

                    Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();

                    Drawable b = getDrawable();
                    if (b != null) {
                        Rect bRect = b.getBounds();
                        // 文字中心和图片中心对齐：取文字中心位置，再减去图片高度的一半就是图片的y轴起点位置
                        int transY = (y + fmPaint.descent + y + fmPaint.ascent) / 2 - bRect.bottom / 2;
                        // 绘制图片位移一段距离
                        canvas.save();
                        // Example: with baseline y 100, ascent -30, descent 8 and a 24 px
                        // drawable, transY is (108 + 70) / 2 - 12 = 77. The image then spans 77 to
                        // 101 around the text center at 89.
                        canvas.translate(x+ SizeUtils.dp2px(4f), transY);
                        b.draw(canvas);
                    }
                    canvas.restore();

                }
            };

            builder.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Builds "from, label, to: content" with fixed offsets. Missing users fall back to
     * CommentViewUtil.defaultUserName and are styled but not clickable. For example, with names
     * "Ann" and "Bo", the label covers [3,7), "Bo: " covers [7,11) and the content starts at 11.
     */
    private SpannableStringBuilder createFromToReplyContent(UserInfo fromUserInfo, UserInfo toUserInfo, ReplyShowInfo replyShowInfo) {
        String fromUserName = fromUserInfo != null ? fromUserInfo.getUserName()
                : CommentViewUtil.defaultUserName;
        String toUserName = toUserInfo != null ? toUserInfo.getUserName() + ": "
                : CommentViewUtil.defaultUserName + ": ";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(fromUserName + " 回复 " + toUserName
                + replyShowInfo.content);

        int end = fromUserName.length();
        setUserNameTextStyle(stringBuilder, 0, end, fromUserInfo);

        int start = end;
        end += 4;// " 回复 " 前后带空格，共4个字符
        setReplyTextStyle(stringBuilder, start, end);

        start = end;
        end += toUserName.length();
        setUserNameTextStyle(stringBuilder, start, end, toUserInfo);

        setCommentTextStyle(stringBuilder, end, stringBuilder.length(), replyShowInfo.commentId);

        return stringBuilder;
    }

    /**
     * Inflates one preview row, builds its spans, applies the cached truncation and appends the
     * row to exposedContainerView. The returned view is already attached.
     */
    private View createReplayView(final ViewHolder holder, final ReplyShowInfo replyShowInfo) {
        // Writes the normalized content back into the ReplyShowInfo itself, so later binds and the
        // cache comparison see the normalized text.
        replyShowInfo.content = CollapsibleTextViewHelper.replaceMultiEnterChar(replyShowInfo.content);
        View view = LayoutInflater.from(context).inflate(R.layout.comment_child_show_layout, null, false);

        TextView replyContentView = (TextView) view.findViewById(R.id.exposed_reply_content_view);

        /* 格式：
            用户名[作者标识][ 回复 用户名[性别图标]] : 内容[图片图标]
         */

        UserInfo fromUser = replyShowInfo.fromUuid != null
                && this.rawData.uuid2UserInfo.containsKey(replyShowInfo.fromUuid)
                ? this.rawData.uuid2UserInfo.get(replyShowInfo.fromUuid) : null;
        UserInfo toUser = replyShowInfo.toUuid != null && this.rawData.uuid2UserInfo.containsKey(replyShowInfo.toUuid)
                ? this.rawData.uuid2UserInfo.get(replyShowInfo.toUuid) : null;

        SpannableStringBuilder builder = new SpannableStringBuilder();

        int start = 0;
        int end = 0;

        // Without a sender name, the whole prefix is skipped and end stays 0, so the content style
        // starts at index 0.
        if (fromUser != null && fromUser.getUserName() != null) {
            start = builder.length();
            builder.append(fromUser.getUserName());
            end = builder.length();
            setUserNameTextStyle(builder, start, end, fromUser);
            start = end;

            if (replyShowInfo.isAuthor) {
                // "isAuthor" is placeholder text that setTextDrawableStyle covers with the author
                // flag image.
                builder.append("isAuthor");
                end = builder.length();
                setTextDrawableStyle(builder, start, end, context.getResources().getDrawable(R.drawable.comment_author_flag));
                start = end;
            }

            // The reply-to part is left out when the target is the main comment's author or the
            // sender themselves.
            if (toUser != null && !TextUtils.equals(toUser.getUuid(), this.rawData.authorUuid)
                    && !TextUtils.equals(toUser.getUuid(), fromUser.getUuid())) {
                builder.append(" 回复 ");
                start = builder.length();

                builder.append(toUser.getUserName());
                end = builder.length();
                setUserNameTextStyle(builder, start, end, toUser);
                start = end;

                if (toUser.getSex() != null) {
                    // The enum constant's name is placeholder text that the sex icon covers.
                    builder.append(toUser.getSex().name());
                    end = builder.length();
                    Drawable sexDrawable = context.getResources().getDrawable(toUser.getSex() == UserInfo.Sex.man ? R.drawable.comment_man_drawable
                            : R.drawable.comment_woman_drawable);
                    setTextDrawableStyle(builder, start, end, sexDrawable);
                    start = end;
                }
            }

            // The separator gets the sender's name style and click span, so tapping it also opens
            // the sender.
            builder.append(" : ");
            end = builder.length();
            setUserNameTextStyle(builder, start, end, fromUser);
            start = end;
        }

        builder.append(replyShowInfo.content);
        int index = builder.length();
        // The content style starts at end, the last segment boundary, which is 0 when there is no
        // prefix.
        setCommentTextStyle(builder, end, index, replyShowInfo.commentId);

        if (!ObjectUtils.isEmpty(replyShowInfo.imageList)) {
            // "image" is placeholder text replaced by the image-flag drawable. Tapping it opens
            // the viewer on the reply's first image with the full image list.
            builder.append("image");
            end = builder.length();
            builder.setSpan(new TouchClickableSpan() {

                @Override
                public void onClick(View view) {
                    ImageWatchActivity.launch(context, replyShowInfo.imageList.get(0), replyShowInfo.imageList);
                }

            }, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTextDrawableStyle(builder, index, end, context.getResources().getDrawable(R.drawable.comment_has_image_flag));
        }

        replyContentView.setMovementMethod(TouchClickableMovementMethod.getInstance());

        // Only the cached truncated text, or the unchanged short text, is shown. Reply previews
        // have no expand control here.
        CharSequence replyViewText = truncateDescIfNecessary(builder, replyShowInfo);
        replyContentView.setText(SystemFaces.parseFaceText(context, replyViewText));
        holder.exposedContainerView.addView(view);

        return view;
    }

    /**
     * Caches per reply id like fillMsg does, but with a 3-line limit and a width of the screen
     * width minus 77 dp. It measures the plain string, without spans, so placeholder words are
     * measured as text.
     */
    private CharSequence truncateDescIfNecessary(final SpannableStringBuilder contentText, final ReplyShowInfo replyShowInfo) {
        final Map<String, CommentContentShowCfg> showCfgMap = (Map<String, CommentContentShowCfg>)
                this.extras.get(KEY_COMMENT_CONTENT_SHOW_CFG_BOOK);

        // Uses the same map as fillMsg, keyed by the reply's own commentId, so each reply keeps
        // its own measurement apart from the main comment.
        CommentContentShowCfg showCfg = showCfgMap.get(replyShowInfo.commentId);

        if(showCfg==null || !contentText.toString().equals(showCfg.origText.toString())){

            View view = LayoutInflater.from(this.context).inflate(R.layout.comment_child_show_layout, null);

            TextView replyContentView = (TextView) view.findViewById(R.id.exposed_reply_content_view);

            replyContentView.setText(contentText.toString());

            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    ScreenUtils.getScreenWidth() - SizeUtils.dp2px(77),
                    View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            view.measure(widthMeasureSpec, heightMeasureSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            // Four or more lines count as too long.
            final boolean isTooLong = replyContentView.getLayout().getLineCount() > 3;
            CharSequence truncatedText;
            if (isTooLong) {

                // The cut starts at the visible end of the third line and steps back until the
                // character before it starts inside the view width. No room is reserved for the
                // "..." added afterwards.
                int startIndex = replyContentView.getLayout().getLineVisibleEnd(2);
                int preEndIndex = replyContentView.getLayout().getLineVisibleEnd(1);

                while (startIndex >= preEndIndex) {
                    // 判断选取的末字符的绘制位置是否在可见宽度内，否则寻找前一个字符
                    if (replyContentView.getLayout().getPrimaryHorizontal(startIndex - 1) < replyContentView.getWidth()) {
                        break;
                    }
                    startIndex--;
                }
                SpannableStringBuilder truncatedBuilder = new SpannableStringBuilder();
                truncatedBuilder.append(contentText.subSequence(0, startIndex));
                truncatedBuilder.append("...");

                // The "image" placeholder sits at the end of the content, so truncation cuts it
                // off. It is added again after "..." with its own click span and drawable.
                if(!ObjectUtils.isEmpty(replyShowInfo.imageList)) {
                    int start = truncatedBuilder.length();
                    truncatedBuilder.append("image");
                    int end = truncatedBuilder.length();

                    truncatedBuilder.setSpan(new TouchClickableSpan(){
                        @Override
                        public void onClick(View view) {
                            ImageWatchActivity.launch(context, replyShowInfo.imageList.get(0), replyShowInfo.imageList);
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    setTextDrawableStyle(truncatedBuilder, start, end,
                            context.getResources().getDrawable(R.drawable.comment_has_image_flag));
                }

                truncatedText=truncatedBuilder;
            }else{
                truncatedText=contentText;
            }

            showCfg = CommentContentShowCfg.newBuilder()
                    .origText(contentText)
                    .isTooLong(isTooLong)
                    .truncatedText(truncatedText)
                    // - 未超长时视为已展开；超长时沿用上次的展开状态
                    .isLastExpand((!isTooLong||(showCfg!=null&&showCfg.isTooLong&&showCfg.isLastExpand)))
                    .build();

            showCfgMap.put(replyShowInfo.commentId, showCfg);

        }

        // Returns truncatedText whatever isLastExpand holds. For short text this is the
        // contentText that was measured.
        return showCfg.truncatedText;
    }


    /**
     * Caches the row's child views by id once, so binds do not repeat the lookups.
     */
    public static class ViewHolder extends BaseViewHolder {
        // user info
        View itemView;
        View contentLayout;
        ImageView user_head;
        TextView user_nickname;
        ImageView user_sex;
        TextView user_tier;

        // praise
        TextView praise;
        ImageView zan_icon;

        // comment
        TextView timeDifference;
        TextView content_rsp_count_value;

        // main comment
        View commentTextLayout;
        TextView commentTextView;
        TextView commentExpandView;

        // child comment
        ViewGroup respContainer;
        ViewGroup exposedContainerView;

        public ViewHolder (View itemView){
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {

            this.itemView = itemView;

            this.contentLayout = itemView.findViewById(R.id.comment_content);
            this.user_head = itemView.findViewById(R.id.img);
            this.user_nickname = itemView.findViewById(R.id.name);
            this.user_sex = itemView.findViewById(R.id.sex);
            this.user_tier = itemView.findViewById(R.id.tier);

            this.praise = itemView.findViewById(R.id.praise_count);
            this.zan_icon = itemView.findViewById(R.id.zan_icon);

            this.timeDifference = itemView.findViewById(R.id.time);
            this.content_rsp_count_value = itemView.findViewById(R.id.content_rsp_count_value);

            this.commentTextLayout = itemView.findViewById(R.id.comment_text_layout);
            this.commentTextView = itemView.findViewById(R.id.trend_content);
            this.commentExpandView = itemView.findViewById(R.id.desc_op_tv);

            this.respContainer = itemView.findViewById(R.id.content_rsp);
            this.exposedContainerView = itemView.findViewById(R.id.exposed_container_view);
        }
    }

    /**
     * Draws its text at a fixed pixel size, centered vertically between the line's top and bottom.
     * It works on a copy of the incoming paint, so color and bold from other spans still apply.
     */
    public static class CustomVerticalCenterSpan extends ReplacementSpan {
        private int fontSizePx;

        public CustomVerticalCenterSpan(int fontSizePx) {
            this.fontSizePx = fontSizePx;
        }

        /**
         * The width is the text measured at fontSizePx. fm is left untouched, so the line height
         * comes from the surrounding text.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // 返回字符跨度的宽度
            CharSequence subText = text.subSequence(start, end);
            TextPaint textPaint = getCustomTextPaint(paint);
            float width = textPaint.measureText(subText.toString());
            return (int) width;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // 在此处将字符跨度的文本绘制到画布上
            CharSequence subText = text.subSequence(start, end);
            TextPaint textPaint = getCustomTextPaint(paint);
            // 计算绘制位置以使文字在行中垂直剧中
            Paint.FontMetricsInt fmPaint = textPaint.getFontMetricsInt();
            // Shifts the baseline by the gap between the text's center and the line's center. For
            // example, with y 100, ascent -20, descent 5, top 70 and bottom 110, the text center
            // is 185 / 2 = 92 and the line center is 90, so the text is drawn at baseline 98.
            int transY = y - ( (fmPaint.descent + y + y + fmPaint.ascent) / 2 - (bottom + top) / 2);
            canvas.drawText(subText.toString(), x, transY, textPaint);
        }

        /**
         * Creates a new TextPaint on each call, so the shared paint's size stays unchanged for the
         * rest of the line.
         */
        private TextPaint getCustomTextPaint(Paint paint) {
            // 创建自定义的文本画笔，以设置固定大小的字符
            TextPaint  textPaint = new TextPaint(paint);
            textPaint.setTextSize(fontSizePx);
            return textPaint;
        }
    }
}
