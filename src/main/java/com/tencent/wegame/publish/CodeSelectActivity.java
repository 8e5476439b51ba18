/*
 * Shows a pull-to-refresh list of codes for one game and returns the one the user picks to the
 * calling activity. The game id, game name and a "from" value come from the launching intent's URI
 * query parameters. Pages are fetched with GetCodeListProtocol: pulling down or retrying reloads
 * from the start, and pulling up appends using the server's cursor. The results drive the empty or
 * network-error layout and the "add new code" button. Both a list tap and the code created on the
 * add page end in returnSelectedCode, which sets RESULT_OK with a "code_info" extra and finishes.
 */
package com.tencent.wegame.publish;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegamex.components.smartprogress.SmartProgress;
import com.tencent.wegame.common.ui.WGToast;
import com.tencent.wegame.common.utils.SafeIntent;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegame.publish.model.CodeInfo;
import com.tencent.wegame.publish.protocol.GetCodeListProtocol;
import com.tencent.wegame.publish.utils.UriParamsUtils;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;

@NavigationBar(title = "选择游梗")
public class CodeSelectActivity extends WGActivity {

    private final String tag = getClass().getSimpleName();
    private PullToRefreshListView listView;
    private CodeSelectAdapter adapter;
    private SmartProgress progress;
    private SessionServiceProtocol sessionService;

    private String from;
    private int gameId;
    private String gameName;

    /**
     * Server cursor for the next page, stored from each successful response; loadNextPage sends it
     * back as the start index.
     */
    private String nextIdx;
    /**
     * True while the last response had isFinish other than 1; it decides whether pull-up is
     * enabled.
     */
    private boolean hasMore;

    private View emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyMessage;
    private TextView emptyButton;
    private View addCodeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_code;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        from = UriParamsUtils.getStringParam(SafeIntent.getUri(getIntent()), "from");
        gameId = UriParamsUtils.getIntParam(SafeIntent.getUri(getIntent()), "game_id");
        gameName = UriParamsUtils.getStringParam(SafeIntent.getUri(getIntent()), "game_name");

        // Supplies the user id and account type sent with every list request.
        sessionService = WGServiceManager.findService(SessionServiceProtocol.class);

