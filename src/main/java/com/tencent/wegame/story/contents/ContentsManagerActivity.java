/*
 * A page that shows a "my" list and a recommended list of content items, built by
 * ContentsMeasureHelper, for either the main list (type 0) or the game library list (type 1).
 * onCreate reads the type from the launch URI, wires the close button and the container, reports
 * the entry and starts loading through DataAdapter. On success both lists go to the helper; on
 * failure an error is shown. Leaving through close or back calls tryReportSetting, which posts the
 * helper's list to the server and, on success, posts an event on WGEventCenter.
 */
package com.tencent.wegame.story.contents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.contents.proto.GameLibTabListResult;
import com.tencent.wegame.story.contents.proto.ITabListResult;
import com.tencent.wegame.story.contents.proto.MainTabListResult;
import com.tencent.wegame.story.contents.proto.SetGameLibContentsListProtocol;
import com.tencent.wegame.story.contents.proto.SetMainContentsListProtocol;
import com.tencent.wegamex.components.smartprogress.SmartProgress;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.util.List;

public class ContentsManagerActivity extends WGActivity {

    /**
     * Opens the main list, type 0.
     */
    public static void launch(Context context) {
        launch(context, 0);
    }

    public static void launch(Context context, int type) {
        Intent intent = new Intent();
        // The Intent names no component, so it is resolved from this URI; parseData reads the type
        // back from its query.
        intent.setData(Uri.parse(context.getString(R.string.app_page_scheme) + "://contents_manager?type=" + type));
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contents_manager;
    }

    private View root;
    private FrameLayout container;

    private View errLayout;
    private ImageView errImage;
    private TextView errTitle;

    private ContentsMeasureHelper contentsMeasureHelper;
    private static final String TAG = "ContentsManagerActivity";
    private ReportServiceProtocol reportService = WGServiceManager.findService(ReportServiceProtocol.class);
    /**
     * 0 means the main list and 1 the game library list; any other value loads nothing in getData.
     */
    private int type = 0;

