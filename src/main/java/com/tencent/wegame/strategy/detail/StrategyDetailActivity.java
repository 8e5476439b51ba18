/*
 * Shows one strategy topic in a content fragment, with a bottom tools bar and a top-right menu
 * built around it. readIntent reads the topic id, class id and share flag from the launching URI,
 * and onCreate passes them to a StrategyContentFragment. The fragment reports each load back
 * through onStrategyInfoChanged. That callback stores the StrategyDetailInfo that the toolbar,
 * menu, share, favorite, delete and edit actions read, so those actions do nothing until a load
 * has landed. Pull-to-refresh reloads the current topic, load-more switches to the next topic
 * named in the info, and the event-bus subscription runs from onCreate to onDestroy.
 */
package com.tencent.wegame.strategy.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.config.EnvConfig;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.share.ShareDialog;
import com.tencent.wegame.common.share.ShareItemClickCallBack;
import com.tencent.wegame.common.share.ShareType;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.common.utils.ViewSnapshotUtils;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegame.framework.app.permission.PermissionUtils;
import com.tencent.wegame.gamecode.R;
import com.tencent.wegame.gamecode.detail.PieceReportDialog;
import com.tencent.wegame.strategy.PublishStrategyActivity;
import com.tencent.wegame.strategy.detail.model.StrategyClassId;
import com.tencent.wegame.strategy.detail.model.StrategyDetailInfo;
import com.tencent.wegame.strategy.detail.model.StrategyGameInfo;
import com.tencent.wegame.strategy.detail.model.StrategyTopicInfo;
import com.tencent.wegame.strategy.detail.model.StrategyUserInfo;
import com.tencent.wegame.strategy.detail.protocol.DelStrategyProtocol;
import com.tencent.wegame.strategy.detail.protocol.ManagerCheckHelper;
import com.tencent.wegame.strategy.detail.protocol.SetStrategyBestProtocol;
import com.tencent.wegame.strategy.detail.protocol.SetStrategyFavoriteProtocol;
import com.tencent.wegame.strategy.detail.protocol.StrategyBestParams;
import com.tencent.wegame.strategy.detail.protocol.StrategyDelParams;
import com.tencent.wegame.strategy.detail.protocol.StrategyFavoriteParams;
import com.tencent.wegame.strategy.model.SimpleStrategyInfo;
import com.tencent.wegame.strategy.share.StrategyShareViewHelper;
import com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout;
import com.tencent.wegamex.service.WGServiceCallback;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.CommentServiceProtocol;
import com.tencent.wegamex.service.business.StoryServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.dialog.DialogUtils;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@NavigationBar(title = "攻略详情")
public class StrategyDetailActivity extends WGActivity implements StrategyContentFragment.StrategyChannel {

    /**
     * Public and static so other code can choose a fragment subclass before the activity starts;
     * onCreate instantiates whatever class this holds by name.
     */
    public static Class<? extends StrategyContentFragment> strategyDetailFragmentClass = StrategyContentFragment.class;
    private static final String TAG = "StrategyDetailActivity";

    /**
     * Base share links; shareUrl uses the test one when EnvConfig reports a test environment, then
     * appends the id and game_id query parameters.
     */
    private static final String SHARE_URL = "https://share.example/game/topic/detail.html?";
    private static final String SHARE_URL_TEST = "https://test.share.example/game/topic/detail.html?";

