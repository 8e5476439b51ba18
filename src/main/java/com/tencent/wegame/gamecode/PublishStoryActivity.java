/*
 * Hosts a web-view rich editor plus a title field for composing a post, either as a new post or as
 * an edit of an existing story passed in the intent. parseParams fills the game, topic and code
 * fields from that story or from URI query parameters, and loads any cached draft for new posts.
 * initRichEditor and initView then wire the editor callbacks and widgets, and setContentIfNeed
 * loads the story or draft, so that order must hold. Editor callbacks keep htmlContent,
 * textContent and titleString current, and a handler reposts a draft save every 30 seconds for new
 * posts. sendPublishRequest sends either an update or a new-post request, onPublishFinish clears
 * the draft and closes, and finish() asks before leaving with unsaved content.
 */
package com.tencent.wegame.gamecode;

import android.app.Dialog;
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
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.wegame.base.BasePublishActivity;
import com.tencent.wegame.base.model.MediaType;
import com.tencent.wegame.base.upload.StringPair;
import com.tencent.wegame.base.utils.HtmlUtils;
import com.tencent.wegame.base.utils.UriParamsUtils;
import com.tencent.wegame.common.config.ConfigManager;
import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.extend.richeditor.SimpleContentStateChangedListener;
import com.tencent.wegame.extend.richeditor.WGEditorWebChromeClient;
import com.tencent.wegame.extend.richeditor.WGInjectionWebClient;
import com.tencent.wegame.extend.richeditor.WGRichEditorSetting;
import com.tencent.wegame.framework.app.activity.StatusBarHelper;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegame.framework.app.permission.PermissionUtils;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.framework.photopicker.CPhotoAlbumActivity;
import com.tencent.wegame.framework.photopicker.ImageChooseActivity;
import com.tencent.wegame.framework.videopicker.service.VideoPickerService;
import com.tencent.wegame.gamecode.detail.GamePieceDetailRefreshEvent;
import com.tencent.wegame.gamecode.detail.proto.MediaInfo;
import com.tencent.wegame.gamecode.model.CodeInfo;
import com.tencent.wegame.gamecode.model.PublishStoryParams;
import com.tencent.wegame.gamecode.model.SimpleGameStoryInfo;
import com.tencent.wegame.gamecode.protocol.PublishStoryProtocol;
import com.tencent.wegame.gamecode.protocol.UpdateGameStoryContent;
import com.tencent.wegame.strategy.view.SafeWebView;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.IntegralServiceProtocol;
import com.tencent.wegamex.service.business.IntegralWorkID;
import com.tencent.wegamex.service.common.CacheServiceProtocol;
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.KeyboardUtils;
import com.tencent.wgx.utils.dialog.DialogUtils;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 发帖
 */

@NavigationBar(title = "发布帖子")
public class PublishStoryActivity extends BasePublishActivity {

    /**
     * Single cache slot for the draft. saveDraft overwrites it, removeDraft clears it, and
     * parseParams reads it only when no story is being edited.
     */
    private static final String CACHE_KEY = "story_draft";

    /**
     * Marker for "no game_id in the URI". It is kept distinct from 0, which initView treats as a
     * fixed board with no game.
     */
    private static final int INVALID_GAME_ID = -10001; //初始游戏id
    /**
     * Default when hot_id is absent. checkSomething refuses to publish when the game is unset,
     * there is no topic and hotId still holds this marker.
     */
    private static final int INVALID_HOT_ID = -10002;

    /**
     * Milliseconds between automatic draft saves: 30 * 1000 = 30000.
     */
    private static final int SAVE_DRAFT_INTERVAL = 30 * 1000;   //保存草稿间隔时间

    /**
     * Read from the URI or the edited story, or replaced by the code-selection result. It is reset
     * to null when a game is picked and sent as code_id only for new posts.
     */
    private CodeInfo codeInfo;
    /**
     * First non-empty HTML the editor reports. It is the baseline that isEditContentChanged
     * compares htmlContent against.
     */
    private String editHtmlContent;

