/*
 * Hosts the detail screen for one game piece: it reads the piece id and options from the launch
 * URI, loads a comment fragment into the layout, and hands that fragment the piece content
 * fragment as its topic view through the CommentTopic callbacks. The content fragment reports back
 * through the NewsPiecesChannel callbacks (onGetResult, onMoodInfoChanged), and these drive the
 * bottom tools bar, the comment-input prompt and the cached detail result. The title bar's share
 * and more buttons read that cached result, so they do nothing until the piece has loaded. Between
 * onCreate and onDestroy the activity is registered on the event center, so it can refresh itself
 * or update its cached nice flag; it also broadcasts praise state whenever the like count changes.
 */
package com.tencent.wegame.gamecode.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.common.log.TLog;
import com.tencent.wegame.comment.CommentFragment;
import com.tencent.wegame.comment.CommentTopic;
import com.tencent.wegame.comment.CommentType;
import com.tencent.wegame.comment.input.CommentInputHelper;
import com.tencent.wegame.common.config.EnvConfig;
import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.share.ShareDialog;
import com.tencent.wegame.common.share.ShareItemClickCallBack;
import com.tencent.wegame.common.share.ShareType;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.evaluation.PublishEvaluationActivity;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegame.gamecode.PublishStoryActivity;
import com.tencent.wegame.gamecode.R;
import com.tencent.wegame.gamecode.detail.proto.NewspiecesDelProtocol;
import com.tencent.wegame.gamecode.detail.proto.NewspiecesDetailResult;
import com.tencent.wegame.gamecode.model.SimpleGameStoryInfo;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Properties;

import org.greenrobot.eventbus.Subscribe;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@NavigationBar(title = "详情")
public class GameNewsPiecesDetailActivity extends WGActivity implements CommentTopic, NewsPiecesContentFragment.NewsPiecesChannel {

    private static final String TAG = "GameNewsPiecesDetailActivity";

    private static final String SHARE_URL = "https://gouhuo.qq.com/game/topic/?id=";
    private static final String SHARE_URL_TEST = "https://test.gouhuo.qq.com/game/topic/?id=";
    /**
     * Fragment classes are instantiated by name, so a subclass can be swapped in by assigning
     * these before the activity builds its fragments.
     */
    public static Class<? extends NewsPiecesContentFragment> postDetailFragmentClass = NewsPiecesContentFragment.class;

    public static Class<? extends CommentFragment> commentFragmentClass =  CommentFragment.class;

    private String pieceId = null;
    private String postTime = null;
    /**
     * Stays -1 when the URI has no parsable topicType; the more menu later overwrites it with the
     * loaded detail's topic_type.
     */
    private int topicType = -1;
    private boolean reqResp;
    private StickyListHeadersListView listView;
    private Fragment commentFragment;
    private TextView commentMsg;
    private TextView moodMsg;
    private View rightView;
    private View shareView;
    private View toolsBar;

    private ReportServiceProtocol reportService = WGServiceManager.findService(ReportServiceProtocol.class);

    private NewsPiecesContentFragment piecesContentFragment = null;

    /**
     * Starts true so the auto-opened comment input is not blocked before any load result has
     * arrived; onGetResult then holds the real outcome.
     */
    private boolean dataOk = true;

