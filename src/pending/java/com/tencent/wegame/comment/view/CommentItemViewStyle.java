/*
 * Renders one comment or reply as a list row: convert binds the CommentEntity in rawData into a
 * BaseViewHolder by filling author info, message text and praise state and, in top-level lists, a
 * reply count and a preview of one reply. Settings arrive through the extra map: the comment model
 * and manager, a one-shot request to flash a row, and a per-comment-id map of collapse state that
 * fillMsg fills after measuring the text offscreen. Taps lead to a role-dependent menu dialog
 * whose item positions map to actions, to user pages, to the child-reply page or to praise
 * toggling. Comment clicks and user clicks are also reported as events carrying the topic id.
 */
package com.tencent.wegame.comment.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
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
import com.tencent.wegame.comment.utils.CommentMtaConstants;
import com.tencent.wegame.comment.utils.CommentViewUtil;
import com.tencent.wegame.comment.utils.TimeUtils;
import com.tencent.wegamex.components.clickablespan.TouchClickableSpan;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.thread.MainLooper;
import com.tencent.wegame.comment.utils.CollapsibleTextViewHelper;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.quickpage.adapter.QuickPageViewHolder;
import com.tencent.wegame.quickpage.adapter.model.BaseItemViewEntity;
import com.tencent.wegame.quickpage.adapter.model.BaseitemViewTypeName;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Binds CommentEntity data to BaseViewHolder rows; rawData, context and extra are inherited from
 * the base entity, and this object is itself the click listener for the comment body.
 */
@BaseitemViewTypeName(name = "", desc = "", entityClass = CommentEntity.class)
public class CommentItemViewStyle extends BaseItemViewEntity<CommentEntity, CommentItemViewStyle.BaseViewHolder> implements View.OnClickListener{

     /**
      * Log tag used for menu taps and highlight messages.
      */
     static final String TAG = "CommentItemViewStyle";

    /**
     * Key in extra under which convert stores the map from comment id to CommentContentShowCfg
     * that fillMsg reads and updates.
     */
    private static final String KEY_COMMENT_CONTENT_SHOW_CFG_BOOK = "COMMENT_CONTENT_SHOW_CFG_BOOK";

    /**
     * Holds 5, the same count fillMsg compares the measured line count against when deciding
     * whether to collapse the text.
     */
    private static final int COMMENT_CONTENT_MAX_LINES = 5;

    /**
     * The same layout is inflated for visible rows and again offscreen in fillMsg, so the
     * measurement uses the same views and text styles as the visible row.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.main_comment_list_item;
    }

    @Override
    public QuickPageViewHolder createItemViewHolder(Context context, ViewGroup parent, int res, int areaid, int position) {
        // Inflated with attachToRoot false so the parent supplies layout params but the list adds
        // the view itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(res, parent, false);
        BaseViewHolder holder = new BaseViewHolder(root, areaid, position);
        return holder;
    }

    /**
     * Set from extra "model" in convert and replaced only when that entry holds a CommentModel, so
     * a previous value survives a bind with no model; while null, menu actions and praise taps do
     * nothing.
     */
    private CommentModel commentModel;

    @Override
    public void onClick(View v) {
        // In a partial-page model a tap opens the full comment list for the topic; otherwise it
        // opens the action menu. A click event is reported either way.
        if (rawData != null) {
            if (commentModel != null && commentModel instanceof PartOfPageCommentModel) {
                CommentEntity comment = rawData;
                if (comment != null) {
                    CommentListActivityHelper.openCommentList(
                            context,
                            comment.appId,
                            comment.topicId);
                }

            } else {
                openMenuDialog();
            }


            // Properties extends Hashtable, which rejects null values, so a missing topic id is
            // reported as an empty string.
            Properties prop = new Properties();
            prop.put(CommentMtaConstants.KEY_TOPIC_ID,rawData.topicId == null ? "" : rawData.topicId);
            ProtoManager.getInstance().getDataInterface().reportEvent(context,CommentMtaConstants.EVENT_COMMENT_CLICK,prop);
        }
    }

