/*
 * Shows the detail page of one piece post: it loads the post with GetNewspiecesDetailProtocol,
 * then fills an author row, tag icons, a post time, a topic card, a code tag, a source game and an
 * HTML body drawn by a rich-editor WebView. onCreateView binds the views, sets up the editor and
 * then starts the load. The response is kept in the detail field, which the click handlers, the
 * mood submission, the view report and the JSON builder all read, and which stays null until a
 * successful response arrives. The two mood buttons post a mood id, merge the returned counts into
 * detail and redraw them. Links to other pages go out as view intents on the app's page scheme,
 * and a host activity that implements NewsPiecesChannel is told about load outcomes and mood
 * changes.
 */
package com.tencent.wegame.publish.detail;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.ui.WGToast;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.common.utils.NetworkStateUtils;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.extend.richeditor.SimpleContentStateChangedListener;
import com.tencent.wegame.extend.richeditor.WGEditorWebChromeClient;
import com.tencent.wegame.extend.richeditor.WGRichEditorSetting;
import com.tencent.wegame.framework.app.fragment.WGFragment;
import com.tencent.wegame.publish.R;
import com.tencent.wegame.publish.detail.proto.GetNewspiecesDetailProtocol;
import com.tencent.wegame.publish.detail.proto.MoodInfo;
import com.tencent.wegame.publish.detail.proto.NewspiecesDetailResult;
import com.tencent.wegame.publish.detail.proto.NewspiecesReportProtocol;
import com.tencent.wegame.publish.detail.proto.SetMoodResult;
import com.tencent.wegame.publish.detail.proto.SetNewspiecesMoodProtocol;
import com.tencent.wegame.publish.utils.CodeColorUtils;
import com.tencent.wegame.publish.utils.HtmlUtils;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.ReactNativeServiceProtocol;
import com.tencent.wegamex.service.business.ReportServiceProtocol;
import com.tencent.wegamex.service.business.SessionServiceProtocol;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文详情
 */
public class NewsPiecesContentFragment extends WGFragment {

    /**
     * Packs the post id and an optional preformatted post time under the keys onCreateView reads
     * back; when the time is empty, bindDetail formats the server's create time instead.
     */
    public static @NonNull
    Bundle buildArguments(String pieceId, String piecePostTime) {
        Bundle args = new Bundle();
        args.putString("pieceId", pieceId);
        args.putString("postTime", piecePostTime);
        return args;
    }

    private String pieceId;
    private String postTime;

    private View userLayout;
    private ImageView userIcon;
    private TextView userName;
    private TextView timeText;

    private TextView fromText;

    private View topicLayout;
    private ImageView topicImage;
    private TextView topicTitle;
    private TextView topicCount;

    private View pieceLayout;
    private TextView pieceText;

    private View webViewHolder;
    private WebView webView;
    private WGEditorWebChromeClient editorClient;

    private View emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyContent;

    private View moodLayout;
    private View niceLayout;
    private View badLayout;

    private TextView niceCountText;
    private TextView badCountText;

    private View niceIcon;
    private View badIcon;

    /**
     * Looked up once when the fragment is built and shared by every trace event below.
     */
    private ReportServiceProtocol reportService = WGServiceManager.findService(ReportServiceProtocol.class);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Without arguments, pieceId stays null, so refresh() does nothing and loadDetail requests
        // a null id.
        if (getArguments() != null) {
            pieceId = (String) getArguments().get("pieceId");
            postTime = (String) getArguments().get("postTime");
        }

        View view = inflater.inflate(R.layout.news_pieces_detail, null);

        userLayout = view.findViewById(R.id.user);
        userLayout.setOnClickListener(userClickListener);
        userName = view.findViewById(R.id.name);
        timeText = view.findViewById(R.id.time);
        userIcon = view.findViewById(R.id.icon);

        pieceLayout = view.findViewById(R.id.piece_layout);
        pieceText = view.findViewById(R.id.piece);
        pieceText.setOnClickListener(pieceClickListener);
        // Gives the code tag a level-1 color before any data arrives; bindDetail replaces it with
        // the post's own color_id.
        pieceText.setBackground(createTagBackground(CodeColorUtils.getLevelColor(getContext(), 1)));

