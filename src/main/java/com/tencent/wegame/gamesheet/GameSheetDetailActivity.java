/*
 * Shows one game sheet as a list: a header item, then either one row per game or a single
 * big-image item holding all games, plus a tool bar for like, collect, comment and add-game, and a
 * share or options dialog. onCreate reads the sheet and owner ids from the launch URI, and
 * loadData fetches pages through GetGameSheetDetailProtocol. onDataResponse stores the first page
 * in gameSheetResult and merges later pages into it, then rebuilds the adapter from that one
 * object. Session changes, event-bus topics and edits made on other screens change gameSheetResult
 * in place and redraw. onCreate registers the event bus and a session observer, and onDestroy
 * removes both.
 */
package com.tencent.wegame.gamesheet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ColorUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.common.log.TLog;
import com.tencent.dslist.base.BaseItem;
import com.tencent.dslist.base.BaseItemAdapter;
import com.tencent.dslist.core.ItemBuilder;
import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.share.ShareDialog;
import com.tencent.wegame.common.share.ShareItemClickCallBack;
import com.tencent.wegame.common.share.ShareType;
import com.tencent.wegame.common.utils.NetworkStateUtils;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.dsl.WeGameDSLKt;
import com.tencent.wegame.gamesheet.proto.GameInfo;
import com.tencent.wegame.gamesheet.proto.GameSheetCollectProtocol;
import com.tencent.wegame.gamesheet.proto.GameSheetDeleteProtocol;
import com.tencent.wegame.gamesheet.proto.GameSheetFavorProtocol;
import com.tencent.wegame.gamesheet.proto.GameSheetListParams;
import com.tencent.wegame.gamesheet.proto.GameSheetOptParams;
import com.tencent.wegame.gamesheet.proto.GameSheetParams;
import com.tencent.wegame.gamesheet.proto.GameSheetResult;
import com.tencent.wegame.gamesheet.proto.GameSheetShareToCampProtocol;
import com.tencent.wegame.gamesheet.proto.GetGameSheetDetailProtocol;
import com.tencent.wegame.gamesheet.utils.LaunchUtils;
import com.tencent.wegame.personal.R;
import com.tencent.wegamex.components.refreshlayout.WGLoadingHeader;
import com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout;
import com.tencent.wegamex.components.smartprogress.SmartProgressHelper;
import com.tencent.wegamex.service.WGServiceCallback;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.CommentServiceProtocol;
import com.tencent.wegamex.service.business.StoryServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.ResourceUtils;
import com.tencent.wgx.utils.dialog.DialogUtils;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Holds one sheet's data and UI state on the main thread. Network and image callbacks check
 * isDestroyed before touching views, because they may arrive after the activity has finished.
 */
public class GameSheetDetailActivity extends WGActivity {

    private static final String TAG = "GameSheetDetailActivity";
    /**
     * Passed to every item built by itemBuilder. parseParams puts gamesheet_id and user_id from
     * the URI. Each refresh adds isSelf, gameSheetId and userId from the server result, and
     * onModeChangeReq also updates mode_big_image.
     */
    private Bundle extras = new Bundle();
    /**
     * Stays -1 unless the URI has a non-empty forceMode parameter. Only a value of 1 starts in
     * big-image mode; for example, forceMode=0 still opens in list mode.
     */
    private int forceMode = -1;

    private View opt;
    private ImageView optIcon;
    private ItemBuilder itemBuilder;
    private BaseItemAdapter itemAdapter;
    /**
     * The first page of the last refresh. Load-more pages only append to its game_info, and event
     * handlers edit it in place, so the adapter is always rebuilt from this single object.
     */
    private GameSheetResult gameSheetResult;
    private WGSmartRefreshLayout smartRefreshLayout;
    private ListView listView;
    private TextView errTitle;
    private View errLayout;
    private ImageView errImage;
    private View loadingLayout;
    private LottieAnimationView loadingImage;
    private View toolsLayout;
    private TextView favor;
    private TextView collect;
    private TextView comment;
    private View add;

