/*
 * Shows a pull-to-refresh list of CodeInfo entries, fetched page by page through
 * GetCodeListProtocol for the game named in the launching URI, and hands the one the user picks
 * back to the caller. The picked entry goes back as a "code_info" extra with RESULT_OK. onCreate
 * reads the from, game_id and game_name query parameters before initView builds the list, the
 * add-new button and the empty/error panel, then starts the first refresh. refresh resets the
 * paging cursor and replaces the adapter data, while loadMore sends the stored cursor and appends.
 * Both update hasNext, which turns load-more on or off. A new entry can also be created on a
 * publish_code page opened for result, and its returned fields are wrapped in a CodeInfo and
 * returned the same way.
 */
package com.tencent.wegame.gamecode;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.common.log.TLog;
import com.tencent.wegame.base.utils.UriParamsUtils;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegame.gamecode.model.CodeInfo;
import com.tencent.wegame.gamecode.protocol.GetCodeListProtocol;
import com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout;
import com.tencent.wegamex.components.smartprogress.SmartProgress;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.toast.ToastUtils;

@NavigationBar(
        title = "选择游梗"
)
public class CodeSelectActivity extends WGActivity {

    /**
     * Log tag taken from the runtime class's simple name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Ties the publish_code launch to its result in onActivityResult; results for any other
     * request code are ignored there.
     */
    private static final int REQ_PUBLISH_CODE = 123;
    private String from;
    private int gameId;
    private String gameName;

    private SmartProgress smartProgress;
    private WGSmartRefreshLayout smartRefreshLayout;
    private ListView listView;
    private View addNewCode;

    private SessionServiceProtocol serviceProtocol;

    /**
     * Paging cursor: refresh sets it to empty, and each successful page replaces it with the
     * server's next index, which loadMore sends back to fetch the following page.
     */
    private String index;
    /**
     * True while the last page's isFinish value was not 1; it decides whether load-more stays
     * enabled.
     */
    private boolean hasNext;

    private View emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyTips;
    private TextView emptyBtn;