        webViewHolder = view.findViewById(R.id.webview_holder);
        webView = view.findViewById(R.id.webview);

        // Binds the three tag icon slots in iconIds order; bindDetail later fills slot i from
        // entry i of user_tag_list.
        for (int i = 0; i < iconIds.length; ++i) {
            iconViews[i] = view.findViewById(iconIds[i]);
        }

        moodLayout = view.findViewById(R.id.mood_layout);
        niceLayout = view.findViewById(R.id.mood_layout_0);
        niceLayout.setOnClickListener(moodClickListener);
        badLayout = view.findViewById(R.id.mood_layout_1);
        badLayout.setOnClickListener(moodClickListener);

        niceCountText = view.findViewById(R.id.mood_name_0);
        badCountText = view.findViewById(R.id.mood_name_1);

        niceIcon = view.findViewById(R.id.mood_0);
        badIcon = view.findViewById(R.id.mood_1);

        fromText = view.findViewById(R.id.from);
        // The source and topic rows stay invisible until bindDetail finds a game or topic to show.
        fromText.setVisibility(View.INVISIBLE);
        fromText.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                openGamePage();
            }
        });

        topicLayout = view.findViewById(R.id.topic_layout);
        topicLayout.setVisibility(View.INVISIBLE);
        topicLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                openTopicPage();
            }
        });
        topicImage = topicLayout.findViewById(R.id.topic_image);
        topicTitle = topicLayout.findViewById(R.id.topic_title);
        topicCount = topicLayout.findViewById(R.id.topic_count);

        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyIcon = view.findViewById(R.id.empty_icon);
        emptyContent = view.findViewById(R.id.empty_content);

        // The editor must exist before loadDetail, because bindDetail calls
        // editorClient.setContent when the response arrives.
        setupEditor();

        loadDetail();

        return view;
    }

    /**
     * Public entry that submits the same mood id (2) as tapping the nice button.
     */
    public void selectNiceMood() {
        submitMood(2);
    }

    /**
     * Builds the view-report payload from the loaded detail: topic_id is the post id, a game_id of
     * zero or below is sent as 0, and subject_id is added only when subject_info exists, as ""
     * when it is empty. Returns null when detail is null or the JSON build fails, and reportView
     * then sends nothing.
     */
    private String buildReportJson() {
        NewspiecesDetailResult p = detail;
        String result = null;
        try {
            if (p != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("topic_id", pieceId);
                jsonObject.put("game_id", p.game_id <= 0 ? 0 : p.game_id);
                if (null != p.subject_info) {
                    jsonObject.put("subject_id", TextUtils.isEmpty(p.subject_info.subject_id) ? "" : p.subject_info.subject_id);
                }
                result = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Limits the view report to one send per fragment instance, including across refresh()
     * reloads.
     */
    private boolean reportSent = false;

    /**
     * Runs after each successful load, but sends only when the user is logged in and a payload can
     * be built. The flag is set before the request goes out, so a failed report is logged and
     * never retried.
     */
    private void reportView() {
        if (reportSent)
            return;

        SessionServiceProtocol sessionService = WGServiceManager.findService(SessionServiceProtocol.class);
        if (!sessionService.isUserLoggedIn())
            return;

        String value = buildReportJson();
        if (TextUtils.isEmpty(value))
            return;

        reportSent = true;
        String userId = sessionService.userId();
        NewspiecesReportProtocol.Param param = new NewspiecesReportProtocol.Param(userId, null, null, value);

        new NewspiecesReportProtocol().postReq(param, new ProtocolCallback<ProtocolResult>() {
            @Override
            public void onSuccess(ProtocolResult result) {
                TLog.log(logTag, "NewspiecesReportProtocol onSuccess");
            }

            @Override
            public void onFail(int errorCode, String errMsg) {
                TLog.log(logTag, "NewspiecesReportProtocol onFail:" + errorCode);
            }
        });
    }

    /**
     * Length of the last HTML handed to the editor; bindDetail sets it to 0 when offline so that
     * the next bind loads the content again.
     */
    private int contentLength = 0;
    private void openGamePage() {
        if (detail == null)
            return;

        // The game page opens only when the post names a game with a positive id, but the trace
        // event below is still sent whenever detail is loaded.
        if (detail.game_id > 0 && !TextUtils.isEmpty(detail.game_name)) {
            launchPage("react_launcher?business_name=wegame_game_detail&tab_index=1&game_id=" + detail.game_id);
        }

        reportService.traceEvent(getContext(), "PIECES_DETAIL_TO_GAME", "ID", "" + pieceId);
    }

    private void openTopicPage() {
        if (detail == null)
            return;

        // The topic link needs both a subject id and a title, the same test bindDetail uses before
        // showing the topic card.
        if (detail.subject_info != null && !TextUtils.isEmpty(detail.subject_info.subject_id)
                && !TextUtils.isEmpty(detail.subject_info.title)) {
            launchPage("react_launcher?business_name=wegame_jh_topic_detail&topicId=" + detail.subject_info.subject_id);
        }

        reportService.traceEvent(getContext(), "PIECES_DETAIL_TO_TOPIC", "ID", "" + pieceId);
    }

    private void openUserPage() {
        if (detail == null || TextUtils.isEmpty(detail.user_id))
            return;

        launchPage("react_launcher?business_name=wegame_personal_center&user_id=" + detail.user_id);

        reportService.traceEvent(getContext(), "PIECES_DETAIL_TO_USER", "ID", "" + pieceId);
    }

    private void openMoodPage() {
        // The code page needs both a code id and a positive game id, because the link carries
        // both.
        if (detail == null || TextUtils.isEmpty(detail.code_id) || detail.game_id <= 0)
            return;

        launchPage("react_launcher?business_name=wegame_jh_code_detail&codeId=" + detail.code_id + "&gameId=" + detail.game_id);

        reportService.traceEvent(getContext(), "PIECES_DETAIL_TO_MOOD", "ID", "" + pieceId);
    }

    /**
     * Builds the address as the app_page_scheme string resource, then "://", then the page path;
     * an empty path opens nothing.
     */
    private void launchPage(String page) {
        if (!TextUtils.isEmpty(page)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.app_page_scheme) + "://" + page));
            startActivity(intent);
        }
    }

    /**
     * Does nothing until a detail is loaded. A logged-in user with a non-empty id posts the mood;
     * anyone else is sent to the login page instead.
     */
    private void submitMood(int mood_id) {
        if (detail == null)
            return;

        // 获取登录信息
        SessionServiceProtocol sessionService = WGServiceManager.findService(SessionServiceProtocol.class);
        String userId = sessionService.userId();
        boolean isLogin = sessionService.isUserLoggedIn();

        if (isLogin && !TextUtils.isEmpty(userId)) {

            SetNewspiecesMoodProtocol.Param param = new SetNewspiecesMoodProtocol.Param(userId, sessionService.userAccountType(), pieceId, mood_id);

            new SetNewspiecesMoodProtocol().postReq(false, param, new ProtocolCallback<SetMoodResult>() {
                @Override
                public void onSuccess(SetMoodResult result) {

                    // Merges each returned count into detail through findOrCreateMood, so moods
                    // missing from the response keep their old counts and new mood ids are
                    // appended.
                    if (result.mood_list != null) {
                        for (MoodInfo m : result.mood_list) {
                            MoodInfo m2 = findOrCreateMood(m.mood_id);
                            m2.user_num = m.user_num;
                        }
                    }

                    detail.mood_selected_id = result.mood_selected_id;

                    refreshMoods();

                    // 点赞点灭成功，发event
                    Bundle params = new Bundle();
                    params.putString("topicId", pieceId);
                    params.putInt("moodId", mood_id);
                    // Tells the JS side which post and mood changed under the
                    // "message_publish_finish" event, using a copy of the params bundle.
                    Bundle param = new Bundle();
                    param.putAll(params);

                    ReactNativeServiceProtocol nativeService = WGServiceManager.findService(ReactNativeServiceProtocol.class);
                    nativeService.postEventToJsModule("message_publish_finish", param, null);

                }

                @Override
                public void onFail(int errorCode, String errMsg) {
                    // Error code 1 gets a toast saying the mood is already set; any other failure
                    // gets a generic try-again-later toast.
                    if (errorCode == 1) { // 已设置过
                        WGToast.showToast(getContext(), "你已设置！");
                    } else {
                        WGToast.showToast(getContext(), "发表失败，请稍后再试！");
                    }
                }
            });

            // Traced as soon as the request is posted, whatever its outcome.
            reportService.traceEvent(getContext(), "PIECES_DETAIL_TO_PIECE", "ID", "" + pieceId, "mood", "" + mood_id);

        } else {
            launchPage("login");
        }
    }

    /**
     * Three tag icon slots; entries of user_tag_list beyond the third are never shown.
     */
    private int[] iconIds = new int[]{R.id.icon_0, R.id.icon_1, R.id.icon_2};
    private ImageView[] iconViews = new ImageView[iconIds.length];

    private SafeClickListener moodClickListener = new SafeClickListener() {
        @Override
        protected void onClicked(View v) {
            // The button is matched by view id: the nice layout posts mood 2 and the bad layout
            // posts mood 6.
            if (v.getId() == niceLayout.getId()) {
                submitMood(2);
            } else if (v.getId() == badLayout.getId()) {
                submitMood(6);
            }
        }
    };

    private SafeClickListener pieceClickListener = new SafeClickListener() {
        @Override
        protected void onClicked(View v) {
            openMoodPage();
        }
    };

    private SafeClickListener userClickListener = new SafeClickListener() {
        @Override
        protected void onClicked(View v) {
            openUserPage();
        }
    };

    /**
     * Reloads only when a post id was supplied; bindDetail then redraws over the current views.
     */
    public void refresh() {
        if (!TextUtils.isEmpty(pieceId))
            loadDetail();
    }

    /**
     * Callbacks for a host activity that implements this interface; the fragment checks for it
     * with instanceof and skips the call otherwise.
     */
    public interface NewsPiecesChannel {
        void onGetResult(boolean success);

        void onMoodInfoChanged(int num, boolean canNice);
    }

    /**
     * Set only by a successful load response, and possibly to null; the mood handlers also change
     * its mood list and selected id in place.
     */
    private NewspiecesDetailResult detail;

    public NewspiecesDetailResult getDetail() {
        return detail;
    }

    /**
     * The content listener opens images in a gallery built from every image URL the editor has
     * found, and plays videos with the post's media list, so a video tap before detail is loaded
     * is ignored.
     */
    private void setupEditor() {

        editorClient = new WGEditorWebChromeClient(webView);
        editorClient.setContentStateChangedListener(new SimpleContentStateChangedListener() {

            @Override
            public void onImageClick(String url) {
                HtmlUtils.openImageGallery(getActivity(), url, editorClient.getImageUrls());
                reportService.traceEvent(getContext(), "PIECES_DETAIL_CLICK_IMAGE", "ID", "" + pieceId);
            }

            @Override
            public void onVideoClick(String url) {
                if (detail == null)
                    return;

                HtmlUtils.playCloudVideo(getActivity(), url, detail.media_info_list);
                reportService.traceEvent(getContext(), "PIECES_DETAIL_CLICK_VIDEO", "ID", "" + pieceId);
            }
        });

        webView.setWebChromeClient(editorClient);

        // The background is set before the shared editor settings are applied, and initEditor runs
        // last, once the client and settings are in place.
        webView.setBackgroundColor(getResources().getColor(R.color.common_background));
        WGRichEditorSetting.applySettings(webView);

        editorClient.initEditor();
    }

    /**
     * The eight radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
     * corners, so with r at 12dp only the top-right and bottom-left corners are rounded.
     */
    private GradientDrawable createTagBackground(int color) {
        int r = (int) DeviceUtils.dp2px(getContext(), 12);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{0, 0, r, r, 0, 0, r, r});
        drawable.setColor(color);
        return drawable;
    }

    private boolean detailLoaded = false;

    /**
     * Marks the page as loaded so later failures show a toast instead of the empty page, then
     * fills every section from the result and redraws the mood counts.
     */
    public void bindDetail(NewspiecesDetailResult result) {

        TLog.log(logTag, "newspiece = " + result);

        this.detailLoaded = true;

        // Empty paragraphs are collapsed and video poster images are filled in before the HTML
        // reaches the editor.
        String content = HtmlUtils.collapseEmptyParagraphs(result.content);
        content = HtmlUtils.fillVideoPosters(content, result.media_info_list); // 处理视频封面图片

        TLog.log(logTag, "content = " + content);

        // The body is set again only when its length differs from the last stored length. For
        // example, a 5,000-character body bound while offline stores 0, so the next bind reloads
        // it; bound while online it stores 5,000, and an equal-length body is not set again.
        if (!TextUtils.isEmpty(content) && contentLength != content.length()) {
            contentLength = NetworkStateUtils.isNetworkAvailable(getContext()) ? content.length() : 0;

            webViewHolder.setVisibility(View.VISIBLE);
            editorClient.setContent(content);
        }

        emptyLayout.setVisibility(View.GONE);
        userLayout.setVisibility(View.VISIBLE);
        userName.setText(result.user_name);

        List<String> iconList = result.user_tag_list;
        for (int i = 0; i < iconViews.length; ++i) {
            // A slot is hidden when the list is null, too short, or has an empty URL at that
            // index.
            if (iconList == null || iconList.size() < i + 1 || TextUtils.isEmpty(iconList.get(i))) {
                iconViews[i].setVisibility(View.GONE);
            } else {
                iconViews[i].setVisibility(View.VISIBLE);
                WGImageLoader.displayImage(iconList.get(i), iconViews[i]);
            }
        }

        // A time passed in the arguments wins; otherwise the create time is formatted, and an
        // empty result is shown as "".
        postTime = TextUtils.isEmpty(postTime) ? formatTime(result.create_time) : postTime;
        postTime = TextUtils.isEmpty(postTime) ? "" : postTime;
        timeText.setText(postTime);

        boolean hasTopic = result.subject_info != null && !TextUtils.isEmpty(result.subject_info.subject_id)
                && !TextUtils.isEmpty(result.subject_info.title);
        if (hasTopic) {
            topicLayout.setVisibility(View.VISIBLE);
            String _title = result.subject_info.title;
            String _count_text = "0人参与";

            topicTitle.setText(_title);

            // Counts above 9999 are shown in units of ten thousand, rounded down: 25,300 gives
            // "2万人参与", 850 gives "850人参与", and zero or below keeps "0人参与".
            if (result.subject_info.user_num > 9999) {
                _count_text = (result.subject_info.user_num / 10000) + "万人参与";
            } else if (result.subject_info.user_num > 0) {
                _count_text = result.subject_info.user_num + "人参与";
            }

            topicCount.setText(_count_text);

            if (!TextUtils.isEmpty(result.subject_info.background_url)) {
                WGImageLoader.displayImage(result.subject_info.background_url, topicImage);
            }
        } else {
            topicLayout.setVisibility(View.GONE);
        }

        boolean isPieceSet = false;

        String pieceName = result.code_name;
        if (!TextUtils.isEmpty(pieceName)) {
            isPieceSet = true;
            pieceText.setVisibility(View.VISIBLE);
            pieceText.setBackground(createTagBackground(CodeColorUtils.getLevelColor(getContext(), result.color_id)));
            pieceText.setText("#" + pieceName);
        } else {
            pieceText.setVisibility(View.INVISIBLE);
        }

        boolean isGameSet = false;
        if (result.game_id > 0 && !TextUtils.isEmpty(result.game_name)) {
            isGameSet = true;

            fromText.setVisibility(View.VISIBLE);
            fromText.setText("来自" + result.game_name);
        } else {
            fromText.setVisibility(View.INVISIBLE);
        }

        // The row holding the code tag and source text is removed only when neither one is shown.
        pieceLayout.setVisibility(isPieceSet || isGameSet ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(result.user_icon)) {
            WGImageLoader.displayImage(result.user_icon, userIcon);
        }

        refreshMoods();
    }

    private void hideContent() {
        userLayout.setVisibility(View.GONE);
        pieceLayout.setVisibility(View.GONE);
        topicLayout.setVisibility(View.GONE);
        webViewHolder.setVisibility(View.GONE);
        moodLayout.setVisibility(View.GONE);
    }

    /**
     * Before any successful bind, errors replace the whole page with an icon and message; after
     * one, the content stays and only the toast message is shown.
     */
    private void showEmptyState(int resId, String text, String toastMessage) {
        if (!detailLoaded) {
            hideContent();
            emptyLayout.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(resId);
            emptyContent.setText(text);
        } else {
            WGToast.showToast(getContext(), toastMessage);
        }
    }

    private void handleLoadResult(NewspiecesDetailResult newspiece, int errorCode) {
        // Success needs both a zero code and a non-null result; a successful response with a null
        // body falls through to the "暂无数据" (no data) branch.
        boolean success = errorCode == 0 && newspiece != null;
        if (success) {
            bindDetail(newspiece);
        } else if (errorCode == -5) {
            showEmptyState(R.drawable.story_error_wifi, "网络异常，请稍后再试", "网络异常，请稍后再试");
        } else if (errorCode == 202) {
            showEmptyState(R.drawable.empty_hint_icon, "帖子已删除", "帖子已删除！");
        } else {
            showEmptyState(R.drawable.empty_hint_icon, "暂无数据", "数据获取错误，请稍后再试！");
        }

        notifyLoadResult(success);
    }

    /**
     * With a loaded detail, the mood is looked up in detail.mood_list, which is created if
     * missing; when absent, a zero-count entry is appended so later count updates stay in the
     * list. Without a detail, a detached zero-count object is returned and nothing is stored.
     */
    private MoodInfo findOrCreateMood(int moodId) {
        MoodInfo mood = null;

        if (detail != null) {
            if (detail.mood_list == null) {
                detail.mood_list = new ArrayList<>(5);
            }

            for (MoodInfo m : detail.mood_list) {
                if (m.mood_id == moodId) {
                    mood = m;
                    break;
                }
            }

            if (mood == null) {
                mood = new MoodInfo();
                mood.mood_id = moodId;
                mood.user_num = 0;
                detail.mood_list.add(mood);
            }
        }

        if (mood == null) {
            mood = new MoodInfo();
            mood.mood_id = moodId;
            mood.user_num = 0;
        }

        return mood;
    }

    private void refreshMoods() {
        if (detail == null)
            return;

        moodLayout.setVisibility(View.VISIBLE);

        // The total passed to the activity adds the counts of both moods, 6 and then 2.
        int niceCount = 0;

        MoodInfo m = findOrCreateMood(6);
        badCountText.setText(m.user_num + "");
        niceCount += m.user_num;

        m = findOrCreateMood(2);
        niceCountText.setText(m.user_num + "");
        niceCount += m.user_num;

        // Each icon drawable depends on whether that mood is the user's selected mood, and canNice
        // is true only when mood 2 is selected.
        int badRes = detail.mood_selected_id == 6 ? R.drawable.icon_bad : R.drawable.icon_bad_p;
        badIcon.setBackgroundResource(badRes);

        int niceRes = detail.mood_selected_id == 2 ? R.drawable.icon_nice : R.drawable.icon_nice_p;
        niceIcon.setBackgroundResource(niceRes);

        notifyMoodChanged(niceCount, detail.mood_selected_id == 2);
    }

    private void notifyMoodChanged(int num, boolean canNice) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof NewsPiecesChannel) {
            NewsPiecesChannel c = (NewsPiecesChannel) activity;
            c.onMoodInfoChanged(num, canNice);
        }
    }

    private void notifyLoadResult(boolean success) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof NewsPiecesChannel) {
            NewsPiecesChannel c = (NewsPiecesChannel) activity;
            c.onGetResult(success);
        }
    }

    /**
     * The cache is static, so it is shared by every instance for the life of the process. It is
     * keyed by the seconds timestamp. Only text for times a year or more old is stored, since it no
     * longer changes; newer relative text is recomputed. An empty cached string is recomputed.
     */
    private static Map<Long, String> timeCache = new HashMap<>();

    /**
     * The timestamp is in seconds. Text is cached only for posts at least 31,536,000 seconds (365
     * days) old, which always fall in the year-only format branch.
     */
    private String formatTime(long ts) {
        String text = timeCache.get(ts);
        if (TextUtils.isEmpty(text)) {
            long age = System.currentTimeMillis() / 1000 - ts;
            text = formatRelativeTime(ts);
            if (age >= 60 * 60 * 24 * 365) {
                timeCache.put(ts, text);
            }
        }
        return text;
    }

    /**
     * Works in seconds from the difference between now and the create time, and uses day indexes
     * to split today from yesterday. For example, created at 23:00 and viewed at 02:00 is three
     * hours old but a day index apart, so it shows "昨天: 23:00" (yesterday); at 30 hours old with
     * the days one apart it also shows yesterday, but with the days two apart it shows "M月d日
     * HH:mm".
     */
    private String formatRelativeTime(long ts) {
        Date createDate = new Date(ts * 1000);
        Date currentDate = new Date();

        // Day indexes are whole days since the epoch counted in the default time zone, matching
        // the SimpleDateFormat output below.
        long day_create = (createDate.getTime() + TimeZone.getDefault().getOffset(createDate.getTime())) / 1000 / 24 / 60 / 60;
        long day_today = (currentDate.getTime() + TimeZone.getDefault().getOffset(currentDate.getTime())) / 1000 / 24 / 60 / 60;

        long delta = (currentDate.getTime() - createDate.getTime()) / 1000;
        // A create time in the future, like one under a minute old, is shown as "刚刚" (just now).
        if (delta <= 0) {
            return "刚刚";
        } else if (delta < 60) {
            return "刚刚";
        } else if (delta < 60 * 60) {
            // Whole minutes, rounded down: 150 seconds gives "2分钟前" (two minutes ago).
            return "" + (delta / 60) + "分钟前";
        } else if (delta < 60 * 60 * 24 && day_today == day_create) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(createDate);
        } else if (delta < 60 * 60 * 24) {
            SimpleDateFormat sdf = new SimpleDateFormat("昨天: HH:mm");
            return sdf.format(createDate);
        } else if (delta < 60 * 60 * 24 * 2 && day_today == (day_create + 1)) {
            SimpleDateFormat sdf = new SimpleDateFormat("昨天: HH:mm");
            return sdf.format(createDate);
        } else if (delta < 60 * 60 * 24 * 365) {
            SimpleDateFormat sdf = new SimpleDateFormat("M月d日 HH:mm");
            return sdf.format(createDate);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
            return sdf.format(createDate);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is released and the field is cleared so onDestroy releases it only once.
        if (webView != null) {
            WGRichEditorSetting.release(webView);
            webView = null;
        }
    }

    /**
     * The request is sent with the current user id and account type, even when no user is logged
     * in.
     */
    private void loadDetail() {
        SessionServiceProtocol sessionService = WGServiceManager.findService(SessionServiceProtocol.class);
        String userId = sessionService.userId();
        GetNewspiecesDetailProtocol.Param param = new GetNewspiecesDetailProtocol.Param(userId, sessionService.userAccountType(), pieceId);
        new GetNewspiecesDetailProtocol().postReq(true, param, new ProtocolCallback<NewspiecesDetailResult>() {
            @Override
            public void onSuccess(NewspiecesDetailResult result) {
                TLog.log(logTag, "onSuccess");
                detail = result;
                handleLoadResult(detail, 0);

                reportView();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                TLog.log(logTag, "onFail: errorCode=" + errCode + " errMsg=" + errMsg);

                // A failure passes the previously loaded detail, but a non-zero code means it is
                // never bound again; only the empty page or a toast is shown.
                handleLoadResult(detail, errCode);
            }
        });
    }
}