    /**
     * Set by setDataState on the first successful response, or on the empty-sheet code. It is
     * never cleared. Once it is true, errors show a toast instead of the full-screen error layout,
     * and the opt button is no longer hidden on failure.
     */
    private boolean hadData;
    /**
     * Fires on every session-state change for as long as it is registered. Before the first load
     * completes, gameSheetResult is null and nothing happens.
     */
    private Observer<SessionServiceProtocol.SessionState> sessionObserver = new Observer<SessionServiceProtocol.SessionState>() {

        @Override
        public void onChanged(SessionServiceProtocol.SessionState sessionState) {

            // Login, logout or an account switch can change who owns the sheet as seen by this
            // user, so ownership and the opt button are recomputed before the counters are
            // fetched.
            if (gameSheetResult != null) {
                isMyGameSheet = sessionService.isUserLoggedIn()
                        && TextUtils.equals(sessionService.userId(), gameSheetResult.user_id);
                updateOpt();

                // Sends the current next cursor, so after paging it asks for a later page. Only
                // the like and favourite stats are taken from the reply; the list itself is left
                // untouched.
                new GetGameSheetDetailProtocol().postReq(new GameSheetListParams(userId, gamesheetId, next), new ProtocolCallback<GameSheetResult>() {
                    @Override
                    public void onSuccess(GameSheetResult result) {
                        try {
                            // A null stat_bar on either side throws here. The catch prints the
                            // error and falls through, so updateToolBar still runs with whatever
                            // stats remain.
                            gameSheetResult.stat_bar.favorite_stat = result.stat_bar.favorite_stat;
                            gameSheetResult.stat_bar.like_stat = result.stat_bar.like_stat;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        updateToolBar();
                    }

                    @Override
                    public void onFail(int errCode, String msg) {

                    }
                });
            }
        }
    };
    /**
     * True only when a user is logged in and the session user id equals the sheet's user_id. It
     * switches the opt icon, shows the add button and the delete and edit entries, disables
     * collecting, and forces the unselected collect icon.
     */
    private boolean isMyGameSheet = false;
    /**
     * Kept so that shareSheetToCamp can remove the previous watcher before adding a new one.
     * Otherwise every opening of the share panel would add another watcher to the same EditText.
     */
    private TextWatcher shareTextWatcher;
    private SessionServiceProtocol sessionService = WGServiceManager.findService(SessionServiceProtocol.class);


    /**
     * Both ids come from the launch URI, not from the server. They key requests, reports, the
     * comment topic id and the ids 1, 2 and 3 that cannot be collected or deleted.
     */
    private int gamesheetId;
    private String userId;
    /**
     * Becomes false once a response has a non-zero is_finish. loadData then ignores load-more
     * calls until a refresh resets it to true.
     */
    private boolean hasMore = true;
    /**
     * Paging cursor copied from the last response's next_index and sent with the next request.
     * null asks for the first page.
     */
    private String next;

    /**
     * In list mode (false) each game is its own row and pull-up paging is enabled. In big-image
     * mode (true) one GameSheetInfo item holds every game and pull-up is disabled, so more pages
     * are requested through the game_sheet_req_more topic.
     */
    private boolean modeBigImage = false;
    /**
     * The header item currently shown. The background sampler and renaming events change its
     * fields and call notifyDataSetChanged, which redraws the header without rebuilding the list.
     */
    private GameSheetHeaderInfo headerInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gamesheet_detail;
    }

    /**
     * Without a data URI the fields keep their defaults (gamesheetId 0, userId null). For example,
     * ?gamesheet_id=42&user_id=u1&forceMode=1 gives gamesheetId 42, userId "u1" and forceMode 1.
     */
    private void parseParams() {
        Intent intent = getIntent();

        if (intent != null) {
            Uri data = intent.getData();

            if (data != null) {
                // The URI must carry a numeric gamesheet_id; Integer.parseInt throws on a missing
                // or non-numeric value.
                gamesheetId = Integer.parseInt(data.getQueryParameter("gamesheet_id"));
                userId = data.getQueryParameter("user_id");
                String forceModeString = data.getQueryParameter("forceMode");

                if (!TextUtils.isEmpty(forceModeString)) {
                    forceMode = Integer.parseInt(forceModeString);
                }
                // The server-side values are added later under different keys (gameSheetId,
                // userId) by setDataState, so after a refresh the bundle carries both pairs.
                extras.putInt("gamesheet_id", gamesheetId);
                extras.putString("user_id", userId);
            }
        }
    }