    private void parseData() {
        String typeStr = getIntent().getData().getQueryParameter("type");
        if (!TextUtils.isEmpty(typeStr)){
            // Integer.parseInt throws NumberFormatException on a non-numeric value; a missing or
            // empty parameter keeps 0.
            type = Integer.parseInt(typeStr);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        parseData();
        // Slides the page in; finish plays the matching exit animation.
        overridePendingTransition(R.anim.in_from_up, 0);

        root = findViewById(R.id.root);
        errLayout = root.findViewById(R.id.err_layout);
        errImage = (ImageView) root.findViewById(R.id.err_icon);
        errImage.setImageResource(R.drawable.empty_hint_icon);

        errTitle = (TextView) root.findViewById(R.id.err_msg);

        root.findViewById(R.id.close).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                tryReportSetting();
                finish();
            }
        });

        container = (FrameLayout) findViewById(R.id.container);
        // An empty listener makes the container clickable, so taps on its empty area stop here and
        // do not reach views behind it.
        container.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {}
        });
        reportService.traceEvent(this, ContentsManagerReportKeys.GAME_CONTENTS_LIST_ENTER,"type",type == 0 ? "main" : "gamelib");
        // Must exist before loadData and before any close or back, since tryReportSetting reads
        // from it.
        contentsMeasureHelper = new ContentsMeasureHelper(this, container, type);
        loadData();
    }

    @Override
    public void onBackPressed(){
        tryReportSetting();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // overridePendingTransition takes effect only when called right after finish, so this
        // order matters.
        super.finish();

        overridePendingTransition(0, R.anim.out_to_up);
    }

    private void showErr(int rid, String err) {
        // With nothing shown yet, the full error layout replaces the empty container; once content
        // exists, a toast is shown and the content stays visible.
        if (container.getChildCount() == 0) {
            container.setVisibility(View.INVISIBLE);

            errLayout.setVisibility(View.VISIBLE);
            errImage.setImageResource(rid);
            errTitle.setText(err);
        } else {
            ToastUtils.showToast(err);
        }
    }

    private void hideErr() {
        errLayout.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    SmartProgress progress;

    private void showProgress() {
        // A null field means no progress is showing, so repeated calls show only one.
        if (progress == null) {
            progress = new SmartProgress(this);

            progress.setAnimationDrawableRes(R.drawable.loading_icon_when_enter_transition);
            progress.show("加载中...", 200);
        }
    }

    private void hideProgress() {
        TLog.e(TAG, "hideProgress!!!");
        if (progress != null) {
            progress.dismiss();
            // Cleared so that the next showProgress creates a fresh one.
            progress = null;
        }
    }

    private void startLoading() {
        // Resets the error view to its loading text while hidden, so a later showErr starts from a
        // known state.
        errLayout.setVisibility(View.INVISIBLE);
        errImage.setImageResource(R.drawable.empty_hint_icon);
        errTitle.setText("数据加载中");

        showProgress();
    }

    private void stopLoading() {
        hideProgress();
    }

    private void loadData() {
        startLoading();
        getData();
    }

    private void loadDataSuccess(ITabListResult result) {
        TLog.d(TAG, "onSuccess");

        hideErr();
        stopLoading();
        // The ITabListResult supplies both lists, whatever the type.
        contentsMeasureHelper.initContentsView(type, result.myList(), result.recommendList());
    }

    private void loadDataFail(int errCode, String errMsg) {
        stopLoading();

        // -5: network error
        if (errCode == -5) {
            showErr(R.drawable.no_net_hint_icon, "网络异常，请稍后再试！");
        } else {
            showErr(R.drawable.empty_hint_icon, "数据获取错误，请刷新重试试！");
        }
    }

    private void tryReportSetting(){
        // A null list means there is nothing to save, and neither the report nor the request is
        // sent.
        final List<ContentIMPL> datas = contentsMeasureHelper.getSettingInfo();
        if(datas == null){
            return;
        }
        // Counted before the request, so it records every save attempt; the CHANGED event below
        // records only the successful ones.
        reportService.traceEvent(this, type == 0? ContentsManagerReportKeys.GAME_CONTENTS_LIST_REPORT:GameLibContentsManagerReportKeys.GAME_LIB_CONTENTS_LIST_REPORT);
        setData(this, type, datas, new ProtocolCallback<ProtocolResult>() {
            @Override
            public void onSuccess(ProtocolResult result) {
                TLog.d(TAG, "onSuccess");
                reportService.traceEvent(ContentsManagerActivity.this, type == 0? ContentsManagerReportKeys.GAME_CONTENTS_LIST_CHANGED:GameLibContentsManagerReportKeys.GAME_LIB_CONTENTS_LIST_CHANGED);
                if (type == 0){
                    WGEventCenter.getDefault().post("notify_load_tab_data","");
                }else {
                    // The game library event carries the saved labels as GameLibTabLabelInfo,
                    // while the main event carries an empty string.
                    WGEventCenter.getDefault().post("notify_load_game_lib_tab_data", DataAdapter.toGameLibTabLabelList(datas));
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                TLog.e(TAG, "onFail");

                // A failed save only shows a toast; the activity is already finishing.
                ToastUtils.showToast("设置失败");
            }
        });
    }

    private void getData() {
        if(type == 0) {
            DataAdapter.getMailData(new ProtocolCallback<MainTabListResult>() {
                @Override
                public void onSuccess(MainTabListResult result) {
                    loadDataSuccess(result);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    loadDataFail(errCode, errMsg);
                }
            });
        }else if(type == 1){
            // The 1 is passed to DataAdapter as fromServer.
            DataAdapter.getGameLibData(1,new ProtocolCallback<GameLibTabListResult>() {
                @Override
                public void onSuccess(GameLibTabListResult result) {
                    loadDataSuccess(result);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    loadDataFail(errCode, errMsg);
                }
            });

        }
    }

    private void setData(final Context context, int type, final List<ContentIMPL> list, ProtocolCallback<ProtocolResult> callback){
        SessionServiceProtocol service = WGServiceManager.findService(SessionServiceProtocol.class);
        // userId is read whether or not the user is logged in; the type 0 branch uses it only when
        // logged in.
        String zoneId = service.userId();
        if (type == 0){
            String id;
            if (service.isUserLoggedIn()) {
                id = zoneId;
            } else {
                id = DeviceUtils.getDeviceId(context);
            }
            SetMainContentsListProtocol protocol = new SetMainContentsListProtocol();
            protocol.postReq( new SetMainContentsListProtocol.SetMainTabListParams(id,DataAdapter.toMainList(list)), callback);
        }else if(type == 1){
            SetGameLibContentsListProtocol protocol = new SetGameLibContentsListProtocol();
            // The game library request sends the user id, the device id and the account type
            // together; the 1 is passed as it stands.
            protocol.postReq( new SetGameLibContentsListProtocol.SetGameLibTabListParams(zoneId,DeviceUtils.getDeviceId(context),service.userAccountType(),1,DataAdapter.toGameLibList(list)), callback);

        }
    }
}