    private CodeSelectAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_code;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These must be read before initView, because its refresh sends gameId and the add-new
        // button forwards gameId, gameName and from.
        from = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "from");
        gameId = UriParamsUtils.safeQueryIntegerParameter(getIntent().getData(), "game_id");
        gameName = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "game_name");
        // Supplies the user id and account type sent with both the refresh and the load-more
        // request.
        serviceProtocol = WGServiceManager.findService(SessionServiceProtocol.class);
        initView();
    }

    private void initView() {
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.lv_content);

        // Load-more is left to the first successful page, which enables it only when hasNext is
        // true.
        smartRefreshLayout.setEnableRefresh(true);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        adapter = new CodeSelectAdapter(this);
        // Tapping a row ends the activity with that row's entry as the result.
        adapter.setOnItemClickedListener(new CodeSelectAdapter.OnItemClickedListener() {
            @Override
            public void onClick(CodeInfo info) {
                onSelectedFinish(info);
            }
        });

        listView.setAdapter(adapter);

        addNewCode = findViewById(R.id.add_new_code);

        addNewCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Builds "<app page scheme>://publish_code?game_id=..&game_name=..&from=..". A
                // null gameName becomes an empty string, and from is passed as read.
                intent.setData(new Uri.Builder()
                        .scheme(getResources().getString(R.string.app_page_scheme))
                        .authority("publish_code")
                        .appendQueryParameter("game_id", String.valueOf(gameId))
                        .appendQueryParameter("game_name", gameName == null ? "":gameName)
                        .appendQueryParameter("from", from).build());
                startActivityForResult(intent, REQ_PUBLISH_CODE);
            }
        });

        // Must exist before refresh runs, since refresh calls showProgress.
        smartProgress = new SmartProgress(this);

        // Must run before refresh, because the response callbacks toggle emptyLayout and
        // addNewCode.
        initEmpty();
        refresh();
    }

    private void initEmpty() {
        emptyLayout = findViewById(R.id.empty_layout);

        emptyIcon = findViewById(R.id.icon);
        emptyTips = findViewById(R.id.msg);
        emptyBtn  = findViewById(R.id.btn);

        // Retry button, which only onNetworkError makes visible: it hides the panel and the add
        // button, then reloads from the first page.
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayout.setVisibility(View.GONE);
                addNewCode.setVisibility(View.GONE);
                refresh();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying data is used; a cancelled publish leaves this list
        // open.
        if (requestCode == REQ_PUBLISH_CODE && resultCode == RESULT_OK && data!=null) {
            String code_name = data.getStringExtra("code_name");
            String code_id = data.getStringExtra("code_id");
            // The color id falls back to 1 when the extra is absent, matching ColorSelectView's
            // first option.
            int color_id = data.getIntExtra("code_color_id", 1);
            CodeInfo info = new CodeInfo(code_id, code_name, color_id);
            onSelectedFinish(info);
        }
    }

    private void refresh() {
        // Resetting the cursor here means a later loadMore continues from the page this refresh
        // returns.
        index = "";
        showProgress();
        // The first page is always requested with "0" as its start index, not with the stored
        // cursor.
        GetCodeListProtocol.Params params = new GetCodeListProtocol.Params(serviceProtocol.userId(), serviceProtocol.userAccountType(), gameId, "0", 1, 1);
        GetCodeListProtocol protocol = new GetCodeListProtocol();
        protocol.postReq(false, params, new ProtocolCallback<GetCodeListProtocol.Result>() {
            @Override
            public void onSuccess(GetCodeListProtocol.Result result) {
                // Both callbacks stop the pull animation and hide the progress dialog, so the same
                // code serves the initial load and a user pull.
                smartRefreshLayout.finishRefresh();
                hideProgress();
                // A null result, a null list or an empty list all count as no data. These show the
                // empty panel with the add button but no retry.
                if (result != null && result.getCodeList()!=null && result.getCodeList().size() > 0) {
                    TLog.d(TAG, "result = " + result);
                    index = result.getNextIdx();
                    // For example, isFinish 0 gives hasNext true and keeps load-more enabled;
                    // isFinish 1 turns it off.
                    hasNext = result.isFinish() != 1;
                    // true replaces the adapter's list instead of appending to it.
                    adapter.updateData(result.getCodeList(), true);
                    emptyLayout.setVisibility(View.GONE);
                    addNewCode.setVisibility(View.VISIBLE);
                    smartRefreshLayout.setEnableLoadMore(hasNext);
                } else {
                    onDataEmpty();
                }
            }

            @Override
            public void onFail(int i, String s) {
                smartRefreshLayout.finishRefresh();
                hideProgress();
                onNetworkError();
                TLog.d(TAG, "errorCode = " + i + " errMsg = " + s);
            }
        });
    }

    private void loadMore() {
        // Sends the cursor saved from the previous page; the trailing arguments match those of
        // refresh.
        GetCodeListProtocol.Params params = new GetCodeListProtocol.Params(serviceProtocol.userId(), serviceProtocol.userAccountType(), gameId, index, 1, 1);
        GetCodeListProtocol protocol = new GetCodeListProtocol();
        protocol.postReq(false, params, new ProtocolCallback<GetCodeListProtocol.Result>() {
            @Override
            public void onSuccess(GetCodeListProtocol.Result result) {
                smartRefreshLayout.finishLoadMore();
                // Unlike refresh, only a null result is skipped here, so an empty page still
                // updates the cursor and hasNext.
                if (result != null) {
                    TLog.d(TAG, "result = " + result);
                    index = result.getNextIdx();
                    hasNext = result.isFinish() != 1;
                    adapter.updateData(result.getCodeList(), false);
                    smartRefreshLayout.setEnableLoadMore(hasNext);
                }
            }

            @Override
            public void onFail(int i, String s) {
                smartRefreshLayout.finishLoadMore();
                ToastUtils.showToast(s);
                TLog.d(TAG, "errorCode = " + i + " errMsg = " + s);
            }
        });
    }

    private void showProgress() {
        // The isShowing guard keeps a refresh started while the dialog is up from showing it a
        // second time.
        if (!smartProgress.isShowing()) {
            smartProgress.showNow("加载中...");
        }
    }

    private void hideProgress() {
        if (smartProgress.isShowing()) {
            smartProgress.dismissNow();
        }
    }

    /**
     * Network failure shows the retry button and hides add-new, so the user can only reload.
     */
    private void onNetworkError() {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyTips.setText("网络连接失败");
        emptyIcon.setImageResource(R.drawable.no_network);
        emptyBtn.setVisibility(View.VISIBLE);
        addNewCode.setVisibility(View.GONE);
    }

    /**
     * No data hides retry but keeps add-new visible, so the user can create the first entry.
     */
    private void onDataEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyTips.setText("暂无游梗");
        emptyIcon.setImageResource(R.drawable.empty_code);
        emptyBtn.setVisibility(View.GONE);
        addNewCode.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the entry to the caller and closes; the extra is read back under the "code_info"
     * key.
     */
    private void onSelectedFinish(CodeInfo info) {
        Intent intent = new Intent();
        intent.putExtra("code_info", info);
        setResult(RESULT_OK, intent);
        finish();
    }

}
