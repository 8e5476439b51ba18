/*
 * Shows one news piece as a single page. A comment fragment fills the layout, and the piece's
 * content fragment is built inside the topic view that getCommentTopicView returns. parseIntent
 * reads the piece id and options from the launch URI before any fragment is created, so both
 * fragments and every trace event use the same pieceId. A bottom tools bar shows the comment and
 * mood counts that come back through updateTopicCommentNum and onMoodInfoChanged. From that bar
 * the user can jump the comment list, pick a mood or open sharing. The top-right button opens a
 * report dialog with share and delete actions; delete posts a request and closes the page on
 * success.
 */
package com.tencent.wegame.publish.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.wegame.comment.CommentFragment;
import com.tencent.wegame.comment.CommentTopic;
import com.tencent.wegame.comment.CommentType;
import com.tencent.wegame.comment.input.CommentInputHelper;
import com.tencent.wegame.common.listview.Pull2RefreshStickyListView;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.share.ShareDialog;
import com.tencent.wegame.common.share.ShareType;
import com.tencent.wegame.common.ui.WGToast;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegame.publish.R;
import com.tencent.wegame.publish.detail.proto.NewspiecesDelProtocol;
import com.tencent.wegame.publish.detail.proto.NewspiecesDetailResult;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.ReportServiceProtocol;
import com.tencent.wegamex.service.business.SessionServiceProtocol;

import java.util.ArrayList;

@NavigationBar(title = "详情")
public class GameNewsPiecesDetailActivity extends WGActivity implements CommentTopic, NewsPiecesContentFragment.NewsPiecesChannel {

    /**
     * Both fields are public, static and non-final, so the fragment classes can be replaced before
     * launch; they are instantiated by class name through Fragment.instantiate.
     */
    public static Class<? extends NewsPiecesContentFragment> postDetailFragmentClass = NewsPiecesContentFragment.class;
    public static Class<? extends CommentFragment> commentFragmentClass = CommentFragment.class;

    /**
     * Read from the URI query, falling back to the literal "EMPTY" when the parameter is absent so
     * fragment arguments and share links never get a null id.
     */
    private String pieceId;
    private String postTime;
    /**
     * Set when the URI carries any non-empty reqResp value; onCreate then opens the comment input
     * once the comment container's queued work runs.
     */
    private boolean reqResp = false;

    private TextView commentText;
    /**
     * Filled lazily by ensureCommentList, because the comment fragment's views may not exist yet
     * during onCreate; stays null until the lookup succeeds.
     */
    private AbsListView commentList;
    private TextView moodText;
    private View toolsBar;

    private ReportServiceProtocol reportService = WGServiceManager.findService(ReportServiceProtocol.class);
    /**
     * Assigned only in getCommentTopicView; the menu button, share and mood handlers read it
     * directly.
     */
    private NewsPiecesContentFragment contentFragment = null;

