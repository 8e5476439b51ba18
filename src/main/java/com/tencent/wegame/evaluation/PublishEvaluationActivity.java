/*
 * Runs the screen where a user writes a new game evaluation or edits an existing one, made of a
 * title, a fun or not-fun choice and rich HTML content with images and videos in a web-based
 * editor. onCreate calls parseParams, initRichEditor, initView and setContentIfNeed in that order.
 * parseParams picks edit mode (a serialized story_info extra) or new mode (game id and name from
 * the launch URI, plus any cached draft), and the later steps fill the views from what it stored.
 * In new mode a Handler saves the draft every 30 seconds, and finish asks whether to keep it; in
 * edit mode finish warns only when the HTML changed. The overridden sendPublishRequest swaps local
 * media paths for uploaded URLs, builds a media list of at most nine entries and posts either an
 * update or a new-story request. Success goes through onPublishFinish, which clears the draft and
 * closes the screen.
 */
package com.tencent.wegame.evaluation;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.wegame.base.BasePublishActivity;
import com.tencent.wegame.base.model.MediaType;
import com.tencent.wegame.base.upload.StringPair;
import com.tencent.wegame.base.utils.HtmlUtils;
import com.tencent.wegame.base.utils.UriParamsUtils;
import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.extend.richeditor.SimpleContentStateChangedListener;
import com.tencent.wegame.extend.richeditor.WGEditorWebChromeClient;
import com.tencent.wegame.extend.richeditor.WGInjectionWebClient;
import com.tencent.wegame.extend.richeditor.WGRichEditorSetting;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegame.framework.app.permission.PermissionUtils;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.framework.photopicker.CPhotoAlbumActivity;
import com.tencent.wegame.framework.photopicker.ImageChooseActivity;
import com.tencent.wegame.framework.videopicker.service.VideoPickerService;
import com.tencent.wegame.gamecode.R;
import com.tencent.wegame.gamecode.detail.GamePieceDetailRefreshEvent;
import com.tencent.wegame.gamecode.detail.proto.MediaInfo;
import com.tencent.wegame.gamecode.model.PublishStoryParams;
import com.tencent.wegame.gamecode.model.SimpleGameStoryInfo;
import com.tencent.wegame.gamecode.protocol.PublishStoryProtocol;
import com.tencent.wegame.gamecode.protocol.UpdateGameStoryContent;
import com.tencent.wegame.strategy.view.ScrollWebView;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.IntegralServiceProtocol;
import com.tencent.wegamex.service.business.IntegralWorkID;
import com.tencent.wegamex.service.common.CacheServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.KeyboardUtils;
import com.tencent.wgx.utils.dialog.DialogUtils;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 评价游戏
 */
@NavigationBar(title = "评价游戏")
public class PublishEvaluationActivity extends BasePublishActivity {
    /**
     * A single cache slot, and the key does not include the game id, so a draft for one game is
     * restored when writing about any other game.
     */
    private static final String CACHE_KEY = "evaluation_draft";
    /**
     * 30 * 1000 = 30000 ms between autosaves in the self-reposting timer task.
     */
    private static final int SAVE_DRAFT_INTERVAL = 30 * 1000;
    /**
     * Fallback game id when the URI has no usable game_id; checkSomething rejects it just as it
     * rejects 0, and the new-story request maps it to 0.
     */
    private static final int INVALID_GAME_ID = -10001;
    private ScrollWebView mWebView;
    private View attitudeLayout;
    private RadioGroup radioGroup;
    private TextView textCount;
    private TextView addGame;
    private int gameId;
    private String gameName;
    /**
     * Cached draft loaded in new mode only; stays null in edit mode or when nothing was cached.
     */
    private SimpleGameStoryInfo draftInfo;
    /**
     * True only in new mode with no draft, so an empty form focuses the title on open.
     */
    private boolean autoShowKeyboard = false;
    /**
     * Set in onPublishFinish before finish() is called, so the finish override closes at once
     * instead of showing a draft or discard dialog.
     */
    private boolean isPublishFinish = false;
    private EditText storyTitle;
    /**
     * handler and timerTask are created only in new mode and stay null in edit mode, which is why
     * every use checks both for null.
     */
    private Handler handler;
    private Runnable timerTask;