    /**
     * Order matters here. parseParams must run first because the click listeners, the duration
     * report and loadData all read gamesheetId and userId. modeBigImage must be set before
     * loadData so the first buildDataList uses the right layout.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        parseParams();
        findViewById(R.id.back).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View view) {
                finish();
            }
        });
        errTitle = findViewById(R.id.err_msg);
        opt = findViewById(R.id.opt);
        // Hidden until updateOpt runs with loaded data. onOptClick reads gameSheetResult without a
        // null check, so this keeps the button unreachable until that data exists.
        opt.setVisibility(View.INVISIBLE);
        opt.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View view) {
                onOptClick();
            }
        });
        optIcon = opt.findViewById(R.id.opt_icon);
        itemBuilder = GameSheetItemBuilder.createItemBuilder();
        itemAdapter = new BaseItemAdapter(this, itemBuilder, null);

        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Load-more starts disabled. onDataResponse enables it only after a response reports more
        // pages while in list mode.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        listView = findViewById(R.id.lv_content);
        WGLoadingHeader loadingHeader = new WGLoadingHeader(this);
        ((TextView) loadingHeader.findViewById(R.id.pull_to_refresh_text)).setTextColor(0xffdedee1);
        smartRefreshLayout.setRefreshHeader(loadingHeader);
        // A pull-down resets the cursor and reloads from the first page, which replaces
        // gameSheetResult entirely.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(true);
            }
        });
        // A pull-up continues from the stored next cursor and merges the page into the current
        // result.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }
        });

        listView.setAdapter(itemAdapter);
        errLayout = findViewById(R.id.err_layout);
        errImage = findViewById(R.id.err_icon);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingImage = findViewById(R.id.loading);

        toolsLayout = findViewById(R.id.tools_bar);
        favor = toolsLayout.findViewById(R.id.favor);
        favor.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View view) {
                setFavor();
            }
        });
        collect = toolsLayout.findViewById(R.id.collect);
        collect.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View view) {
                // Sheet ids 1, 2 and 3 and the user's own sheets ignore collect taps.
                // updateToolBar also hides the button for those three ids.
                if (gamesheetId == 1 || gamesheetId == 2 || gamesheetId == 3 || isMyGameSheet) return;
                setCollect();
            }
        });
        comment = toolsLayout.findViewById(R.id.comment);
        comment.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onClicked(View v) {
                // The comment topic id is "<gamesheetId>_<userId>" built from the URI values; for
                // example, 42 and "u1" give "42_u1". checkCommentInfo matches incoming comment
                // events against the same string.
                WGServiceManager.findService(StoryServiceProtocol.class).reportCommentClick(gamesheetId + "", "feeds_detail", -1);
                String uri = "wg_comment_list?app_id=34&topic_id=" + gamesheetId + "_" + userId;
                WeGameDSLKt.launchActivityUsingDefaultScheme(GameSheetDetailActivity.this, uri);
            }
        });
        add = toolsLayout.findViewById(R.id.add_game);
        add.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View view) {
                // Needs a network connection before opening the add-game page. When a
                // game_sheet_game_added event arrives later, onGameSheetGameAdded refreshes the
                // whole sheet.
                if (!NetworkStateUtils.isNetworkAvailable(view.getContext())) {
                    ToastUtils.showNetworkErrorToast();
                    return;
                }
                String uri = "react_launcher?business_name=wegame_game_sheet_add&sheet_id=" + gamesheetId;
                WeGameDSLKt.launchActivityUsingDefaultScheme(GameSheetDetailActivity.this, uri);
            }
        });
        // Registers the @TopicSubscribe and @Subscribe handlers below. onDestroy unregisters them,
        // so no events are delivered after that.
        WGEventCenter.getDefault().register(this);
        // Equivalent to forceMode == 1. The absent value -1 and every other value start in list
        // mode.
        modeBigImage = forceMode != -1 ? forceMode == 1 : false;
        // Starts timing the current mode. onModeChangeReq closes and restarts the timer on each
        // switch, and onDestroy closes the last one, so each mode's time is reported separately.
        GameSheetUtil.reportStartEvent(this, "game_sheet_detail_mode_duration", userId, gamesheetId, modeBigImage);
        loadData(true);
        startLoading();
        // Runs after loadData has been called. observeForever is not tied to the lifecycle, so the
        // removeObserver call in onDestroy is what stops callbacks after the activity is gone.
        sessionService.getSessionState().observeForever(sessionObserver);
    }

    /**
     * Hides the whole bar until stats exist. Counts are written as text, and the like and collect
     * icons switch on the stat flags.
     */
    private void updateToolBar() {
        if (gameSheetResult == null || gameSheetResult.stat_bar == null) {
            toolsLayout.setVisibility(View.INVISIBLE);
            return;
        }
        toolsLayout.setVisibility(View.VISIBLE);
        favor.setText("" + gameSheetResult.stat_bar.getFavor());
        favor.setCompoundDrawablesRelativeWithIntrinsicBounds(gameSheetResult.stat_bar.isFavored() ? R.drawable.like_big_p : R.drawable.like_big, 0, 0, 0);
        comment.setText("" + gameSheetResult.stat_bar.comment_num);
        // The same three ids rejected by the collect click handler and by the delete option.
        if (gameSheetResult.gamesheet_id == 1 || gameSheetResult.gamesheet_id == 2 || gameSheetResult.gamesheet_id == 3) {
            collect.setVisibility(View.GONE);
        } else {
            collect.setVisibility(View.VISIBLE);
            collect.setText("" + gameSheetResult.stat_bar.getCollect());
            // The selected icon appears only when the sheet is collected and is not the user's
            // own. An owner always sees the unselected icon, which fits the click guard that
            // blocks owners from collecting.
            collect.setCompoundDrawablesRelativeWithIntrinsicBounds(!gameSheetResult.stat_bar.isCollected() || isMyGameSheet ? R.drawable.collect_count : R.drawable.collect_count_selected, 0, 0, 0);
        }
    }

    /**
     * Only acts once a result exists. The owner gets the "more" icon and the add-game button;
     * everyone else gets the share icon and an invisible add button that still keeps its space.
     */
    private void updateOpt() {
        if (gameSheetResult == null) return;
        opt.setVisibility(View.VISIBLE);
        optIcon.setImageResource(isMyGameSheet ? R.drawable.more_icon_white : R.drawable.share_web_icon_nomal);
        add.setVisibility(isMyGameSheet ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Builds a new ShareDialog on each tap. Five social targets are always listed, owners also get
     * delete (except ids 1 to 3) and edit-title, and the share-to-camp button always comes last.
     * Requires a non-null gameSheetResult, which the opt button's visibility guarantees.
     */
    private void onOptClick() {
        ShareDialog shareDialog = new ShareDialog(this);
        List<ShareType> list = new ArrayList<>();

        list.add(ShareType.SHARE_TYPE_WX_FRIEND);
        list.add(ShareType.SHARE_TYPE_WX_PYQ);
        list.add(ShareType.SHARE_TYPE_QQ);
        list.add(ShareType.SHARE_TYPE_QZONE);
        list.add(ShareType.SHARE_TYPE_SINA);
        // The dialog title is changed only when the delete entry is added, so non-owners and the
        // owner of ids 1 to 3 keep the dialog's default title.
        if (isMyGameSheet && gamesheetId != 1 && gamesheetId != 2 && gamesheetId != 3) {
            list.add(ShareType.SHARE_TYPE_DELETE);
            shareDialog.setDialogTitle("更多");
        }
        if (isMyGameSheet) {
            list.add(ShareType.SHARE_TYPE_EDIT_GAMESHEET_TITLE);
        }
        list.add(ShareType.BUSS_DEFINE_1);

        List<String> logoList = new ArrayList<>();

        // Collects at most nine logos as share images, in list order. For example, a sheet with 12
        // games shares the first 9 logos.
        if (gameSheetResult.game_info != null) {
            for (GameInfo gameInfo : gameSheetResult.game_info) {
                if (logoList.size() == 9) break;
                logoList.add(gameInfo.game_base_info.game_logo);
            }
        }

        // Custom icons are given only to the share-to-camp and edit-title buttons. The other types
        // keep ShareDialog's own icons.
        shareDialog.setShareButtonIcons(new HashMap<ShareType, Integer>() {{
            put(ShareType.BUSS_DEFINE_1, R.drawable.game_sheet_share_bt_selector);
            put(ShareType.SHARE_TYPE_EDIT_GAMESHEET_TITLE, R.drawable.game_sheet_edit_bt_selector);
        }});
        shareDialog.setShareButtonTitles(new HashMap<ShareType, String>() {{
            put(ShareType.BUSS_DEFINE_1, "分享到营地");
        }});
        // The share text uses the server's sheet name, owner name and share_url from the last
        // refresh.
        shareDialog.setWebShareParams(list, "分享游戏单：" + gameSheetResult.gamesheet_name, gameSheetResult.user_name + "在玩这些游戏，快来看看吧~", gameSheetResult.share_url, logoList);
        // Edit-title opens the rename page with the current id and name, and a later
        // game_sheet_name_changed event updates the header. Delete asks for confirmation first;
        // the action dialog has a single item, so any tap on it deletes. Share-to-camp opens the
        // inline panel, and every other type only reports a click event.
        shareDialog.setAfterShareItemClickCallBack(new ShareItemClickCallBack() {
            @Override
            public boolean onShareItemClickCallBack(View view, ShareType shareType) {
                if (shareType == ShareType.SHARE_TYPE_EDIT_GAMESHEET_TITLE) {
                    Uri uri = new Uri.Builder()
                            .scheme(ResourceUtils.getResourceString(R.string.app_page_scheme))
                            .authority("react_launcher")
                            .appendQueryParameter("business_name", "game_sheet_edit_name")
                            .appendQueryParameter("game_sheet_id", String.valueOf(gameSheetResult.gamesheet_id))
                            .appendQueryParameter("game_sheet_name", gameSheetResult.gamesheet_name)
                            .build();
                    WeGameDSLKt.launchActivity(GameSheetDetailActivity.this, uri.toString());
                } else if (shareType == ShareType.SHARE_TYPE_DELETE) {
                    DialogUtils.showActionDialog(GameSheetDetailActivity.this, "确定删除该游戏单？", new String[]{"确定"}, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            deleteGamesheet();
                        }
                    });
                } else if (shareType == ShareType.BUSS_DEFINE_1) {
                    shareSheetToCamp();
                } else {
                    GameSheetUtil.reportEvent(GameSheetDetailActivity.this, "gamesheet_detail_share_click", userId, gamesheetId);
                }
                return false;
            }
        });

        shareDialog.show();
    }

