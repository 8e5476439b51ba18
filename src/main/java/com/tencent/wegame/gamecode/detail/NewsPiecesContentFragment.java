/*
 * Shows one post in a fragment and lets the reader like or dislike it. Arguments give the post id
 * and an optional time text. onCreateView binds the views, sets up a read-only rich-editor WebView
 * and calls loadData. Its callback stores the detail in mResult and passes it to update(result,
 * errorCode). That method either fills every section or shows an empty state or a toast, and then
 * tells the host activity through NewsPiecesChannel. A mood click posts the choice, merges the
 * returned counts into mResult.mood_list and redraws. Navigation builds app-scheme URIs and opens
 * them with ACTION_VIEW.
 */
package com.tencent.wegame.gamecode.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineBackgroundSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.base.WGEditWebViewClient;
import com.tencent.wegame.base.utils.HtmlUtils;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.utils.FastBlur;
import com.tencent.wegame.common.utils.NetworkStateUtils;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.extend.richeditor.SimpleContentStateChangedListener;
import com.tencent.wegame.extend.richeditor.WGEditorWebChromeClient;
import com.tencent.wegame.extend.richeditor.WGRichEditorSetting;
import com.tencent.wegame.framework.app.fragment.WGFragment;
import com.tencent.wegame.gamecode.R;
import com.tencent.wegame.gamecode.detail.proto.GetNewspiecesDetailProtocol;
import com.tencent.wegame.gamecode.detail.proto.MoodInfo;
import com.tencent.wegame.gamecode.detail.proto.NewspiecesDetailResult;
import com.tencent.wegame.gamecode.detail.proto.NewspiecesReportProtocol;
import com.tencent.wegame.gamecode.detail.proto.SetMoodResult;
import com.tencent.wegame.gamecode.detail.proto.SetNewspiecesMoodProtocol;
import com.tencent.wegame.strategy.view.SafeWebView;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsPiecesContentFragment extends WGFragment {

    /**
     * Builds the argument Bundle that onCreateView reads back under the same two keys. postTime
     * may be null or empty; update() then formats the time from the result's create_time.
     */
    public static Bundle instantArgs(String pieceId, String postTime) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PIECE_ID, pieceId);
        bundle.putString(ARG_PIECE_TIME, postTime);
        return bundle;
    }

    private static final String ARG_PIECE_ID = "pieceId";
    private static final String ARG_PIECE_TIME = "postTime";
    /**
     * Static, so every instance shares it. Keys are create_time values in seconds, and getPostTime
     * only stores text for posts a year or more old.
     */
    private static Map<Long, String> timeCache = new HashMap<>();
    /**
     * Milliseconds in one day. getTimeStringFromSeconds uses it to number local days, and
     * getPostTime uses 365 * DAY as the cutoff for caching.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * topic_type value that isEvaluationTopic checks. It switches the mood labels and icons, hides
     * piece_layout, and shows the attitude and game-info blocks.
     */
    private static final int EVALUATION_TOPIC_TYPE = 5;

    /**
     * Resolved once when the fragment is created and reused for the trace events sent by the
     * navigation and mood handlers.
     */
    private ReportServiceProtocol reportService = WGServiceManager.findService(ReportServiceProtocol.class);

    private String pieceId;
    private String postTime;

    private ViewGroup gameSheetLayout;
    private View user;
    private TextView name;
    private TextView time;
    private ImageView icon, topicImage;
    private View vipIconView;
    private TextView topicTitle, topicCount;
    private View topicLayout;
    private View piece_layout, webviewHolder, mood_layout, gameInfoContainer;
    private View emptyLayout;
    private ImageView emptyImage, gameLogo, gameLogoMobile;
    private TextView from, emptyTitle;
    private TextView gameName;   //游戏名
    private TextView gameName2;  //游戏名
    private TextView gamePlatform;//游戏平台
    private TextView gameCategory;//游戏分类
    private TextView gameScore;   //游戏评分
    private View attitudeContainer; //评测topic，评价容器
    private TextView attitudeText;  //是否存funny评价
    /**
     * Order matters: update() puts user_tag_list entry i into icon_user[i], so at most three tag
     * images are shown and any extra entries are ignored.
     */
    private int[] ids_icon = {R.id.icon_0, R.id.icon_1, R.id.icon_2};
    private ImageView[] icon_user = new ImageView[ids_icon.length];
    private TextView niceCount, badCount;//赞，踩数量
    private View niceMood, badMood, nicePiece, badPiece;
    private SafeWebView webView;
    private WGEditorWebChromeClient client;

    /**
     * nicePiece and badPiece share this listener and it tells them apart by view id: a like sends
     * mood 2, a dislike sends mood 6.
     */
    private SafeClickListener moodSafeClickListener = new SafeClickListener() {
        @Override
        protected void onClicked(View v) {
            //赞
            if (v.getId() == nicePiece.getId()) {
                onMoodClick(2);
            }   //踩
            else if (v.getId() == badPiece.getId()) {
                onMoodClick(6);
            }
        }
    };

    private SafeClickListener pieceSafeClickListener = new SafeClickListener() {
        @Override
        protected void onClicked(View v) {
            toGamePieces();
        }
    };

    private SafeClickListener userSafeClickListener = new SafeClickListener() {
        @Override
        protected void onClicked(View v) {
            toUser();
        }
    };

    // 用于防止重复上报
    private boolean hasReported = false;
    // 内容长度
    private int contentLen = 0;
    // 详情数据
    private NewspiecesDetailResult mResult;
    // 是否获得数据
    private boolean hadData = false;

    /**
     * The WebView's original top margin from the layout. It is saved the first time the title is
     * hidden and restored when a later update shows a title again; 0 means it has not been saved
     * yet.
     */
    private int webViewMarginTop = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments pieceId stays null, but loadData still runs. refresh() alone refuses
        // to load when pieceId is empty.
        if (getArguments() != null) {
            pieceId = (String) getArguments().get(ARG_PIECE_ID);
            postTime = (String) getArguments().get(ARG_PIECE_TIME);
        }
        View view = inflater.inflate(R.layout.news_pieces_detail, null);
        gameSheetLayout = (ViewGroup) view.findViewById(R.id.game_sheet_info_layout);
        user = view.findViewById(R.id.user);
        user.setOnClickListener(userSafeClickListener);
        name = view.findViewById(R.id.name);
        time = view.findViewById(R.id.time);
        icon = view.findViewById(R.id.icon);
        vipIconView = view.findViewById(R.id.vip_icon_view);
        piece_layout = view.findViewById(R.id.piece_layout);
        webviewHolder = view.findViewById(R.id.webview_holder);

        publishTitle = view.findViewById(R.id.publish_title);
        publishTitleGroup = view.findViewById(R.id.publish_title_rl);

        publishTitleFlag = view.findViewById(R.id.publish_title_flag);
        webView = view.findViewById(R.id.webview);

        for (int i = 0; i < ids_icon.length; i++) {
            icon_user[i] = view.findViewById(ids_icon[i]);
        }

        mood_layout = view.findViewById(R.id.mood_layout);
        nicePiece = view.findViewById(R.id.mood_layout_0);
        nicePiece.setOnClickListener(moodSafeClickListener);
        badPiece = view.findViewById(R.id.mood_layout_1);
        badPiece.setOnClickListener(moodSafeClickListener);
        niceCount = view.findViewById(R.id.mood_name_0);
        badCount = view.findViewById(R.id.mood_name_1);
        niceMood = view.findViewById(R.id.mood_0);
        badMood = view.findViewById(R.id.mood_1);

        from = view.findViewById(R.id.from);
        // The game label and topic card start hidden; update() shows them only when the result
        // carries a game name or subject info.
        from.setVisibility(View.INVISIBLE);
        from.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                toGame();
            }
        });

        topicLayout = view.findViewById(R.id.topic_layout);
        topicLayout.setVisibility(View.INVISIBLE);
        topicLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                toTopic();
            }
        });
        topicImage = topicLayout.findViewById(R.id.topic_image);
        topicTitle = topicLayout.findViewById(R.id.topic_title);
        topicCount = topicLayout.findViewById(R.id.topic_count);

        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyImage = view.findViewById(R.id.empty_icon);
        emptyTitle = view.findViewById(R.id.empty_content);

        // Order matters: all views must be bound and the WebView client set up before loadData,
        // because its callback renders into these fields.
        initEvaluationUI(view);
        initWebView();
        loadData();
        return view;
    }

    /**
     * Public hook so the host can trigger a like (mood 2) the same way a tap on nicePiece does. It
     * does nothing until mResult has loaded.
     */
    public void onMoodPublishClick(){
        onMoodClick(2);
    }

    /**
     * Returns the JSON payload for the read report, or null when nothing has loaded or JSON
     * building fails; reportAction treats null as a reason to skip. For example, pieceId "p1",
     * game_id -3 and no subject_info give {"topic_id":"p1","game_id":0}.
     */
    private String getKv() {
        if (mResult != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("topic_id", pieceId);
                json.put("game_id", (mResult.game_id > 0 ? mResult.game_id : 0));
                if (mResult.subject_info != null) {
                    json.put("subject_id", TextUtils.isEmpty(mResult.subject_info.subject_id) ? "" : mResult.subject_info.subject_id);
                }
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 帖子有效阅读上报
    private void reportAction() {
        // hasReported is set only after the login and payload checks pass. A load while logged out
        // therefore leaves it false, and a later load after login can still report. Because it is
        // set before the request returns, a failed post is not retried.
        if (hasReported) return;
        // 判断登录，未登录，不上报
        SessionServiceProtocol sessionService = WGServiceManager.findService(SessionServiceProtocol.class);
        if (!sessionService.isUserLoggedIn()) return;
        // 拼装KV
        String kv = getKv();
        if (TextUtils.isEmpty(kv)) return;
        hasReported = true;
        String userId = sessionService.userId();
        NewspiecesReportProtocol.Param param = new NewspiecesReportProtocol.Param(userId, null, null, kv);
        NewspiecesReportProtocol reportProtocol = new NewspiecesReportProtocol();
        reportProtocol.postReq(param, new ProtocolCallback<ProtocolResult>() {
            @Override
            public void onSuccess(ProtocolResult result) {
                TLog.d(TAG, "NewspiecesReportProtocol onSuccess");
            }

            @Override
            public void onFail(int errorCode, String errMsg) {
                TLog.d(TAG, "NewspiecesReportProtocol onFail:" + errorCode);
            }
        });
    }

    // 帖子关联游戏，跳转游戏
    private void toGame() {
        // Navigation needs both a game id and a name, but the trace event is sent for any click
        // once data has loaded.
        if (mResult != null) {
            if (mResult.game_id > 0 && !TextUtils.isEmpty(mResult.game_name)) {
                String uri = "react_launcher?business_name=wegame_game_detail&tab_index=1&game_id=" + mResult.game_id + "&source=game_pieces_detail";
                toIntentUri(uri);
            }
            reportService.traceEvent(getContext(), "307001");
        }
    }

    // 帖子关联专题，跳转话题
    private void toTopic() {
        // A topic needs both subject_id and title to open. The trace event is still sent whenever
        // mResult exists.
        if (mResult != null) {
            if (mResult.subject_info != null && !TextUtils.isEmpty(mResult.subject_info.subject_id) && !TextUtils.isEmpty(mResult.subject_info.title)) {
                String uri = "react_launcher?business_name=wegame_jh_topic_detail&topicId=" + mResult.subject_info.subject_id;
                toIntentUri(uri);
            }
            reportService.traceEvent(getContext(), "PIECES_DETAIL_TO_TOPIC", "ID", "" + pieceId);
        }
    }

    // 跳转发帖用户主页
    private void toUser() {
        // Unlike toGame and toTopic, the trace event is sent only when navigation actually
        // happens.
        if (mResult != null) {
            if (mResult.user_id != null && !TextUtils.isEmpty(mResult.user_id)) {
                String uri = "react_launcher?business_name=wegame_personal_center_guest&user_id=" + mResult.user_id;
                toIntentUri(uri);
                reportService.traceEvent(getContext(), "PIECES_DETAIL_TO_USER", "ID", "" + pieceId);
            }
        }
    }

    // 帖子代码，跳转代码
    private void toGamePieces() {
        // Opens the code page only when the post has a code_id and a positive game_id, and traces
        // only in that case.
        if (mResult != null) {
            if (!TextUtils.isEmpty(mResult.code_id) && mResult.game_id > 0) {
                String uri = "react_launcher?business_name=wegame_jh_code_detail&codeId=" + mResult.code_id + "&gameId=" + mResult.game_id;
                toIntentUri(uri);
                reportService.traceEvent(getContext(), "PIECES_DETAIL_TO_PIECE", "ID", "" + pieceId);
            }
        }
    }

    /**
     * Prefixes the app scheme from resources, so "login" becomes "<scheme>://login". An empty uri
     * does nothing. Other flows in this class reuse it for every page they open.
     */
    public void toIntentUri(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = getResources().getString(R.string.app_page_scheme)
                    + "://" + uri;
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Needs loaded data. A user who is logged out, or whose id is empty, is sent to the login page
     * instead. Otherwise the request is posted and the trace event below is sent right away,
     * before any response arrives.
     */
    private void onMoodClick(final int moodid) {
        if (mResult != null) {
            final SessionServiceProtocol sessionService = WGServiceManager.findService(SessionServiceProtocol.class);
            final String userId = sessionService.userId();
            if (sessionService.isUserLoggedIn() && !TextUtils.isEmpty(userId)) {
                SetNewspiecesMoodProtocol.Param param = new SetNewspiecesMoodProtocol.Param(userId, sessionService.userAccountType(), pieceId, moodid);
                SetNewspiecesMoodProtocol protocol = new SetNewspiecesMoodProtocol();
                protocol.postReq(false, param, new ProtocolCallback<SetMoodResult>() {
                    @Override
                    public void onSuccess(SetMoodResult result) {
                        // Each returned count overwrites its entry through getMoodInfo, which
                        // appends any id that is missing. Moods the response leaves out keep their
                        // old counts.
                        if (result.mood_list != null) {
                            for (MoodInfo moodInfo : result.mood_list) {
                                getMoodInfo(moodInfo.mood_id).user_num = moodInfo.user_num;
                            }
                        }
                        // The server's selection replaces the local one before redrawing, so icons
                        // and the count sent to the activity match the server even when the tap
                        // changed nothing.
                        mResult.mood_selected_id = result.mood_selected_id;
                        updateMood();
                        // Sends topicId and moodId to the JS side as a "message_publish_finish"
                        // event after every successful mood change.
                        Bundle bundle = new Bundle();
                        bundle.putString("topicId", pieceId);
                        bundle.putInt("moodId", moodid);
                        Bundle data = new Bundle();
                        data.putAll(bundle);
                        WGServiceManager.findService(ReactNativeServiceProtocol.class).postEventToJsModule("message_publish_finish", data, null);
                        //点赞成功，发送事件
                        if (mResult.mood_selected_id == 2) {
                            Bundle data2 = new Bundle();
                            data2.putString("user_id", mResult.user_id);
                            WGEventCenter.getDefault().post("integral_praised_succ", data2);
                        }


                    }

                    @Override
                    public void onFail(int errorCode, String errMsg) {
                        // Error code 1 gets its own "already set" toast. Other failures show the
                        // server message, or a generic retry message when that message is empty.
                        if (errorCode == 1) {
                            ToastUtils.showToast("你已设置！");
                        } else {
                            ToastUtils.showToast(TextUtils.isEmpty(errMsg) ? "操作失败，请稍后再试！" : errMsg);
                        }
                    }
                });

                // The trace id depends on the clicked mood: 2 sends 307010 and anything else sends
                // 307011. It is sent whether or not the request later succeeds.
                Properties properties = new Properties();
                properties.setProperty("id", pieceId);
                properties.setProperty("type", "" + mResult.topic_type);
                if (moodid == 2) {
                    reportService.traceEvent(getContext(), "307010", properties);
                } else {
                    reportService.traceEvent(getContext(), "307011", properties);
                }

            } else {
                String uri = "login";
                toIntentUri(uri);
            }
        }

    }

    /**
     * Reloads in place. hadData stays true after the first success, so a failed refresh keeps the
     * content on screen and shows only a toast.
     */
    public void refresh() {
        if (TextUtils.isEmpty(pieceId)) return;
        loadData();
    }

    public NewspiecesDetailResult getNewspiecesDetailResult() {
        return mResult;
    }

    /**
     * The listeners read mResult when clicked, not when set up, so they use whatever data loaded
     * last. The top game-name click ignores taps before loading, and the bottom game block acts
     * only for evaluation topics.
     */
    private void initEvaluationUI(View root) {
        if (root == null) {
            return;
        }

        attitudeContainer = root.findViewById(R.id.attitude_layout);
        gameName = root.findViewById(R.id.game_name);
        attitudeText = root.findViewById(R.id.attitude);
        gameName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResult == null) {
                    return;
                }
                Properties properties = new Properties();
                properties.put("topicId", TextUtils.isEmpty(pieceId) ? "" : pieceId);
                properties.put("gameId", String.valueOf(mResult.game_id));
                WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(getContext(), "click_evaluation_detail_top_game_name", properties);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Uri.Builder encodes each query value, so a game name with spaces or '&' reaches
                // the target page intact.
                intent.setData(new Uri.Builder()
                        .scheme(getResources().getString(R.string.app_page_scheme))
                        .authority("react_launcher")
                        .appendQueryParameter("business_name", "wegame_jh_evaluation_detail")
                        .appendQueryParameter("gameId", String.valueOf(mResult.game_id))
                        .appendQueryParameter("gameName", !TextUtils.isEmpty(mResult.game_name) ? mResult.game_name : "").build());
                getContext().startActivity(intent);
            }
        });
        //游戏基本信息
        gameInfoContainer = root.findViewById(R.id.game_info_layout);
        gameLogo = root.findViewById(R.id.game_logo);
        gameLogoMobile = root.findViewById(R.id.game_logo_mobile);
        gameName2 = root.findViewById(R.id.game_name2);
        gamePlatform = root.findViewById(R.id.platform);
        gameCategory = root.findViewById(R.id.category);
        gameScore = root.findViewById(R.id.score);


        gameInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //评测topic
                if (isEvaluationTopic()) {
                    Properties properties = new Properties();
                    properties.put("topicId", TextUtils.isEmpty(pieceId) ? "" : pieceId);
                    properties.put("gameId", String.valueOf(mResult.game_id));
                    WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(getContext(), "click_evaluation_detail_bottom_game_name", properties);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(new Uri.Builder()
                            .scheme(getResources().getString(R.string.app_page_scheme))
                            .authority("react_launcher")
                            .appendQueryParameter("business_name", "wegame_game_detail") //跳转到游戏详情
                            .appendQueryParameter("game_id", String.valueOf(mResult.game_id)) //游戏ID
                            .appendQueryParameter("source", getPageName()) //来源，埋点用
                            .appendQueryParameter("default_tab", "1") //默认跳评测页
                            .build());
                    getContext().startActivity(intent);
                }
            }
        });

    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 :
                        Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The chrome client wraps the WebView and forwards image and video taps from the page. A video
     * tap needs mResult for media_info_list, so it is ignored before loading. setReadOnly is
     * called last, after all settings are in place.
     */
    private void initWebView() {
        client = new WGEditorWebChromeClient(webView);
        client.setContentStateListener(new SimpleContentStateChangedListener() {
            @Override
            public void onImgClicked(String src) {
                HtmlUtils.onImageClicked(getActivity(), src, client.getHtml());
                reportService.traceEvent(getContext(), "PIECES_DETAIL_CLICK_IMAGE", "ID", "" + pieceId);
            }

            @Override
            public void onVideoClicked(String src) {
                if (mResult == null) {
                    return;
                }
                HtmlUtils.onVideoClicked(getActivity(), src, mResult.media_info_list);
                reportService.traceEvent(getContext(), "PIECES_DETAIL_CLICK_VIDEO", "ID", "" + pieceId);
            }
        });
        webView.setWebViewClient(new WGEditWebViewClient(getContext()));
        webView.setWebChromeClient(client);
        webView.setBackgroundColor(getResources().getColor(R.color.common_background));
        WGRichEditorSetting.init(webView);
        client.setReadOnly();
    }

    /**
     * Renders one result into every section. updateGameSheet runs first because, for the
     * game-sheet topic type, it clears newspiece.content, which makes the content block below skip
     * the WebView.
     */
    public void update(NewspiecesDetailResult newspiece) {
        TLog.d(TAG, "newspiece = " + newspiece);
        hadData = true;

        updateGameSheet(newspiece);

        String content = newspiece.content;
        content = HtmlUtils.deleteUselessBr(content);
        content = HtmlUtils.setVideoPoster(content, newspiece.media_info_list,true);
        TLog.d(TAG, "content = " + content);

        // contentLen skips reloading the HTML when a refresh returns content of the same length.
        // When offline it is set to 0, so the next online refresh always reloads. Example: offline
        // load of length 500 sets contentLen to 0; an online refresh with length 500 reloads and
        // stores 500; a third refresh with 500 is skipped.
        if (!TextUtils.isEmpty(content) && contentLen != content.length()) {
            contentLen = NetworkStateUtils.isNetworkAvailable(getContext()) ? content.length() : 0;
            webviewHolder.setVisibility(View.VISIBLE);
            client.setHtml(content);
        }
        user.setVisibility(View.VISIBLE);
        name.setText(newspiece.user_name);

        List<String> user_tag_list = newspiece.user_tag_list;
        // Each of the three slots is shown only when user_tag_list has a non-empty entry at that
        // index; otherwise it is hidden.
        for (int i = 0; i < icon_user.length; i++) {
            String url = null;
            if (user_tag_list != null && user_tag_list.size() >= i + 1 && !TextUtils.isEmpty(user_tag_list.get(i))) {
                url = user_tag_list.get(i);
            }
            if (TextUtils.isEmpty(url)) {
                icon_user[i].setVisibility(View.GONE);
            } else {
                icon_user[i].setVisibility(View.VISIBLE);
                WGImageLoader.displayImage(url, icon_user[i]);
            }
        }

        // A time passed in the arguments wins. Otherwise the field is filled from create_time on
        // the first update and then kept, so later refreshes do not recompute it.
        postTime = TextUtils.isEmpty(postTime) ? getPostTime(newspiece.create_time) : postTime;
        postTime = TextUtils.isEmpty(postTime) ? "" : postTime;
        String address = TextUtils.isEmpty(newspiece.ipDesc) ? "" : newspiece.ipDesc;
        time.setText(postTime + "  " + address);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webView.getLayoutParams();
        // With no title and no nice flag, the title row is hidden and the WebView moves to the
        // top. The layout margin is saved once first so it can be restored later.
        if (TextUtils.isEmpty(newspiece.title) && newspiece.is_nice == 0
                ) {
            publishTitleGroup.setVisibility(View.GONE);

            if (webViewMarginTop == 0) {
                webViewMarginTop = lp.topMargin;
            }
            lp.topMargin = 0;

        } else {
            publishTitleFlag.setVisibility(newspiece.is_nice == 1 ? View.VISIBLE
                    : View.GONE);
            if (newspiece.is_nice == 1) {
                // The eight leading spaces leave room for publishTitleFlag, which becomes visible
                // when is_nice is 1.
                publishTitle.setText("        " + newspiece.title);
            } else {
                publishTitle.setText(newspiece.title);
            }
            publishTitleGroup.setVisibility(View.VISIBLE);
            if (webViewMarginTop > 0) {
                lp.topMargin = webViewMarginTop;
            }
            // 按标题实际高度设置webView的顶部间距
            publishTitleGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    publishTitleGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webView.getLayoutParams();
                    if (lp.topMargin != publishTitleGroup.getMeasuredHeight()) {
                        lp.topMargin = publishTitleGroup.getMeasuredHeight();
                        webView.setLayoutParams(lp);
                    }
                }
            });
        }


        if (newspiece.subject_info != null && !TextUtils.isEmpty(newspiece.subject_info.subject_id) && !TextUtils.isEmpty(newspiece.subject_info.title)
                ) {
            topicLayout.setVisibility(View.VISIBLE);
            topicTitle.setText(newspiece.subject_info.title);
            String countText;
            // Counts above 9999 are shown in whole units of ten thousand, cut down by integer
            // division: 25300 becomes "2万人参与". Counts from 1 to 9999 are shown as they are, and
            // zero or negatives show "0人参与".
            if (newspiece.subject_info.user_num > 9999) {
                countText = (newspiece.subject_info.user_num / 10000) + "万人参与";
            } else if (newspiece.subject_info.user_num > 0) {
                countText = newspiece.subject_info.user_num + "人参与";
            } else {
                countText = "0人参与";
            }
            topicCount.setText(countText);
            if (!TextUtils.isEmpty(newspiece.subject_info.background_url)) {
                WGImageLoader.displayImage(newspiece.subject_info.background_url, topicImage);
            }
        } else {
            topicLayout.setVisibility(View.GONE);
        }

        // The game label shows whenever the post has a game id and name. piece_layout follows
        // that, except that evaluation topics force it hidden while the label stays visible.
        boolean visible = false;
        if (newspiece.game_id > 0 && !TextUtils.isEmpty(newspiece.game_name)
                ) {
            visible = true;
            from.setVisibility(View.VISIBLE);
            from.setText("来自《" + newspiece.game_name + "》");
        } else {
            visible = false;
            from.setVisibility(View.INVISIBLE);
        }
        //评测topic没有游戏代码
        if (isEvaluationTopic()) {
            visible = false;
        }
        piece_layout.setVisibility(visible ? View.VISIBLE : View.GONE);

        // The avatar is replaced only when a URL is present; an empty one leaves the previous
        // image in place.
        if (!TextUtils.isEmpty(newspiece.user_icon)) {
            WGImageLoader.displayImage(newspiece.user_icon, icon, R.drawable.default_head);
        }

        if (newspiece.user_info != null && newspiece.user_info.ext_profile != null) {
            vipIconView.setVisibility(newspiece.user_info.ext_profile.auth_flag == 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            vipIconView.setVisibility(View.INVISIBLE);
        }

        // Both helpers read mResult rather than the parameter. loadData assigns mResult to the
        // same object before it calls update.
        updateMood();
        updateEvaluation();
    }

    /**
     * Acts only for topic_type 6, rendered as a game sheet. The summary is hidden when it is empty
     * or equals the default share text. A deleted sheet gets placeholder text and a banner sized
     * to the 544:968 ratio: a 1080-pixel-wide screen gives (int)(1080 * 544 / 968) = 606.
     */
    protected void updateGameSheet(final NewspiecesDetailResult newspiece) {
        if (newspiece.topic_type == 6) {
            newspiece.content = "";
            TextView summary = (TextView) gameSheetLayout.findViewById(R.id.sheet_summary);
            if (!TextUtils.isEmpty(newspiece.summary) && !newspiece.summary.equals("分享一个游戏单")) {
                summary.setVisibility(View.VISIBLE);
                summary.setText(newspiece.summary);
            } else {
                summary.setVisibility(View.GONE);
            }
            TextView title = (TextView) gameSheetLayout.findViewById(R.id.sheet_title);
            TextView num = (TextView) gameSheetLayout.findViewById(R.id.sheet_game_count);
            final ImageView logo = (ImageView) gameSheetLayout.findViewById(R.id.sheet_game_logo);
            if (newspiece.game_sheet_info != null) {
                if (newspiece.game_sheet_info.isDeleted()) {
                    title.setText("该游戏单已删除");
                    num.setText("共0款");
                    ViewGroup.LayoutParams lp = logo.getLayoutParams();
                    lp.height = (int) (ScreenUtils.getScreenWidth() * 544.0 / 968.0);
                    logo.setLayoutParams(lp);
                    logo.setImageResource(R.drawable.newspieces_default_bg);
                } else {
                    SpannableString spanString = null;
                    // The orange color and CustomUnderlineSpan both cover the whole string, prefix
                    // included, so the full title reads as one link.
                    spanString = new SpannableString("分享一个游戏单：" + newspiece.game_sheet_info.name);
                    spanString.setSpan(new ForegroundColorSpan(ColorUtils.string2Int("#eb5609")), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    CustomUnderlineSpan underlineSpan = new CustomUnderlineSpan(ColorUtils.string2Int("#eb5609"), 0, spanString.length());
                    spanString.setSpan(underlineSpan, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setText(spanString);
                    title.setOnClickListener(new SafeClickListener() {
                        @Override
                        protected void onClicked(View v) {
                            try {
                                if (newspiece.game_sheet_info.game_sheet_id != null) {
                                    // Opens the sheet page only when game_sheet_id is present. Any
                                    // exception while building or starting the intent is logged
                                    // and the click is dropped.
                                    String uri = "game_library_game_sheet_detail?gamesheet_id=" + newspiece.game_sheet_info.game_sheet_id.game_sheet_id + "&user_id=" + newspiece.game_sheet_info.game_sheet_id.user_id + "&x=0";
                                    toIntentUri(uri);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                TLog.e(TAG, e.getMessage());
                            }
                        }
                    });

                    num.setText("共有" + newspiece.game_sheet_info.game_num + "款游戏");
                    // The first game's logo is scaled to the full screen width while keeping its
                    // aspect ratio, with the height capped at three times the bitmap's height. A
                    // 200x100 bitmap on a 1080-pixel screen gives 540, which is capped to 300.
                    if (newspiece.game_sheet_info.game_list.size() > 0) {
                        WGImageLoader.loadImage(getContext(), newspiece.game_sheet_info.game_list.get(0).game_logo, new WGImageLoader.LoadImageListener() {
                            @Override
                            public void onLoadSucceeded(String imageUrl, Bitmap bitmap) {
                                ViewGroup.LayoutParams lp = logo.getLayoutParams();
                                lp.height = (int) (ScreenUtils.getScreenWidth() * bitmap.getHeight() * 1.0 / bitmap.getWidth());
                                if (lp.height > bitmap.getHeight() * 3) {
                                    lp.height = bitmap.getHeight() * 3;
                                }
                                logo.setLayoutParams(lp);
                                logo.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadFailed(int errcode, String errmsg) {
                            }
                        });
                    } else {
                        ViewGroup.LayoutParams lp = logo.getLayoutParams();
                        lp.height = (int) (ScreenUtils.getScreenWidth() * 544.0 / 968.0);
                        logo.setLayoutParams(lp);
                        logo.setImageResource(R.drawable.newspieces_default_bg);
                    }

                    // Repeats the title's navigation, so tapping the banner opens the same sheet
                    // page.
                    logo.setOnClickListener(new SafeClickListener() {
                        @Override
                        protected void onClicked(View v) {
                            try {
                                if (newspiece.game_sheet_info.game_sheet_id != null) {
                                    String uri = "game_library_game_sheet_detail?gamesheet_id=" + newspiece.game_sheet_info.game_sheet_id.game_sheet_id + "&user_id=" + newspiece.game_sheet_info.game_sheet_id.user_id + "&x=0";
                                    toIntentUri(uri);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                TLog.e(TAG, e.getMessage());
                            }
                        }
                    });
                }
                // The sheet block is shown only when game_sheet_info is present; otherwise it
                // keeps the visibility set in the layout.
                gameSheetLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // 隐藏数据，显示部分信息
    private void hideDetail() {
        // Hides the main content sections so that only the empty state shows. showErr calls it
        // only before any data has been shown.
        user.setVisibility(View.GONE);
        piece_layout.setVisibility(View.GONE);
        topicLayout.setVisibility(View.GONE);
        webviewHolder.setVisibility(View.GONE);
        mood_layout.setVisibility(View.GONE);
    }

    // 区分错误类型
    private void showErr(int icon, String text, String toast) {
        // 无数据
        if (!hadData) {
            // The first failure replaces the page with an icon and text. Once data has been shown,
            // later failures keep the old content and only toast.
            hideDetail();
            // 展示状态
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(icon);
            emptyTitle.setText(text);
        } else {
            // 刷新失败，展示toast
            ToastUtils.showToast(toast);
        }
    }

    // 区分错误类型
    private void update(NewspiecesDetailResult result, int errorCode) {
        // Success needs both code 0 and a result. A success callback with a null result falls
        // through to the generic "no data" branch, since 0 is neither -5 nor 202. The activity is
        // notified on every path.
        boolean success = false;
        if (errorCode == 0 && result != null) success = true;
        if (success) {
            update(result);
            emptyLayout.setVisibility(View.GONE);
        } else {
            // 网络错误
            if (errorCode == -5) {
                showErr(R.drawable.no_net_hint_icon, "网络异常，请稍后再试", "网络异常，请稍后再试");
            } else
                // 帖子删除
                if (errorCode == 202) {
                    showErr(R.drawable.empty_hint_icon, "帖子已删除", "帖子已删除！");
                }
                // 其它
                else {
                    showErr(R.drawable.empty_hint_icon, "暂无数据", "数据获取错误，请稍后再试！");
                }
        }
        notifyActivity(success, errorCode, result);
    }

    /**
     * Finds the entry for a mood id. If the list is missing it creates one, and if the id is
     * absent it appends a zero-count entry, so updateMood always adds ids 6 and 2 to
     * mResult.mood_list. With no mResult it returns a zero-count entry that is not kept anywhere.
     */
    private MoodInfo getMoodInfo(int moodId) {
        MoodInfo result = null;
        if (mResult != null) {
            if (mResult.mood_list == null) {
                mResult.mood_list = new ArrayList<>(5);
            }

            for (MoodInfo info : mResult.mood_list) {
                if (info.mood_id == moodId) {
                    result = info;
                    break;
                }
            }

            if (result == null) {
                result = new MoodInfo();
                result.mood_id = moodId;
                result.user_num = 0;
                mResult.mood_list.add(result);
            }
        }

        if (result == null) {
            result = new MoodInfo();
            result.mood_id = moodId;
            result.user_num = 0;
        }
        return result;
    }

    public boolean isEvaluationTopic() {
        return mResult != null && mResult.topic_type == EVALUATION_TOPIC_TYPE;
    }

    /**
     * Evaluation topics show "useful/not useful" labels before the counts and their own icons;
     * other topics show bare numbers. In both cases mood_selected_id chooses the selected or
     * normal drawable for each button.
     */
    private void updateMood() {
        if (mResult != null) {
            mood_layout.setVisibility(View.VISIBLE);

            String bad;
            String good;

            int nice_bgres;
            int bad_bgres;

            MoodInfo badMoodInfo = getMoodInfo(6);
            MoodInfo niceMoodInfo = getMoodInfo(2);

            // Only the like count (mood 2) is passed to the activity, together with whether the
            // like is currently selected.
            int niceNum = 0;
            niceNum += niceMoodInfo.user_num;

            if (isEvaluationTopic()) {
                bad = "没用" + badMoodInfo.user_num;
                good = "有用" + niceMoodInfo.user_num;
                bad_bgres = mResult.mood_selected_id == 6 ? R.drawable.ic_unuseful_selected : R.drawable.ic_unuseful_normal;
                nice_bgres = mResult.mood_selected_id == 2 ? R.drawable.ic_useful_select : R.drawable.ic_useful_normal;
            } else {
                bad = "" + badMoodInfo.user_num;
                good = "" + niceMoodInfo.user_num;
                bad_bgres = mResult.mood_selected_id == 6 ? R.drawable.icon_bad : R.drawable.icon_bad_p;
                nice_bgres = mResult.mood_selected_id == 2 ? R.drawable.circle_like : R.drawable.circle_like_p;
            }

            badCount.setText(bad);
            badMood.setBackgroundResource(bad_bgres);

            niceCount.setText(good);
            niceMood.setBackgroundResource(nice_bgres);
            notifyActivity(niceNum, mResult.mood_selected_id == 2);
        }
    }

    /**
     * Runs after mResult is set. For non-evaluation topics both evaluation blocks are simply
     * hidden. is_funny equal to 1 picks the red "fun" style; any other value picks the grey "not
     * fun" style.
     */
    private void updateEvaluation() {
        if (isEvaluationTopic()) {
            //评测态度
            if (!TextUtils.isEmpty(mResult.game_name)) {
                attitudeContainer.setVisibility(View.VISIBLE);
                gameName.setText(mResult.game_name);
                boolean isFunny = mResult.is_funny == 1 ? true : false;
                if (isFunny) {
                    attitudeText.setText("好玩");
                    attitudeText.setTextColor(Color.parseColor("#e9330e"));
                    attitudeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_funny_red, 0);
                } else {
                    attitudeText.setText("不好玩");
                    attitudeText.setTextColor(Color.parseColor("#a0a0a0"));
                    attitudeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_unfunny_grey, 0);
                }
            } else {
                attitudeContainer.setVisibility(View.GONE);
            }

            NewspiecesDetailResult.GameInfo game_info = mResult.game_info;
            if (game_info != null) {
                gameInfoContainer.setVisibility(View.VISIBLE);
                // A game of game_type 2 that runs only on mobile shows its logo in front, while a
                // blurred copy of the same image fills gameLogo behind it. Other games put the
                // plain logo straight into gameLogo.
                if (game_info.game_type == 2 && isPureMobileGame(game_info)) {
                    gameLogoMobile.setVisibility(View.VISIBLE);
                    WGImageLoader.displayImage(game_info.game_logo, gameLogoMobile);
                    WGImageLoader.loadImage(getContext(), game_info.game_logo, new WGImageLoader.LoadImageListener() {
                        @Override
                        public void onLoadSucceeded(String imageUrl, Bitmap bitmap) {
                            FastBlur.blur(getContext(), bitmap, gameLogo, 10, 6);
                        }

                        @Override
                        public void onLoadFailed(int errcode, String errmsg) {

                        }
                    });
                } else {
                    gameLogoMobile.setVisibility(View.GONE);
                    WGImageLoader.displayImage(game_info.game_logo, gameLogo);
                }
                gameName2.setText(game_info.game_name);

                // Platforms are joined with " / ", so ["PC", "Android"] gives "PC / Android". A
                // null list leaves the previous text untouched.
                List<String> plat_list = game_info.plat_list;
                if (plat_list != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < plat_list.size(); i++) {
                        stringBuilder.append(plat_list.get(i));
                        if (i < plat_list.size() - 1) {
                            stringBuilder.append(" / ");
                        }
                    }
                    gamePlatform.setText(stringBuilder.toString());
                }
                gameScore.setText(game_info.we_score);

                List<NewspiecesDetailResult.GameTag> tag_list = game_info.tag_list;
                if (tag_list != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Tags are joined the same way; null entries add nothing.
                    for (int i = 0; i < tag_list.size(); i++) {
                        NewspiecesDetailResult.GameTag gameTag = tag_list.get(i);
                        if (gameTag != null) {
                            stringBuilder.append(gameTag.tag);
                            if (i < tag_list.size() - 1) {
                                stringBuilder.append(" / ");
                            }
                        }
                    }
                    gameCategory.setText(stringBuilder.toString());
                }
            } else {
                gameInfoContainer.setVisibility(View.GONE);
            }
        } else {
            attitudeContainer.setVisibility(View.GONE);
            gameInfoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the list has entries and each non-empty one is "android" or "ios", in any
     * case. ["iOS", "Android", ""] gives true, ["Android", "PC"] gives false, and a null or empty
     * list gives false.
     */
    private boolean isPureMobileGame(NewspiecesDetailResult.GameInfo game_info) {
        if (game_info == null) {
            return false;
        }
        List<String> plat_list = game_info.plat_list;
        if (plat_list == null || plat_list.size() == 0) {
            return false;
        }

        for (int i = 0; i < plat_list.size(); i++) {
            String platTag = plat_list.get(i);
            if (TextUtils.isEmpty(platTag)) {
                continue;
            }
            platTag = platTag.toLowerCase();
            if (!"android".equals(platTag) && !"ios".equals(platTag)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Passes the like count and selection to the host. Hosts that do not implement
     * NewsPiecesChannel are skipped without error.
     */
    private void notifyActivity(int moodCount, boolean isNice) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof NewsPiecesChannel) {
            NewsPiecesChannel channel = (NewsPiecesChannel) activity;
            channel.onMoodInfoChanged(moodCount, isNice);
        }
    }

    /**
     * Reports the outcome of each load to the host, including failures, which carry the previous
     * mResult.
     */
    private void notifyActivity(boolean success, int errorCode, NewspiecesDetailResult result) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof NewsPiecesChannel) {
            NewsPiecesChannel channel = (NewsPiecesChannel) activity;
            channel.onGetResult(success, errorCode, result);
        }
    }

    /**
     * Callbacks the host activity implements to mirror mood state and load results, such as a
     * toolbar like button.
     */
    public interface NewsPiecesChannel {
        void onMoodInfoChanged(int mood, boolean niceSelected);

        void onGetResult(boolean success, int errorCode, NewspiecesDetailResult result);
    }

    /**
     * timeCache is static and keyed by create_time, so it is shared by every instance. Only text
     * for times a year or more old is cached, since it no longer changes.
     */
    private String getPostTime(long date) {
        // A missing entry, or a post less than a year old, is formatted again on each call,
        // because relative text such as minutes ago changes over time.
        String result = timeCache.get(date);
        if (TextUtils.isEmpty(result)) {
            result = getTimeStringFromSeconds(date);
            // create_time is in seconds, so it is scaled to milliseconds before being compared
            // with the clock.
            if (System.currentTimeMillis() - date * 1000 >= 365 * DAY) {
                timeCache.put(date, result);
            }
        }
        return result;
    }

    // 显示距离当前时间差
    private String getTimeStringFromSeconds(long date) {
        // 获取显示的时间
        Date showDate = new Date(date * 1000);
        // 获取当前时间
        Date currentDate = new Date();
        // Adding the zone offset before dividing makes day numbers change at local midnight, so
        // the same-day and yesterday checks follow the device's calendar rather than UTC.
        long showDay = (showDate.getTime() + TimeZone.getDefault().getOffset(showDate.getTime())) / DAY;
        long currentDay = (currentDate.getTime() + TimeZone.getDefault().getOffset(currentDate.getTime())) / DAY;
        // 两个时间的差值
        long diff = (currentDate.getTime() - showDate.getTime()) / 1000;
        // The order of checks matters. Up to 59 seconds gives "just now", under an hour gives
        // minutes, under a day on the same local day gives HH:mm, under a day across midnight or
        // under two days on the previous day gives "yesterday", under 365 days gives month and
        // day, and anything older gives the full date. For example, 150 seconds gives "2分钟前".
        String result = "刚刚";
        // 若时间差不大于0，则显示“刚刚”
        if (diff <= 0)
            return result;
            // 不足一分钟，显示“刚刚”
        else if (diff < 60)
            return result;
            // 若不超过一小时，则显示分钟信息
        else if (diff < 60 * 60) {
            result = diff / 60 + "分钟前";
        }
        // 超过一小时
        else {
            // 若不足一天且为同一天，则显示时间
            if (diff < 24 * 60 * 60
                    && currentDay == showDay) {
                result = new SimpleDateFormat("HH:mm").format(showDate);
            }
            // 不足一天但已跨天，则显示昨天
            else if (diff < 24 * 60 * 60) {
                // SimpleDateFormat treats only ASCII letters as pattern letters, so the Chinese
                // word, colon and space are printed literally. Posted at 23:00 and read at 09:00
                // the next day, diff is 10 hours and the days differ, giving "昨天: 23:00".
                result = new SimpleDateFormat("昨天: HH:mm").format(showDate);
            }
            // 不足两天且为前一天，则显示昨天
            else if (diff < 48 * 60 * 60
                    && currentDay == (showDay + 1)) {
                // Covers posts from 24 to 48 hours old that fall on the previous local day. A post
                // 30 hours old from two calendar days ago falls through to the month-day format.
                result = new SimpleDateFormat("昨天: HH:mm").format(showDate);
            } else if (diff < 365 * 24 * 60 * 60) {
                result = new SimpleDateFormat("M月d日 HH:mm").format(showDate);
            } else {
                result = new SimpleDateFormat("yyyy年M月d日").format(showDate);
            }
        }
        return result;
    }

    /**
     * Title views bound in onCreateView and updated in update(): the nice flag, the title text and
     * the group that is hidden when there is no title.
     */
    private ImageView publishTitleFlag;
    private TextView publishTitle;
    private ViewGroup publishTitleGroup;

    @Override
    public void onDestroy() {
        // Ends the trace that loadData starts on the first successful load, so it is ended only
        // when a start was sent.
        if (mResult != null && getContext() != null) {
            WGServiceManager.findService(ReportServiceProtocol.class).traceEventEnd(getContext(), getTopicEventId(mResult), new Properties());
        }
        super.onDestroy();
        // The WebView is released after super.onDestroy, and the field is set to null so nothing
        // else uses the released view.
        if (webView != null) {
            WGRichEditorSetting.release(webView);
            webView = null;
        }
    }

    /**
     * Fetches the detail with the current session's user id and account type. Every call, from
     * onCreateView or refresh, sends a new request whose callback overwrites mResult.
     */
    private void loadData() {
        final SessionServiceProtocol sessionService = WGServiceManager.findService(SessionServiceProtocol.class);
        String userId = sessionService.userId();
        GetNewspiecesDetailProtocol.Param param = new GetNewspiecesDetailProtocol.Param(userId, sessionService.userAccountType(), pieceId);
        GetNewspiecesDetailProtocol detailProtocol = new GetNewspiecesDetailProtocol();
        detailProtocol.postReq(false, param, new ProtocolCallback<NewspiecesDetailResult>() {
            @Override
            public void onSuccess(final NewspiecesDetailResult newspiecesDetail) {
                TLog.d(TAG, "onSuccess");
                // mResult is still null only before the first success, so refreshes do not start
                // the trace again. The context check skips it after the fragment has detached.
                if (mResult == null && newspiecesDetail != null && getContext() != null) {
                    WGServiceManager.findService(ReportServiceProtocol.class).traceEventStart(getContext(), getTopicEventId(newspiecesDetail), new Properties());
                }
                // mResult is assigned before update because the mood and evaluation helpers read
                // it. reportAction runs last, so getKv sees the new data.
                mResult = newspiecesDetail;
                update(mResult, 0);
                reportAction();
            }

            @Override
            public void onFail(final int errorCode, final String errMsg) {
                TLog.d(TAG, "onFail: errorCode=" + errorCode + " errMsg=" + errMsg);
                // Passes the last good result with the error code. The nonzero code still sends
                // update down the error path, and the activity receives the old data.
                update(mResult, errorCode);
            }
        });
    }

    private String getTopicEventId(NewspiecesDetailResult data) {
        return "UGCDetail";
    }

    public static class CustomUnderlineSpan implements LineBackgroundSpan {
        int color;
        int start;
        int end;
        Paint p;

        public CustomUnderlineSpan(int color, int start, int end) {
            this.color = color;
            this.start = start;
            this.end = end;

            p = new Paint();
            p.setColor(this.color);
            p.setStrokeWidth(3);//下划线粗细
            p.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        @Override
        public void drawBackground(Canvas c, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
            // Skips lines that lie wholly before or after the span's range.
            if (this.end < start)
                return;
            if (this.start > end)
                return;
            // shortlength is the width of the line's text before the span begins, and length is
            // the width of the part of the span on this line. If the span starts 3 characters into
            // the line, the line starts at the width of those 3 characters, measured from x = 0.
            int shortlength = 0;
            if (this.start > start)
                shortlength = (int) paint.measureText(text.subSequence(start, this.start).toString());
            int length = (int) paint.measureText(text.subSequence(this.start > start ? this.start : start, this.end < end ? this.end : end).toString());
            c.drawLine(0 + shortlength, (float) (baseline + 4), -0 + length + shortlength, (float) (baseline + 4), p);
        }
    }
}