    /**
     * First non-empty HTML reported by the editor; isEditContentChanged compares later HTML
     * against it.
     */
    private String editHtmlContent;
    /**
     * Latest HTML reported by the editor, updated on every change.
     */
    private String htmlContent;

    /**
     * Non-null means edit mode; most methods branch on this field to choose between updating an
     * existing story and creating a new one.
     */
    private SimpleGameStoryInfo editStoryInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_evaluation;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        parseParams();
        initRichEditor();
        initView();
        setContentIfNeed();
        WGEventCenter.getDefault().register(this);
        createSaveDraftTimerTaskIfNeed();
        // In new mode without a game this traces the fallback value -10001 as the gameId.
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(this, "page_publish_story", "gameId", String.valueOf(gameId));
    }

    /**
     * A failed cast is caught and logged, leaving editStoryInfo null, so the screen falls back to
     * new mode and reads the URI instead.
     */
    private void parseParams() {
        try {
            editStoryInfo = (SimpleGameStoryInfo) getIntent().getSerializableExtra("story_info");
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage());
        }
        if (editStoryInfo == null) {
            // INVALID_GAME_ID is passed as the fallback for a missing game_id parameter.
            gameId = UriParamsUtils.safeQueryIntegerParameter(getIntent().getData(), "game_id", INVALID_GAME_ID);
            gameName = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "game_name");
            // Any earlier draft is loaded here; whether one exists decides if the keyboard opens
            // automatically.
            draftInfo = cacheService.get(CACHE_KEY, SimpleGameStoryInfo.class);
            if (draftInfo != null) {
                autoShowKeyboard = false;
            } else {
                autoShowKeyboard = true;
            }
        } else {
            gameId = editStoryInfo.getGameId();
            gameName = editStoryInfo.getGameName();

            // This local variable hides the field of the same name; only the story object's
            // content is rewritten here, and the field keeps its value.
            String htmlContent = editStoryInfo.getContent();
            if (!TextUtils.isEmpty(htmlContent)) {
                // Runs the stored HTML through three HtmlUtils passes that use the story's media
                // list, then writes the result back so fillContent later loads the rewritten HTML.
                htmlContent = HtmlUtils.insertUrlToVideo(htmlContent, editStoryInfo.getMediaInfoList());
                htmlContent = HtmlUtils.setVideoPoster(htmlContent, editStoryInfo.getMediaInfoList(), false);
                htmlContent = HtmlUtils.insertControlsToVideo(htmlContent);
                editStoryInfo.setContent(htmlContent);
            }

            autoShowKeyboard = false;
        }
    }

    private void initRichEditor() {
        //初始化webview
        mWebView = findViewById(R.id.editor);
        WGRichEditorSetting.initForEvaluation(mWebView);
        mWebView.setBackgroundColor(getResources().getColor(R.color.common_background));
        editorClient = new WGEditorWebChromeClient(mWebView);
        mWebView.setWebChromeClient(editorClient);
        mWebView.setWebViewClient(new WGInjectionWebClient());
        editorClient.setPlaceholder("说说你觉得好玩的理由吧，让更多玩家了解这款游戏，请遵守营地社区发帖规范，勿灌水");
        // The editor reports changes through these callbacks; they keep the HTML and text fields,
        // the publish button and the counter in step with the content.
        editorClient.setContentStateListener(new SimpleContentStateChangedListener() {

            @Override
            public void onHtmlChanged(String html) {
                // Only the first non-empty report is kept as the baseline; in edit mode that is
                // normally the HTML loaded by fillContent, so later edits compare against it.
                if (TextUtils.isEmpty(editHtmlContent)) {
                    editHtmlContent = html;
                }
                htmlContent = html;
                setPublishBtnState(html);
            }

            @Override
            public void onTextContentChanged(String text) {
                setTextCount(text);
                // Stores the plain text in the inherited textContent field after the counter is
                // refreshed.
                textContent = text;
            }

            @Override
            public void onImgInserted(String imgPath) {
                // After an image or a video is inserted, showKeyboard scrolls to the end and puts
                // focus back in the editor.
                showKeyboard();
            }

            @Override
            public void onVideoInserted(String videoPath) {
                showKeyboard();
            }
        });

        mWebView.setOnScrollChangedListener(new ScrollWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Mirrors the web view's scroll offset onto the attitude header, so the header
                // moves together with the content.
                attitudeLayout.scrollTo(l, t);
            }
        });
    }

    private void initView() {
        attitudeLayout = findViewById(R.id.attitude_layout);

        radioGroup = (RadioGroup) findViewById(R.id.attitude_radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than R.id.fun gets the not-fun placeholder.
                if (checkedId == R.id.fun) {
                    editorClient.setPlaceholder("说说你觉得好玩的理由吧，让更多玩家了解这款游戏，请遵守营地社区发帖规范，勿灌水");
                } else {
                    editorClient.setPlaceholder("说说你觉得不好玩的理由吧，请遵守营地社区发帖规范，勿灌水");
                }
            }
        });

        findViewById(R.id.add_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showActionDialog(PublishEvaluationActivity.this,
                        "",
                        new String[]{"拍照", "选择图片"},
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // The shared PermissionUtils field is set before each picker
                                // launch; the codes 10001, 10002 and 10003 tag the camera, album
                                // and video launches.
                                PermissionUtils.Request_Permission_Business = "用于发表游戏评价";
                                if (position == 0) {
                                    ImageChooseActivity.launchForTakePicture(PublishEvaluationActivity.this, 10001);
                                } else if (position == 1) {
                                    // The album limit is the number of slots still free: with
                                    // getMaxImageNum() at 20 and 7 images already in the content,
                                    // the album allows 13.
                                    CPhotoAlbumActivity.launchForResult(PublishEvaluationActivity.this, getMaxImageNum() - getImageNumFromContent(), 10002, "确定");
                                }
                            }
                        });

            }
        });
        findViewById(R.id.add_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showActionDialog(PublishEvaluationActivity.this,
                        "",
                        new String[]{"选择视频"},
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                if (position == 0) {
                                    PermissionUtils.Request_Permission_Business = "用于发表游戏评价";
                                    VideoPickerService.launchVideoPickerActivity(PublishEvaluationActivity.this, 10003);
                                }
                            }
                        });
            }
        });

        textCount = (TextView) findViewById(R.id.text_count);
        TextView maxCount = (TextView) findViewById(R.id.max_count);
        // Shows the limit next to the live counter, here "/3000".
        maxCount.setText("/" + getMaxContentLength());


        addGame = (TextView) findViewById(R.id.relate_value);
        // Opens the game selection page through the app's own URI scheme; onSelectedGame listens
        // on the add_game_emit topic for the chosen game.
        findViewById(R.id.relate_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(new Uri.Builder()
                        .scheme(PublishEvaluationActivity.this.getResources().getString(R.string.app_page_scheme))
                        .authority("game_contents_select")
                        .appendQueryParameter("is_only_game", "true")
                        .build());
                PublishEvaluationActivity.this.startActivity(intent);
            }
        });
        // When the game is already known, the selector is disabled and its drawable removed, which
        // locks the game in place; a name that is empty or contains "undefined" is shown as the
        // unknown-game label.
        if (gameId != 0 && gameId != INVALID_GAME_ID) {
            addGame.setEnabled(false);
            addGame.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (!TextUtils.isEmpty(gameName) && !gameName.contains("undefined")) {
                addGame.setText(gameName);
            } else {
                addGame.setText("未知游戏");
            }
        }
        storyTitle = (EditText) findViewById(R.id.story_title);
        storyTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Setting the text again calls this listener a second time, but that pass sees
                // exactly the maximum length, so it does not loop; pasting five characters past
                // the limit cuts the title back to the limit and moves the cursor to the end.
                if (s.length() > getMaxTitleLength()) {
                    storyTitle.setText(s.subSequence(0, getMaxTitleLength()));
                    storyTitle.setSelection(getMaxTitleLength());
                    ToastUtils.showToast("标题最多" + getMaxTitleLength() + "字");
                }
                // Kept in the inherited titleString field on every change, so drafts and publish
                // requests read it directly.
                titleString = storyTitle.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        if (autoShowKeyboard) {
            // Delayed 500 ms so the title field is laid out before it takes focus and the soft
            // keyboard opens.
            storyTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    storyTitle.requestFocus();
                    KeyboardUtils.showSoftInput(storyTitle, 0);
                }
            }, 500);
        }

    }

    /**
     * Edit data wins over a draft; in edit mode parseParams never loads a draft, so both are never
     * non-null together.
     */
    private void setContentIfNeed() {
        if (editStoryInfo != null) {
            fillContent(editStoryInfo);
        } else if (draftInfo != null) {
            fillContent(draftInfo);
        }
    }

    private void fillContent(SimpleGameStoryInfo info) {
        if (info != null) {
            String title = info.getTitle();
            if (!TextUtils.isEmpty(title)) {
                storyTitle.setText(title);
            }
            // is_funny of 1 checks the fun option; any other value checks not-fun.
            if (info.getIs_funny() == 1) {
                radioGroup.check(R.id.fun);
            } else {
                radioGroup.check(R.id.not_fun);
            }
            String content = info.getContent();
            editorClient.setHtml(content);
            // Video conversion runs 500 ms after setHtml, posted on the web view's queue.
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editorClient.convertVideoToIFrame();
                }
            }, 500);
        }
    }

    /**
     * The publish button is enabled only while the editor HTML is non-empty.
     */
    private void setPublishBtnState(String html) {
        if (TextUtils.isEmpty(html)) {
            publishBtn.setEnabled(false);
        } else {
            publishBtn.setEnabled(true);
        }
    }

    /**
     * Counts characters of the plain text; a count above getMaxContentLength() is colored C0,
     * otherwise C8. For example, 3001 characters shows "3001" in C0.
     */
    private void setTextCount(String text) {
        if (TextUtils.isEmpty(text)) {
            textCount.setText("0");
            textCount.setTextColor(getResources().getColor(R.color.C8));
        } else {
            int count = text.length();
            if (count > getMaxContentLength()) {
                textCount.setTextColor(getResources().getColor(R.color.C0));
            } else {
                textCount.setTextColor(getResources().getColor(R.color.C8));
            }
            textCount.setText(String.valueOf(count));
        }
    }

    /**
     * A body that is empty or only a single newline counts as no content unless an image or video
     * is listed; the title alone never counts.
     */
    private boolean hasContent() {
        String content = editorClient.getPlainContent();
        return !TextUtils.isEmpty(content) && !"\n".equals(content)
                || (contentImageList != null && contentImageList.size() > 0)
                || (contentVideoList != null && contentVideoList.size() > 0);
    }

    /**
     * Used only in edit mode. Both directions are compared so that the baseline being set while
     * the latest is null, or the reverse, counts as changed; if both are empty it returns false.
     */
    private boolean isEditContentChanged() {
        if (editStoryInfo == null) {
            return false;
        }
        if (!TextUtils.isEmpty(editHtmlContent) && !editHtmlContent.equals(htmlContent)) {
            return true;
        }
        if (!TextUtils.isEmpty(htmlContent) && !htmlContent.equals(editHtmlContent)) {
            return true;
        }
        return false;
    }

    private boolean isFunny() {
        // A null group counts as not funny, and the result is sent as 1 or 0 in the requests.
        return radioGroup != null && radioGroup.getCheckedRadioButtonId() == R.id.fun;
    }

    /**
     * measure(0, 0) uses unspecified specs, so the measured height covers the whole content;
     * scrolling to it reaches the bottom before the editor takes focus and the keyboard opens, all
     * after 500 ms.
     */
    private void showKeyboard() {
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.measure(0, 0);
                int heights = mWebView.getMeasuredHeight();
                mWebView.scrollTo(0, heights);
                editorClient.focus();
                KeyboardUtils.showSoftInput(mWebView, 0);
            }
        }, 500);
    }

    /**
     * Edit mode gets no autosave, so handler stays null. In new mode the runnable saves the draft
     * and then reposts itself every 30 s until removeCallbacks stops it.
     */
    private void createSaveDraftTimerTaskIfNeed() {
        if (editStoryInfo != null) {
            return;
        }
        handler = new Handler();
        timerTask = new Runnable() {
            @Override
            public void run() {
                saveDraft();
                handler.postDelayed(this, SAVE_DRAFT_INTERVAL);
            }
        };
        handler.postDelayed(timerTask, SAVE_DRAFT_INTERVAL);
    }

    /**
     * Returns null when there is no editor or no content, so saveDraft never overwrites a stored
     * draft with an empty one. The draft keeps only the content and title, not the game or the
     * attitude.
     */
    private SimpleGameStoryInfo makeCache() {
        if (editorClient == null) {
            return null;
        }
        boolean flag = hasContent();
        if (!flag) {
            return null;
        }
        SimpleGameStoryInfo info = new SimpleGameStoryInfo();
        String content = editorClient.getTransformedContent();
        info.setContent(content);
        info.setTitle(titleString);
        return info;
    }

    private void saveDraft() {
        SimpleGameStoryInfo content = makeCache();
        if (content != null) {
            // Stored with Normal priority and the VIP valid time under the single draft key.
            cacheService.put(CACHE_KEY, content, CacheServiceProtocol.CachePriority.Normal, CacheServiceProtocol.CacheValidTime.VIP);
        }
    }

    private void removeDraft() {
        cacheService.remove(CACHE_KEY);
    }

    /**
     * Checks in order: a finished publish or no editor closes at once; changed edit content asks
     * for confirmation; unchanged edit content closes; new content with text or media asks whether
     * to save the draft; otherwise it closes.
     */
    @Override
    public void finish() {
        if (isPublishFinish || editorClient == null) {
            super.finish();
            return;
        }
        if (isEditContentChanged()) {
            DialogUtils.showAlertDialog(this, "", "编辑的内容在退出后无法保存，确定要退出吗？",
                    "取消", "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Calls super.finish directly so that closing from the dialog
                                // skips this override and does not show the dialog again.
                                PublishEvaluationActivity.super.finish();
                            }
                        }
                    });
            return;
        }
        if (editStoryInfo != null) {
            super.finish();
            return;
        }
        // New mode with no content closes without touching the cache, so an earlier autosaved
        // draft stays in place.
        if (hasContent()) {
            DialogUtils.showAlertDialog(this, "", "是否保存草稿？",
                    "否", "是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // "Yes" saves the current state, and "No" removes the draft,
                                // including any autosaved copy; both buttons then stop the timer
                                // and close.
                                saveDraft();
                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                removeDraft();
                            }
                            if (handler != null && timerTask != null) {
                                handler.removeCallbacks(timerTask);
                            }
                            PublishEvaluationActivity.super.finish();
                        }
                    });
        } else {
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WGRichEditorSetting.release(mWebView);
        WGEventCenter.getDefault().unregister(this);
        if (handler != null && timerTask != null) {
            handler.removeCallbacks(timerTask);
            handler = null;
        }
    }

    @TopicSubscribe(topic = "add_game_emit")
    public void onSelectedGame(Bundle bundle) {
        if (bundle != null) {
            String selectedGameId = bundle.getString("game_id");
            if (!TextUtils.isEmpty(selectedGameId)) {
                int id;
                try {
                    id = Integer.valueOf(selectedGameId);
                } catch (Exception e) {
                    TLog.e(TAG, e.getMessage());
                    return;
                }
                gameId = id;
                if (id > 0) {
                    gameName = bundle.getString("game_name");
                    addGame.setText(TextUtils.isEmpty(gameName) ? "未知游戏" : gameName);
                }
            }
        }
    }

    @Override
    protected boolean checkSomething() {
        if (gameId == INVALID_GAME_ID || gameId == 0) {
            ToastUtils.showToast("请选择要评价的游戏");
            return false;
        }
        return true;
    }

    @Override
    protected void sendPublishRequest() {
        if (isCanceled) {
            return;
        }
        List<StringPair> uploadedImages = replaceCompressedImgPath();
        if (uploadedImages != null && uploadedImages.size() > 0) {
            html = HtmlUtils.replaceImagePathWithUrl(html, uploadedImages);
            TLog.d(TAG, "html after upload image: " + html);
        }
        if (successUploadedVideos.size() > 0) {
            html = HtmlUtils.replaceVideoPathWithUrl(html, successUploadedVideos);
            TLog.d(TAG, "html after upload video: " + html);
        }


        if (checkHtmlOutOfMaxLength(html)) {
            ToastUtils.showToast("抱歉，内容太多我们消化不了啦！");
            return;
        }

        // The summary is the plain text after HtmlUtils.deleteSpecialContent, cut to
        // getSummaryLength() characters.
        String summary = HtmlUtils.deleteSpecialContent(editorClient.getPlainContent());
        if (summary.length() > getSummaryLength()) {
            summary = summary.substring(0, getSummaryLength());
        }
        List<String> contentImages = getEffectImages();
        List<String> contentVideos = getEffectVideos();
        // Counts all images and videos but caps at 9: 7 images and 4 videos gives 11, sent as 9.
        int pieceNum = contentImages.size() + contentVideos.size();
        if (pieceNum > 9) {
            pieceNum = 9;
        }
        List<PublishStoryParams.MediaInfo> mediaInfoList = new ArrayList<PublishStoryParams.MediaInfo>();

        // Videos are added first, so they take the nine slots before images. In edit mode an http
        // video is matched by video_url to reuse its vid, and an http URL with no match adds
        // nothing. Other strings are placed where the edit branch puts the vid.
        for (int i = 0; i < contentVideos.size() && mediaInfoList.size() < 9; i++) {
            String videoStr = contentVideos.get(i);
            if (editStoryInfo != null && videoStr.startsWith("http")) {
                List<MediaInfo> list = editStoryInfo.getMediaInfoList();
                if (list != null && list.size() > 0) {
                    for (int pos = 0; pos < list.size(); pos++) {
                        MediaInfo edit = list.get(pos);
                        if (videoStr.equals(edit.video_url)) {
                            PublishStoryParams.MediaInfo media = new PublishStoryParams.MediaInfo(MediaType.VIDEO.getId(), "", edit.vid, "");
                            mediaInfoList.add(media);
                            break;
                        }
                    }
                }
            } else {
                PublishStoryParams.MediaInfo media = new PublishStoryParams.MediaInfo(MediaType.VIDEO.getId(), "", videoStr, "");
                mediaInfoList.add(media);
            }
        }

        // Images fill whatever slots remain: after 4 videos, only 5 of 11 images are added.
        for (int i = 0; i < contentImages.size() && mediaInfoList.size() < 9; i++) {
            String imageStr = contentImages.get(i);

            PublishStoryParams.MediaInfo media = new PublishStoryParams.MediaInfo(MediaType.IMAGE.getId(), imageStr, "", "");
            mediaInfoList.add(media);
        }

        // The edit path sends an update for the existing topic id with topic type 1 and the
        // attitude as 1 or 0.
        if (editStoryInfo != null) {
            // 编辑
            UpdateGameStoryContent.Params params = new UpdateGameStoryContent.Params(
                    editStoryInfo.getTopicId(),
                    sessionServiceProtocol.userId(),
                    sessionServiceProtocol.userAccountType(),
                    summary,
                    pieceNum,
                    html,
                    mediaInfoList,
                    1,
                    isFunny() ? 1 : 0,
                    titleString
            );
            new UpdateGameStoryContent().postReq(false, params, new ProtocolCallback<ProtocolResult>() {
                @Override
                public void onSuccess(final ProtocolResult data) {
                    dismissProgress();
                    onPublishFinish(editStoryInfo.getTopicId());
                }

                @Override
                public void onFail(final int errCode, final String errMsg) {
                    dismissProgress();
                    ToastUtils.showToast(TextUtils.isEmpty(errMsg) ? "发布失败" : errMsg);
                }
            });
        } else {
            // The fallback id becomes 0, and the builder argument also clamps any other negative
            // id to 0.
            if (gameId == INVALID_GAME_ID) {
                gameId = 0;
            }
            PublishStoryParams params = PublishStoryParams.Builder.newBuilder()
                    .setUser_id(sessionServiceProtocol.userId())
                    .setAccount_type(sessionServiceProtocol.userAccountType())
                    .setGame_id(gameId < 0 ? 0 : gameId)
                    .setSubject_id("")
                    .setCode_id("")
                    .setSummary(summary)
                    .setContent(html)
                    .setMedia_num(pieceNum)
                    .setMedia_info_list(mediaInfoList)
                    .setTopic_type(1)
                    .isFunny(isFunny())
                    .setTitle(titleString)
                    .build();

            new PublishStoryProtocol().postReq(false, params, new ProtocolCallback<PublishStoryProtocol.Result>() {
                @Override
                public void onSuccess(final PublishStoryProtocol.Result data) {
                    dismissProgress();
                    // A null result gives an empty topic id, and gotoDetail then skips navigation.
                    String topicId = data == null ? "" : data.getTopicId();
                    onPublishFinish(topicId);
                }

                @Override
                public void onFail(final int errCode, final String errMsg) {
                    dismissProgress();
                    ToastUtils.showToast(TextUtils.isEmpty(errMsg) ? "发布失败" : errMsg);
                }
            });
        }
    }

    /**
     * Stops the timer and clears the draft, then sets isPublishFinish before finish() so the
     * override closes without dialogs. New stories open their detail page, while edits post a
     * refresh event on the EventBus. After a 1 s delay on the main thread it reports the
     * evaluation task, with the gameId as relate_id.
     */
    private void onPublishFinish(final String topicId) {
        ToastUtils.showToast("发布成功");
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(this, "305002");
        if (handler != null && timerTask != null) {
            handler.removeCallbacks(timerTask);
        }
        removeDraft();
        isPublishFinish = true;
        Intent intent = new Intent();
        intent.putExtra("topic_id", topicId);
        if (editStoryInfo == null) {
            gotoDetail(topicId);
        } else {
            EventBus.getDefault().post(new GamePieceDetailRefreshEvent(topicId));
        }
        deleteCompressedImg();
        // The result carries the topic id under "topic_id" with RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();

        AppExecutors.getInstance().mainThread().executeDelay(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("relate_id", String.valueOf(gameId));
                WGServiceManager.findService(IntegralServiceProtocol.class)
                        .doIntegralWork("今日点评游戏任务完成！", WGServiceManager.findService(SessionServiceProtocol.class).userId(),
                                IntegralWorkID.INSTANCE.getEVALUATION_GAME(), "", bundle);
            }
        }, 1000);
    }


    /**
     * Opens the story detail page through the app scheme; an empty topic id does nothing.
     */
    private void gotoDetail(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(new Uri.Builder()
                .scheme(getResources().getString(R.string.app_page_scheme))
                .authority("newspieces_detail")
                .appendQueryParameter("pieceId", topicId)
                .build());
        startActivity(intent);
    }

    @Override
    protected int getMaxContentLength() {
        return 3000;
    }

    @Override
    protected int getMaxHtmlByte() {
        return 12000;
    }

    @Override
    protected int getMaxImageNum() {
        return 20;
    }

    @Override
    public String getPageName() {
        return "UGCPublishPage";
    }
}
