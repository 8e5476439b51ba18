/*
 * Builds a comment bar for one topic: a tappable input area that opens the comment editor, a count
 * region that opens the full comment list, and a favorite icon. Callers bind it with setTopicId,
 * and can also call setMainCommentInfo to reply to one comment and setFavorStatus to show the
 * icon. When showCount is true, setTopicId creates a CountCommentModel whose callbacks update the
 * count text on the main thread. The view registers with WGEventCenter when it inflates and
 * handles three events for the same topic: a posted comment or a moved-out comment refreshes the
 * count, and "news_favor_change" updates the icon. release undoes that registration.
 */
package com.tencent.wegame.comment.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.wegame.comment.CommentListActivityHelper;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.input.CommentInputHelper;
import com.tencent.wegame.comment.input.CommentListClickEvent;
import com.tencent.wegame.comment.input.CommentPublishClickEvent;
import com.tencent.wegame.comment.input.PostCommentSuccEvent;
import com.tencent.wegame.comment.model.CommentModel;
import com.tencent.wegame.comment.model.CountCommentModel;
import com.tencent.wegame.comment.model.MainCommentModel;
import com.tencent.wegame.comment.model.MoveOutCommentSuccEvent;
import com.tencent.wegame.comment.utils.CommentViewUtil;
import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.utils.SafeClickListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommentInputBannerView extends LinearLayout {

    private static final String TAG = "CommentInputBannerView";

    private boolean isFavor;

    /**
     * Whether the count region is shown; the comment event handlers refresh model only when this
     * is true and model is non-null.
     */
    private boolean showCount;
    /**
     * Count model for the current topic; setTopicId sets it to null for an empty topic id and
     * replaces it on each call with showCount true.
     */
    private MainCommentModel model;

    private CommentModel.DataChangeNotify dataChangeNotify;

    /**
     * Passed to every CommentInputHelper.launch4Result call from the input area; set through
     * setNeedToAllCommentPage.
     */
    private boolean toAllCommentPage = false;

    private ViewGroup contentLayout;
    private TextView inputText;

    private View countGroup;
    private TextView countText;

    private ImageView favorImage;

    private View separatorLine;

    //应用id
    private int appId;
    //贴子id
    private String topicId;
    //要回复的主评论
    String toCommentId;
    String toCommentNickName;
    String toCommentUuid;
    String toCommentContent;
    /**
     * Main-looper handler, so count updates from the model callback run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Custom layout resource; only the (Context, int) constructor sets it, and zero or less makes
     * initView inflate R.layout.comment_input_banner.
     */
    private int layoutId;


    public CommentInputBannerView(Context context) {
        super(context);
        initView();
    }

    public CommentInputBannerView(Context context, int layoutID) {
        super(context);
        // Must be assigned before initView, which reads it to choose the layout.
        this.layoutId = layoutID;
        initView();
    }

    public CommentInputBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentInputBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Registers this view for the @Subscribe and @TopicSubscribe handlers below from
        // construction on; release is the matching unregister.
        WGEventCenter.getDefault().register(this);
        // A custom layout must contain every id looked up below, because listeners are set on
        // those views without null checks.
        View view = LayoutInflater.from(this.getContext()).inflate(layoutId > 0 ? layoutId : R.layout.comment_input_banner, this);
        inputText = (TextView) view.findViewById(R.id.Infocomment_input_content);
        countGroup = view.findViewById(R.id.comment_num_region);
        countText = (TextView) view.findViewById(R.id.comment_num);
        favorImage = view.findViewById(R.id.favor_image);
        contentLayout = view.findViewById(R.id.inner_input_layout);
        separatorLine = view.findViewById(R.id.line_flag);

        contentLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onClicked(View v) {
                Context context = getContext();
                // The publish event is posted on every tap, even when the context is not an
                // Activity and no editor opens.
                EventBus.getDefault().post(new CommentPublishClickEvent(topicId));
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // A non-empty toCommentId from setMainCommentInfo opens the editor as a reply,
                    // passing that comment's nickname, uuid and content; otherwise the editor
                    // opens for a new comment on the topic.
                    if (!TextUtils.isEmpty(toCommentId)) {
                        CommentInputHelper.launch4Result(activity, appId, topicId, toCommentId, toCommentNickName,
                                toCommentUuid, toCommentContent, toAllCommentPage);
                    } else {
                        CommentInputHelper.launch4Result(activity, appId, topicId, toAllCommentPage);
                    }
                }
            }
        });

        countGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the comment list for the current appId and topicId; unlike the input area,
                // this path does not check for an Activity context.
                EventBus.getDefault().post(new CommentListClickEvent(topicId));
                CommentListActivityHelper.launch(CommentInputBannerView.this.getContext(), appId, topicId);
            }
        });

        favorImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("topic_id", topicId);
                // The icon is not changed here; this posts the requested opposite state, and the
                // icon only updates when "news_favor_change" comes back. isFavor is written in
                // onFavorChange and setFavorStatus, so a click requests the opposite of either.
                params.put("is_favor", !isFavor);
                WGEventCenter.getDefault().post("news_favor_switch", params);
            }
        });
    }

    public void setNeedToAllCommentPage(boolean needToAllCommentPage) {
        this.toAllCommentPage = needToAllCommentPage;
    }

    /**
     * Counterpart of the registration in initView; after it, the favor and comment event handlers
     * are no longer registered.
     */
    public void release() {
        WGEventCenter.getDefault().unregister(this);
    }

    /**
     * Stores the comment that later input taps reply to; passing a null or empty id makes the next
     * tap start a plain topic comment instead.
     */
    public void setMainCommentInfo(String toCommentId, String toCommentNickName, String toCommentUuid,
                                   String toCommentContent) {
        this.toCommentId = toCommentId;
        this.toCommentNickName = toCommentNickName;
        this.toCommentUuid = toCommentUuid;
        this.toCommentContent = toCommentContent;
    }

    /**
     * Shows the favorite icon and sets its selected state from isFavor.
     */
    public void setFavorStatus(boolean isFavor) {
        this.isFavor = isFavor;
        favorImage.setVisibility(VISIBLE);
        favorImage.setSelected(isFavor);
    }

    /**
     * Binds the view to a topic; the click handlers read appId and topicId, so this should run
     * before the user can tap.
     */
    public void setTopicId(int appId, String topicId, boolean showCount) {
        this.appId = appId;
        this.topicId = topicId;
        this.showCount = showCount;

        // A null or empty topic hides the whole banner and clears model, which stops the comment
        // event handlers from refreshing.
        if (TextUtils.isEmpty(topicId)) {
            TLog.w(TAG, "topic id is null:" + topicId);
            this.setVisibility(GONE);
            model = null;
            return;
        }
        this.setVisibility(VISIBLE);

        //贴子数量
        if (!showCount) {
            countGroup.setVisibility(GONE);
        } else {
            countGroup.setVisibility(VISIBLE);
            // Each call with showCount true builds a new CountCommentModel and a new notify for
            // it.
            model = new CountCommentModel(appId, topicId);
            dataChangeNotify = new CommentModel.DataChangeNotify() {
                @Override
                public void dataChanged(final CommentModel commentModle) {
                    // Posted to the main-looper handler so the TextView changes happen on the UI
                    // thread, whatever thread the model calls back on.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A total below 1 hides the number but keeps its space. For example, 0
                            // leaves an empty slot, while 25 is formatted by
                            // CommentViewUtil.processUpNum and shown.
                            if (commentModle.getTotalCount() < 1) {
                                countText.setVisibility(INVISIBLE);
                                countText.setText("");
                            } else {
                                countText.setText(CommentViewUtil.processUpNum(commentModle.getTotalCount()));
                                countText.setVisibility(VISIBLE);
                            }
                        }
                    });
                }

                @Override
                public void userDataChanged(CommentModel commentModel) {
                    // User-data changes take the same path and re-read the total count.
                    this.dataChanged(commentModel);
                }

                @Override
                public void onFailure(String errorMsg) {

                }
            };
            // The notify is registered before refresh so that it receives the result of this first
            // refresh.
            model.registDataChangeNotify(dataChangeNotify);
            model.refresh();
        }
    }

    @Subscribe
    public void onSubscibePostCommentSucc(PostCommentSuccEvent event) {
        // Refreshes only when the count is shown, a model exists, and the event carries a comment
        // whose topicId matches this banner's.
        if (showCount && model != null) {
            if (event != null && event.commentEntity != null
                    && TextUtils.equals(event.topicId, topicId)) {
                model.refresh();
            }
        }
    }

    @Subscribe
    public void onSubscibeMoveOutCommentSucc(MoveOutCommentSuccEvent event) {
        // Same guard as for posted comments, but here the topic is read from the moved-out comment
        // entity.
        if (showCount && model != null) {
            if (event != null && event.commentEntity != null
                    && TextUtils.equals(event.commentEntity.topicId, topicId)) {
                model.refresh();
            }
        }
    }

    @TopicSubscribe(topic = "news_favor_change")
    public void onFavorChange(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        // Ignores events for other topics and events that arrive before a topic is set; the map's
        // topic_id must equal the topic id string.
        if (map.containsKey("topic_id") && topicId != null && topicId.equals(map.get("topic_id"))) {
            if (map.containsKey("is_favor")) {
                favorImage.setVisibility(VISIBLE);
                // The cast unboxes the value, so is_favor must hold a Boolean; a null or any other
                // type throws here.
                this.isFavor = (boolean) map.get("is_favor");
                favorImage.setSelected(this.isFavor);
            }
        }

    }

    /**
     * These getters expose the inflated child views so callers can restyle or hide them after
     * construction.
     */
    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    public TextView getInputText() {
        return inputText;
    }

    public View getCountGroup() {
        return countGroup;
    }

    public TextView getCountText() {
        return countText;
    }

    public ImageView getFavorImage() {
        return favorImage;
    }

    public View getSeparatorLine() {
        return separatorLine;
    }

}