    private WGSmartRefreshLayout refreshView;
    /**
     * Starts as the URI's topic_id and is replaced by the next topic's id on load-more, so refresh
     * events and trace events always refer to the topic currently shown.
     */
    private String topicId;
    /**
     * Zero means no class is known; getClassId then falls back to the first positive class id in
     * the loaded topic's class list.
     */
    private int classId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.strategy_detail_activity;
    }

    /**
     * True when the URI carries share=1; checkToShareImage clears it before prompting, so the
     * share prompt appears at most once per activity.
     */
    private boolean startShare = false;
    /**
     * Looked up once per activity and used for every trace event.
     */
    private ReportServiceProtocol reportService = WGServiceManager.findService(ReportServiceProtocol.class);
    /**
     * Mirrors the current topic's is_add_favorites; updateToolbar and favor both re-read it from
     * the topic before use, so a stale value never reaches a request.
     */
    private boolean isFavor = false;

    /**
     * Example: a URI ending in ?topic_id=42&class_id=7&share=1 gives topicId "42", classId 7 and
     * startShare true. With no URI data, all three keep their defaults.
     */
    protected void readIntent() {
        Uri data = getIntent().getData();
        if (data != null) {
            topicId = data.getQueryParameter("topic_id");
            String cid = data.getQueryParameter("class_id");
            startShare = "1".equals(data.getQueryParameter("share"));

            if (!TextUtils.isEmpty(cid)) {
                // A non-numeric class_id only prints the stack trace and leaves classId at 0, so a
                // bad parameter does not stop the screen.
                try {
                    classId = Integer.parseInt(cid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set in onCreate before any click handler can run; it supplies the logged-in user id for
     * owner checks and favoriting.
     */
    private SessionServiceProtocol sessionServiceProtocol;

    /**
     * readIntent must run before the fragment is instantiated, because instantArgs takes topicId
     * and classId. loadingLayout must be found before startLoading touches it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        WGEventCenter.getDefault().register(this);
        sessionServiceProtocol = WGServiceManager.findService(SessionServiceProtocol.class);
        right = addRightBarButton(R.drawable.more_dark_icon_selector);
        // Kept invisible until updateToolbar has topic info, so the menu cannot open before the
        // owner and edit checks have data.
        right.setVisibility(View.INVISIBLE);
        right.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                // The menu needs a topic id for reporting, so a screen opened without one ignores
                // the tap.
                if (TextUtils.isEmpty(topicId)) {
                    return;
                }
                String userId = sessionServiceProtocol.userId();
                // The black-user option is offered only to a logged-in user who is not the author.
                PieceReportDialog dialog = new PieceReportDialog(StrategyDetailActivity.this)
                        .setBlackUserStatus(!TextUtils.isEmpty(userId) && !isOwoner(userId));
                // Passes the action Runnables together with the owner, manager and edit flags, and
                // the dialog decides which actions to offer from those flags.
                dialog.show(topicId, getUserId_2(), share, del, edit, good, add, isOwoner(userId), isManager(),
                        canEdit());
            }
        });
        readIntent();
        refreshView = findViewById(R.id.refreshLayout);
        refreshView.setEnableRefresh(true);
        refreshView.setEnableLoadMore(true);
        // Reloads the current topic; onStrategyInfoChanged later ends the refresh animation.
        refreshView.setOnRefreshListener((RefreshLayout refreshLayout) -> {
            strategyContentFragment.loadData();
        });
        refreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Waits 200 ms, then reads the next topic from the latest info at run time. If the
                // info has no next topic, the load-more spinner stays until the next info change
                // finishes it.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (strategyDetailInfo != null && strategyDetailInfo.getNext_topic_info() != null) {
                            topicId = strategyDetailInfo.getNext_topic_info().getTopic_id();
                            // Resets classId so the class shown by the menu comes from the new
                            // topic's class list, not from the entry URI.
                            classId = 0;
                            strategyContentFragment.nextTopic(topicId);
                            reportService.traceEvent(StrategyDetailActivity.this,
                                    "game_strategy_detail_next_topic", "topicId", "" + topicId);
                        }
                    }
                }, 200);
            }
        });
        // init tools menu
        toolsBar = findViewById(R.id.tools_bar);
        // Opens a page listing more strategies for this game and class. Before the game info has
        // loaded, the tap does nothing.
        View menuV = toolsBar.findViewById(R.id.menu);
        menuV.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                StrategyGameInfo gameInfo = getGameInfo();
                if (gameInfo != null) {
                    StringBuffer uri = new StringBuffer("wgxpage://react_launcher?business_name=wegame_strategy_more_select_list");
                    uri.append("&gameId=").append(gameInfo.getGame_id());
                    // getClassId may append 0 when neither the URI nor the topic supplies a class.
                    uri.append("&classId=").append(getClassId());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(uri.toString()));
                    StrategyDetailActivity.this.startActivity(intent);
                    StrategyDetailActivity.this.reportService.traceEvent(v.getContext(),
                            "game_strategy_detail_context_clicked", "topicId", topicId);
                }
            }
        });
        // comment count
        commentCount = toolsBar.findViewById(R.id.comment_msg);
        commentCount.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                // The comment list uses app id 33, the same id getCommentCount uses to query the
                // count.
                StringBuffer uri = new StringBuffer(
                        v.getContext().getString(R.string.app_page_scheme) + "://wg_comment_list?app_id=33");
                uri.append("&topic_id=").append(topicId);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri.toString()));
                StrategyDetailActivity.this.startActivity(intent);
                StoryServiceProtocol storyServiceProtocol = WGServiceManager.findService(StoryServiceProtocol.class);
                storyServiceProtocol.reportCommentClick(topicId, "game_strategy_detail", -1);
            }
        });
        //favor
        favorite = toolsBar.findViewById(R.id.favor_msg);
        // Both this button and the menu's add action go through favor, so they share the same
        // login check and toggle logic.
        favorite.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                favor();
            }
        });
        //usefull click
        toolsBar.findViewById(R.id.usefull_layout).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                // Code 2 marks useful and 1 marks useless; updateToolbar reads the same codes back
                // from getUsefull_click_state.
                strategyContentFragment.onUsefullClick(2);
            }
        });
        toolsBar.findViewById(R.id.useless_layout).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                strategyContentFragment.onUsefullClick(1);
            }
        });
        // usefull / useless views
        usefull = toolsBar.findViewById(R.id.usefull);
        usefull_count = toolsBar.findViewById(R.id.usefull_count);
        useless = toolsBar.findViewById(R.id.useless);
        // content
        strategyContentFragment = (StrategyContentFragment) StrategyContentFragment.instantiate(this,
                strategyDetailFragmentClass.getName(), StrategyContentFragment.instantArgs(topicId, classId));

        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.strategy_comment_fragment, strategyContentFragment).commitAllowingStateLoss();
        // check manager info
        ManagerCheckHelper.getInstance().isManager();

        loadingLayout = findViewById(R.id.loading_layout);
        loadingImage = findViewById(R.id.loading);
        // The overlay stays up until the first onStrategyInfoChanged or the five-second check in
        // startLoading.
        startLoading();
    }

    /**
     * Reloads the current topic. readIntent is not called here, so topicId and classId keep their
     * present values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        strategyContentFragment.loadData();
    }

    /**
     * Shows the overlay and plays the animation. After five seconds it hides the overlay only if
     * the fragment already has data; otherwise the overlay waits for onStrategyInfoChanged to call
     * stopLoading.
     */
    private void startLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.postDelayed(() -> {
            if (strategyContentFragment.hadData()) {
                stopLoading();
            }
        }, 5 * 1000);
        loadingImage.playAnimation();
    }

    private void stopLoading() {
        loadingLayout.setVisibility(View.INVISIBLE);
        loadingImage.cancelAnimation();
    }

    /**
     * Runs after each info change, but only the first call with startShare set shows the dialog.
     * It waits 300 ms after the load, and action 0, the first option, starts shareImage.
     */
    private void checkToShareImage() {
        if (startShare) {
            startShare = false;
            toolsBar.postDelayed(() -> {
                DialogUtils.showActionDialog(this, "发表成功！分享给好友看看吧？",
                        new CharSequence[]{"立即分享", "不了，谢谢"}, (view, v, actionId, text) -> {
                            if (actionId == 0) {
                                shareImage();
                            }
                        });
            }, 300);
        }
    }

    /**
     * Events for other topics are ignored. The comparison uses the current topicId, so after
     * load-more an event for the entry topic no longer triggers a reload.
     */
    @Subscribe
    public void requestStrategyDetailRefresh(StrategyDetailRefreshEvent event) {
        if (TextUtils.equals(event.topic, topicId)) {
            startLoading();
            strategyContentFragment.loadData();
        }
    }

    /**
     * Returns null until topic info has loaded or when the topic has no game info; callers treat
     * null as "do nothing".
     */
    private StrategyGameInfo getGameInfo() {
        return strategyDetailInfo != null && strategyDetailInfo.getTopic_info() != null
                ? strategyDetailInfo.getTopic_info().getGame_info() : null;
    }

    /**
     * An unknown author id never counts as owner, even when the session user id is also empty.
     */
    private boolean isOwoner(String userId) {
        String uid = getUserId_2();
        return !TextUtils.isEmpty(uid) && TextUtils.equals(uid, userId);
    }

    /**
     * The author's user id from the loaded topic, or null at any missing level.
     */
    private String getUserId_2() {
        return strategyDetailInfo != null && strategyDetailInfo.getTopic_info() != null
                && strategyDetailInfo.getTopic_info().getUser_info() != null
                ? strategyDetailInfo.getTopic_info().getUser_info().getUser_id()
                : null;
    }

    /**
     * The class from the URI or from load-more wins when positive. Otherwise the first class entry
     * that is non-null and positive is used; for example, a list of [null, 0, 5, 9] gives 5. With
     * no usable entry the result is 0.
     */
    private int getClassId() {
        if (classId > 0) {
            return classId;
        }
        if (strategyDetailInfo != null) {
            StrategyTopicInfo topic_info = strategyDetailInfo.getTopic_info();
            if (topic_info != null) {
                List<StrategyClassId> class_list = topic_info.getClass_list();
                if (class_list != null && class_list.size() > 0) {
                    for (StrategyClassId classId : class_list) {
                        if (classId != null && classId.getClass_id() > 0) {
                            return classId.getClass_id();
                        }
                    }
                }
            }
        }
        return 0;
    }

    private boolean isManager() {
        return ManagerCheckHelper.getInstance().isManager();
    }

    /**
     * Called by the fragment after each load. It stops both spinners and the loading overlay,
     * scrolls to the top when all is true, and then stores the new info.
     */
    @Override
    public void onStrategyInfoChanged(int type_source, StrategyDetailInfo strategyDetailInfo, boolean all) {
        refreshView.finishRefresh();
        refreshView.finishLoadMore();
        if (all) {
            ScrollView sv = refreshView.findViewById(R.id.scrollview);
            sv.fullScroll(ScrollView.FOCUS_UP);
        }
        stopLoading();

        this.strategyDetailInfo = strategyDetailInfo;
        // Load-more is allowed only while a next topic exists, so the last topic in the chain
        // cannot trigger a pointless load.
        if (strategyDetailInfo != null && strategyDetailInfo.getNext_topic_info() != null) {
            refreshView.setEnableLoadMore(true);
        } else {
            refreshView.setEnableLoadMore(false);
        }
        // With null info, updateToolbar hides the bar, the share prompt is skipped, and
        // getCommentCount does nothing.
        updateToolbar();
        if (strategyDetailInfo != null) {
            checkToShareImage();
        }
        getCommentCount();
        // report sends the entry event at most once per activity, even across later topic changes.
        report();
    }

    /**
     * Replaced on every onStrategyInfoChanged and read by every action; favor also writes its
     * is_add_favorites flag back into it.
     */
    private StrategyDetailInfo strategyDetailInfo;

    private View toolsBar;
    private TextView commentCount;
    private TextView favorite;
    private View usefull;
    private TextView usefull_count;
    private View useless;

    private View right;

    /**
     * Created once in onCreate; refresh, load-more, the useful votes, the loading check and the
     * share bitmap all go through this instance.
     */
    private StrategyContentFragment strategyContentFragment;

    private View loadingLayout;
    private LottieAnimationView loadingImage;

    /**
     * Renders a long share image from the fragment's web view and the topic info, then passes the
     * result to share. If the topic info has not loaded, nothing happens.
     */
    private void shareImage() {
        if (strategyDetailInfo != null && strategyDetailInfo.getTopic_info() != null) {
            StrategyShareViewHelper.Companion.generateStrategyShareBitmap(StrategyDetailActivity.this,
                    strategyContentFragment.getWebview(), strategyDetailInfo.getTopic_info(),
                    new StrategyShareViewHelper.GenerateStrategyShareBitmapListener() {
                        @Override
                        public void success(Bitmap bitmap) {
                            share(bitmap);
                        }

                        @Override
                        public void fail(int errCode, String errMsg) {
                            ToastUtils.showToast("生成长图失败！");
                        }
                    });
        }
    }

    /**
     * A null bitmap is ignored. The image is saved under app data after the storage permission is
     * granted, and then the share dialog is offered with the saved path. A refused permission is
     * silent here.
     */
    private void share(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // This static text is set right before each request so that it describes the purpose of
        // this request.
        PermissionUtils.Request_Permission_Business = "用于保存图片到本地相册";
        PermissionUtils.requestPermission(StrategyDetailActivity.this,
                8, new PermissionUtils.PermissionGrant() {
                    @Override
                    public void onPermissionGranted(Activity activity, int requestCode) {
                        ViewSnapshotUtils.saveImageToAppData(StrategyDetailActivity.this, bitmap,
                                (saveSuc, imagePath) -> {
                                    // The trace event fires before the save result is checked, so
                                    // it counts failed saves as well.
                                    reportService.traceEvent(StrategyDetailActivity.this,
                                            "game_strategy_detail_make_pic_after_send", "topicId",
                                            "" + topicId);
                                    if (!saveSuc || TextUtils.isEmpty(imagePath)) {
                                        ToastUtils.showToast("图片保存失败！");
                                        return;
                                    }
                                    ShareDialog shareDialog = new ShareDialog(StrategyDetailActivity.this);
                                    // Image sharing offers five targets. Unlike the web share in
                                    // shareUrl, it has no copy or full-image entry.
                                    shareDialog.setImageShareParams(Arrays.asList(ShareType.SHARE_TYPE_WX_FRIEND,
                                            ShareType.SHARE_TYPE_WX_PYQ, ShareType.SHARE_TYPE_QQ,
                                            ShareType.SHARE_TYPE_QZONE, ShareType.SHARE_TYPE_SINA),
                                            imagePath);
                                    shareDialog.show();
                                });
                    }

                    @Override
                    public void onPermissionRefused(Activity activity, int requestCode) {
                    }

                    @Override
                    public boolean onPermissionForbidShow(Activity activity, int requestCode) {
                        return false;
                    }
                });

    }

    /**
     * These Runnables are handed to PieceReportDialog, which runs one when the user picks the
     * matching action.
     */
    private Runnable share = this::shareUrl;
    /**
     * Asks for confirmation first; action 0, the only option, calls del.
     */
    private Runnable del = () -> DialogUtils.showActionDialog(StrategyDetailActivity.this, "确定删除攻略？ ",
            new CharSequence[]{"确定"}, (anchorView, v, actionId, text) -> {
                if (actionId == 0) {
                    del();
                }
            });
    /**
     * Opens the publish screen with this topic prefilled. Any throwable, including one raised when
     * the info has not loaded, is only logged.
     */
    private Runnable edit = new Runnable() {
        @Override
        public void run() {
            try {
                StrategyTopicInfo topicInfo = strategyDetailInfo.getTopic_info();
                if (topicInfo != null && topicInfo.getGame_info() != null) {
                    // buildFromDetail may return null, in which case no screen opens.
                    SimpleStrategyInfo info = SimpleStrategyInfo.buildFromDetail(topicInfo);
                    if (info != null) {
                        Intent intent = new Intent(StrategyDetailActivity.this, PublishStrategyActivity.class);
                        intent.putExtra("strategy_info", info);
                        startActivity(intent);
                    }
                }
            } catch (Throwable e) {
                TLog.e(TAG, e.getLocalizedMessage());
            }
        }
    };
    /**
     * Marks the topic as featured; success shows a toast, and failure gives no feedback.
     */
    private Runnable good = new Runnable() {
        @Override
        public void run() {
            if (strategyDetailInfo != null && strategyDetailInfo.getTopic_info() != null) {
                StrategyTopicInfo topicInfo = strategyDetailInfo.getTopic_info();
                new SetStrategyBestProtocol().postReq(new StrategyBestParams(topicInfo.getTopic_id()),
                        new ProtocolCallback<ProtocolResult>() {
                    @Override
                    public void onSuccess(ProtocolResult result) {
                        ToastUtils.showToast("设置精华成功！");
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                    }
                });
            }
        }
    };
    /**
     * The menu's add action reuses favor, so it behaves exactly like the tools-bar favorite
     * button.
     */
    private Runnable add = StrategyDetailActivity.this::favor;
    /**
     * Without loaded topic info nothing happens; a user who is not logged in is sent to the login
     * page instead.
     */
    private void favor() {
        if (strategyDetailInfo != null && strategyDetailInfo.getTopic_info() != null) {
            String userId = sessionServiceProtocol.userId();
            if (sessionServiceProtocol.isUserLoggedIn() && !TextUtils.isEmpty(userId)) {
                StrategyTopicInfo topicInfo = strategyDetailInfo.getTopic_info();
                // Re-reads the flag so the request toggles the topic's current state. Example:
                // is_add_favorites 1 gives isFavor true, which sends 0 to remove the favorite and
                // traces type 2.
                isFavor = topicInfo.is_add_favorites() == 1;
                reportService.traceEvent(this, "game_strategy_detail_favor_clicked",
                        "topicId", topicId, "type", "" + (isFavor ? 2 : 1));
                new SetStrategyFavoriteProtocol().postReq(
                        new StrategyFavoriteParams(isFavor ? 0 : 1, topicInfo.getTopic_id()),
                        new ProtocolCallback<ProtocolResult>() {
                    @Override
                    public void onSuccess(ProtocolResult result) {
                        // Flips the local flag and writes it back into the topic, so updateToolbar
                        // and the next favor call agree with the server.
                        isFavor = !isFavor;
                        strategyDetailInfo.getTopic_info().set_add_favorites(isFavor ? 1 : 0);
                        updateToolbar();
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        ToastUtils.showToast("收藏失败，请稍后再试！");
                    }
                });
            } else {
                toIntentUri("login");
            }
        }
    }

    private void toIntentUri(String target) {
        if (!TextUtils.isEmpty(target)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.app_page_scheme) + "://" + target));
            startActivity(intent);
        }
    }

    /**
     * Shows the tools bar and menu button only when topic info exists. It redraws the favorite
     * icon, the useful count and the two vote icons from the topic.
     */
    private void updateToolbar() {
        if (strategyDetailInfo != null && strategyDetailInfo.getTopic_info() != null) {
            toolsBar.setVisibility(View.VISIBLE);
            StrategyTopicInfo strategyTopicInfo = strategyDetailInfo.getTopic_info();
            right.setVisibility(View.VISIBLE);
            // 收藏
            isFavor = strategyTopicInfo.is_add_favorites() == 1;
            favorite.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    isFavor ? R.drawable.collect_count_selected : R.drawable.collect_count, 0, 0, 0);
            // 有用
            usefull_count.setText("有用" + strategyTopicInfo.getUsefull_count());
            // Click state 2 highlights the useful icon and 1 shows the useless icon as disabled;
            // any other value leaves both icons in their default look.
            int up = strategyTopicInfo.getUsefull_click_state() == 2 ? R.drawable.usefull_selected
                    : R.drawable.usefull;
            usefull.setBackgroundResource(up);
            int down = strategyTopicInfo.getUsefull_click_state() == 1 ? R.drawable.useless_unable
                    : R.drawable.useless;
            useless.setBackgroundResource(down);
        } else {
            toolsBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Guards report so the entry event is sent only once per activity.
     */
    private boolean hasReport = false;

    /**
     * A game id of 0 means the game is unknown yet, so nothing is sent; the next info change tries
     * again until a positive id arrives.
     */
    private void report() {
        int game_id = 0;
        if (strategyDetailInfo != null) {
            StrategyTopicInfo topicInfo = strategyDetailInfo.getTopic_info();
            StrategyGameInfo gameInfo;
            if (topicInfo != null && (gameInfo = topicInfo.getGame_info()) != null) {
                game_id = gameInfo.getGame_id();
            }
        }
        if (!hasReport && game_id > 0) {
            hasReport = true;
            reportService.traceEvent(this, "game_strategy_detail_entry", "topicId", "" + topicId, "gameId", game_id + "");
        }
    }

    /**
     * The request uses the topic info's id, while the success event carries the topicId field so
     * listeners can drop that topic. The activity finishes only after a successful delete.
     */
    private void del() {
        if (strategyDetailInfo != null && strategyDetailInfo.getTopic_info() != null) {
            StrategyTopicInfo topicInfo = strategyDetailInfo.getTopic_info();
            new DelStrategyProtocol().postReq(new StrategyDelParams(topicInfo.getTopic_id()),
                    new ProtocolCallback<ProtocolResult>() {
                @Override
                public void onSuccess(ProtocolResult result) {
                    ToastUtils.showToast("删除攻略成功！");
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", topicId);
                    WGEventCenter.getDefault().post("game_strategy_delete_topic", bundle);
                    finish();
                }

                @Override
                public void onFail(int errCode, String msg) {
                    ToastUtils.showToast("删除攻略失败，请稍后再试！");
                }
            });
        }
    }

    /**
     * Topics marked as from an admin are never editable here; otherwise only the author, as
     * checked by isOwoner against the session user, may edit.
     */
    private boolean canEdit() {
        if (strategyDetailInfo == null) {
            return false;
        } else {
            StrategyTopicInfo topicInfo = strategyDetailInfo.getTopic_info();
            if (topicInfo == null) {
                return false;
            } else if (topicInfo.is_from_admin() == 1
                    || !isOwoner(sessionServiceProtocol.userId())) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Queries the count for app id 33 and this topic. A null or zero count leaves the current
     * label unchanged, while a failed query shows "0".
     */
    private void getCommentCount() {
        if (strategyDetailInfo != null && strategyDetailInfo.getTopic_info() != null) {
            StrategyTopicInfo topicInfo = strategyDetailInfo.getTopic_info();
            CommentServiceProtocol commentServiceProtocol = WGServiceManager
                    .findService(CommentServiceProtocol.class);
            commentServiceProtocol.queryCommentCount(this, 33, topicInfo.getTopic_id(),
                    new WGServiceCallback<Integer>() {
                        @Override
                        public void onSuccess(int responeCode, Integer count) {
                            if (count != null && count > 0) {
                                commentCount.setText("" + count);
                            }
                        }

                        @Override
                        public void onFail(String errMsg) {
                            commentCount.setText("0");
                        }
                    });
        }
    }

    /**
     * Needs both topic info and game info. Example: with topic id 42 and game id 7, the link
     * becomes the base URL followed by id=42&game_id=7.
     */
    private void shareUrl() {
        if (strategyDetailInfo != null && strategyDetailInfo.getTopic_info() != null) {
            reportService.traceEvent(this, "game_strategy_detail_share_clicked", "topicId", "" + topicId);
            StrategyTopicInfo topicInfo = strategyDetailInfo.getTopic_info();
            StrategyGameInfo gameInfo = topicInfo.getGame_info();
            if (gameInfo != null) {
                boolean isTextEnv = EnvConfig.isTestEnv();
                String shareUrl = isTextEnv ? SHARE_URL_TEST : SHARE_URL;
                shareUrl = shareUrl + "id=" + topicInfo.getTopic_id() + "&game_id=" + gameInfo.getGame_id();
                String title = topicInfo.getTitle();
                String des = topicInfo.getSummary();
                // An empty summary is replaced by the game name, followed by the author's nickname
                // when one is present.
                if (TextUtils.isEmpty(des)) {
                    des = "来自" + gameInfo.getGame_name();
                    StrategyUserInfo userInfo = topicInfo.getUser_info();
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getUnique_nick())) {
                        des = des + ", 作者" + userInfo.getUnique_nick();
                    }
                }
                String logo = gameInfo.getGame_logo();
                // Falls back to the big logo when the small logo is empty; the result is the only
                // share image URL.
                if (TextUtils.isEmpty(logo)) {
                    logo = gameInfo.getGame_big_logo();
                }
                String img_url = logo;
                ShareDialog shareDialog = new ShareDialog(this);
                // Web sharing adds copy and full-image entries to the five social targets.
                shareDialog.setWebShareParams(new ArrayList<ShareType>() {
                    {
                        add(ShareType.SHARE_TYPE_WX_FRIEND);
                        add(ShareType.SHARE_TYPE_WX_PYQ);
                        add(ShareType.SHARE_TYPE_QQ);
                        add(ShareType.SHARE_TYPE_QZONE);
                        add(ShareType.SHARE_TYPE_SINA);
                        add(ShareType.SHARE_TYPE_COPY);
                        add(ShareType.SHARE_TYPE_FULL_IMAGE);
                    }
                }, title, des, shareUrl, new ArrayList<String>() {
                    {
                        add(img_url);
                    }
                });
                // Choosing the full-image entry posts saveImage to the tools bar's queue instead
                // of running it inside the click callback.
                shareDialog.setAfterShareItemClickCallBack(new ShareItemClickCallBack() {
                    @Override
                    public boolean onShareItemClickCallBack(View v, ShareType shareType) {
                        if (shareType == ShareType.SHARE_TYPE_FULL_IMAGE) {
                            toolsBar.post(() -> saveImage());
                        }
                        return false;
                    }
                });
                shareDialog.show();
            }
        }
    }

    /**
     * Reached only from shareUrl, which has already checked that the topic info exists. It renders
     * the long image and, once permission is granted, saves it to the local album.
     */
    private void saveImage() {
        StrategyShareViewHelper.Companion.generateStrategyShareBitmap(StrategyDetailActivity.this,
                strategyContentFragment.getWebview(), strategyDetailInfo.getTopic_info(),
                new StrategyShareViewHelper.GenerateStrategyShareBitmapListener() {
                    @Override
                    public void success(Bitmap bitmap) {
                        PermissionUtils.Request_Permission_Business = "用于保存图片到本地相册";
                        PermissionUtils.requestPermission(StrategyDetailActivity.this,
                                8, new PermissionUtils.PermissionGrant() {
                                    @Override
                                    public void onPermissionGranted(Activity activity, int requestCode) {
                                        reportService.traceEvent(StrategyDetailActivity.this,
                                                "game_strategy_detail_make_pic_clicked", "topicId", "" + topicId);
                                        // An empty path means the save failed, and the user is
                                        // shown the same message as for a failed render.
                                        String saveFile = ViewSnapshotUtils.saveBitmapLocal(StrategyDetailActivity.this,
                                                bitmap);
                                        if (TextUtils.isEmpty(saveFile)) {
                                            ToastUtils.showToast("生成长图失败！");
                                        } else {
                                            ToastUtils.showToast("图片已保存到本地相册");
                                        }
                                    }

                                    @Override
                                    public void onPermissionRefused(Activity activity, int requestCode) {
                                        // Unlike share, a refused permission here tells the user
                                        // the save failed.
                                        ToastUtils.showToast("图片保存失败！");
                                    }

                                    @Override
                                    public boolean onPermissionForbidShow(Activity activity, int requestCode) {
                                        return false;
                                    }
                                });

                    }

                    @Override
                    public void fail(int errCode, String errMsg) {
                        ToastUtils.showToast("生成长图失败！");
                    }
                });
    }

    /**
     * Unregisters the event-bus subscriber that onCreate registered, so refresh events stop
     * reaching this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WGEventCenter.getDefault().unregister(this);
    }
}
