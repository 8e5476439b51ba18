/*
 * Shows one game strategy article. loadData fetches the detail by classId and topicId, first
 * gathering multi-page content through StrategyPieceHelper when there is more than one page.
 * update(int, ...) then either renders the result section by section through
 * update(StrategyDetailInfo), or shows an error page or toast. The fields mInfo and topicInfo hold
 * the article rendered last, and the vote, user and game click handlers read them. A host activity
 * that implements StrategyChannel hears about fresh results and local vote changes. The body HTML
 * goes into a read-only rich-editor WebView whose image, video and link taps are routed out, and
 * post times are shown relative to now.
 */
package com.tencent.wegame.strategy.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.wegame.base.utils.HtmlUtils;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.utils.NetworkStateUtils;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.extend.richeditor.SimpleContentStateChangedListener;
import com.tencent.wegame.extend.richeditor.WGEditorWebChromeClient;
import com.tencent.wegame.extend.richeditor.WGRichEditorSetting;
import com.tencent.wegame.framework.app.fragment.WGFragment;
import com.tencent.wegame.gamecode.R;
import com.tencent.wegame.strategy.detail.model.StrategyDetailInfo;
import com.tencent.wegame.strategy.detail.model.StrategyGameInfo;
import com.tencent.wegame.strategy.detail.model.StrategyMediaInfo;
import com.tencent.wegame.strategy.detail.model.StrategyTopicInfo;
import com.tencent.wegame.strategy.detail.model.StrategyUserInfo;
import com.tencent.wegame.strategy.detail.protocol.GetStrategyDetailProtocol;
import com.tencent.wegame.strategy.detail.protocol.SetStrategyUsefullProtocol;
import com.tencent.wegame.strategy.detail.protocol.StrategyDetailParams;
import com.tencent.wegame.strategy.detail.protocol.StrategyDetailResult;
import com.tencent.wegame.strategy.detail.protocol.StrategyUsefullParams;
import com.tencent.wegame.strategy.view.SafeWebView;
import com.tencent.wegamex.service.WGServiceCallback;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.CommentServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class StrategyContentFragment extends WGFragment {
    private final static String TAG = "StrategyContentFragment";

    private final static String ARG_TOPIC_ID = "topicId";
    private final static String ARG_CLASS_ID = "classId";

    /**
     * Callback a host activity implements to receive each loaded article or error and each local
     * vote change; notifyActivity checks for it with instanceof, so a host without it simply gets
     * no calls.
     */
    public interface StrategyChannel {
        void onStrategyInfoChanged(int errorCode, StrategyDetailInfo info, boolean isCache);
    }

    private TextView from;
    private TextView title;
    private View user;
    private ImageView icon;
    private TextView name;
    private TextView count;
    private TextView time;
    private View webviewHolder;
    private SafeWebView webView;

    private View use_layout;
    private View nicePiece;
    private View badPiece;

    private TextView niceCount;
    private TextView badCount;

    private View niceMood;
    private View badMood;

    private ImageView errImage;
    private TextView errTitle;
    private View errLayout;

    private View other;
    private LinearLayout otherLayout;
    private View comment;
    private LinearLayout commentLayout;

    private View next;
    private TextView nextName;


    // 特显vip认证
    private View vipIconView;

    /**
     * Whole detail last passed to update(StrategyDetailInfo); null until the first successful
     * load.
     */
    private StrategyDetailInfo mInfo;
    private String topicId;
    /**
     * Sent with topicId in the detail request; nextTopic resets it to 0 so the next request goes
     * by topicId alone.
     */
    private int classId;

    /**
     * Topic section of mInfo, replaced on every update; the vote handlers change its counts in
     * place, so the counts on screen and those in mInfo stay the same object.
     */
    private StrategyTopicInfo topicInfo;

    private WGEditorWebChromeClient client;

    /**
     * Looked up once when the fragment is constructed and used for every traceEvent call below.
     */
    private ReportServiceProtocol reportService = WGServiceManager.findService(ReportServiceProtocol.class);

    /**
     * Builds the arguments that onCreateView reads back under the same two keys; a missing topic
     * id leaves loadData doing nothing.
     */
    public static Bundle instantArgs(String topicId, int classId) {
        Bundle args = new Bundle();
        args.putString(ARG_TOPIC_ID, topicId);
        args.putInt(ARG_CLASS_ID, classId);
        return args;
    }

    public StrategyContentFragment() {
    }

    /**
     * Shared by both vote views and told apart by view id: the "nice" view sends act type 2 and
     * the "bad" view sends 1, the same numbers stored as the click state.
     */
    private SafeClickListener moodSafeClickListener = new SafeClickListener() {
        @Override
        protected void onClicked(View view) {
            if (view.getId() == nicePiece.getId()) {
                onUsefullClick(2);
            } else if (view.getId() == badPiece.getId()) {
                onUsefullClick(1);
            }
        }
    };

    private SafeClickListener userSafeClickListener = new SafeClickListener() {
        @Override
        protected void onClicked(View v) {
            toUser();
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read on every view creation, so a recreated view reloads the same topic
        // unless nextTopic changed topicId since.
        if (this.getArguments() != null) {
            topicId = (String) getArguments().get(ARG_TOPIC_ID);
            classId = getArguments().getInt(ARG_CLASS_ID);
        }

        View view = inflater.inflate(R.layout.strategy_detail, null);

        from = (TextView) view.findViewById(R.id.from);
        from.setVisibility(View.GONE);


        from.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                toGame();
            }
        });

        title = (TextView) view.findViewById(R.id.title);
        // Copies a non-empty title to the clipboard and confirms with a toast; it returns true
        // even for an empty title, so the long press is always consumed.
        title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence string = title.getText();
                if (!TextUtils.isEmpty(string)) {
                    // 获取到您的剪切板管理器
                    ClipboardManager cmb = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(string, string);
                    cmb.setPrimaryClip(clip);

                    ToastUtils.showToast("标题已拷贝到剪切板！");
                }
                return true;
            }
        });

        user = view.findViewById(R.id.user);
        user.setOnClickListener(userSafeClickListener);
        icon = (ImageView) view.findViewById(R.id.icon);
        vipIconView = view.findViewById(R.id.vip_icon_view);
        name = (TextView) view.findViewById(R.id.name);

        count = (TextView) view.findViewById(R.id.count);
        time = (TextView) view.findViewById(R.id.time);

        webviewHolder = view.findViewById(R.id.webview_holder);
        webView = (SafeWebView) view.findViewById(R.id.webview);

        use_layout = view.findViewById(R.id.use_layout);

        nicePiece = view.findViewById(R.id.mood_layout_0);
        nicePiece.setOnClickListener(moodSafeClickListener);
        badPiece = view.findViewById(R.id.mood_layout_1);
        badPiece.setOnClickListener(moodSafeClickListener);

        niceCount = (TextView) view.findViewById(R.id.mood_name_0);
        badCount = (TextView) view.findViewById(R.id.mood_name_1);

        niceMood = view.findViewById(R.id.mood_0);
        badMood = view.findViewById(R.id.mood_1);

        errLayout = view.findViewById(R.id.err_layout);
        errImage = (ImageView) view.findViewById(R.id.err_icon);
        errImage.setImageResource(R.drawable.empty_hint_icon);
        errTitle = (TextView) view.findViewById(R.id.err_msg);

        other = view.findViewById(R.id.other_strategy);
        otherLayout = (LinearLayout) view.findViewById(R.id.other_strategy_layout);
        comment = view.findViewById(R.id.comment);
        commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);

        next = view.findViewById(R.id.next);
        nextName = (TextView) view.findViewById(R.id.next_name);

        // The WebView client must exist before loadData, because a response handled by update
        // writes HTML through client.
        initWebView();
        loadData();

        return view;
    }

    /**
     * Opens the author's guest page only when topicInfo, its user info and a non-empty user id are
     * all present; otherwise it returns without reporting anything.
     */
    private void toUser() {
        if (topicInfo == null)
            return;
        if (topicInfo.getUser_info() == null)
            return;
        if (TextUtils.isEmpty(topicInfo.getUser_info().getUser_id()))
            return;
        toIntentUri("react_launcher?business_name=wegame_personal_center_guest" + "&user_id=" + topicInfo.getUser_info().getUser_id());
        reportService.traceEvent(getContext(), "strategy_detail_to_user", "topicId", topicInfo.getTopic_id() + "");
    }

    private void toGame() {
        // Reads the game from mInfo rather than the topicInfo field; the local name shadows that
        // field for this method.
        StrategyTopicInfo topicInfo = (mInfo != null) ? mInfo.getTopic_info() : null;
        StrategyGameInfo gameInfo = (topicInfo != null) ? topicInfo.getGame_info() : null;
        if (gameInfo != null) {
            // Navigation needs both a positive game id and a non-empty name, but the trace event
            // below fires whenever game info exists, even if no page was opened.
            if ((gameInfo.getGame_id() > 0) && !TextUtils.isEmpty(gameInfo.getGame_name())) {
                toIntentUri("react_launcher?business_name=wegame_game_detail&tab_index=1&game_id=" + gameInfo.getGame_id()+ "&source=strategy_detail");
            }
            reportService.traceEvent(getContext(), "strategy_detail_to_game", "topicId", topicId + "");
        }
    }

    /**
     * Turns an app-relative path into "<scheme>://path", with the scheme taken from the
     * app_page_scheme string resource, and starts it as an ACTION_VIEW intent.
     */
    private void toIntentUri(String path) {

        if (TextUtils.isEmpty(path))
            return;

        String app_scheme = getResources().getString(R.string.app_page_scheme);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(app_scheme + "://" + path);
        intent.setData(uri);
        startActivity(intent);
    }

    public View getWebview() {
        return webView;
    }

    /**
     * Records a vote for the current topic: 2 counts as useful, 1 as useless. The guards run in
     * this order: a loaded topic, an available network, a logged-in user with a non-empty id
     * (otherwise the login page opens), and a click state of 0, so each topic takes at most one
     * vote.
     */
    public void onUsefullClick(final int actType) {

        if (topicInfo == null)
            return;
        if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showNetworkErrorToast();
            return;
        }
        SessionServiceProtocol service = WGServiceManager.findService(SessionServiceProtocol.class);
        String userId = service.userId();
        if (!service.isUserLoggedIn() || TextUtils.isEmpty(userId)) {
            toIntentUri("login");
            return;
        }

        if (!(topicInfo.getUsefull_click_state() == 0))
            return;
        // The topic being voted on is kept so a late failure reverts that object, even if update
        // or nextTopic has replaced topicInfo in the meantime.
        final StrategyTopicInfo votedInfo = topicInfo;
        // The count is raised and redrawn before the request returns; for example a useful count
        // of 5 shows "有用6" at once.
        setUseInfo(actType);
        updateUse();
        StrategyUsefullParams strategyUsefullParams = new StrategyUsefullParams(actType, topicId);
        SetStrategyUsefullProtocol protocol = new SetStrategyUsefullProtocol();
        protocol.postReq(false, strategyUsefullParams, new ProtocolCallback<ProtocolResult>() {
            @Override
            public void onSuccess(ProtocolResult result) {
                if (actType == 2) { // 点赞
                    WGEventCenter.getDefault().post("integral_praised_succ", new Bundle());
                }
            }

            @Override
            public void onFail(int errorCode, String errMsg) {
                // On error code 200 only a toast is shown and the local vote stays.
                if (errorCode == 200) {
                    ToastUtils.showToast("你已选择，请刷新页面！");
                } else {
                    ToastUtils.showToast("发表失败，请稍后再试！");
                    // The vote was not recorded: the local change is undone so it can be retried.
                    votedInfo.setUsefull_click_state(0);
                    if (actType == 1) {
                        votedInfo.setUseless_count(votedInfo.getUseless_count() - 1);
                    } else if (actType == 2) {
                        votedInfo.setUsefull_count(votedInfo.getUsefull_count() - 1);
                    }
                    // The vote views are redrawn only if the reverted topic is still the one on
                    // screen; otherwise the new article's counts would be redrawn for no reason.
                    if (votedInfo == topicInfo) {
                        updateUse();
                        notifyActivity(0, mInfo, false);
                    }
                }
            }
        });
        // 返回页面刷新列表
        notifyActivity(0, mInfo, false);
        reportService.traceEvent(getContext(), "game_strategy_detail_useful_useless_clicked", "topicId", topicId + "", "type", actType + "");
    }

    /**
     * clickState is the act type itself: 1 adds one to the useless count and 2 to the useful
     * count, while any other value only sets the state. Nothing happens without a topic.
     */
    private void setUseInfo(int clickState) {
        if (topicInfo != null) {
            topicInfo.setUsefull_click_state(clickState);
            if (clickState == 1) {
                topicInfo.setUseless_count(topicInfo.getUseless_count() + 1);
            } else if (clickState == 2) {
                topicInfo.setUsefull_count(topicInfo.getUsefull_count() + 1);
            }
        }
    }

    /**
     * The listener routes taps inside the article HTML. Images go to HtmlUtils along with the
     * current HTML, videos to MediaUtils with the topic's media list and title (only once a topic
     * is loaded), and links to HtmlUtils.
     */
    private void initWebView() {
        client = new WGEditorWebChromeClient(webView);
        client.setContentStateListener(new SimpleContentStateChangedListener() {
            @Override
            public void onImgClicked(String path) {
                HtmlUtils.onImageClicked(getActivity(), path, client.getHtml());
                reportService.traceEvent(getContext(), "PIECES_DETAIL_CLICK_IMAGE", "topicId", topicId + "");
            }

            @Override
            public void onVideoClicked(String path) {
                if (mInfo != null && mInfo.getTopic_info() != null) {
                    MediaUtils.onVideoClicked(getActivity(), path, mInfo.getTopic_info().getMedia_list(), mInfo.getTopic_info().getTitle(), "game_strategy_detail_time_dot_clicked");
                    reportService.traceEvent(getContext(), "strategy_detail_click_video", "topicId", topicId + "");
                }
            }

            @Override
            public void onLinkClicked(String path) {
                HtmlUtils.onLinkClicked(getActivity(), path);
            }

        });
        webView.setWebChromeClient(client);
        webView.setBackgroundColor(getResources().getColor(R.color.common_background));
        WGRichEditorSetting.initForStrategyDetail(webView);
        // Read-only mode is set after the strategy-detail WebView settings are applied.
        client.setReadOnly();
    }

    /**
     * True once any article has rendered; showErr uses it to choose a toast over the full error
     * page, and a 202 error resets it.
     */
    private boolean hadData = false;

    public boolean hadData() {
        return hadData;
    }

    /**
     * info must not be null, since its topic info is read at once; the private overload only calls
     * this with non-null data. Each section method reads the fields set here, so they must be
     * assigned first.
     */
    public void update(StrategyDetailInfo info) {

        hideErr();
        this.mInfo = info;
        topicInfo = info.getTopic_info();
        TLog.d(TAG, "StrategyDetailInfo = " + this.mInfo);
        hadData = true;
        updateGame();
        updateTitle();
        updateUser();
        updateContent();
        updateUse();
        updateOtherTopic();
        updateComment();
        updateNextTopic();
    }

    private void updateGame() {
        String gameName = getGameName();
        if (!TextUtils.isEmpty(gameName)) {
            from.setVisibility(View.VISIBLE);
            from.setText("来自" + gameName);
        } else {
            from.setVisibility(View.GONE);
        }
    }

    private String getGameName() {
        return (topicInfo != null && (topicInfo.getGame_info() != null)) ? topicInfo.getGame_info().getGame_name() : null;
    }

    private void updateTitle() {

        String topicTitle = getTopicTitle();
        if (!TextUtils.isEmpty(topicTitle)) {
            title.setVisibility(View.VISIBLE);
            title.setText(topicTitle);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    private String getTopicTitle() {
        return (topicInfo == null) ? null : topicInfo.getTitle();
    }

    /**
     * Avatar, badge and nickname are only overwritten when the new data has them, so an empty
     * nickname or avatar URL leaves the previous one on screen. The badge shows only for auth_flag
     * 1 and otherwise stays INVISIBLE, keeping its space.
     */
    private void updateUser() {
        StrategyUserInfo userInfo = getUser();
        if (userInfo != null) {
            user.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(userInfo.getPicurl())) {
                WGImageLoader.displayImage(userInfo.getPicurl(), icon, R.drawable.default_head);
            }


            if (userInfo.getExt_profile() != null) {
                vipIconView.setVisibility(userInfo.getExt_profile().getAuth_flag() == 1 ? View.VISIBLE : View.INVISIBLE);
            } else {
                vipIconView.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(userInfo.getUnique_nick())) {
                name.setText(userInfo.getUnique_nick());
            }
        }

        if (topicInfo != null) {
            count.setText(getReadCount());
            time.setText(getPostTime(topicInfo.getEdit_time()));
        }
    }

    /**
     * From 10000 reads the count is shown in units of ten thousand with two decimals: 12345 gives
     * "1.23阅读", while 9999 stays "9999阅读".
     */
    private String getReadCount() {
        if (topicInfo != null) {
            int readCount = topicInfo.getRead_count();
            if (readCount >= 10000) {
                return String.format("%.2f阅读", ((float) readCount) / 10000F);
            } else {
                return readCount + "阅读";
            }
        } else {
            return 0 + "阅读";
        }

    }

    private StrategyUserInfo getUser() {
        return (topicInfo == null) ? null : topicInfo.getUser_info();
    }

    /**
     * Length of the HTML last loaded into the WebView, used to skip reloading unchanged content; 0
     * forces the next update to reload.
     */
    private int contentLen = 0;

    private void updateContent() {
        String content = null;
        if (topicInfo != null) {  // 内容
            if (!TextUtils.isEmpty(topicInfo.getContent())) {
                content = topicInfo.getContent();
                // The article HTML is cleaned up and given video posters from the topic's media
                // before loading; empty content leaves the WebView and its holder as they were.
                content = HtmlUtils.deleteUselessBr(content);
                content = HtmlUtils.deleteLastBr(content);
                content = HtmlUtils.setVideoPoster(content, MediaUtils.getMediaInfo(topicInfo), true);
                TLog.d(TAG, "content = " + content);
            }
        }
        if (!TextUtils.isEmpty(content)) {
            // Content of the same length counts as unchanged. When offline the length is stored as
            // 0, so an update with the same 500-character content reloads once the network is back
            // (500 differs from 0).
            if (contentLen != content.length()) {
                contentLen = (NetworkStateUtils.isNetworkAvailable(getContext())) ? content.length() : 0;
                webviewHolder.setVisibility(View.VISIBLE);
                client.setHtml(content);
            }
        }
    }

    private void updateUse() {
        if (topicInfo != null) {
            use_layout.setVisibility(View.VISIBLE);
            niceCount.setText("有用" + topicInfo.getUsefull_count());
            badCount.setText("没用" + topicInfo.getUseless_count());

            // Click state 1 switches the "bad" icon and state 2 the "nice" icon to the other
            // drawable; state 0 keeps both on the _p drawables.
            int badResId = R.drawable.icon_bad_p;
            if (topicInfo.getUsefull_click_state() == 1) {
                badResId = R.drawable.icon_bad;
            }
            badMood.setBackgroundResource(badResId);

            int niceResId = R.drawable.circle_like_p;
            if (topicInfo.getUsefull_click_state() == 2) {
                niceResId = R.drawable.circle_like;
            }
            niceMood.setBackgroundResource(niceResId);
        }
    }

    /**
     * Rows are rebuilt from scratch each time. A null list hides the section, but an empty list
     * leaves its visibility as it was.
     */
    private void updateOtherTopic() {
        if (mInfo != null && mInfo.getSame_type_topic_list() != null) {
            List<StrategyTopicInfo> topics = mInfo.getSame_type_topic_list();
            if ((topics != null) && (topics.size() > 0)) {
                other.setVisibility(View.VISIBLE);
                otherLayout.removeAllViews();
                for (final StrategyTopicInfo info : topics) {
                    initOtherTopic(otherLayout, info);
                }
            }
        } else {
            other.setVisibility(View.GONE);
        }
    }

    /**
     * Topic type 1 shows the video mark, and type 2 hides the media area and loads no image.
     * Tapping a row opens that topic's detail page through the app scheme.
     */
    private void initOtherTopic(LinearLayout layout, final StrategyTopicInfo info) {
        // Inflated with attachToRoot false so the row gets the parent's layout params and is then
        // added explicitly at the end.
        View otherView = LayoutInflater.from(layout.getContext()).inflate(R.layout.strategy_item, layout,
                false);
        ((TextView) otherView.findViewById(R.id.title)).setText(info.getTitle());

        View mediaInfo = otherView.findViewById(R.id.media_info);
        ImageView imageView = (ImageView) otherView.findViewById(R.id.image_view);
        otherView.findViewById(R.id.video_icon).setVisibility((info.getTopic_type() == 1) ? View.VISIBLE : View.INVISIBLE);

        mediaInfo.setVisibility((info.getTopic_type() == 2) ? View.GONE : View.VISIBLE);

        otherView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(getResources().getString(R.string.app_page_scheme) + "://game_strategy_detail?topic_id=" + info.getTopic_id());
                intent.setData(uri);
                startActivity(intent);

                reportService.traceEvent(v.getContext(), "game_strategy_detail_silimar_clicked", "topicId", info.getTopic_id());
            }
        });
        if (info.getTopic_type() != 2) {
            String imgUrl = getImageUrl(info);
            if (!TextUtils.isEmpty(imgUrl)) {
                WGImageLoader.displayImage(imgUrl, imageView);
            }
        }

        layout.addView(otherView);

    }

    /**
     * Length of the plain text the editor client reports, or 0 when there is no client or no text.
     */
    public int getContentLength() {
        if (client != null) {
            String content = client.getPlainContent();
            if (content != null)
                return content.length();
        }

        return 0;
    }

    /**
     * The first non-empty img_url in the media list is kept and never replaced afterwards. The
     * loop only stops early at a media item whose type matches the topic type, so the result is
     * the first non-empty URL in the list: for items [type 2 "x", type 1 "y"] and topic type 1 it
     * returns "x". Type 2 topics and empty lists give null.
     */
    private String getImageUrl(StrategyTopicInfo topic_info) {
        String imgUrl = null;
        if (topic_info != null) {
            if (topic_info.getTopic_type() != 2) {
                List<StrategyMediaInfo> mediaInfos = topic_info.getMedia_list();
                if ((mediaInfos != null) && (mediaInfos.size() > 0)) {
                    for (StrategyMediaInfo mediaInfo : mediaInfos) {
                        if (TextUtils.isEmpty(imgUrl)) {
                            imgUrl = mediaInfo.getImg_url();
                        }
                        if (mediaInfo.getMedia_type() == topic_info.getTopic_type() &&
                                !TextUtils.isEmpty(imgUrl)) {
                            break;
                        }
                    }
                }
            }
        }

        return imgUrl;
    }

    private void updateComment() {
        CommentServiceProtocol service = WGServiceManager.findService(CommentServiceProtocol.class);
        // A successful answer replaces every comment view, and an empty or null list hides the
        // section. A failure is only logged, so comments from an earlier load stay visible.
        service.getPartOfPageComment(getContext(), 33, topicId, new WGServiceCallback<List<View>>() {
            @Override
            public void onSuccess(int code, List<View> views) {
                if ((views != null) && (views.size() > 0)) {
                    comment.setVisibility(View.VISIBLE);
                    commentLayout.removeAllViews();
                    for (View view : views) {
                        commentLayout.addView(view);
                    }
                } else {
                    comment.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String msg) {
                TLog.d(TAG, "updateComment onFail");
            }
        });
    }

    private void updateNextTopic() {
        if (mInfo != null && mInfo.getNext_topic_info() != null) {
            next.setVisibility(View.VISIBLE);
            StrategyTopicInfo info = mInfo.getNext_topic_info();
            // The next topic's title is wrapped in 《》 brackets.
            nextName.setText("《" + info.getTitle() + "》");
        } else {
            next.setVisibility(View.GONE);
        }
    }

    /**
     * Switches this fragment to another article in place; the old content stays on screen until
     * the new response arrives.
     */
    public void nextTopic(String topicId) {
        this.topicId = topicId;
        this.classId = 0;   // 获取网页由 classId 切换到 topicId
        loadData();
    }

    /**
     * Hides every content section except the comment container, where only the inner commentLayout
     * is hidden.
     */
    private void hideDetail() {
        from.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        user.setVisibility(View.GONE);
        webviewHolder.setVisibility(View.GONE);
        use_layout.setVisibility(View.GONE);
        other.setVisibility(View.GONE);
        commentLayout.setVisibility(View.GONE);
        next.setVisibility(View.GONE);
    }

    private void showErr(int iconId, String errMsg, String toastMsg) {
        if (!hadData) {  // 没有数据时显示错误页
            hideDetail();
            errLayout.setVisibility(View.VISIBLE);
            errImage.setImageResource(iconId);
            errTitle.setText(errMsg);
        } else {
            ToastUtils.showToast(toastMsg);
        }
    }

    private void hideErr() {
        errLayout.setVisibility(View.GONE);
    }

    /**
     * Results not marked as cached reach the host first, both successes and failures. Success
     * needs error code 0 and non-null data, so a response with no data, code 0, falls to the
     * generic error.
     */
    private void update(int errorCode, StrategyDetailInfo successData, boolean loadFromCache) {

        if (!loadFromCache) {
            notifyActivity(errorCode, successData, true);
        }

        boolean success = (errorCode == 0 && successData != null);
        if (success) {
            update(successData);
        } else {
            // -5 shows the no-network icon. 202 clears hadData first so the full "deleted" page
            // replaces content that was already shown.
            if (errorCode == -5) {
                showErr(R.drawable.no_net_hint_icon, "网络异常，请稍后再试", "网络异常，请稍后再试");
            } else if (errorCode == 202) {
                hadData = false;
                showErr(R.drawable.empty_hint_icon, "攻略已删除", "攻略已删除！");
            } else {
                showErr(R.drawable.empty_hint_icon, "数据获取错误，请稍后再试！", "数据获取错误，请稍后再试！");
            }
        }
    }

    /**
     * Shared by all instances and never cleared; keyed by the edit time in seconds. Only text for
     * edits a year or more old is kept, since it no longer changes; newer text is recomputed.
     */
    private static Map<Long, String> timeCache = new HashMap<>();

    /**
     * editTime is in seconds. Text is cached only for edits at least 365 days old, because the
     * format used from that age on is an absolute date that no longer changes with time; newer
     * text is recomputed on every call.
     */
    public static String getPostTime(long editTime) {

        String timeStr = timeCache.get(editTime);
        if (TextUtils.isEmpty(timeStr)) {
            timeStr = getTimeStringFromSeconds(editTime);
            if (System.currentTimeMillis() - editTime * 1000 >= 365 * DAY) {
                timeCache.put(editTime, timeStr);
            }
        }
        return timeStr;
    }

    /**
     * t is in seconds since the epoch; a time in the future or equal to now gives "刚刚".
     */
    public static String getTimeStringFromSeconds(long t) {

        Date date = new Date(t * 1000);
        Date now = new Date();
        // Day indices count whole days in the default time zone, as the formatted times do.
        long dd = (date.getTime() + TimeZone.getDefault().getOffset(date.getTime())) / DAY;
        long dn = (now.getTime() + TimeZone.getDefault().getOffset(now.getTime())) / DAY;

        String timeString = "刚刚";
        long delta = (now.getTime() - date.getTime()) / 1000;
        if (delta <= 0) {      // 创作时间异常， 直接返回： 刚刚
            return timeString;
        }

        long second = 60;
        long hour = second * 60;
        long day = hour * 24;
        long year = day * 365;
        // Under 60 seconds gives "刚刚". Under an hour gives whole minutes, so 125 seconds gives
        // "2分钟前".
        if (delta < second) {
            timeString = "刚刚";
        } else if (delta < hour) {
            timeString = (delta / second) + "分钟前";
        } else if (delta < day) {       // 一天内
            if (dn == dd) {             // 今天
                timeString = new SimpleDateFormat("HH:mm").format(date);
            } else { // 昨天内
                timeString = new SimpleDateFormat("昨天: HH:mm").format(date);
            }
        } else if (delta < (day * 2) && dn == dd + 1) {   // 一到两天内且是昨天
            timeString = new SimpleDateFormat("昨天: HH:mm").format(date);
        } else if (delta < year) {      // 昨天以前到一年前
            timeString = new SimpleDateFormat("M月d日 HH:mm").format(date);
        } else {                        // 大于 1年
            timeString = new SimpleDateFormat("yyyy年M月d日").format(date);
        }
        return timeString;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            WGRichEditorSetting.release(webView);
            webView = null;
        }
    }

    /**
     * Does nothing when topicId is empty. Multi-page articles go through StrategyPieceHelper, and
     * its assembled info is rendered with the cache flag of the first response; single-page or
     * empty answers are rendered directly.
     */
    public void loadData() {

        if (TextUtils.isEmpty(topicId))
            return;

        new GetStrategyDetailProtocol().postReq(new StrategyDetailParams(classId, topicId), new ProtocolCallback<StrategyDetailResult>() {
            @Override
            public void onSuccess(final StrategyDetailResult data) {

                TLog.d(TAG, "onSuccess");
                if ((data.data == null) || (data.data.getTopic_info() == null) || (data.data.getTopic_info().getContent_page_num() <= 1)) {
                    update(0, data.data, data.isCache);
                } else {
                    StrategyPieceHelper pieceHelper = new StrategyPieceHelper(data.data, new StrategyPieceHelper.OnStrategyPieceCallback() {
                        @Override
                        public void onCallback(StrategyDetailInfo info) {
                            update(0, info, data.isCache);
                        }
                    });

                    pieceHelper.loadaPieceContent();
                }
            }

            @Override
            public void onFail(int errorCode, String errMsg) {
                TLog.e(TAG, "onFail: errorCode=" + errorCode + " errMsg=" + errMsg);
                // Failures are never treated as cached, so the host is always told about them.
                update(errorCode, null, false);
            }
        });
    }

    private void notifyActivity(int errorCode, StrategyDetailInfo info, boolean loadFromCache) {
        Context context = getContext();
        if (context instanceof StrategyChannel) {
            ((StrategyChannel) context).onStrategyInfoChanged(errorCode, info, loadFromCache);
        }
    }

    /**
     * Milliseconds in one day, used for day indices and the one-year cache age; as a long it keeps
     * 365 * DAY free of int overflow.
     */
    private final static long DAY = 24 * 3600 * 1000;

}