        initViews();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        // Pull-up stays off until a loaded page reports that more data exists.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });
        // Tapping a row ends the activity with that row's CodeInfo as the result.
        adapter = new CodeSelectAdapter(this);
        adapter.setOnItemClickedListener(new CodeSelectAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(CodeInfo info) {
                returnSelectedCode(info);
            }
        });
        listView.setAdapter(adapter);

        addCodeView = findViewById(R.id.add_new_code);
        addCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A missing game name or from is sent as an empty string.
                Uri uri = new Uri.Builder()
                        .scheme(getResources().getString(R.string.app_page_scheme))
                        .authority("publish_code")
                        .appendQueryParameter("game_id", String.valueOf(gameId))
                        .appendQueryParameter("game_name", gameName == null ? "" : gameName)
                        .appendQueryParameter("from", from == null ? "" : from)
                        .build();
                intent.setData(uri);
                // Request code 123 is the value onActivityResult checks to recognise a code
                // created on the add page.
                startActivityForResult(intent, 123);
            }
        });
        progress = new SmartProgress(this);

        // The empty-layout views must be looked up before the first load, because the request
        // callbacks show and hide them.
        initEmptyView();
        loadFirstPage();
    }

    private void initEmptyView() {
        emptyLayout = findViewById(R.id.empty_layout);
        emptyIcon = (ImageView) findViewById(R.id.icon);
        emptyMessage = (TextView) findViewById(R.id.msg);
        emptyButton = (TextView) findViewById(R.id.btn);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both views are hidden before retrying; the new response then shows whichever one
                // applies.
                emptyLayout.setVisibility(View.GONE);
                addCodeView.setVisibility(View.GONE);
                loadFirstPage();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes, cancelled pages, or results without data are ignored.
        if (requestCode != 123
                || resultCode != RESULT_OK
                || data == null) {
            return;
        }

        String code_name = data.getStringExtra("code_name");
        String code_id = data.getStringExtra("code_id");
        // A missing color id falls back to 1.
        int code_color_id = data.getIntExtra("code_color_id", 1);
        CodeInfo codeInfo = new CodeInfo(code_id, code_name, code_color_id);

        // A newly created code is returned exactly as if it had been picked from the list.
        returnSelectedCode(codeInfo);
    }

    private void loadFirstPage() {
        // A reload may start while pull-up is enabled, so the mode is reset until the new first
        // page says whether more exists.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        nextIdx = "";

        showLoading();

        // The first page always sends "0" as its start index instead of nextIdx.
        GetCodeListProtocol.Params params = new GetCodeListProtocol.Params(sessionService.userId(),
                sessionService.userAccountType(),
                gameId, "0",
                1,
                1);
        new GetCodeListProtocol().postReq(false, params, new ProtocolCallback<GetCodeListProtocol.Result>() {
            @Override
            public void onSuccess(GetCodeListProtocol.Result result) {
                handleResult(result);
            }

            private void handleResult(GetCodeListProtocol.Result result) {
                // The pull animation is ended and the spinner hidden on every outcome, so neither
                // stays on screen.
                listView.onRefreshComplete();
                hideLoading();

                // Only a non-null, non-empty list counts as content; a null result or a
                // zero-length list both show the empty state.
                if (result != null && result.getCodeList() != null && result.getCodeList().size() > 0) {
                    TLog.log(tag, "result = " + result);
                    nextIdx = result.getNextIdx();
                    // For example, isFinish 0 gives hasMore true and Mode.BOTH, while isFinish 1
                    // leaves only pull-down.
                    hasMore = result.isFinish() != 1;
                    // The refresh flag replaces the adapter's list rather than appending to it.
                    adapter.setCodes(result.getCodeList(), true);

                    emptyLayout.setVisibility(View.GONE);
                    addCodeView.setVisibility(View.VISIBLE);

                    if (hasMore) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onFail(int errorCode, String errMsg) {
                listView.onRefreshComplete();
                hideLoading();

                // A failed first load shows the retry layout instead of a toast, because there is
                // no list to fall back on.
                showNetworkError();

                TLog.log(tag, "errorCode = " + errorCode + " errMsg = " + errMsg);
            }
        });
    }

    private void loadNextPage() {
        // Continues from the cursor stored by the previous successful page.
        GetCodeListProtocol.Params params = new GetCodeListProtocol.Params(sessionService.userId(),
                sessionService.userAccountType(),
                gameId, nextIdx,
                1,
                1);
        new GetCodeListProtocol().postReq(false, params, new ProtocolCallback<GetCodeListProtocol.Result>() {
            @Override
            public void onSuccess(GetCodeListProtocol.Result result) {
                handleResult(result);
            }

            private void handleResult(GetCodeListProtocol.Result result) {
                listView.onRefreshComplete();

                // A null result leaves the list, cursor and mode unchanged.
                if (result != null) {
                    TLog.log(tag, "result = " + result);
                    nextIdx = result.getNextIdx();
                    hasMore = result.isFinish() != 1;
                    // Appends this page to the rows already shown.
                    adapter.setCodes(result.getCodeList(), false);
                    if (hasMore) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        // Turning pull-up off is deferred to the view's message queue rather than
                        // applied inside this callback.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errMsg) {
                listView.onRefreshComplete();
                // Only a toast is shown; the loaded rows and the pull-up mode stay as they were,
                // so the user can pull again to retry.
                WGToast.showToast(CodeSelectActivity.this, errMsg);

                TLog.log(tag, "errorCode = " + errorCode + " errMsg = " + errMsg);
            }
        });
    }

    private void showLoading() {
        // The isShowing checks make repeated show or hide calls harmless.
        if (!progress.isShowing()) {
            progress.showNow("加载中...");
        }
    }

    private void hideLoading() {
        if (progress.isShowing()) {
            progress.dismissNow();
        }
    }

    private void showNetworkError() {
        // The error state offers a retry button and hides the add button.
        emptyLayout.setVisibility(View.VISIBLE);
        emptyMessage.setText("网络连接失败");
        emptyIcon.setImageResource(R.drawable.no_network);
        emptyButton.setVisibility(View.VISIBLE);

        addCodeView.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        // An empty list hides retry but offers the add button, so the user can create the first
        // code.
        emptyLayout.setVisibility(View.VISIBLE);
        emptyMessage.setText("暂无游梗");
        emptyIcon.setImageResource(R.drawable.empty_code);
        emptyButton.setVisibility(View.GONE);

        addCodeView.setVisibility(View.VISIBLE);
    }

    /**
     * Every exit path with a chosen code goes through here, so callers always read the result from
     * the "code_info" extra.
     */
    private void returnSelectedCode(CodeInfo codeInfo) {
        Intent intent = new Intent();
        intent.putExtra("code_info", codeInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

}