    /**
     * Starts the page through a custom-scheme ACTION_VIEW URI rather than an explicit class, so
     * readIntent always parses the same URI format.
     */
    public static void launch(Context context, String pieceId, boolean reqResp) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(intent(context, pieceId, reqResp)));
        context.startActivity(intent);
    }

    public static void launch(Context context, String pieceId) {
        launch(context, pieceId, false);
    }

    public static String intent(Context context, String pieceId) {
        return intent(context, pieceId, false);
    }

    /**
     * For pieceId "abc" with reqResp true this yields
     * "<scheme>://newspieces_detail?pieceId=abc&reqResp=true"; postTime and topicType are read by
     * readIntent but never added here.
     */
    public static String intent(Context context, String pieceId, boolean reqResp) {
        String action = String.format(context.getString(R.string.app_page_scheme) + "://newspieces_detail?pieceId=%s", pieceId);
        return reqResp ? action + "&reqResp=true" : action;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.newspieces_detail_activity;
    }


    protected void readIntent() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            pieceId = uri.getQueryParameter("pieceId");
            postTime = uri.getQueryParameter("postTime");
            // Any non-empty value turns the flag on; the builders above only append it as "true".
            reqResp = !TextUtils.isEmpty(uri.getQueryParameter("reqResp"));
            try {
                // A missing parameter makes parseInt throw, which is swallowed, so topicType keeps
                // its -1 default.
                topicType = Integer.parseInt(uri.getQueryParameter("topicType"));
            } catch (Exception e) {
            }
        }
        // A placeholder id keeps the later string concatenations, equality checks and fragment
        // arguments from receiving null.
        if (pieceId == null) {
            pieceId = "EMPTY";
        }
    }


    /**
     * Keys and event name of the bundle that updateState broadcasts so other screens can sync
     * praise state.
     */
    static String EVENT_NAME = "StateSynEvent";
    static String BUSS_ID = "bussId";
    static String RECORD_ID = "recordId";
    static String PRAISE_BUSS_ID = "praise";
    static String PRAISE_STATUS_KEY = "praise_status";
    static String PRAISE_COUNT_KEY = "praise_count";

    @Override
    public void onCreate() {
        super.onCreate();

        if (topicType != 6) {
            shareView = addRightBarButton(R.drawable.story_share_dark_icon_selector);
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initPieceShare();
                }
            });
        }

        rightView = addRightBarButton(R.drawable.more_dark_icon_selector);
        rightView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                // piecesContentFragment is only assigned in getCommentTopicView, and the detail
                // stays null until loading finishes, in which case the tap is ignored.
                final NewspiecesDetailResult detailResult = piecesContentFragment.getNewspiecesDetailResult();
                if (detailResult == null) {
                    return;
                }
                // The loaded topic_type replaces the value from the URI, so the menu flags below
                // follow the server data.
                topicType = detailResult.topic_type;
                SessionServiceProtocol sessionService = WGServiceManager.findService(SessionServiceProtocol.class);
                String userId = sessionService.userId();
                new PieceReportDialog(GameNewsPiecesDetailActivity.this)
                        .setShareStatus(true)
                        .setBlackUserStatus(!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, detailResult.user_id))
                        .show(pieceId, detailResult.user_id,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        initPieceShare();
                                    }
                                },
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        delPiece();
                                    }
                                },
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        editPiece();
                                    }
                                },
                                TextUtils.equals(userId, detailResult.user_id),
                                topicType != 6 && TextUtils.equals(userId, detailResult.user_id),
                                detailResult.is_nice == 1,
                                topicType == 4 ? 1 : 2
                        );
            }
        });

        readIntent();

        // The comment fragment is built for this pieceId with newest-first ordering; once created
        // it calls getCommentTopicView to place the piece content above the comments.
        commentFragment = Fragment.instantiate(this,
                commentFragmentClass.getName(), CommentFragment.newsFragmentArgs(GlobalConfig.gCommentAppIdForJH, pieceId, CommentType.ALL_IN_PAGE,null, CommentType.COMMENT_NEWEST,null));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.newspieces_comment_fragment, commentFragment).commitAllowingStateLoss();

        toolsBar = findViewById(R.id.tools_bar);
        // 需要时直接弹出评论输入
        if(reqResp){
            // Posting to the comment container delays the prompt until after layout; if a load
            // failure has already cleared dataOk by then, the input is not opened.
            findViewById(R.id.newspieces_comment_fragment).post(new Runnable() {
                @Override
                public void run() {
                    if(dataOk){
                        onPublishCommentClick(null);
                    }
                }
            });
        }


        commentMsg = (TextView) toolsBar.findViewById(R.id.comment_msg);
        commentMsg.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                scrollToComment();
            }
        });

        moodMsg = (TextView) toolsBar.findViewById(R.id.mood_msg);
        moodMsg.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                onMoodPublishClick();
            }
        });

        // Logs the page entry once per onCreate, tagged with the piece id.
        reportService.traceEvent(this, GamePiecesReportKeys.PIECES_DETAIL_ENTER, "ID", "" + pieceId);

        View v = findViewById(R.id.navigation_bar);
        if (null != v)
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToTop();
                }
            });

        // Registration makes the @Subscribe and @TopicSubscribe handlers live; onDestroy removes
        // it.
        WGEventCenter.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the piece already on screen; the new intent's URI is not read again.
        refreshTopic();
    }

    @Override
    public void refreshTopic() {
        if (null != piecesContentFragment) {
            piecesContentFragment.refresh();
        }
    }

    @Subscribe
    public void requestRefreshTopic(final GamePieceDetailRefreshEvent event) {
        // Refresh events carry a piece id, and only one matching this page's pieceId triggers a
        // reload.
        if (TextUtils.equals(pieceId, event.topic)) {
            refreshTopic();
        }
    }

    @TopicSubscribe(topic = "pieces_add_to_good")
    public void piecesAddToGood(Bundle args) {
        String pieceId = args.getString("id");
        boolean isGood = args.getBoolean("isGood");
        // Updates the cached detail in place, so the next time the more menu opens it receives the
        // new is_nice value without a reload.
        NewspiecesDetailResult detailResult = piecesContentFragment.getNewspiecesDetailResult();
        if (detailResult != null && this.pieceId.equals(pieceId)) {
            detailResult.is_nice = isGood ? 1 : 0;
        }
    }

    /**
     * 滚动到评论部分
     */
    private void scrollToComment() {
        initListView();
        if (null != listView) {
            reportService.traceEvent(this, GamePiecesReportKeys.PIECES_DETAIL_TO_COMMENT_HEAD, "ID", "" + pieceId);
            // When only item 0, the piece content, is visible, the list first jumps to item 1 so
            // the smooth scroll that follows starts from the comment section.
            if (listView.getLastVisiblePosition() == 0) {
                listView.setSelection(1);
            }
            listView.smoothScrollToPositionFromTop(1, 1);
        }
    }

    private void onMoodPublishClick() {
        piecesContentFragment.onMoodPublishClick();
    }

    /**
     * 滚动页面到顶部
     */
    private void scrollToTop() {
        initListView();
        if (null != listView) {
            reportService.traceEvent(this, GamePiecesReportKeys.PIECES_DETAIL_TO_TOP, "ID", "" + pieceId);

            listView.smoothScrollToPositionFromTop(0, 0);
        }
    }

    private void initListView() {
        // The list lives inside the comment fragment's layout, so the lookup returns null until
        // that view exists; callers check for null and a later call retries.
        if (null == listView)
            listView = (StickyListHeadersListView) findViewById(com.tencent.wegame.comment.R.id.lv_content);
    }

    @Override
    public View getCommentTopicView() {
        // The frame gets the same id that the transaction below targets and that
        // getCommentTopicFragment looks up.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.news_pieces_detail);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        piecesContentFragment = (NewsPiecesContentFragment) NewsPiecesContentFragment.instantiate(this, postDetailFragmentClass.getName(), NewsPiecesContentFragment.instantArgs(pieceId, postTime));
        // The commit is asynchronous, so the returned frame must be attached to the hierarchy
        // before the fragment manager executes it.
        fragmentTransaction.replace(R.id.news_pieces_detail, piecesContentFragment).commitAllowingStateLoss();

        return frameLayout;
    }

    @Override
    public Fragment getCommentTopicFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.news_pieces_detail);
    }

    @Override
    public void updateTopicCommentNum(final int num) {
        if (null != commentMsg)
            commentMsg.post(new Runnable() {
                @Override
                public void run() {
                    // Counts above 9999 are shown in units of ten thousand with integer division:
                    // 25600 becomes "2万", while 9999 stays "9999".
                    String numStr = num > 9999 ? (num / 10000) + "万" : Integer.toString(num);
                    commentMsg.setText(numStr);
                }
            });
    }

    @Override
    public boolean updateCommentEmpty(boolean isEmpty) {
        return false;
    }

    /**
     * Also called with a null view by the automatic prompt in onCreate, so the view argument is
     * not used.
     */
    public void onPublishCommentClick(View v) {
        reportService.traceEvent(this, GamePiecesReportKeys.PIECES_DETAIL_TO_COMMENT, "ID", "" + pieceId);
        CommentInputHelper.launch4Result(this, GlobalConfig.gCommentAppIdForJH, pieceId, false);
    }

    private void initPieceShare() {
        final NewspiecesDetailResult detailResult = piecesContentFragment.getNewspiecesDetailResult();
        if (detailResult == null) {
            return;
        }
        // The share link is the piece id appended to the environment's base address, and
        // evaluation topics add a type parameter.
        String shareDomain = EnvConfig.isTestEnv() ? SHARE_URL_TEST : SHARE_URL;
        String shareUrl = shareDomain + pieceId;
        String shareTitle;
        String shareContent;
        if (piecesContentFragment.isEvaluationTopic()) {
            shareUrl = shareUrl + "&type=" + 5;
            // For evaluation topics the title depends on is_funny: only 1 gives the positive
            // wording, and any other value gives the negative one.
            String rate = detailResult.is_funny == 1 ? "真好玩" : "真不好玩";
            shareTitle = "听我说，《" + detailResult.game_name + "》" + rate;
            shareContent = "看看他怎么说的";
        } else {
            if (!TextUtils.isEmpty(detailResult.game_name)) {
                shareContent = detailResult.user_name + "分享了和《" + detailResult.game_name + "》相关的经历";
            } else {
                shareContent = detailResult.user_name + "分享了游戏相关的经历";
            }
            if (!TextUtils.isEmpty(detailResult.summary)) {
                shareTitle = detailResult.summary;
                // Summaries longer than 20 characters are cut to 17 plus "...", so a 25-character
                // summary becomes exactly 20 characters.
                if (shareTitle != null && shareTitle.length() > 20) {
                    shareTitle = shareTitle.substring(0, 17) + "...";
                }
            } else {
                // With no summary, the title repeats the text built from the user and game names.
                shareTitle = shareContent;
            }

        }
        final String shareTitleF = shareTitle;
        final String shareContentF = shareContent;
        final String finalShareUrl = shareUrl;
        final String imageUrl = !TextUtils.isEmpty(detailResult.user_icon) ? detailResult.user_icon : "";

        ShareDialog shareDialog = new ShareDialog(this);
        // Offers six share channels, with a single preview image taken from the author's icon.
        shareDialog.setWebShareParams(new ArrayList<ShareType>() {
            {
                add(ShareType.SHARE_TYPE_WX_FRIEND);
                add(ShareType.SHARE_TYPE_WX_PYQ);
                add(ShareType.SHARE_TYPE_QQ);
                add(ShareType.SHARE_TYPE_QZONE);
                add(ShareType.SHARE_TYPE_SINA);
                add(ShareType.SHARE_TYPE_COPY);
            }
        }, shareTitleF, shareContentF, finalShareUrl, new ArrayList<String>() {{
            add(imageUrl);
        }});
        shareDialog.setBeforeShareItemClickCallBack(new ShareItemClickCallBack() {
            @Override
            public boolean onShareItemClickCallBack(View shareItem, ShareType shareType) {

                // Before each share, the piece id, topic type and chosen channel are reported
                // under a fixed event id.
                Properties properties = new Properties();
                properties.setProperty("id", pieceId);
                properties.setProperty("type", "" + detailResult.topic_type);
                properties.setProperty("share_channel", shareType.name());
                reportService.traceEvent(getApplicationContext(), "307020", properties);
                return false;
            }
        });
        shareDialog.show();
    }


    @Override
    public void onMoodInfoChanged(final int num, final boolean self) {
        if (null != moodMsg) {
            moodMsg.post(new Runnable() {
                @Override
                public void run() {
                    String numStr = num > 9999 ? (num / 10000) + "万" : Integer.toString(num);
                    moodMsg.setText(numStr);
                    // Evaluation topics use the useful icon pair and all other topics use the like
                    // pair; the pressed variant shows when the current user has reacted.
                    if (piecesContentFragment != null && piecesContentFragment.isEvaluationTopic()) {
                        moodMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(self ? R.drawable.useful_p : R.drawable.useful, 0, 0, 0);
                    } else {
                        moodMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(self ? R.drawable.like_p : R.drawable.like, 0, 0, 0);
                    }
                }
            });
            // The broadcast is sent at once, outside the posted runnable, and only while moodMsg
            // exists.
            updateState(pieceId, self, num);
        }
    }

    @Override
    public void onGetResult(boolean success, int code, NewspiecesDetailResult detailResult) {
        // The reqResp runnable posted in onCreate reads this, so a failure that arrives first
        // stops the comment input from opening.
        dataOk = success;
        // INVISIBLE keeps the bar's space in the layout while hiding it after a failed load.
        toolsBar.setVisibility(success ? View.VISIBLE : View.INVISIBLE);


        // Code 202 replaces the page with the deleted-post empty state and returns early, so the
        // comment-input cancel below never runs for it.
        if (code == 202) {
            rightView.setVisibility(View.GONE);
            findViewById(R.id.split_line).setVisibility(View.GONE);
            commentFragment.getView().setVisibility(View.GONE);
            findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.empty_content)).setText("帖子已删除");
            ((ImageView) findViewById(R.id.empty_icon)).setImageResource(R.drawable.empty_hint_icon);
            return;
        }

        // 隐藏评论框
        if (!dataOk && reqResp) {
            // When the input was already opened for reqResp and the load then fails, it is
            // cancelled after a 500 ms delay.
            toolsBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommentInputHelper.cancel(GameNewsPiecesDetailActivity.this);
                }
            }, 500);
            // 恢复未选中图标
            if (piecesContentFragment != null && piecesContentFragment.isEvaluationTopic()) {
                moodMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.useful, 0, 0, 0);
            }
        }
    }

    private void delPiece() {
        SessionServiceProtocol sessionServiceProtocol = WGServiceManager.findService(SessionServiceProtocol.class);
        String userId = sessionServiceProtocol.userId();
        int accountType = sessionServiceProtocol.userAccountType();
        NewspiecesDelProtocol newspiecesDelProtocol = new NewspiecesDelProtocol();
        NewspiecesDelProtocol.Param param = new NewspiecesDelProtocol.Param(userId, pieceId, accountType);
        // On success the page posts message_publish_finish and closes; on failure it only shows a
        // toast and stays open.
        newspiecesDelProtocol.postReq(param, new ProtocolCallback<ProtocolResult>() {
            @Override
            public void onSuccess(ProtocolResult result) {
                ToastUtils.showToast("删除成功");
                WGEventCenter.getDefault().post("message_publish_finish");
                finish();
            }

            @Override
            public void onFail(int errCode, String msg) {
                ToastUtils.showToast("删除失败，请稍后再试！");
            }
        });

    }

    private void editPiece() {
        try {
            NewspiecesDetailResult result = piecesContentFragment.getNewspiecesDetailResult();
            // A null info means nothing can be edited, so the method does nothing; any throwable
            // from building or launching is logged instead of crashing the page.
            SimpleGameStoryInfo info = SimpleGameStoryInfo.buildFromDetail(pieceId, result);
            if (info != null) {
                // Topic type 5 opens the evaluation editor and every other type opens the story
                // editor, both receiving the same story_info extra.
                if (result != null && result.topic_type == 5) {  // 评测话题
                    Intent intent = new Intent(this, PublishEvaluationActivity.class);
                    intent.putExtra("story_info", info);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, PublishStoryActivity.class);
                    intent.putExtra("story_info", info);
                    startActivity(intent);
                }
            }
        } catch (Throwable throwable) {
            TLog.e(TAG, throwable.getLocalizedMessage());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration at the end of onCreate, so the event center stops delivering to
        // a destroyed activity.
        WGEventCenter.getDefault().unregister(this);
    }

    /**
     * Broadcasts praise status and count for the record under the praise business id, so other
     * listeners on the same event name can update their copy.
     */
    private static void updateState(String bussId, boolean status, int count) {
        Bundle bundle = new Bundle();
        bundle.putString(BUSS_ID, PRAISE_BUSS_ID);
        bundle.putString(RECORD_ID, bussId);
        bundle.putBoolean(PRAISE_STATUS_KEY, status);
        bundle.putInt(PRAISE_COUNT_KEY, count);

        WGEventCenter.getDefault().post(EVENT_NAME, bundle);
    }


}