    /**
     * getSystemService may return null here, so the call is skipped in that case.
     */
    private void hideKeyboard(Context context, IBinder token) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    /**
     * Reports the click, then sends logged-out users to the login page before any panel appears.
     * The panel lives in the activity layout and is reused; each call re-binds its touch, text and
     * click listeners to the current state.
     */
    private void shareSheetToCamp() {
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(this, "gamesheet_share_camp_share_click");
        if (!sessionService.isUserLoggedIn()) {
            LaunchUtils.toUri(this, "wgxpage://login");
            return;
        }
        if (gameSheetResult == null) return;

        EditText shareContent = findViewById(R.id.share_content);
        TextView shareButton = findViewById(R.id.share_bt);
        ViewGroup shareView = findViewById(R.id.share_to_camp);

        // Any touch on the dimmed outer area, including the first down event, closes the panel and
        // hides the keyboard. Returning true consumes the event so it does not reach the list
        // below.
        shareView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                shareView.setVisibility(View.INVISIBLE);
                hideKeyboard(GameSheetDetailActivity.this, shareContent.getWindowToken());
                return true;
            }
        });
        // The first child consumes its own touches, so taps inside the panel body never reach the
        // outer listener and do not close it.
        shareView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        shareView.setVisibility(View.VISIBLE);
        // Drops the watcher added on the previous opening before adding the new one.
        if (shareTextWatcher != null) shareContent.removeTextChangedListener(shareTextWatcher);
        shareContent.addTextChangedListener(shareTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the text at 500 characters. The setText call re-enters afterTextChanged
                // with exactly 500 characters, which passes the check, and the cursor is moved to
                // the end. For example, pasting 520 characters keeps the first 500 and shows a
                // toast.
                if (s.length() > 500) {
                    shareContent.setText(s.subSequence(0, 500));
                    shareContent.setSelection(500);
                    ToastUtils.showToast("不可以超过500字哦~");
                }
                // The button label follows the text: the empty-text label when nothing is typed,
                // and the plain share label otherwise.
                if (TextUtils.isEmpty(s)) {
                    shareButton.setText("直接分享");
                } else {
                    shareButton.setText("分享");
                }
            }
        });
        // Login is checked again because the session may change while the panel is open. An empty
        // text is replaced by a default summary, and the same string is sent as both summary and
        // content.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sessionService.isUserLoggedIn()) {
                    LaunchUtils.toUri(GameSheetDetailActivity.this, "wgxpage://login");
                    return;
                }
                WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(GameSheetDetailActivity.this, "gamesheet_share_camp_submit_click");
                hideKeyboard(GameSheetDetailActivity.this, shareContent.getWindowToken());
                SmartProgressHelper smartProgressHelper = new SmartProgressHelper();
                smartProgressHelper.showProgress(GameSheetDetailActivity.this, "正在分享...");
                GameSheetShareToCampProtocol.GameSheetShareParams params = new GameSheetShareToCampProtocol.GameSheetShareParams();
                params.user_id = sessionService.userId();
                params.account_type = sessionService.userAccountType();
                String summaryText = shareContent.getText().toString();
                if (TextUtils.isEmpty(summaryText)) summaryText = "分享一个游戏单";
                params.summary = summaryText;
                params.content = summaryText;
                // Shares the server's owner id and sheet id from the last refresh, not the URI
                // values.
                params.game_sheet = new GameSheetShareToCampProtocol.GameSheet(gameSheetResult.user_id, gameSheetResult.gamesheet_id);
                // On success, clearing the text fires the watcher again and resets the button
                // label, and message_publish_finish is posted on the event bus. On failure the
                // panel and the text stay, so the user can retry.
                new GameSheetShareToCampProtocol().postReq(params, new ProtocolCallback<ProtocolResult>() {
                    @Override
                    public void onSuccess(ProtocolResult result) {
                        shareView.setVisibility(View.INVISIBLE);
                        shareContent.setText("");
                        smartProgressHelper.dismissProgress();
                        ToastUtils.showToast("分享成功");
                        WGEventCenter.getDefault().post("message_publish_finish");
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        smartProgressHelper.dismissProgress();
                        ToastUtils.showToast("分享失败");
                    }
                });
            }
        });
    }


    /**
     * On success, posts game_sheet_deleted with the sheet id in a Bundle and closes this screen.
     * Error code -5 is shown as a network error, and any other code as a generic delete failure.
     */
    private void deleteGamesheet() {
        if (gameSheetResult == null) return;
        new GameSheetDeleteProtocol().postReq(new GameSheetParams(gameSheetResult.user_id, gameSheetResult.gamesheet_id), new ProtocolCallback<ProtocolResult>() {
            @Override
            public void onSuccess(ProtocolResult result) {
                TLog.d(TAG, "deleteGamesheet onSuccess");
                ToastUtils.showToast("游戏单删除成功！");
                Bundle data = new Bundle();
                data.putInt("gamesheet_id", gameSheetResult.gamesheet_id);
                WGEventCenter.getDefault().post("game_sheet_deleted", data);
                finish();
            }

            @Override
            public void onFail(int errCode, String msg) {
                TLog.e(TAG, "deleteGamesheet onFail:" + errCode);
                if (errCode == -5) {
                    ToastUtils.showNetworkErrorToast();
                } else {
                    ToastUtils.showToast("游戏单删除失败！");
                }
            }
        });
    }

    /**
     * Closes the duration report for the mode in use at exit, then unregisters from the event bus
     * and removes the forever-observer added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        GameSheetUtil.reportEndEvent(this, "game_sheet_detail_mode_duration", userId, gamesheetId, modeBigImage);
        WGEventCenter.getDefault().unregister(this);
        sessionService.getSessionState().removeObserver(sessionObserver);
        GameSheetAddHelper.saveCacheKeyDraft("");
    }

    /**
     * Creates a new header on every list rebuild and keeps it in headerInfo. Later background and
     * name updates then change the object that the list is actually showing.
     */
    public GameSheetHeaderInfo getHeaderInfo(GameSheetResult gameSheetResult) {
        headerInfo = new GameSheetHeaderInfo(gameSheetResult);
        return headerInfo;
    }

    /**
     * A null result gives an empty list. Otherwise the header comes first. For example, three
     * games give 4 items in list mode and 2 in big-image mode, and zero games give the header plus
     * the sheet-id guide item.
     */
    private List<BaseItem> buildDataList(GameSheetResult gameSheetResult) {
        List<BaseItem> list = new ArrayList<>();

        if (gameSheetResult != null) {
            list.add(itemBuilder.build(this, extras, getHeaderInfo(gameSheetResult)));//头部信息
            if (gameSheetResult.game_info != null && gameSheetResult.game_info.size() > 0) {//游戏信息
                if (modeBigImage) {
                    list.add(itemBuilder.build(this, extras, new GameSheetInfo(gameSheetResult.game_info)));
                } else {
                    for (GameInfo gameInfo : gameSheetResult.game_info) {
                        list.add(itemBuilder.build(this, extras, gameInfo));
                    }
                }
            } else {
                list.add(itemBuilder.build(this, extras, "" + gamesheetId));            //空布局，引导
            }
        }

        return list;
    }

    /**
     * Appends only games whose game_id is not already stored, so a page that overlaps the loaded
     * rows adds no duplicates. For example, stored ids [1,2,3] and a page of [3,4] append only 4.
     * Does nothing until a first page exists.
     */
    private void addDataList(GameSheetResult gameSheetResult) {
        if (this.gameSheetResult == null || gameSheetResult == null) return;
        if (gameSheetResult.game_info == null || gameSheetResult.game_info.size() <= 0) return;
        for (GameInfo gameInfo : gameSheetResult.game_info) {
            if (!isGameListContais(gameInfo.game_base_info.game_id)) {
                this.gameSheetResult.game_info.add(gameInfo);
            }
        }
    }

    /**
     * Linear scan by game_id over the stored list. It returns false when nothing is stored yet.
     */
    private boolean isGameListContais(int gameId) {
        if (gameSheetResult == null || gameSheetResult.game_info == null) return false;
        for (GameInfo gameInfo : gameSheetResult.game_info) {
            if (gameId == gameInfo.game_base_info.game_id) return true;
        }
        return false;
    }

    /**
     * Checks run in order: data must be loaded, a network must be available, then the user must be
     * logged in (otherwise the login page opens). The local opt is 0 to remove an existing like
     * and 1 to add one. The UI changes only after the server accepts the request.
     */
    private void setFavor() {
        if (gameSheetResult == null || gameSheetResult.stat_bar == null) return;
        if (!NetworkStateUtils.isNetworkAvailable(this)) {
            ToastUtils.showNetworkErrorToast();
            return;
        }
        if (!WGServiceManager.findService(SessionServiceProtocol.class).isUserLoggedIn()) {
            WeGameDSLKt.launchActivity(this, "wgxpage://login");
            return;
        }
        GameSheetUtil.reportEvent(this, "gamesheet_change_like", gameSheetResult.user_id, gameSheetResult.gamesheet_id);
        final int opt = gameSheetResult.stat_bar.isFavored() ? 0 : 1;
        GameSheetFavorProtocol p = new GameSheetFavorProtocol();
        p.postReq(new GameSheetOptParams(gameSheetResult.user_id, gameSheetResult.gamesheet_id, opt), new ProtocolCallback<ProtocolResult>() {
            @Override
            public void onSuccess(ProtocolResult result) {
                TLog.d(TAG, "onSuccess");
                // Only the like icon and count are redrawn, from stat_bar after setFavor(opt). The
                // rest of the tool bar is left as it was.
                if (result != null && gameSheetResult.stat_bar != null) {
                    gameSheetResult.stat_bar.setFavor(opt);
                    favor.setText("" + gameSheetResult.stat_bar.getFavor());
                    favor.setCompoundDrawablesRelativeWithIntrinsicBounds(gameSheetResult.stat_bar.isFavored() ? R.drawable.like_big_p : R.drawable.like_big, 0, 0, 0);
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                TLog.e(TAG, "onFail:" + msg);
                ToastUtils.showToast("设置失败，请稍后再试");
            }
        });
    }

    /**
     * Mirrors setFavor for collecting. The click guard means owners and ids 1 to 3 never reach
     * this method, so the icon here can ignore isMyGameSheet.
     */
    private void setCollect() {
        if (gameSheetResult == null || gameSheetResult.stat_bar == null) return;
        if (!NetworkStateUtils.isNetworkAvailable(this)) {
            ToastUtils.showNetworkErrorToast();
            return;
        }
        if (!WGServiceManager.findService(SessionServiceProtocol.class).isUserLoggedIn()) {
            WeGameDSLKt.launchActivity(this, "wgxpage://login");
            return;
        }
        GameSheetUtil.reportEvent(this, "gamesheet_change_favour", gameSheetResult.user_id, gameSheetResult.gamesheet_id);
        // 0 removes an existing collect and 1 adds one, based on the current flag.
        final int opt = gameSheetResult.stat_bar.isCollected() ? 0 : 1;
        GameSheetCollectProtocol p = new GameSheetCollectProtocol();
        p.postReq(new GameSheetOptParams(gameSheetResult.user_id, gameSheetResult.gamesheet_id, opt), new ProtocolCallback<ProtocolResult>() {
            @Override
            public void onSuccess(ProtocolResult result) {
                TLog.d(TAG, "onSuccess");
                if (result != null && gameSheetResult.stat_bar != null) {
                    gameSheetResult.stat_bar.setCollect(opt);
                    collect.setText("" + gameSheetResult.stat_bar.getCollect());
                    collect.setCompoundDrawablesRelativeWithIntrinsicBounds(gameSheetResult.stat_bar.isCollected() ? R.drawable.collect_count_selected : R.drawable.collect_count, 0, 0, 0);
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                TLog.e(TAG, "onFail:" + msg);
                ToastUtils.showToast("设置失败，请稍后再试");
            }
        });
    }

    /**
     * A refresh resets hasMore and next, so it always sends a request. Load-more returns early
     * once the last page has arrived.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            hasMore = true;
            next = null;
        }
        if (!hasMore) return;
        GetGameSheetDetailProtocol p = new GetGameSheetDetailProtocol();
        p.postReq(new GameSheetListParams(userId, gamesheetId, next), new ProtocolCallback<GameSheetResult>() {
            @Override
            public void onSuccess(GameSheetResult result) {
                if (isDestroyed()) return;
                TLog.d(TAG, "onSuccess");
                hideErr();
                stopLoading();
                // The same callback serves both pull-down and pull-up, so both animations are
                // ended whichever one started the request.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                onDataResponse(result, refresh);
            }

            @Override
            public void onFail(int errCode, String msg) {
                if (isDestroyed()) return;
                TLog.e(TAG, "onFail:" + msg);
                stopLoading();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                // -5 shows the network error, 202 the deleted-sheet error, and 2000 is treated as
                // a loaded sheet with no games. Any other code shows the generic error.
                if (errCode == -5) {
                    showNetworkErr();
                } else if (errCode == 202) {
                    showDelectedErr();
                } else if (errCode == 2000) {
                    // empty game sheet: show it with just its ids
                    GameSheetResult result = new GameSheetResult();
                    result.user_id = userId;
                    result.gamesheet_id = gamesheetId;
                    onDataResponse(result, refresh);
                } else {
                    showDefaultErr();
                }
                // Runs after every failure branch, but only hides opt while no data has been
                // shown. On code 2000, onDataResponse has just made opt visible and it stays so.
                if (!hadData) opt.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Paging state is updated for every page. Only a refresh replaces the stored result and
     * recomputes ownership and extras, so the header and stats of later pages are discarded.
     */
    private void setDataState(GameSheetResult result, boolean refresh) {
        hadData = true;
        // For example, is_finish 0 with next_index "20" leaves hasMore true and sends "20" as the
        // next cursor.
        hasMore = result.is_finish == 0;
        next = result.next_index;
        if (refresh) {
            gameSheetResult = result;
            isMyGameSheet = sessionService.isUserLoggedIn() && TextUtils.equals(sessionService.userId(), gameSheetResult.user_id);
            extras.putBoolean("isSelf", isMyGameSheet);
            extras.putInt("gameSheetId", gameSheetResult.gamesheet_id);
            extras.putString("userId", gameSheetResult.user_id);
            extras.putBoolean("mode_big_image", modeBigImage);
        }
    }

    /**
     * A refresh redraws the tool bar, opt button and background; a load-more merges the new games
     * into the stored result. The list is rebuilt from the stored result, never from the page just
     * received.
     */
    private void onDataResponse(GameSheetResult gameSheetResult, boolean refresh) {
        setDataState(gameSheetResult, refresh);

        if (refresh) {
            updateToolBar();
            updateOpt();
            checkBackgroundColors(gameSheetResult);
        } else {
            addDataList(gameSheetResult);
        }
        // In big-image mode a load-more only merges the games into game_info; the adapter items
        // are not rebuilt.
        if (modeBigImage && !refresh) return;
        itemAdapter.setItems(buildDataList(this.gameSheetResult));
        // Pull-up stays enabled only while more pages exist and list mode is active.
        smartRefreshLayout.setEnableLoadMore(hasMore && !modeBigImage);
    }

    private void showDefaultErr() {
        showErr(R.drawable.empty_hint_icon, "数据获取错误，请稍后再试！", "数据获取错误，请稍后再试！");
    }

    private void showDelectedErr() {
        showErr(R.drawable.empty_hint_icon, "帖子已删除", "帖子已删除！");
    }

    private void showNetworkErr() {
        showErr(R.drawable.no_net_hint_icon, "网络异常，请稍后再试", "网络异常，请稍后再试");
    }

    /**
     * Before any data has been shown, this takes over the screen with an icon and message and
     * hides the tool bar. After that, only a toast appears, so the loaded content stays visible.
     */
    private void showErr(int imageId, String errMsg, String errToast) {
        if (!hadData) {
            toolsLayout.setVisibility(View.INVISIBLE);
            errLayout.setVisibility(View.VISIBLE);
            errImage.setImageResource(imageId);
            errTitle.setText(errMsg);
        } else {
            ToastUtils.showToast(errToast);
        }
    }

    private void hideErr() {
        errLayout.setVisibility(View.INVISIBLE);
    }

    private void startLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.playAnimation();
    }

    /**
     * The hide is posted to the view's queue, so it runs on a later main-loop turn. Even a
     * response that arrives before startLoading in onCreate still ends with the loading layout
     * hidden.
     */
    private void stopLoading() {
        loadingLayout.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.INVISIBLE);
                loadingImage.cancelAnimation();
            }
        });
    }

    /**
     * With no games the list background turns black. Otherwise the stored colour is reused only
     * while back_url and back_url_color are both set and back_url matches the first game's logo.
     * If the first game changes, for example after a move to the top, the colour is sampled again
     * from the new logo.
     */
    private void checkBackgroundColors(GameSheetResult result) {
        if (result == null || result.game_info == null || result.game_info.size() <= 0) {
            setBackgroundColor(Color.BLACK);
            return;
        }
        GameInfo gameInfo = result.game_info.get(0);
        if (TextUtils.isEmpty(result.back_url) || TextUtils.isEmpty(result.back_url_color) || (gameInfo.game_base_info != null && !TextUtils.equals(gameInfo.game_base_info.game_logo, result.back_url))) {
            setBackgroundColors(result, gameInfo.game_base_info.game_logo);
        } else {
            setBackgroundColor(ColorUtils.string2Int(result.back_url_color));
        }
    }

    /**
     * Loads the image asynchronously and samples one colour from it. A result of 0 is ignored, so
     * the background stays as it was.
     */
    private void setBackgroundColors(GameSheetResult result, String url) {
        if (TextUtils.isEmpty(url)) return;
        WGImageLoader.loadImage(GameSheetDetailActivity.this, url, new WGImageLoader.LoadImageListener() {
            @Override
            public void onLoadSucceeded(String img_url, Bitmap bitmap) {
                if (isDestroyed()) return;
                int color = com.tencent.wegame.common.utils.ColorUtils.getBitmapDeepColorFor4x4(bitmap);
                if (color == 0) return;
                // Saving the URL and colour in the result lets the next checkBackgroundColors
                // reuse them without loading the image again.
                result.back_url = img_url;
                result.back_url_color = ColorUtils.int2ArgbString(color);
                setBackgroundColor(color);
                // The header item draws its own background from these fields, so it is updated and
                // redrawn in place.
                if (headerInfo != null) {
                    headerInfo.back_url = result.back_url;
                    headerInfo.back_url_color = result.back_url_color;
                    if (itemAdapter.getItems() != null) {
                        itemAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onLoadFailed(int errorCode, String errorDesc) {
                TLog.e(TAG, "WGImageLoader onLoadFailed:" + errorDesc);
            }
        });
    }


    private void setBackgroundColor(int color) {
        listView.setBackgroundColor(color);
    }

    /**
     * Triggered by the game_sheet_mode_change_req topic. It closes the timing for the old mode,
     * flips the mode, and rebuilds the list from the stored result; if nothing is loaded yet, the
     * list is cleared.
     */
    @TopicSubscribe(topic = "game_sheet_mode_change_req")
    public void onModeChangeReq() {
        GameSheetUtil.reportEndEvent(this, "game_sheet_detail_mode_duration", userId, gamesheetId, modeBigImage);
        // The assignment inside the argument flips modeBigImage before reportStartEvent reads it,
        // so the end event gets the old mode and the start event gets the new one.
        GameSheetUtil.reportStartEvent(this, "game_sheet_detail_mode_duration", userId, gamesheetId, modeBigImage = !modeBigImage);
        GameSheetUtil.reportEvent(this, "gamesheet_detail_switch_mode", userId, gamesheetId);
        extras.putBoolean("mode_big_image", modeBigImage);
        // Big-image mode always turns pull-up off. Returning to list mode turns it back on only
        // when more pages remain.
        if (modeBigImage) {
            smartRefreshLayout.setEnableLoadMore(false);
        } else if (hasMore) {
            smartRefreshLayout.setEnableLoadMore(true);
        }
        itemAdapter.setItems(buildDataList(this.gameSheetResult));
    }


    /**
     * Big-image mode has pull-up disabled, so its item asks for more pages through this topic
     * instead.
     */
    @TopicSubscribe(topic = "game_sheet_req_more")
    public void onBigModeMoreReq() {
        if (!hasMore) return;
        loadData(false);
    }

    /**
     * Reloads from the first page, so newly added games and updated counters replace the current
     * result.
     */
    @TopicSubscribe(topic = "game_sheet_game_added")
    public void onGameSheetGameAdded(Bundle data) {
        if (isDestroyed()) return;
        loadData(true);
    }

    @TopicSubscribe(topic = "game_sheet_name_changed")
    public void onGameSheetNameChanged(Bundle data) {
        if (isDestroyed()) return;
        onGameSheetTitleChangedEvent(data);
    }

    /**
     * Updates only the loaded sheet whose id matches. The header text changes through headerInfo
     * without rebuilding the list.
     */
    private void onGameSheetTitleChangedEvent(Bundle data) {
        if (data == null) return;
        // The id is read as a double and cast. If the sender stored it under another type, Bundle
        // returns the default 0, and the check below then ignores the event.
        int gamesheet_id = (int) data.getDouble("gamesheet_id");
        String gamesheet_name = data.getString("gamesheet_name");
        if (gamesheet_id <= 0 || gamesheet_name == null || gameSheetResult == null || gameSheetResult.gamesheet_id != gamesheet_id)
            return;
        gameSheetResult.gamesheet_name = gamesheet_name;
        if (headerInfo != null) {
            headerInfo.gamesheet_name = gamesheet_name;
            itemAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Acts only for the loaded sheet. optionType 0 removes a game and 1 moves it to the top; any
     * other value is ignored. The list and background are recomputed because the first game, and
     * with it the sampled colour, may have changed.
     */
    @Subscribe
    public void onGameSheetOptGameEvent(GameSheetOptGameEvent event) {
        if (gameSheetResult == null || gameSheetResult.gamesheet_id != event.gameSheetId || gameSheetResult.game_info == null)
            return;
        if (event.optionType == 0) {
            // game removed from the sheet
            for (GameInfo gameInfo : gameSheetResult.game_info) {
                if (gameInfo.game_base_info != null && gameInfo.game_base_info.game_id == event.gameId) {
                    // The loop breaks straight after changing the list, so the for-each iterator
                    // is never advanced over a modified list.
                    gameSheetResult.game_info.remove(gameInfo);
                    gameSheetResult.game_total_num--;
                    // Keeps the played count within the new total. For example, total 5 and played
                    // 5 become total 4 and played 4 after one removal.
                    if (gameSheetResult.played_num > gameSheetResult.game_total_num)
                        gameSheetResult.played_num = gameSheetResult.game_total_num;
                    break;
                }
            }
            itemAdapter.setItems(buildDataList(gameSheetResult));
            checkBackgroundColors(gameSheetResult);
        } else if (event.optionType == 1) {
            // game moved to the top
            for (GameInfo gameInfo : gameSheetResult.game_info) {
                if (gameInfo.game_base_info != null && gameInfo.game_base_info.game_id == event.gameId) {
                    gameSheetResult.game_info.remove(gameInfo);
                    gameSheetResult.game_info.add(0, gameInfo);
                    break;
                }
            }
            itemAdapter.setItems(buildDataList(gameSheetResult));
            checkBackgroundColors(gameSheetResult);
            // The moved game is now the first game row, so the list scrolls back to the top to
            // show it.
            listView.smoothScrollToPosition(0);
        }
    }


    /**
     * Stores the new recommendation text on the matching game and redraws in place. The success
     * report is sent even when no loaded game has that id.
     */
    @Subscribe
    public void onGameSheetGameCommentChangedEvent(GameSheetGameCommentChangedEvent event) {
        if (gameSheetResult == null || gameSheetResult.gamesheet_id != event.gameSheetId || gameSheetResult.game_info == null)
            return;
        GameSheetUtil.reportEvent(this, "gamesheet_detail_comment_success", gameSheetResult.user_id, gameSheetResult.gamesheet_id);

        for (GameInfo gameInfo : gameSheetResult.game_info) {
            if (gameInfo.game_base_info != null && gameInfo.game_base_info.game_id == event.gameId) {
                gameInfo.recommendation = event.comment;
                itemAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @TopicSubscribe(topic = "comment_post_succ_event")
    public void onSubscibePostCommentSucc(Bundle bundle) {
        checkCommentInfo(bundle);
    }

    @TopicSubscribe(topic = "comment_move_succ_event")
    public void onSubscibeMoveOutCommentSucc(Bundle bundle) {
        checkCommentInfo(bundle);
    }

    /**
     * Comment events for other topics are ignored. The key must match the "<gamesheetId>_<userId>"
     * string used when opening the comment list.
     */
    private void checkCommentInfo(Bundle bundle) {
        if (bundle == null) return;
        String topicId = bundle.getString("topicId");
        if (TextUtils.equals(topicId, gamesheetId + "_" + userId)) {
            updateComment();
        }
    }

    /**
     * Asks the comment service for the current count under the same topic key used by the comment
     * button.
     */
    private void updateComment() {
        //注意，这里的topic_id不是改卡片所对应的帖子id，而是对应的游戏单id
        WGServiceManager.findService(CommentServiceProtocol.class).queryCommentCount(this, 34, gamesheetId + "_" + userId, new WGServiceCallback<Integer>() {
            @Override
            public void onSuccess(int code, Integer commentCount) {
                // A null or zero count leaves the number already shown unchanged.
                if (commentCount != null && commentCount > 0) {

                    comment.setText("" + commentCount);
                }
            }

            @Override
            public void onFail(String s) {
                TLog.e(TAG, "queryCommentCount fail:" + s);
            }
        });
    }
}