    /**
     * Cached from extra "commentManager" each time the menu opens and kept if that entry is
     * absent; the moderation helpers below do nothing while it is null.
     */
    private CommentManager manager;
    /**
     * Picks a menu string array from the viewer's role and relation to the comment; each
     * listener's switch maps a tapped position to an action, so the case numbers must match the
     * item order in that array, and nothing runs while commentModel is null.
     */
    protected void openMenuDialog(){
        if (rawData != null) {
            if (extra != null) {
                Object manageobj = extra.get("commentManager");
                if (manageobj instanceof CommentManager) {
                    manager = (CommentManager) manageobj;
                }
            }
            // Without a manager both flags are false, so the viewer is treated as a normal user
            // with a non-silenced author.
            boolean isSuperUser = manager != null && manager.isSuperUser();
            boolean isSilentOrAuthor = manager != null && manager.isSilentAuthor(rawData.authorUuid);
            boolean isSelfCommented = TextUtils.equals(ProtoManager.getInstance().getDataInterface().getSelfUuid(), rawData.authorUuid);
            if (isSuperUser) {//管理员
                if(!isSelfCommented) {
                    // Moderator on someone else's comment: six positions, where position 1
                    // silences or un-silences depending on the author's state, which is also why
                    // the second array is used for an already silenced author.
                    int menuRes = isSilentOrAuthor ? R.array.comment_item_super_user_menu2 : R.array.comment_item_super_user_menu;
                    ProtoManager.getInstance().getDataInterface().showMenuDialog(context, context.getResources().getStringArray(menuRes), rawData,
                            new CommentDataInterface.CommentDialogOnClickListener() {

                                @Override
                                public void onItemClick(int which, String item) {
                                    TLog.log(TAG, "Dialog item=" + item);
                                    if (CommentItemViewStyle.this.commentModel != null) {
                                        switch (which) {
                                            case 0:
                                                addTenLike();
                                                break;

                                            case 1:
                                                // The flag was captured when the dialog opened, so
                                                // the toggle follows the state at that moment.
                                                if (isSilentOrAuthor) {
                                                    cancelSilent();
                                                } else {
                                                    setSilent();
                                                }
                                                break;

                                            case 2:
                                                delete();
                                                break;

                                            case 3:
                                                CommentItemViewStyle.this.commentModel.copyComment(
                                                        CommentItemViewStyle.this.context,
                                                        CommentItemViewStyle.this.rawData);
                                                break;

                                            case 4:
                                                BaseCommentModel.reportComment(CommentItemViewStyle.this.context, CommentItemViewStyle.this.rawData);
                                                break;

                                            case 5:
                                                CommentItemViewStyle.this.commentModel.replyComment(
                                                        CommentItemViewStyle.this.context,
                                                        CommentItemViewStyle.this.rawData);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            });
                }else{
                    // Moderator on their own comment has no silence entry, so delete, copy and
                    // report move to positions 1 to 3.
                    int menuRes = R.array.comment_item_super_user_and_author_menu;
                    ProtoManager.getInstance().getDataInterface().showMenuDialog(context,
                            context.getResources().getStringArray(menuRes),
                            rawData,
                            new CommentDataInterface.CommentDialogOnClickListener() {

                                @Override
                                public void onItemClick(int which, String item) {
                                    TLog.log(TAG, "Dialog item=" + item);
                                    if (CommentItemViewStyle.this.commentModel != null) {
                                        switch (which) {
                                            case 0:
                                                addTenLike();
                                                break;

                                            case 1:
                                                delete();
                                                break;

                                            case 2:
                                                CommentItemViewStyle.this.commentModel.copyComment(
                                                        CommentItemViewStyle.this.context,
                                                        CommentItemViewStyle.this.rawData);
                                                break;

                                            case 3:
                                                BaseCommentModel.reportComment(CommentItemViewStyle.this.context, CommentItemViewStyle.this.rawData);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            });
                }
            } else {
                // Normal viewers get the self or normal menu; for a nested reply whose parent the
                // viewer wrote, but not this reply itself, the floor-owner menu replaces it.
                int menuRes = isSelfCommented ? R.array.comment_item_self_menu : R.array.comment_item_normal_menu;

                if (rawData instanceof ReplyCommentEntity) {//楼中楼
                    final ReplyCommentEntity replies = (ReplyCommentEntity) rawData;
                    CommentEntity parentComment = replies.getParentComment();
                    String authorid = ProtoManager.getInstance().getDataInterface().getSelfUuid();
                    if (TextUtils.equals(authorid, parentComment.authorUuid) && !isSelfCommented) {//楼主
                        menuRes = R.array.comment_item_main_owner_menu;
                    }
                }
                ProtoManager.getInstance().getDataInterface().showMenuDialog(context, context.getResources().getStringArray(menuRes), rawData,
                        new CommentDataInterface.CommentDialogOnClickListener() {

                            @Override
                            public void onItemClick(int which, String item) {
                                TLog.log(TAG, "Dialog item=" + item);
                                if (CommentItemViewStyle.this.commentModel != null) {
                                    switch (which) {
                                        case 0:
                                            CommentItemViewStyle.this.commentModel.copyComment(
                                                    CommentItemViewStyle.this.context, CommentItemViewStyle.this.rawData);
                                            break;

                                        case 1:
                                            BaseCommentModel.reportComment(CommentItemViewStyle.this.context, CommentItemViewStyle.this.rawData);
                                            break;

                                        case 2:
                                            // Position 2 deletes on the self menu but replies on
                                            // the other arrays, so one index serves different
                                            // actions.
                                            if (isSelfCommented) {
                                                CommentItemViewStyle.this.commentModel.deleteComment(
                                                        CommentItemViewStyle.this.context,
                                                        CommentItemViewStyle.this.rawData);
                                            } else {
                                                CommentItemViewStyle.this.commentModel.replyComment(
                                                        CommentItemViewStyle.this.context,
                                                        CommentItemViewStyle.this.rawData);
                                            }

                                            break;

                                        case 3:
                                            // Position 3 deletes through the model, while the
                                            // moderator paths delete through the manager.
                                            CommentItemViewStyle.this.commentModel.deleteComment(
                                                    CommentItemViewStyle.this.context, CommentItemViewStyle.this.rawData);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * These moderator helpers pass the app id as a string and a reply flag taken from the entity's
     * type; the empty Callback ignores the result, and nothing is sent without a manager.
     */
    private void addTenLike(){
        if(manager != null){
            manager.addTenLike(String.valueOf(rawData.appId),rawData.topicId,rawData.commentId,
                    rawData instanceof ReplyCommentEntity,new Callback(){});
        }
    }

    private void setSilent(){
        if(manager != null){
            manager.setSilent(String.valueOf(rawData.appId),rawData.topicId,rawData.commentId,
                    rawData instanceof ReplyCommentEntity,rawData.authorUuid,new Callback(){});
        }
    }

    private void cancelSilent(){
        if(manager != null){
            manager.cancelSilent(String.valueOf(rawData.appId),rawData.topicId,rawData.commentId,
                    rawData instanceof ReplyCommentEntity,rawData.authorUuid,new Callback(){});
        }
    }

    private void delete(){
        if(manager != null){
            manager.deleteComment(String.valueOf(rawData.appId),rawData.topicId,rawData.commentId,
                    rawData instanceof ReplyCommentEntity,new Callback(){});
        }
    }

    /**
     * Opens the reply detail for this comment in hot order with rawData as the parent; the reply
     * count label passes an empty target id, the reply preview passes the shown reply's id.
     */
    protected void openChildCommentPage(String targetCommentId) {
        CommentListActivityHelper.openCommentDetail(context, rawData.appId, this.rawData.topicId, CommentType.CHILD_COMMENT_HOT, this.rawData, null, targetCommentId);
    }

    /**
     * The UserInfo is captured at bind time, so the listener must be set again on every bind to
     * follow a recycled row.
     */
    protected void setUserInfoClickListener(View v, final UserInfo userInfo) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickUserInfo(userInfo);
            }
        });
    }

    /**
     * Opens the user page, then reports the user-click event with the topic id, using an empty
     * string when it is null because Properties forbids null values.
     */
    protected void onClickUserInfo(UserInfo userInfo) {
        ProtoManager.getInstance().getDataInterface().openUserPage(context, userInfo);

        Properties prop = new Properties();
        prop.put(CommentMtaConstants.KEY_TOPIC_ID,rawData.topicId == null ? "" : rawData.topicId);
        ProtoManager.getInstance().getDataInterface().reportEvent(context,CommentMtaConstants.EVENT_USER_INFO_CLICK,prop);
    }

    /**
     * Looks up every view once per inflated row so each bind only sets data; the exposed* views
     * make up the reply preview filled by fillRespInfo.
     */
    public static class BaseViewHolder extends QuickPageViewHolder {
        View rootView;
        TextView descOpView;
        ImageView headImage;
        TextView nameView;
        ImageView sexView;
        TextView praiseCountView;
        ImageView zanIcon;
        TextView tierView;

        TextView timeView;
        TextView rspCountView;

        View commentTextLayout;
        TextView contentView;

        View commentContent;

        View exposedContainer;
        View exposedFromUserContainer;
        ImageView exposedFromUserHead;
        TextView exposedFromUserName;
        ImageView exposedFromUserSex;
        TextView exposedReplyTime;
        TextView exposedReplyContent;

        protected BaseViewHolder(View itemView,int areaid,int position) {
            super(itemView,areaid,position);
            initViews();
        }

        /**
         * Every id looked up here must exist in the row layout; the views are found once and
         * reused across binds.
         */
        private void initViews() {
            rootView = getItemView();

            commentContent =  rootView.findViewById(R.id.comment_content);

            headImage = (ImageView) rootView.findViewById(R.id.img);
            nameView = (TextView) rootView.findViewById(R.id.name);
            sexView = (ImageView) rootView.findViewById(R.id.sex);
            tierView = (TextView) rootView.findViewById(R.id.tier);

            praiseCountView = (TextView) rootView.findViewById(R.id.praise_count);
            zanIcon = (ImageView) rootView.findViewById(R.id.zan_icon);
            timeView = (TextView) rootView.findViewById(R.id.time);
            rspCountView = (TextView) rootView.findViewById(R.id.content_rsp_count_value);

            commentTextLayout = rootView.findViewById(R.id.comment_text_layout);
            contentView = (TextView) rootView.findViewById(R.id.trend_content);
            descOpView = (TextView) rootView.findViewById(R.id.desc_op_tv);

            exposedContainer = rootView.findViewById(R.id.exposed_container_view);
            exposedFromUserContainer = rootView.findViewById(R.id.exposed_from_user_container_view);
            exposedFromUserHead = (ImageView) rootView.findViewById(R.id.exposed_from_user_head_view);
            exposedFromUserName = (TextView) rootView.findViewById(R.id.exposed_from_user_name_view);
            exposedFromUserSex = (ImageView) rootView.findViewById(R.id.exposed_from_user_gender_view);
            exposedReplyTime = (TextView) rootView.findViewById(R.id.exposed_reply_timestamp_view);
            exposedReplyContent = (TextView) rootView.findViewById(R.id.exposed_reply_content_view);

        }
    }

    /**
     * Binds rawData into a possibly recycled holder. The comment id set as the body's tag is what
     * the delayed highlight callbacks compare against to tell whether the holder still shows this
     * comment.
     */
    @Override
    public void convert(final BaseViewHolder holder, final int position, int viewType, boolean isAppeared) {
        boolean needSetColorAnim = false;
        // Stops any view animation left from a previous bind, such as a removal animation on a
        // recycled row.
        holder.rootView.clearAnimation();
        if (null != extra) {
            Object modelObj = extra.get("model");
            if (modelObj instanceof CommentModel)
                commentModel = (CommentModel) modelObj;
            // One-shot request to flash the row at the position stored under "modelPostion"; it is
            // cleared after it fires.
            Boolean needSetColor = (Boolean) extra.get("needSetPosition");
            if (needSetColor != null)
                needSetColorAnim = needSetColor;

            // fillMsg reads and casts this map without checking, so it is created here before the
            // first fill.
            if (!extra.containsKey(KEY_COMMENT_CONTENT_SHOW_CFG_BOOK)) {
                extra.put(KEY_COMMENT_CONTENT_SHOW_CFG_BOOK, new HashMap<>());
            }
        }
        // Restores visibility in case a recycled row had been hidden.
        holder.rootView.setVisibility(View.VISIBLE);
        holder.commentContent.setTag(rawData.commentId);
        holder.commentContent.setOnClickListener(this);
        fillUserInfo(holder);
        fillMsg(holder);
        fillPraise(holder);

        // Lets the data interface attach its own binding to the entity and root view.
        ProtoManager.getInstance().getDataInterface().bindItemView(rawData,holder.rootView);

        // Reply count and preview appear only in full top-level lists: not without a model, not in
        // a partial page, and not when this list already shows child comments.
        if (commentModel == null
                || commentModel instanceof PartOfPageCommentModel
                || commentModel.getCommentType() == CommentType.CHILD_COMMENT_HOT
                || commentModel.getCommentType() == CommentType.CHILD_COMMENT_TIME) {
            holder.rspCountView.setVisibility(View.GONE);
            holder.exposedFromUserContainer.setVisibility(View.GONE);
            holder.exposedReplyContent.setVisibility(View.GONE);
        } else {
            fillRespInfo(holder);
        }

        // The flag is cleared before animating so a later rebind does not replay the removal
        // animation.
        if (rawData.removeAnimation){
            rawData.removeAnimation = false;
            CommentViewUtil.handleRemoveAnimation(holder.rootView);
        }
        // Runs on every bind to reset the background and cancel a highlight animator left on a
        // recycled holder.
        setItemBgColor(holder.rootView, holder.commentContent, position);
        if (extra != null && needSetColorAnim) {
            Object object = extra.get("modelPostion");
            if (object != null) {
                // Unboxes an Integer from extra; a value of any other type would fail this cast.
                int tempScroll2Position = (int) object;
                if (tempScroll2Position == position) {
                    TLog.log(TAG, "setPositionCommentColorAnim tempScroll2Position=" + tempScroll2Position);
                    // After 1000 ms the row flashes only if the holder still shows the comment
                    // named by "modelPostionCommentId", since it may have been rebound while
                    // waiting.
                    MainLooper.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.equals((String) extra.get("modelPostionCommentId"), (String) holder.commentContent.getTag())) {
                                setPositionCommentColorAnim(holder.commentContent, context);
                            }
                        }
                    }, 1000);

                    // At 2600 ms, about 1600 ms into the 2000 ms fade started at 1000 ms, the
                    // normal background is restored and setItemBgColor cancels the stored
                    // animator; skipped when the holder now shows another comment.
                    MainLooper.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Failures while restoring are logged so they do not escape the
                            // main-thread callback.
                            try {
                                if (TextUtils.equals(rawData.commentId, (String) holder.commentContent.getTag())) {
                                    setItemBgColor(holder.rootView, holder.commentContent, position);
                                }
                            } catch (Exception e) {
                                TLog.printStackTrace(e);
                            }
                        }
                    }, 2600);
                    // Clears the request so later binds of the same position do not flash again.
                    extra.put("needSetPosition", false);
                }
            }
        }
    }

    /**
     * Replies and top-level comments use different row colors and body drawables, so the
     * background is chosen by entity type each time.
     */
    private void setItemBgColor(View rootView, View commentContent, final int position) {

        if (rawData instanceof ReplyCommentEntity) {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.comment_child_content_layout_bg_color));
            commentContent.setBackgroundResource(R.drawable.comment_child_content_bg_drawable);

        } else {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.comment_content_layout_bg_color));
            commentContent.setBackgroundResource(R.drawable.comment_content_bg_drawable);
        }