    private SafeWebView mWebView;

    private EditText storyTitle;
    private TextView addGame;
    private TextView textCount;

    private int gameId;
    private String gameName;
    /**
     * Echoed back to the JS module in the publish-finish event.
     */
    private int sequenceId;
    private String subjectId;
    private String source;
    private int hotId;
    private String subjectName;

    private Handler handler;
    private Runnable timerTask;//定时保存草稿

    /**
     * Latest HTML reported by the editor, updated on every change.
     */
    private String htmlContent;

    /**
     * Draft read from the cache, loaded only for new posts.
     */
    private SimpleGameStoryInfo draftInfo;
    /**
     * Non-null means edit mode. This disables draft saving, switches publishing to the update
     * request and changes how finish() prompts.
     */
    private SimpleGameStoryInfo editStoryInfo;
    /**
     * Cleared when source is "1", when a draft exists or in edit mode, so the keyboard does not
     * pop over content being restored.
     */
    private boolean autoShowKeyboard = true;
    /**
     * Request code that onActivityResult routes to onSelectedCodeResult.
     */
    private static final int SELECT_CODE_REQ_CODE = 4;

    /**
     * Set by onPublishFinish so that its own finish() call skips the exit dialogs.
     */
    private boolean isPublishFinish = false;

    @Override
    protected int getLayoutId() {
        return R.layout.publish_story_activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        parseParams();

        initRichEditor();
        initView();
        setContentIfNeed();

        // Registration lets onSelectedGame receive the "add_game_emit" topic. onDestroy
        // unregisters.
        WGEventCenter.getDefault().register(this);
        createSaveDraftTimerTaskIfNeed(); //开启定时保存器
        showGuide();

        WGServiceManager.findService(ReportServiceProtocol.class)
                .traceEvent(this
                        , "page_publish_story"
                        , "gameId", String.valueOf(gameId)
                        , "subjectId", subjectId == null ? "" : subjectId);
    }

    private void parseParams(){
        try {
            // A missing or mistyped extra is caught and logged, leaving editStoryInfo null so the
            // URI path below is used.
            editStoryInfo = (SimpleGameStoryInfo) getIntent().getSerializableExtra("story_info");
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage());
        }