    /**
     * Starts the page with an ACTION_VIEW intent on the URI built by intent(context, pieceId,
     * postBack), so it is resolved through the app's page scheme rather than by an explicit class.
     */
    public static void launch(Context context, String pieceId, boolean postBack) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(intent(context, pieceId, postBack)));
        context.startActivity(intent);
    }

    public static void launch(Context context, String pieceId) {
        launch(context, pieceId, false);
    }

    public static String intent(Context context, String pieceId) {
        return intent(context, pieceId, false);
    }

    public static String intent(Context context, String pieceId, boolean postBack) {
        String uriStr = String.format(context.getString(R.string.app_page_scheme) + "://newspieces_detail?pieceId=%s", pieceId);
        if (postBack) {
            uriStr += "&reqResp=true";
        }
        return uriStr;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.newspieces_detail_activity;
    }

    protected void parseIntent() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            pieceId = uri.getQueryParameter("pieceId");
            postTime = uri.getQueryParameter("postTime");
            // Any non-empty value counts as true, so reqResp=false in the URI also enables it.
            reqResp = !TextUtils.isEmpty(uri.getQueryParameter("reqResp"));
        }

        if (pieceId == null) {
            pieceId = "EMPTY";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addRightBarButton(R.drawable.more_dark_icon_selector).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                // The null check means the report dialog cannot open until the content fragment
                // has its detail. The final argument tells the dialog whether the signed-in user
                // wrote the piece.
                NewspiecesDetailResult result = contentFragment.getDetail();
                if (result != null) {
                    final String userId = WGServiceManager.findService(SessionServiceProtocol.class).userId();
                    new PieceReportDialog(GameNewsPiecesDetailActivity.this).showReport(pieceId, result, new Runnable() {
                        @Override
                        public void run() {
                            openShare();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            deletePiece();
                        }
                    }, TextUtils.equals(userId, result.user_id));
                }
            }
        });

        // Must run before the comment fragment is built, because pieceId goes into that fragment's
        // arguments.
        parseIntent();

        Fragment fragment = Fragment.instantiate(GameNewsPiecesDetailActivity.this,
                commentFragmentClass.getName(),
                CommentFragment.buildArguments(GlobalConfig.commentAppId, pieceId, CommentType.ALL_IN_PAGE,
                        null, CommentType.COMMENT_NEWEST, null));

        // commitAllowingStateLoss lets the replace proceed even after state has been saved, at the
        // cost of losing the transaction if the state is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.newspieces_comment_fragment, fragment).commitAllowingStateLoss();

        toolsBar = findViewById(R.id.tools_bar);
        if (reqResp) {
            // Posting to the container delays opening the comment input until after onCreate has
            // returned and the fragment transaction has been queued.
            findViewById(R.id.newspieces_comment_fragment).post(new Runnable() {
                @Override
                public void run() {
                    onPublishCommentClick(null);
                }
            });
        }
        commentText = (TextView) toolsBar.findViewById(R.id.comment_msg);
        commentText.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                onCommentClick();
            }
        });
        moodText = (TextView) toolsBar.findViewById(R.id.mood_msg);
        moodText.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                onMoodClick();
            }
        });
        toolsBar.findViewById(R.id.share).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                openShare();
            }
        });

        // The empty-string concatenation turns pieceId into the trace value; after parseIntent it
        // is never null.
        reportService.traceEvent(this, "PIECES_DETAIL_ENTER",
                "ID", "" + pieceId);

        // Tapping the navigation bar scrolls the comment list back to row 0. The layout may not
        // contain this bar, hence the null check.
        View navigationBar = findViewById(R.id.navigation_bar);
        if (navigationBar != null) {
            navigationBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToTop();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshTopic() {
        // Does nothing until getCommentTopicView has created the content fragment.
        if (contentFragment != null) {
            contentFragment.refresh();
        }
    }

    private void onCommentClick() {
        ensureCommentList();
        if (commentList != null) {
            reportService.traceEvent(this, "PIECES_DETAIL_TO_COMMENT_HEAD",
                    "ID", "" + pieceId);
            // When the last visible row is row 0, the list first jumps to row 1 with setSelection.
            // The smooth scroll then settles row 1 one pixel below the top.
            if (commentList.getLastVisiblePosition() == 0) {
                commentList.setSelection(1);
            }
            commentList.smoothScrollToPositionFromTop(1, 1);
        }
    }

    private void onMoodClick() {
        contentFragment.selectNiceMood();
    }

    private void scrollToTop() {
        ensureCommentList();
        if (commentList != null) {
            reportService.traceEvent(this, "PIECES_DETAIL_TO_TOP",
                    "ID", "" + pieceId);
            commentList.smoothScrollToPositionFromTop(0, 0);
        }
    }

    private void ensureCommentList() {
        if (commentList == null) {
            // The id belongs to the comment module's resources. The instanceof check also rejects
            // null, and once found the list is cached, so later calls skip the lookup.
            View view = findViewById(com.tencent.wegame.comment.R.id.comment_list);
            if (view != null && view instanceof Pull2RefreshStickyListView) {
                commentList = ((Pull2RefreshStickyListView) view).getListView();
            }
        }
    }

    @Override
    public View getCommentTopicView() {
        // Each call builds a new container with a fixed id and a new content fragment, overwriting
        // contentFragment. The replace only takes effect once the transaction runs and the
        // container is attached to the hierarchy.
        FrameLayout fragmentContainer = new FrameLayout(this);
        fragmentContainer.setId(R.id.news_pieces_detail);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        contentFragment = (NewsPiecesContentFragment) Fragment.instantiate(this,
                postDetailFragmentClass.getName(),
                NewsPiecesContentFragment.buildArguments(pieceId, postTime)
        );

        fragmentTransaction.replace(R.id.news_pieces_detail, contentFragment).commitAllowingStateLoss();

        return fragmentContainer;
    }

    public Fragment getCommentTopicFragment() {
        // Returns whatever fragment currently sits in the news_pieces_detail container, or null if
        // nothing has been committed there yet.
        return getSupportFragmentManager().findFragmentById(R.id.news_pieces_detail);
    }

    @Override
    public void updateTopicCommentNum(final int count) {
        if (commentText != null) {
            // Posting runs the text change on the view's UI thread whatever thread the count
            // arrives on.
            commentText.post(new Runnable() {
                @Override
                public void run() {
                    // Counts above 9999 are shown in whole units of ten thousand with 万,
                    // truncated: 12345 shows 1万, while 9999 shows 9999.
                    String countStr = count > 9999 ? (count / 10000) + "万" : Integer.toString(count);
                    commentText.setText(countStr);
                }
            });
        }
    }

    @Override
    public boolean updateCommentEmpty(boolean empty) {
        return false;
    }

    /**
     * onCreate calls this with a null view when reqResp is set.
     */
    public void onPublishCommentClick(View v) {
        reportService.traceEvent(this, "PIECES_DETAIL_TO_COMMENT",
                "ID", "" + pieceId);
        CommentInputHelper.openCommentInput(this, GlobalConfig.commentAppId, pieceId, false);
    }

    private void openShare() {
        // Sharing does nothing until the content fragment has its detail loaded.
        final NewspiecesDetailResult result = contentFragment.getDetail();
        if (result != null) {
            String link = "https://share.example/game/topic/?id=" + pieceId;
            String title = "分享了一段游戏经历";
            // Without a user name the title falls back to the fixed phrase alone.
            if (result != null && !TextUtils.isEmpty(result.user_name)) {
                title = result.user_name + "分享了一段游戏经历";
            }
            String desc = "";
            if (result != null && !TextUtils.isEmpty(result.summary)) {
                desc = result.summary;
                // Summaries longer than 20 characters are cut to 17 plus "...", so a 25-character
                // summary becomes 20 characters; a summary of 20 or fewer is kept whole.
                if (desc != null && desc.length() > 20) {
                    desc = desc.substring(0, 17) + "...";
                }
            }
            String img_url = "";
            if (result != null && !TextUtils.isEmpty(result.user_icon)) {
                img_url = result.user_icon;
            }

            // Copied into a final local so the anonymous list initializer below can capture it. An
            // empty icon still goes in as a one-element image list.
            final String img_url2 = img_url;

            ShareDialog ad = new ShareDialog(this);
            ad.setWebShareParams(new ArrayList<ShareType>() {{
                add(ShareType.SHARE_TYPE_WX_FRIEND);
                add(ShareType.SHARE_TYPE_WX_PYQ);
                add(ShareType.SHARE_TYPE_QQ);
                add(ShareType.SHARE_TYPE_QZONE);
                add(ShareType.SHARE_TYPE_SINA);
                add(ShareType.SHARE_TYPE_COPY);
            }}, title, desc, link, new ArrayList<String>() {{
                add(img_url2);
            }});

            ad.show();
        }
    }

    @Override
    public void onMoodInfoChanged(final int count, final boolean liked) {
        if (moodText != null) {
            moodText.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the same 万 formatting as the comment count. The left drawable switches
                    // to the highlighted hot icon when the user has liked the piece.
                    String countStr = count > 9999 ? (count / 10000) + "万" : Integer.toString(count);
                    moodText.setText(countStr);
                    moodText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            liked ? R.drawable.hot_p : R.drawable.hot, 0, 0, 0);
                }
            });
        }
    }

    @Override
    public void onGetResult(boolean sucess) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout when loading fails.
        toolsBar.setVisibility(sucess ? View.VISIBLE : View.INVISIBLE);
    }

    private void deletePiece() {
        SessionServiceProtocol service = WGServiceManager.findService(SessionServiceProtocol.class);
        String userId = service.userId();
        NewspiecesDelProtocol protocol = new NewspiecesDelProtocol();
        // The request carries the signed-in user's id and account type alongside the piece id.
        NewspiecesDelProtocol.Param param = new NewspiecesDelProtocol.Param(userId, pieceId, service
                .userAccountType());

        protocol.postReq(param, new ProtocolCallback<ProtocolResult>() {
            @Override
            public void onSuccess(ProtocolResult result) {
                handleDeleteResult(result);
            }

            // The result body is not read; any success callback shows the toast and finishes the
            // activity.
            void handleDeleteResult(ProtocolResult result) {
                WGToast.showToast(GameNewsPiecesDetailActivity.this, "删除成功");
                finish();
            }

            @Override
            public void onFail(int errCode, String msg) {
                // On failure only a toast is shown and the page stays open.
                WGToast.showToast(GameNewsPiecesDetailActivity.this, "删除失败，请稍后再试！");
            }
        });
    }
}