        // The highlight animator is kept under tag_amin; cancelling it stops it writing
        // backgroundColor over the drawable just set.
        Object tag = commentContent.getTag(R.id.tag_amin);
        if (tag != null && tag instanceof ValueAnimator) {

            ValueAnimator objectAnimator = (ValueAnimator) tag;
            objectAnimator.cancel();
            commentContent.setTag(R.id.tag_amin, null);
        }
    }

    /**
     * Animates the view's backgroundColor property from the highlight color to the row's base
     * color, using the reply base color for a ReplyCommentEntity.
     */
    private void setPositionCommentColorAnim(View holdview, Context mContext) {
        ValueAnimator objectAnimator = null;

        int lightColor = mContext.getResources().getColor(R.color.comment_select_color);
        int oneColor = mContext.getResources().getColor(R.color.comment_content_layout_bg_color);

        if(rawData instanceof  ReplyCommentEntity){
            oneColor = mContext.getResources().getColor(R.color.comment_child_content_layout_bg_color);
        }
        objectAnimator = ObjectAnimator.ofInt(holdview, "backgroundColor", lightColor,
                oneColor);

        objectAnimator.setDuration(2000);
        // ArgbEvaluator interpolates each color channel separately; interpolating the packed int
        // directly would pass through unrelated colors.
        objectAnimator.setEvaluator(new ArgbEvaluator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // The repeat count set last is the one in effect, so the fade plays a single 2000 ms pass.
        objectAnimator.setRepeatCount(0);
        objectAnimator.start();

        // Stored on the view so setItemBgColor can find and cancel it on the next bind.
        holdview.setTag(R.id.tag_amin, objectAnimator);
    }

    /**
     * Reads count and praised state from the entity; a praised comment shows at least 1, e.g. a
     * count of 0 with isSelfPraised true displays 1.
     */
    private void fillPraise(final BaseViewHolder holder) {
        int count = rawData.getPraiseCount();
        boolean isparaised = rawData.isSelfPraised();
        if (count < 1 && isparaised) {
            count = 1;
        }
        setPraiseCount(holder.praiseCountView, isparaised, count);
        holder.zanIcon.setSelected(isparaised);


        // Tapping the bottom strip asks the model to praise or un-praise, sending the inverse of
        // the entity's isSelfParaised field.
        holder.rootView.findViewById(R.id.temp_line_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentModel != null) {
                    commentModel.praiseComment(CommentItemViewStyle.this.context,rawData.topicId,rawData.commentId,rawData.authorUuid,!rawData.isSelfParaised);
                }
            }
        });

    }

    /**
     * Negative counts are shown as 0 before formatting; the view is marked selected when the
     * viewer has praised.
     */
    private void setPraiseCount(TextView praiseCountView, boolean isParaised, int count) {
        praiseCountView.setText(CommentViewUtil.formatCount(count < 0 ? 0 : count));
        praiseCountView.setSelected(isParaised);
    }

    /**
     * Author details come from the entity's uuid2UserInfo map; without an entry the row shows
     * defaults and the click listeners are removed so a recycled row does not open the previous
     * author's page.
     */
    private void fillUserInfo(BaseViewHolder holder) {
        String uuid = rawData.getAuthorUuid();
        if (!TextUtils.isEmpty(uuid) && rawData.uuid2UserInfo.containsKey(uuid)) {
            UserInfo info = rawData.uuid2UserInfo.get(uuid);
            String uselogo = info.getUserHeaderIcon();
            if (TextUtils.isEmpty(uselogo)) {
                holder.headImage.setImageResource(CommentViewUtil.DEFAULT_HEAD_RES);
            } else {
                WGImageLoader.displayImage(uselogo, holder.headImage, CommentViewUtil.DEFAULT_HEAD_RES);
            }
            holder.nameView.setText(info.getUserName());
            fillUserSex(holder.sexView, info);
            // Tier is removed with GONE when empty here, whereas the fallback branch uses
            // INVISIBLE and keeps its space.
            holder.tierView.setVisibility(TextUtils.isEmpty(info.getTier()) ? View.GONE : View.VISIBLE);
            holder.tierView.setText(info.getTier());
            this.setUserInfoClickListener(holder.headImage, info);
            this.setUserInfoClickListener(holder.rootView.findViewById(R.id.name_line), info);
        } else {
            holder.headImage.setImageResource(CommentViewUtil.DEFAULT_HEAD_RES);
            holder.nameView.setText(CommentViewUtil.DEFAULT_USER_NAME);
            holder.tierView.setVisibility(View.INVISIBLE);
            holder.sexView.setVisibility(View.INVISIBLE);
            holder.headImage.setOnClickListener(null);
            holder.rootView.findViewById(R.id.name_line).setOnClickListener(null);

        }
    }

    /**
     * Shows the man or woman icon; any other value, a null sex or null info hides the view with
     * GONE, and a null view is ignored.
     */
    public void fillUserSex(ImageView sexView, UserInfo userInfo) {
        if (sexView != null) {
            if (userInfo != null && userInfo.getSex() != null) {
                sexView.setVisibility(View.VISIBLE);
                switch (userInfo.getSex()) {
                    case man:
                        sexView.setImageResource(R.drawable.comment_man_drawable);
                        break;
                    case woman:
                        sexView.setImageResource(R.drawable.comment_woman_drawable);
                        break;
                    default:
                        sexView.setVisibility(View.GONE);
                        break;
                }
            } else {
                sexView.setVisibility(View.GONE);
            }
        }
    }

    /**
     *<br/>自定义实现的展开全文功能
     * @param holder
     */
    private void fillMsg(final BaseViewHolder holder) {
        // Builds the full spanned text, then uses the cached CommentContentShowCfg to choose
        // between full text and a truncated version with the expand label; the cache compares
        // against the text after this helper runs.
        String rawText = CollapsibleTextViewHelper.replaceMultiEnterChar(rawData.getContent());

        final SpannableStringBuilder contentSpanStr = new SpannableStringBuilder();
        if (rawData instanceof ReplyCommentEntity) {
            final ReplyCommentEntity replies = (ReplyCommentEntity) rawData;
            // A reply gets a "label name " prefix only when it targets someone other than the
            // floor: a parent exists, a reply-to uuid is set, and either that uuid differs from
            // the parent's author or toCommentId differs from the parent's id.
            if (replies.getParentComment() != null
                    && !TextUtils.isEmpty(replies.getReplyToUuid())
                    && (!TextUtils.equals(replies.getReplyToUuid(), replies.getParentComment().getAuthorUuid())
                      || !TextUtils.equals(replies.toCommentId, replies.getParentComment().commentId))
                    ) {
                UserInfo info = replies.uuid2UserInfo.get(replies.getReplyToUuid());
                String replyText = context.getResources().getString(R.string.comment_reply_text) + " ";
                String otherName = info != null ? info.getUserName() : "";

                // Each Pair reads the length before appending and after, since Java evaluates
                // arguments left to right; e.g. if the label plus space is 3 chars and the name
                // "abc", ranges are 0-3, 3-6, the space 6-7 and the comment from 7.
                Pair<Integer, Integer> replyRange = Pair.create(contentSpanStr.length(), contentSpanStr.append(replyText).length());

                Pair<Integer, Integer> nameRange = Pair.create(contentSpanStr.length(), contentSpanStr.append(otherName).length());

                Pair<Integer, Integer> spaceRange = Pair.create(contentSpanStr.length(), contentSpanStr.append(" ").length());

                Pair<Integer, Integer> commentRange = Pair.create(contentSpanStr.length(), contentSpanStr.append(rawText).length());
                setReplyTextStyle(contentSpanStr, replyRange.first, replyRange.second);
                // The name span opens the replied user's page; without info the name is empty and
                // taps do nothing.
                setUserNameTextStyle(contentSpanStr, nameRange.first, nameRange.second, info);
                setReplyTextStyle(contentSpanStr, spaceRange.first, spaceRange.second);
                // An empty target id makes a tap on the text open the menu dialog instead of the
                // reply page.
                setCommentTextStyle(contentSpanStr, commentRange.first, commentRange.second, "");
            } else {
                contentSpanStr.append(rawText);
                setCommentTextStyle(contentSpanStr, 0, contentSpanStr.length(), "");
            }
        } else {//一级评论
            contentSpanStr.append(rawText);
            setCommentTextStyle(contentSpanStr, 0, contentSpanStr.length(), "");
        }

        // Created in convert; entries are keyed by comment id and are replaced rather than edited.
        Map<String, CommentContentShowCfg> cfgMap = (Map<String, CommentContentShowCfg>) extra.get(KEY_COMMENT_CONTENT_SHOW_CFG_BOOK);

        final CommentContentShowCfg rawCfg = cfgMap.get(rawData.commentId);
        CommentContentShowCfg cfg = rawCfg;
        // Recomputed only when there is no entry or the characters of the text changed; a change
        // in spans alone does not trigger it.
        if (cfg == null || !contentSpanStr.toString().equals(cfg.text.toString())) {
            // init cfg
            View rootView = LayoutInflater.from(context).inflate(getLayoutResId(), null);
            // The label's width from this offscreen copy is what reserves room at the end of the
            // truncated line.
            TextView descOpTv = (TextView) rootView.findViewById(R.id.desc_op_tv);
            TextView trendContentTxtView = (TextView) rootView.findViewById(R.id.trend_content);
            //为了得到完整的尺寸，要做初始化
            trendContentTxtView.setText(contentSpanStr);
            // Measures a throwaway copy at exactly screen width with unbounded height, then lays
            // it out so getLayout() returns the real line breaks.
            rootView.measure(
                    View.MeasureSpec.makeMeasureSpec(DeviceUtils.getScreenWidth(context), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());

            // Collapses text longer than five lines, starting from the end of line five (index 4)
            // with line four's end (index 3) as the lower bound.
            if (trendContentTxtView.getLayout().getLineCount() > 5) {
                int nextEndIdx = trendContentTxtView.getLayout().getLineVisibleEnd(4);
                int maxLines = trendContentTxtView.getLayout().getLineVisibleEnd(3);
                // Drops characters while the start of the last kept one plus twice the label width
                // reaches the view width; e.g. width 1000 and label 100 stops once that character
                // starts before x 800, or once the index falls below line four's end.
                while (nextEndIdx >= maxLines &&
                        trendContentTxtView.getLayout().getPrimaryHorizontal(nextEndIdx - 1) + descOpTv.getWidth() * 2 >= trendContentTxtView.getWidth()) {
                    nextEndIdx--;
                }

                // subSequence keeps the spans of the kept prefix, so reply prefix and click styles
                // survive truncation before "..." is added.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(contentSpanStr.subSequence(0, nextEndIdx));
                builder.append("...");

                // A changed text stays expanded only if the old entry was collapsible and
                // expanded; otherwise long text starts collapsed.
                cfg = new CommentContentShowCfg(contentSpanStr,
                        true, builder,
                        rawCfg != null && rawCfg.collapsible && rawCfg.expanded
                );
            } else {
                // Short text is not collapsible, uses the full text as its collapsed text and is
                // marked expanded.
                cfg = new CommentContentShowCfg(contentSpanStr,
                        false, contentSpanStr,
                        true);
            }
            cfgMap.put(rawData.commentId, cfg);
        }

        if (cfg.collapsible) {
            holder.contentView.setText(cfg.expanded ? cfg.text : cfg.collapsedText);
        } else {
            holder.contentView.setText(cfg.text);
        }
        // The expand label shows only while collapsible text is still collapsed.
        holder.descOpView.setVisibility(cfg.collapsible && !cfg.expanded ? View.VISIBLE : View.GONE);
        final CommentContentShowCfg finalCfg = cfg;
        // Expanding stores an expanded copy in the map so the next bind keeps the full text, then
        // updates this holder directly.
        holder.descOpView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                cfgMap.put(rawData.commentId,
                        CommentContentShowCfg.toBuilder(finalCfg)
                                .setExpanded(true)
                                .build()
                );
                holder.contentView.setText(contentSpanStr);
                holder.descOpView.setVisibility(View.GONE);
            }
        });

        holder.timeView.setText(TimeUtils.formatTime(rawData.getPostTime()));

    }

    /**
     * Shows a total reply count label and a preview of one reply under the comment; without
     * ReplyShowInfo the label and both preview views are hidden.
     */
    private void fillRespInfo(final BaseViewHolder holder) {
        ReplyShowInfo replyShowInfo = rawData.getReplyShowInfo();
        if (replyShowInfo != null) {
            if (replyShowInfo.allReplyCount >= 1) {
                holder.rspCountView.setVisibility(View.VISIBLE);
                // The total reply count fills the %s slot of the label.
                holder.rspCountView.setText(String.format("共%s条回复", replyShowInfo.allReplyCount));
                holder.rspCountView.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onClicked(View v) {
                        openChildCommentPage("");
                    }
                });
                // With a preview shown, the count label is indented by the preview avatar size
                // plus its gap to the name; otherwise its left margin is 0.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.rspCountView.getLayoutParams();
                if (lp != null) {
                    lp.leftMargin = TextUtils.isEmpty(replyShowInfo.content)
                            ? 0
                            : context.getResources().getDimensionPixelSize(R.dimen.exposed_from_user_head_size) +
                            context.getResources().getDimensionPixelSize(R.dimen.exposed_from_user_head_and_name_gap);
                    holder.rspCountView.setLayoutParams(lp);
                }
            } else {
                holder.rspCountView.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(replyShowInfo.content)) {
                holder.exposedFromUserContainer.setVisibility(View.GONE);
                holder.exposedReplyContent.setVisibility(View.GONE);
            } else {
                holder.exposedFromUserContainer.setVisibility(View.VISIBLE);
                holder.exposedReplyContent.setVisibility(View.VISIBLE);

                // From and to users come from this entity's uuid2UserInfo; a null or unknown id
                // gives null and the defaults below are used.
                UserInfo fromUser = replyShowInfo.fromUuid != null && rawData.uuid2UserInfo.containsKey(replyShowInfo.fromUuid) ?
                        rawData.uuid2UserInfo.get(replyShowInfo.fromUuid) : null;
                UserInfo toUser = replyShowInfo.toUuid != null && rawData.uuid2UserInfo.containsKey(replyShowInfo.toUuid) ?
                        rawData.uuid2UserInfo.get(replyShowInfo.toUuid) : null;

                if (fromUser != null && !TextUtils.isEmpty(fromUser.getUserHeaderIcon())) {
                    WGImageLoader.displayImage(fromUser.getUserHeaderIcon(), holder.exposedFromUserHead, CommentViewUtil.DEFAULT_HEAD_RES);
                } else {
                    holder.exposedFromUserHead.setImageResource(CommentViewUtil.DEFAULT_HEAD_RES);
                }

                if (fromUser != null && !TextUtils.isEmpty(fromUser.getUserName())) {
                    holder.exposedFromUserName.setText(fromUser.getUserName());
                } else {
                    holder.exposedFromUserName.setText(CommentViewUtil.DEFAULT_USER_NAME);
                }

                fillUserSex(holder.exposedFromUserSex, fromUser);

                holder.exposedReplyTime.setText(TimeUtils.formatTime(replyShowInfo.postTime));

                SpannableStringBuilder contentSpanStr = new SpannableStringBuilder();
                // The reply prefix appears only when the preview reply targets someone other than
                // this comment's author.
                if (toUser != null && !TextUtils.equals(toUser.getUuid(), rawData.authorUuid)) {
                    contentSpanStr.append("回复 ");
                    contentSpanStr.append(TextUtils.isEmpty(toUser.getUserName()) ? CommentViewUtil.DEFAULT_USER_NAME : toUser.getUserName());
                    contentSpanStr.append(" ");
                }
                // flagLen marks the end of the prefix; with no prefix it is 0 and the color span
                // covers nothing.
                final int flagLen = contentSpanStr.length();
                contentSpanStr.append(replyShowInfo.content);
                contentSpanStr.setSpan(new ForegroundColorSpan(
                                context.getResources().getColor(R.color.comment_reply_flag_text_color)),
                        0, flagLen,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
                holder.exposedReplyContent.setText(contentSpanStr);

                // Tapping the preview opens the child page with this reply's comment id as the
                // target.
                holder.exposedContainer.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onClicked(View v) {
                        openChildCommentPage(replyShowInfo.commentId);
                    }
                });
            }
        } else {
            holder.rspCountView.setVisibility(View.GONE);
            holder.exposedFromUserContainer.setVisibility(View.GONE);
            holder.exposedReplyContent.setVisibility(View.GONE);
        }
    }

    /**
     * Colors the range without making it clickable.
     */
    protected void setReplyTextStyle(SpannableStringBuilder commentText, int startIndex, int endIndex) {
        int color = context.getResources().getColor((R.color.comment_reply_flag_text_color));
        commentText.setSpan(new ForegroundColorSpan(color), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Makes the range a clickable name: it draws the press color with no underline, and the
     * background uses the press color only while the span's isTouching flag is set.
     */
    protected void setUserNameTextStyle(SpannableStringBuilder commentText, int startIndex, int endIndex, final UserInfo userInfo) {
        final int pressColor = context.getResources().getColor(R.color.comment_username_press_color);
        final int pressBgColor = context.getResources().getColor(R.color.comment_username_press_bg_color);
        final int transparentColor = context.getResources().getColor(R.color.comment_transparent);

        commentText.setSpan(new TouchClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    if (userInfo != null) {
                                        onClickUserInfo(userInfo);
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(pressColor);
                                    ds.setUnderlineText(false);
                                    ds.bgColor = isTouching ? pressBgColor : transparentColor;
                                }
                            }, startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * A non-empty target id opens the child page for that comment, an empty one opens the menu;
     * drawing runs the default span styling first and then overrides color, underline and
     * background.
     */
    protected void setCommentTextStyle(SpannableStringBuilder commentText, int startIndex, int endIndex, final String targetCommentId) {
        final int pressColor = context.getResources().getColor(R.color.comment_content_press_color);
        final int pressBgColor = context.getResources().getColor(R.color.comment_content_press_bg_color);
        final int transparentColor = context.getResources().getColor(R.color.comment_transparent);

        commentText.setSpan(new TouchClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    if (!TextUtils.isEmpty(targetCommentId)) {
                                        openChildCommentPage(targetCommentId);
                                    } else {
                                        openMenuDialog();
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(pressColor);
                                    ds.setUnderlineText(false);
                                    ds.bgColor = isTouching ? pressBgColor : transparentColor;
                                }
                            }, startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Expects the last four characters of the range to be placeholders: the clickable count span
     * ends at endIndex - 4 and an ImageSpan draws the icon over them, so endIndex must be at least
     * startIndex + 4.
     */
    private void setRspCountTextStyle(SpannableStringBuilder commentText, int startIndex, int endIndex) {
        final int pressColor = context.getResources().getColor(R.color.comment_count_press_color);
        final int pressBgColor = context.getResources().getColor(R.color.comment_count_press_bg_color);
        final int transparentColor = context.getResources().getColor(R.color.comment_transparent);

        commentText.setSpan(new TouchClickableSpan() {

                                @Override
                                public void onClick(View widget) {
                                    openChildCommentPage("");
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(pressColor);
                                    ds.setUnderlineText(false);
                                    ds.bgColor = isTouching ? pressBgColor : transparentColor;
                                }
                            }, startIndex, endIndex - 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //icon
        Drawable drawable = context.getResources().getDrawable(R.drawable.comment_count_more_flag_drawable);
        if (drawable != null) {
            // A drawable draws at its bounds, so they are set to the intrinsic size before
            // wrapping it.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable){
                @Override
                public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                    Drawable d = getDrawable();
                    if (d == null) {
                        return 0;
                    }

                    Rect bounds = d.getBounds();
                    if (fm != null) {
                        // 获得字体的ascent descent, 实际上是字体高度 -->描述字体上升的最大值和下降的最大值
                        Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
                        int fontHeight = fontFm.bottom - fontFm.top;
                        int drHeight = bounds.bottom - bounds.top;

                        // E.g. a 40 px icon and a 48 px font give top 8 and bottom 32, so ascent
                        // becomes -32 and descent 8.
                        int top = drHeight / 2 - fontHeight / 4;// 计算居中的文字基线
                        int bottom = drHeight / 2 + fontHeight / 4;

                        fm.ascent = -bottom;
                        fm.top = -bottom;
                        fm.descent = top;
                        fm.bottom = top;
                    }
                    return bounds.right + (int)DeviceUtils.dp2px(context, 4);
                }

                @Override
                public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                    // Centers the icon on the text: transY is the midpoint of baseline+ascent and
                    // baseline+descent minus half the icon height; e.g. y 100, ascent -30 and
                    // descent 8 give 89, minus 20 for a 40 px icon gives 69.
                    Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                    Drawable b = getDrawable();
                    if (b != null) {
                        int transY = ((y + fm.descent + y + fm.ascent) / 2 )
                                - b.getBounds().bottom / 2;

                        canvas.save();
                        // Shifts right by the same 4dp gap that getSize added to the width.
                        canvas.translate(x + DeviceUtils.dp2px(context, 4), transY);
                        b.draw(canvas);
                    }
                    canvas.restore();
                }
            };
            // The image span runs from endIndex - 4 to the end of the builder, so it also covers
            // any text after endIndex.
            commentText.setSpan(imageSpan, endIndex - 4, commentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // 生成格式为 【xx】 回复 【xx】 ： xxx
    private SpannableStringBuilder createFromToReplyContent(UserInfo fromUserInfo, UserInfo toUserInfo, ReplyShowInfo replyShowInfo) {
        // Missing users fall back to the default name; ": " is added to the to-name so its
        // clickable span also covers the colon.
        String fromUserName = fromUserInfo != null
                ? fromUserInfo.getUserName()
                : CommentViewUtil.DEFAULT_USER_NAME;
        String toUserName = toUserInfo != null
                ? toUserInfo.getUserName()
                : CommentViewUtil.DEFAULT_USER_NAME;
        toUserName += ": ";
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder(fromUserName + " 回复 " + toUserName + replyShowInfo.content);

        // Spans are laid end to end; e.g. from "abc" and to "de: " give name 0-3, separator 3-7 ("
        // 回复 " is four chars), to-name 7-11 and content 11 to the end.
        int startIdx = 0;
        int endIdx = fromUserName.length();
        setUserNameTextStyle(contentBuilder, startIdx, endIdx, fromUserInfo);

        startIdx = endIdx;
        endIdx = startIdx + " 回复 ".length();
        setReplyTextStyle(contentBuilder, startIdx, endIdx);

        startIdx = endIdx;
        endIdx = startIdx + toUserName.length();
        setUserNameTextStyle(contentBuilder, startIdx, endIdx, toUserInfo);

        startIdx = endIdx;
        endIdx = contentBuilder.length();
        // The content span targets this reply's id, so tapping it opens the child page for that
        // reply.
        setCommentTextStyle(contentBuilder, startIdx, endIdx, replyShowInfo.commentId);

        return contentBuilder;
    }

    /**
     * Immutable display state for one comment's text: full text, whether it was found collapsible,
     * truncated text and whether it is expanded; fillMsg stores one per comment id in the extra
     * map.
     */
    private static class CommentContentShowCfg {
        public final CharSequence text;
        public final boolean collapsible;
        public final CharSequence collapsedText;
        public final boolean expanded;

        public CommentContentShowCfg(CharSequence text, boolean collapsible, CharSequence collapsedText, boolean expanded) {
            this.text = text;
            this.collapsible = collapsible;
            this.collapsedText = collapsedText;
            this.expanded = expanded;
        }

        private CommentContentShowCfg(Builder builder) {
            text = builder.text;
            collapsible = builder.collapsible;
            collapsedText = builder.collapsedText;
            expanded = builder.expanded;
        }

        /**
         * Copies every field; the builder only exposes setExpanded, so a rebuilt copy differs from
         * its source at most in that flag.
         */
        public static Builder toBuilder(CommentContentShowCfg copy) {
            Builder builder = new Builder();
            builder.text = copy.text;
            builder.collapsible = copy.collapsible;
            builder.collapsedText = copy.collapsedText;
            builder.expanded = copy.expanded;
            return builder;
        }

        public static final class Builder {
            private CharSequence text;
            private boolean collapsible;
            private CharSequence collapsedText;
            private boolean expanded;

            /**
             * Private, so builders come only from toBuilder and always start as a full copy.
             */
            private Builder() {
            }

            public Builder setExpanded(boolean expanded) {
                this.expanded = expanded;
                return this;
            }

            public CommentContentShowCfg build() {
                return new CommentContentShowCfg(this);
            }
        }
    }
}