        if (editStoryInfo == null) {    //参数信息从URI传递
            // Missing or unparsable game_id yields INVALID_GAME_ID, which drives the
            // board-selection UI, the guide dialog and the publish-time fallback.
            gameId = UriParamsUtils.safeQueryIntegerParameter(getIntent().getData(), "game_id", INVALID_GAME_ID);
            gameName = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "game_name");
            sequenceId = UriParamsUtils.safeQueryIntegerParameter(getIntent().getData(), "sequence_id");
            subjectId = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "subject_id");
            source = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "source");
            hotId = UriParamsUtils.safeQueryIntegerParameter(getIntent().getData(), "hot_id", INVALID_HOT_ID);
            subjectName = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "subject_name");
            String code_id = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "code_id");
            String code_name = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "code_name");
            int code_color = UriParamsUtils.safeQueryIntegerParameter(getIntent().getData(), "code_color");
            // Negative colors are clamped, so a code_color of -1 becomes 0.
            codeInfo = new CodeInfo(code_id, code_name, code_color < 0 ? 0 : code_color);

            // The keyboard is opened automatically unless source is exactly "1".
            autoShowKeyboard = !"1".equals(source);

            // A pending draft also suppresses the keyboard, because setContentIfNeed will fill the
            // editor with it.
            draftInfo = cacheService.get(CACHE_KEY, SimpleGameStoryInfo.class);
            if (draftInfo != null)
                autoShowKeyboard = false;
        } else {
            gameId = editStoryInfo.getGameId();
            gameName = editStoryInfo.getGameName();
            subjectId = editStoryInfo.getSubjectId();
            subjectName = editStoryInfo.getSubjectName();
            codeInfo = editStoryInfo.getCodeInfo();

            // Stored HTML is rewritten before editing: video URLs from the media list are
            // inserted, poster thumbnails added and controls enabled, so the editor shows playable
            // videos. The result is written back so fillContent loads it.
            String content = editStoryInfo.getContent();
            if (!TextUtils.isEmpty(content)) {
                content = HtmlUtils.insertUrlToVideo(content, editStoryInfo.getMediaInfoList());
                content = HtmlUtils.setVideoPoster(content, editStoryInfo.getMediaInfoList(), false);    //增加缩略图
                content = HtmlUtils.insertControlsToVideo(content);  //显示video标签
                editStoryInfo.setContent(content);
            }
            autoShowKeyboard = false;
        }

        // Null or "undefined" topic ids become "", so every later TextUtils.isEmpty check treats
        // them as no topic.
        if (subjectId == null || subjectId.contains("undefined"))
            subjectId = "";
    }

    /**
     * 初始化编辑器
     */
    private void initRichEditor() {
        // Sets up the web-view editor and the callbacks that keep this activity's content fields
        // and the publish button in step with the editor.
        mWebView = findViewById(R.id.editor);
        WGRichEditorSetting.init(mWebView);
        mWebView.setBackgroundColor(getResources().getColor(R.color.common_background));

        editorClient = new WGEditorWebChromeClient(mWebView);
        mWebView.setWebChromeClient(editorClient);
        mWebView.setWebViewClient(new WGInjectionWebClient());
        editorClient.setPlaceholder("输入帖子内容，请遵守营地社区发帖规范，勿灌水");

        editorClient.setContentStateListener(new SimpleContentStateChangedListener() {

            @Override
            public void onHtmlChanged(String html) {
                // Only the first non-empty HTML is kept. In edit mode that is the loaded story,
                // which forms the unchanged baseline.
                if (TextUtils.isEmpty(editHtmlContent))
                    editHtmlContent = html;

                htmlContent = html;
                // The publish button is enabled only while the reported HTML is non-empty.
                setPublishBtnState(html);
            }

            @Override
            public void onTextContentChanged(String text) {
                setTextCount(text);
                // textContent is read outside this class, while setTextCount only updates the
                // counter display.
                textContent = text;
            }

            @Override
            public void onImgInserted(String path) {
                // After an image or video is inserted, the editor is scrolled to the end and
                // refocused.
                showKeyboard();
            }

            @Override
            public void onVideoInserted(String url) {
                showKeyboard();
            }
        });
    }

    /**
     * Binds the media pickers, the board selector, the title length limit and the topic header,
     * and optionally opens the keyboard on the title.
     */
    private void initView() {
        TextView addImage = findViewById(R.id.add_img);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showActionDialog(PublishStoryActivity.this, "", new String[]{"拍照", "选择图片"}, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // A static shared field set before each picker launch. Each picker is
                        // started with its own request code.
                        PermissionUtils.Request_Permission_Business = "用于发表帖子";
                        if (position == 0) { //拍照
                            ImageChooseActivity.launchForTakePicture(PublishStoryActivity.this, 10001);
                        } else if (position == 1) {
                            // Requests only the remaining image slots: with the limit of 20 and 3
                            // images already in the content, the album allows 17.
                            CPhotoAlbumActivity.launchForResult(PublishStoryActivity.this, getMaxImageNum() - getImageNumFromContent(), 10002, "确定");
                        }
                    }
                });
            }
        });

        final TextView addVideo = findViewById(R.id.add_video);
        addVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showActionDialog(PublishStoryActivity.this, "", new String[]{"选择视频"}, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        if (position == 0) {
                            PermissionUtils.Request_Permission_Business = "用于发表帖子";
                            VideoPickerService.launchVideoPickerActivity(PublishStoryActivity.this, 10003);
                        }
                    }
                });
            }
        });

        textCount = findViewById(R.id.text_count);
        ((TextView)findViewById(R.id.max_count)).setText("/" + getMaxContentLength());

        addGame = findViewById(R.id.relate_value);
        findViewById(R.id.relate_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the selection page through the app's own URI scheme with plain
                // startActivity, so no result returns through onActivityResult.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = new Uri.Builder().scheme(getResources().getString(R.string.app_page_scheme)).
                        authority("game_contents_select").build();
                intent.setData(uri);
                startActivity(intent);
            }
        });

        // Three states: an unset game leaves the selector enabled and blank, 0 disables it blank,
        // and any other id disables it showing the game name or "未知游戏" when the name is empty or
        // "undefined".
        if (this.gameId == INVALID_GAME_ID) {
            addGame.setEnabled(true);
            addGame.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            addGame.setText("");
        } else if (this.gameId == 0) {
            addGame.setEnabled(false);
            addGame.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            addGame.setText("");
        } else {
            addGame.setEnabled(false);
            addGame.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            if (TextUtils.isEmpty(gameName) || gameName.contains("undefined")) {
                addGame.setText("未知游戏");
            } else {
                addGame.setText(gameName);
            }

        }

        // From source "2" without a positive game (this includes the unset marker and 0), the
        // label shows the topic name prefixed with "来自", overriding the state set above.
        if ("2".equals(source) && gameId < 1) {
            addGame.setEnabled(false);
            addGame.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            if (TextUtils.isEmpty(subjectName) || subjectName.contains("undefined")) {
                addGame.setText("来自 未知话题");
            } else {
                addGame.setText("来自 " + subjectName);
            }
        }

        storyTitle = findViewById(R.id.story_title);
        storyTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over-limit input is cut to the limit with the cursor at the end. The setText
                // call re-enters this callback with exactly the limit length, so it does not loop.
                if (s.length() > getMaxTitleLength()) {
                    storyTitle.setText(s.subSequence(0, getMaxTitleLength()));
                    storyTitle.setSelection(getMaxTitleLength());
                    ToastUtils.showToast("标题最多" + getMaxTitleLength() + "字");
                }

                // titleString is what makeCache and the publish request send as the title.
                titleString = storyTitle.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The topic header and its divider are shown only when a topic id is present.
        if (!TextUtils.isEmpty(subjectId)) {
            findViewById(R.id.subject_title_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.divider).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.subject_title)).setText(subjectName);
        } else {
            findViewById(R.id.subject_title_layout).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        }

        if (autoShowKeyboard) {
            // A 500 ms delay before focusing the title and showing the soft keyboard.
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
     * 有可能会有草稿
     */
    private void setContentIfNeed() {
        // Edit mode takes precedence. draftInfo is only ever loaded when editStoryInfo is null.
        if (editStoryInfo != null) {
            fillContent(editStoryInfo);
        } else if (draftInfo != null) {
            fillContent(draftInfo);
        }
    }

    /**
     * Loads a stored title and HTML into the widgets. A null argument does nothing, and an empty
     * title leaves the field untouched.
     */
    private void fillContent(SimpleGameStoryInfo cacheInfo) {
        if (cacheInfo == null)
            return;

        String title = cacheInfo.getTitle();
        if (!TextUtils.isEmpty(title)) {
            storyTitle.setText(title);
        }

        editorClient.setHtml(cacheInfo.getContent());
        // Video-to-iframe conversion runs on a 500 ms delay after setHtml instead of immediately.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                editorClient.convertVideoToIFrame(); //html转换为iFrame
            }
        }, 500);
    }

    private void setPublishBtnState(String html) {
        if (TextUtils.isEmpty(html)) {
            publishBtn.setEnabled(false);
        } else {
            publishBtn.setEnabled(true);
        }
    }

    /**
     * Over the content limit the count turns color C0 but is still shown in full: 3001 characters
     * displays "3001" in C0, and 3000 stays C8.
     */
    private void setTextCount(String content) {
        if (TextUtils.isEmpty(content)) {
            textCount.setText("0");
            textCount.setTextColor(getResources().getColor(R.color.C8));
        } else {
            int count = content.length();
            if (count > getMaxContentLength())
                textCount.setTextColor(getResources().getColor(R.color.C0));
            else
                textCount.setTextColor(getResources().getColor(R.color.C8));
            textCount.setText(String.valueOf(count));
        }
    }

    /**
     * True when the plain text is neither empty nor a lone "\n", or when the transformed HTML
     * holds any image or video path. A post containing only a picture therefore counts as content.
     */
    private boolean hasContent() {
        String content = editorClient.getPlainContent();
        String transformedContent = editorClient.getTransformedContent();
        List<String> imgList = HtmlUtils.findImagesPath(transformedContent);
        List<String> videoList = HtmlUtils.findVideoPath(transformedContent);
        return !(TextUtils.isEmpty(content) || "\n".equals(content)) || (imgList != null && imgList.size() > 0) || (videoList != null && videoList.size() >0);
    }

    /**
     * 判断是否发生变化
     */
    private boolean isEditContentChanged() {
        if (editStoryInfo == null)
            return false;

        if (!TextUtils.isEmpty(editHtmlContent) && !editHtmlContent.equals(htmlContent))
            return true;

        if (!TextUtils.isEmpty(htmlContent) && !htmlContent.equals(editHtmlContent))
            return true;

        return false;
    }

    private void showKeyboard() {
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Measuring with unspecified specs gives the full content height, so scrolling to
                // it brings the end of the editor into view before focusing.
                mWebView.measure(0, 0);
                int webViewHeight = mWebView.getMeasuredHeight();
                mWebView.scrollTo(0, webViewHeight);

                editorClient.focus();
                KeyboardUtils.showSoftInput(mWebView, 0);
            }
        }, 500);
    }

    /**
     * Runs only for new posts. The runnable saves and then reposts itself every 30 seconds until a
     * callback removal in finish(), onPublishFinish or onDestroy stops it.
     */
    private void createSaveDraftTimerTaskIfNeed() {
        if (editStoryInfo == null) {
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
    }

    /**
     * Returns null without an editor or without real content, so saveDraft never overwrites a
     * stored draft with an empty one. Only the content and title are cached, not the game or
     * topic.
     */
    private SimpleGameStoryInfo makeCache() {
        if (editorClient == null)
            return null;

        if (!hasContent())
            return null;

        //创建本地posting
        SimpleGameStoryInfo storyInfo = new SimpleGameStoryInfo();
        storyInfo.setContent(editorClient.getTransformedContent());
        storyInfo.setTitle(titleString);
        return storyInfo;
    }

    private void saveDraft() {
        SimpleGameStoryInfo info = makeCache();
        if (info != null) {
            cacheService.put(CACHE_KEY, info, CacheServiceProtocol.CachePriority.Normal, CacheServiceProtocol.CacheValidTime.VIP);
        }
    }

    /**
     * Clears the single draft slot. onPublishFinish and the negative choice in the save-draft
     * dialog call it.
     */
    private void removeDraft() {
        cacheService.remove(CACHE_KEY);
    }

    @Override
    public void finish() {
        // After a successful publish, or before the editor exists, the activity closes without any
        // dialog.
        if (isPublishFinish || editorClient == null) {
            super.finish();
            return;
        }

        // In edit mode, changes cannot be kept, so the user confirms discarding them. Choosing
        // cancel leaves the activity open.
        if (isEditContentChanged()) {
            DialogUtils.showAlertDialog(PublishStoryActivity.this,
                    "",
                    "编辑的内容在退出后无法保存，确定要退出吗？",
                    "取消",
                    "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == DialogInterface.BUTTON_POSITIVE) {
                                PublishStoryActivity.super.finish();
                            }
                        }
                    });
        } else if (editStoryInfo == null && hasContent()) {
            DialogUtils.showAlertDialog(PublishStoryActivity.this,
                    "",
                    "是否保存草稿？",
                    "否",
                    "是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == DialogInterface.BUTTON_POSITIVE) {
                                saveDraft();
                            } else if (i == DialogInterface.BUTTON_NEGATIVE) {
                                removeDraft();
                            }

                            if (handler != null && timerTask != null)
                                handler.removeCallbacks(timerTask);
                            PublishStoryActivity.super.finish();
                        }
                    });

        } else {
            // With nothing to keep, the activity closes without touching the cache. The draft
            // timer is stopped later in onDestroy.
            super.finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the editor, stops event delivery and stops the draft timer so it cannot fire
        // after destruction.
        WGRichEditorSetting.release(mWebView);
        WGEventCenter.getDefault().unregister(this);

        if (handler != null && timerTask != null) {
            handler.removeCallbacks(timerTask);
            handler = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_CODE_REQ_CODE) {
            onSelectedCodeResult(resultCode, data);
        }
    }

    private void onSelectedCodeResult(int resultCode, Intent data) {
        // The editor is refocused even when the selection was cancelled.
        showKeyboard();
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        try {
            // A mistyped extra is caught and logged, and the previous codeInfo is kept.
            this.codeInfo = (CodeInfo)data.getSerializableExtra("code_info");
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    //接收选择的游戏
    @TopicSubscribe(topic = "add_game_emit")
    public void onSelectedGame(Bundle bundle) {
        // Handles the "add_game_emit" topic and expects game_id as a decimal string. A non-numeric
        // value throws and is caught below.
        if (bundle == null)
            return;

        String gameIdString = bundle.getString("game_id");
        if (TextUtils.isEmpty(gameIdString))
            return;

        try {
            // gameId is assigned before the positive check, so "0" or a negative id replaces
            // gameId while the label and codeInfo stay as they were.
            this.gameId = Integer.valueOf(gameIdString);
            if (gameId <= 0) {
                return;
            }

            gameName = bundle.getString("game_name");
            addGame.setText(TextUtils.isEmpty(gameName) ? "未知游戏" : gameName);
            // A newly chosen game clears the selected code, so its code_id is not sent with the
            // new game.
            codeInfo = null;    //选择游戏重置选区
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage());
        }
    }

    @Override
    protected boolean checkSomething() {
        // The unset marker blocks publishing until a board is chosen, unless a topic or hot topic was passed.
        if (this.gameId == INVALID_GAME_ID && TextUtils.isEmpty(subjectId) && hotId == INVALID_HOT_ID) {
            ToastUtils.showToast("请选择要发往的版块");
            return false;
        }

        return true;
    }

    @Override
    protected void sendPublishRequest() {

        // isCanceled is checked first, so nothing is sent once it is set.
        if (isCanceled)
            return;

        //替换html图片和成功上传的视频链接
        List<StringPair> images = replaceCompressedImgPath();
        if (images != null && images.size() > 0) {
            html = HtmlUtils.replaceImagePathWithUrl(html, images);
            TLog.d(TAG, "html after upload image: " + html);
        }

        if (successUploadedVideos.size() > 0) {
            html = HtmlUtils.replaceVideoPathWithUrl(html, successUploadedVideos);
            TLog.d(TAG, "html after upload video: " + html);
        }

        // Stops with a toast when the rewritten HTML is too long, before any request is built.
        if (checkHtmlOutOfMaxLength(html)) {
            ToastUtils.showToast("抱歉，内容太多我们消化不了啦！");
            return;
        }

        //提供摘要
        String summary = HtmlUtils.deleteSpecialContent(editorClient.getPlainContent());
        if (summary.length() > getSummaryLength()) {
            summary = summary.substring(0, getSummaryLength());
        }

        List<String> images1 = getEffectImages();
        List<String> videos1 = getEffectVideos();
        //帖子的媒体个数
        int media_num = images1.size() + videos1.size();
        // The count is capped at 9, independent of the list: 4 videos and 8 images give a
        // media_num of 12, capped to 9, and a list of 4 videos followed by 5 images.
        if (media_num > 9) {
            media_num = 9;
        }

        //获取帖子中的媒体信息
        List<PublishStoryParams.MediaInfo> list = new ArrayList<>();
        for (int i = 0; i < videos1.size(); i++ ) {
            if (list.size() >= 9)
                break;

            String videoPath = videos1.get(i);
            // In edit mode, an http video is listed only when it matches a video_url in the
            // original media list. Local paths, and every video of a new post, are always listed.
            if (videoPath.startsWith("http") && editStoryInfo != null) {
                List<MediaInfo> oldInfos = editStoryInfo.getMediaInfoList();
                if (oldInfos != null && oldInfos.size() > 0) {
                    for (int idx = 0; idx < oldInfos.size(); idx++) {
                        if (videoPath.equals(oldInfos.get(idx).video_url)) {
                            list.add(new PublishStoryParams.MediaInfo(MediaType.VIDEO.getId(), "", videoPath, ""));
                            break;
                        }
                    }
                }
            } else {
                list.add(new PublishStoryParams.MediaInfo(MediaType.VIDEO.getId(), "", videoPath, ""));
            }
        }
        for (int i = 0; i < images1.size(); i ++ ) {
            if (list.size() >= 9)
                break;

            list.add(new PublishStoryParams.MediaInfo(MediaType.IMAGE.getId(), images1.get(i), "", ""));
        }

        // Edit mode sends an update keyed by the original topic id and carries no game, topic or
        // code id.
        if (editStoryInfo != null) {
            UpdateGameStoryContent.Params params = new UpdateGameStoryContent.Params(
                    editStoryInfo.getTopicId(),
                    sessionServiceProtocol.userId(),
                    sessionServiceProtocol.userAccountType(),
                    summary,
                    media_num,
                    html,
                    list,
                    titleString
            );

            new UpdateGameStoryContent().postReq(false, params, new ProtocolCallback<ProtocolResult>() {
                @Override
                public void onSuccess(ProtocolResult result) {
                    dismissProgress();
                    onPublishFinish(editStoryInfo.getTopicId());
                }

                @Override
                public void onFail(int i, final String msg) {
                    dismissProgress();
                    ToastUtils.showToast(TextUtils.isEmpty(msg) ? "发布失败" : msg);
                }
            });
        } else {
            //未选择游戏
            if (gameId == INVALID_GAME_ID) {
                if (TextUtils.isEmpty(subjectId)) {    //热点话题
                     subjectId = "";
                     gameId = hotId;
                } else {                                //游戏话题
                    gameId = 0;
                }
            }

            PublishStoryParams params = PublishStoryParams.Builder.newBuilder()
                    .setUser_id(sessionServiceProtocol.userId())
                    .setAccount_type(sessionServiceProtocol.userAccountType())
                    .setGame_id(gameId < 0 ? 0 : gameId)
                    .setSubject_id(subjectId)
                    .setCode_id(codeInfo != null ? codeInfo.getCode_id() : "")
                    .setSummary(summary)
                    .setContent(html)
                    .setMedia_num(media_num)
                    .setMedia_info_list(list)
                    .setTitle(this.titleString)
                    .build();

            // A null result still finishes, with an empty topic id, which skips the detail page.
            new PublishStoryProtocol().postReq(false, params, new ProtocolCallback<PublishStoryProtocol.Result>() {
                @Override
                public void onSuccess(PublishStoryProtocol.Result result) {
                    dismissProgress();
                    onPublishFinish(result == null ? "" : result.getTopicId());
                }

                @Override
                public void onFail(int code, final String msg) {
                    dismissProgress();
                    ToastUtils.showToast(TextUtils.isEmpty(msg) ? "发布失败" : msg);
                }
            });
        }

    }

    /**
     * Toasts success, stops the timer, deletes the draft, notifies the JS module with sequenceId,
     * sets the result and closes.
     */
    private void onPublishFinish(String topic_id) {
        ToastUtils.showToast("发布成功");
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(this, "305001");
        if (handler != null && timerTask != null) {
            handler.removeCallbacks(timerTask);
        }

        removeDraft();

        // Must be set before finish() below so the override closes without showing a dialog.
        isPublishFinish = true;
        Intent intent = new Intent();
        intent.putExtra("topic_id", topic_id);
        // New posts open the detail page, while edited posts post a refresh event for an already
        // open detail page.
        if (editStoryInfo == null) {
            gotoDetail(topic_id);
        } else {
            EventBus.getDefault().post(new GamePieceDetailRefreshEvent(topic_id));
        }
        deleteCompressedImg();

        //通知JS发布完成
        Bundle map = new Bundle();
        map.putInt("sequence_id", sequenceId);
        WGServiceManager.findService(ReactNativeServiceProtocol.class).postEventToJsModule("message_publish_finish", map, null);

        // topic_id is returned to the caller with RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();

        //任务上报
        AppExecutors.getInstance().mainThread().executeDelay(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(subjectId)) {
                    bundle.putString("relate_id", subjectId);
                    WGServiceManager.findService(IntegralServiceProtocol.class)
                            .doIntegralWork(
                                    "今日参与话题任务完成！",
                                    WGServiceManager.findService(SessionServiceProtocol.class).userId()
                                    , IntegralWorkID.INSTANCE.getSUBMIT_SUBJECT()
                                    , ""
                                    , bundle
                            );
                } else {
                    WGServiceManager.findService(IntegralServiceProtocol.class)
                            .doIntegralWork(
                                    "今日发帖任务完成！",
                                    WGServiceManager.findService(SessionServiceProtocol.class).userId()
                                    , IntegralWorkID.INSTANCE.getPUBLISH_STORY()
                                    , ""
                                    , bundle
                            );
                }
            }
        }, 1000);
    }

    private void gotoDetail(String topic_id) {
        // An empty topic id, as from a null publish result, skips navigation.
        if (TextUtils.isEmpty(topic_id))
            return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds the detail-page URI with the app scheme and the topic id as the pieceId query
        // parameter.
        Uri uri = new Uri.Builder().scheme(PublishStoryActivity.this.getResources().getString(R.string.app_page_scheme)).
                authority("newspieces_detail").appendQueryParameter("pieceId", topic_id).build();
        intent.setData(uri);
        startActivity(intent);
    }


    /**
     * 未指定游戏时显示引导信息
     */
    private void showGuide() {
        // Shown once: only for an unset game and only until the config flag is stored, which
        // happens right after showing.
        if (gameId == INVALID_GAME_ID && !ConfigManager.getInstance().getBooleanConfig("story_detail_guide_flag", false)) {
            final Dialog dialog = PublishStoryGuideDialog.Companion.show(this, R.layout.publish_story_guide_layout);
            View root = dialog.findViewById(R.id.root);
            StatusBarHelper.getStatusBarHeight(this);
            int padding = (int) getResources().getDimension(R.dimen.height_navigation_bar);

            // Pads the guide's root by the navigation bar height.
            root.setPadding(0, padding, 0, 0);

            root.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            ConfigManager.getInstance().putBooleanConfig("story_detail_guide_flag", true);
            // Closes the guide after 3000 ms unless a tap on the root has already dismissed it.
            AppExecutors.getInstance().mainThread().executeDelay(new Runnable() {
                @Override
                public void run() {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            }, 3000);
        }
    }

    @Override
    protected int getMaxContentLength() {
        // Limit used by the counter label and setTextCount coloring.
        return 3000;
    }

    @Override
    protected int getMaxHtmlByte() {
        // Limit on the HTML byte size.
        return 12000;
    }

    @Override
    protected int getMaxImageNum() {
        // Cap on images per post. The album picker gets this minus the images already in the
        // content.
        return 20;
    }

    @Override
    public String getPageName() {
        return "UGCPublishPage";
    }
}
