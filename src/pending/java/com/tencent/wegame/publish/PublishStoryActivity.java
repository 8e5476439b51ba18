/*
 * Runs a screen where a signed-in user writes a story in a WebView rich-text editor, inserts
 * photos and videos, picks a related game and code, and publishes it. Publishing is a chain of
 * stages that must run in order: submitPublish validates and normalizes the HTML, compressImages
 * shrinks local images, uploadImages and uploadVideos send local files, and postStory rewrites the
 * HTML and posts it. The compressed, uploaded and pending lists are fields that survive between
 * attempts, so a retry skips files that were already compressed or uploaded. Each asynchronous
 * callback checks the cancelled flag and the publishAttempt counter before it moves to the next
 * stage.
 */
package com.tencent.wegame.publish;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.dsutils.misc.IntentUtils;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegamex.components.smartprogress.SmartProgress;
import com.tencent.wegame.common.ui.WGToast;
import com.tencent.wegame.common.ui.dialog.WGDialogHelper;
import com.tencent.wegame.common.ui.keyboard.KeyboardUtil;
import com.tencent.wegame.utils.BitmapUtils;
import com.tencent.wegame.common.utils.FileUtils;
import com.tencent.wegame.common.utils.SafeIntent;
import com.tencent.wegame.extend.richeditor.SimpleContentStateChangedListener;
import com.tencent.wegame.extend.richeditor.WGEditorWebChromeClient;
import com.tencent.wegame.extend.richeditor.WGInjectionWebClient;
import com.tencent.wegame.extend.richeditor.WGRichEditorSetting;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegame.framework.photopicker.CPhotoAlbumActivity;
import com.tencent.wegame.framework.photopicker.ImageChooseActivity;
import com.tencent.wegame.framework.videopicker.service.VideoFileInfo;
import com.tencent.wegame.framework.videopicker.service.VideoPickerService;
import com.tencent.wegame.publish.model.CodeInfo;
import com.tencent.wegame.publish.model.MediaType;
import com.tencent.wegame.publish.model.PublishStoryParams;
import com.tencent.wegame.publish.protocol.PublishStoryProtocol;
import com.tencent.wegame.publish.upload.BatchUploadFileHelper;
import com.tencent.wegame.publish.upload.ImageCompressHelper;
import com.tencent.wegame.publish.upload.StringPair;
import com.tencent.wegame.publish.upload.UploadCallback;
import com.tencent.wegame.publish.utils.CodeColorUtils;
import com.tencent.wegame.publish.utils.HtmlUtils;
import com.tencent.wegame.publish.utils.UriParamsUtils;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.ReactNativeServiceProtocol;
import com.tencent.wegamex.service.business.ReportServiceProtocol;
import com.tencent.wegamex.service.business.SessionServiceProtocol;
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol;
import com.tencent.wegamex.service.business.cloudvideo.RecordSuccessEvent;
import com.tencent.wegamex.service.business.cloudvideo.RecordVideo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NavigationBar
public class PublishStoryActivity extends WGActivity {

    /**
     * Also passed as the page key when cloud recording starts, and onRecordSuccessEvent only
     * accepts events whose pageKey equals it, so changing this value changes which recordings
     * reach this screen.
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * Never negative after parsing: 0 means no game is chosen and any positive id locks the game
     * view. The add_game_emit event can replace it later.
     */
    private int gameId;
    private String gameName;
    /**
     * Empty when the URI has no usable value. submitPublish needs either a non-empty subjectId or
     * a gameId of at least 1.
     */
    private String subjectId;
    /**
     * Only echoed back as sequence_id in the message_publish_finish event after a successful post.
     */
    private int sequenceId;
    /**
     * A value of "1" stops the editor from taking focus and showing the keyboard on open.
     */
    private String source;
    /**
     * Replaced by a code-select result and reset to null when a new game arrives through the JS
     * event. Its code id, or an empty string, goes into the post.
     */
    private CodeInfo codeInfo;

    private WebView webView;
    private TextView textCountView;
    private TextView gameView;
    private TextView codeView;
    private TextView publishButton;
    private SmartProgress progress;
    private WGEditorWebChromeClient editorChromeClient;
    /**
     * Every image src in the HTML at the last submit, remote and local, in editor order. postStory
     * walks it to build the media list.
     */
    private List<String> imagePaths;
    private List<String> videoPaths;

    /**
     * Upload results from every attempt, including partial lists from failure callbacks. Keeping
     * them lets a retry skip files that already have a complete pair.
     */
    private List<StringPair> uploadedImages = new ArrayList<>();
    private List<StringPair> uploadedVideos = new ArrayList<>();

    /**
     * Maps an original image path (before) to its compressed temp file (after). It is kept across
     * attempts, and deleteTempFiles removes the after files once the post succeeds.
     */
    private List<StringPair> compressedImages = new ArrayList<>();

    /**
     * Local, deduplicated image srcs for the current attempt. Remote URLs are excluded because
     * they need no upload.
     */
    private List<String> pendingImages;

    private List<String> pendingVideos;

    private String plainText;
    private String html;

    /**
     * Set by cancelling the progress dialog. Work already running keeps going, but each stage
     * checks this at entry, so the chain stops at the next stage boundary.
     */
    private boolean cancelled = false;

    /**
     * Bumped on every publish tap, even one that fails validation. Callbacks capture the value
     * when they start and only drive the next stage if it is still current, so a stale callback
     * stores its results but goes no further.
     */
    private int publishAttempt = 0;

    private SessionServiceProtocol sessionService;

    /**
     * Handle returned by observeEventFromJsModule. onDestroy needs it to remove the observer.
     */
    private Object jsEventObserver;

    private CloudVideoServiceProtocol cloudVideoService;

    @Override
    protected int getLayoutId() {
        return R.layout.publish_story_activity;
    }

    @Override
    public void onCreate() {
        // A logged-out user is sent to the app's login page (scheme plus the authority "login")
        // and the screen finishes before any view or service is set up.
        super.onCreate();

        SessionServiceProtocol sessionServiceProtocol = WGServiceManager.findService(SessionServiceProtocol.class);
        if (!sessionServiceProtocol.isUserLoggedIn()) {
            Uri.Builder builder = new Uri.Builder();
            String loginUrl = builder.scheme(getString(R.string.app_page_scheme)).authority("login").build().toString();
            IntentUtils.openUrl(this, loginUrl);
            finish();
            return;
        }

        // Parameters must be parsed before initViews, which reads gameId, gameName and codeInfo to
        // decide whether the game and code views are locked.
        parseIntentParams();

        // Editor focus is posted with a delay, so it runs after initViews has created the publish
        // button and the text count view that the editor callbacks update.
        initEditor();

        initViews();

        sessionService = WGServiceManager.findService(SessionServiceProtocol.class);

        cloudVideoService = WGServiceManager.findService(CloudVideoServiceProtocol.class);

        observeAddGameEvent();

        // Registration lets onRecordSuccessEvent receive recording results. onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    private void parseIntentParams() {
        // Each value is read from the intent's data URI. For example, game_id=-1 ends up as 0 and
        // subject_id=undefined ends up as an empty subjectId.
        gameId = UriParamsUtils.getIntParam(SafeIntent.getUri(getIntent()), "game_id");
        gameName = UriParamsUtils.getStringParam(SafeIntent.getUri(getIntent()), "game_name");
        sequenceId = UriParamsUtils.getIntParam(SafeIntent.getUri(getIntent()), "sequence_id");
        subjectId = UriParamsUtils.getStringParam(SafeIntent.getUri(getIntent()), "subject_id");
        source = UriParamsUtils.getStringParam(SafeIntent.getUri(getIntent()), "source");

        if (gameId < 0) {
            gameId = 0;
        }

        if (subjectId == null || subjectId.contains("undefined")) {
            subjectId = "";
        }

        // A CodeInfo is built even when the code parameters are absent, so codeInfo is non-null
        // after parsing. initViews therefore checks the code name, not null, to decide whether a
        // code was preset.
        String code_id = UriParamsUtils.getStringParam(SafeIntent.getUri(getIntent()), "code_id");
        String code_name = UriParamsUtils.getStringParam(SafeIntent.getUri(getIntent()), "code_name");
        int tmpColorId = UriParamsUtils.getIntParam(SafeIntent.getUri(getIntent()), "code_color");
        if (tmpColorId < 0) {
            tmpColorId = 0;
        }

        codeInfo = new CodeInfo(code_id, code_name, tmpColorId);

    }

    private void initEditor() {
        webView = (WebView) findViewById(R.id.editor);
        WGRichEditorSetting.setup(webView);
        webView.setBackgroundColor(getResources().getColor(R.color.common_background));
        editorChromeClient = new WGEditorWebChromeClient(webView);
        webView.setWebChromeClient(editorChromeClient);
        webView.setWebViewClient(new WGInjectionWebClient());
        editorChromeClient.setPlaceholder("说说相关的游戏经历...");

        // The editor reports through this listener. Content changes toggle the publish button,
        // text changes update the counter and plainText, and focus or scroll requests re-run the
        // delayed focus.
        editorChromeClient.setContentStateChangedListener(new SimpleContentStateChangedListener() {
            @Override
            public void onContentChanged(String s) {
                updatePublishButton(s);
            }

            @Override
            public void onTextChanged(String s) {
                updateTextCount(s);
                // Cached plain text is what the 10-character minimum and the 3000-character
                // maximum in submitPublish are checked against. The summary is read from the
                // editor separately.
                plainText = s;
            }

            @Override
            public void onFocusRequested(String s) {
                focusEditor();
            }

            @Override
            public void onScrollRequested(String s) {
                focusEditor();
            }
        });

        // Any source other than "1", including a missing one, auto-focuses the editor.
        if (!"1".equals(source)) {
            focusEditor();
        }
    }

    private void initPublishButton() {
        LinearLayout navigationRightButtons = (LinearLayout) findViewById(R.id.nav_right_buttons);

        publishButton = new TextView(this);
        publishButton.setText("发布");
        publishButton.setTextColor(getResources().getColorStateList(R.color.publish_btn_text));
        publishButton.setTextSize(16f);
        publishButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Starts disabled and is enabled only when the editor reports non-empty content, or again
        // when a publish attempt ends or is cancelled.
        publishButton.setEnabled(false);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPublish();
            }
        });
        navigationRightButtons.addView(publishButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void initViews() {
        initPublishButton();

        progress = new SmartProgress(this);
        // Cancelling the dialog re-enables the button so the user can edit and submit again. That
        // new submit clears the cancelled flag.
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled = true;
                publishButton.setEnabled(true);
            }
        });

        TextView addImgButton = (TextView) findViewById(R.id.add_img);
        addImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WGDialogHelper.showDialog(PublishStoryActivity.this, "", new String[]{"拍照", "选择图片"}, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            // Request code 1 is routed to handlePhotoResult.
                            ImageChooseActivity.launchForTakePicture(PublishStoryActivity.this, 1);
                        } else if (position == 1) {
                            // The album is limited to the remaining slots under the 20-image cap,
                            // counted from the current HTML. With 17 images inserted, the picker
                            // allows 3. Request code 2 is routed to handleMultiPhotoResult.
                            CPhotoAlbumActivity.launchForResult(PublishStoryActivity.this, 20 - countInsertedImages(), 2, "确定");
                        }
                    }
                });
            }
        });

        TextView addVideoButton = (TextView) findViewById(R.id.add_video);
        addVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WGDialogHelper.showDialog(PublishStoryActivity.this, "", new String[]{"拍摄", "选择视频"}, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            // Recording does not come back through onActivityResult. Its result
                            // arrives as a RecordSuccessEvent tagged with logTag.
                            cloudVideoService.launchCloudRecordActivity(PublishStoryActivity.this, logTag);
                        } else if (position == 1) {
                            // Request code 4 is routed to handleVideoResult.
                            VideoPickerService.launchForResult(PublishStoryActivity.this, 4);
                        }
                    }
                });
            }
        });

        textCountView = (TextView) findViewById(R.id.text_count);

        codeView = (TextView) findViewById(R.id.add_code);
        codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentPage = new Intent(Intent.ACTION_VIEW);
                Uri.Builder builder = new Uri.Builder();
                String author = getResources().getString(R.string.app_page_scheme);
                // The code picker gets the current game id and name (an empty name when null) and
                // returns a CodeInfo through request code 3.
                builder.scheme(author).authority("code_select")
                        .appendQueryParameter("game_id", String.valueOf(gameId))
                        .appendQueryParameter("game_name", gameName == null ? "" : gameName)
                        .appendQueryParameter("from", "publish_story");
                intentPage.setData(builder.build());
                startActivityForResult(intentPage, 3);
            }
        });

        gameView = (TextView) findViewById(R.id.add_game);
        gameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPage = new Intent(Intent.ACTION_VIEW);
                Uri.Builder builder = new Uri.Builder();
                String author = getResources().getString(R.string.app_page_scheme);
                // Game search is started without a result code. The chosen game comes back through
                // the add_game_emit JS event registered in observeAddGameEvent.
                builder.scheme(author).authority("react_launcher")
                        .appendQueryParameter("business_name", "wegame_game_search")
                        .appendQueryParameter("search_type", "6");
                intentPage.setData(builder.build());
                startActivity(intentPage);
            }
        });

        // A game given in the intent is fixed: the game view is disabled and its icon removed. The
        // code view is locked only when a code name was also preset. With no game, code selection
        // is disabled and cleared until a game arrives through the JS event.
        if (gameId > 0) {
            gameView.setEnabled(false);
            gameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (!TextUtils.isEmpty(gameName) && !gameName.contains("undefined")) {
                gameView.setText("来自 " + gameName);
            } else {
                gameView.setText("来自 未知游戏");
            }
            if (codeInfo != null && !TextUtils.isEmpty(codeInfo.getCode_name())) {
                codeView.setText(codeInfo.getCode_name());
                codeView.setCompoundDrawablesWithIntrinsicBounds(CodeColorUtils.getIconRes(codeInfo.getColor_id()), 0, 0, 0);
                codeView.setEnabled(false);
            } else {
                codeView.setEnabled(true);
            }
        } else {
            codeView.setEnabled(false);
            codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            codeView.setText("");
        }

    }

    private void updatePublishButton(String s) {
        // Both null and empty content disable publishing.
        if (TextUtils.isEmpty(s)) {
            publishButton.setEnabled(false);
        } else {
            publishButton.setEnabled(true);
        }
    }

    /**
     * Shows the length of the plain text and switches to color C0 above 3000 characters, the same
     * limit submitPublish enforces. For example, 3001 characters shows "3001" in C0, while 3000
     * stays C8.
     */
    private void updateTextCount(String s) {
        if (TextUtils.isEmpty(s)) {
            textCountView.setText("0");
            textCountView.setTextColor(getResources().getColor(R.color.C8));
        } else {
            int length = s.length();
            if (length > 3000) {
                textCountView.setTextColor(getResources().getColor(R.color.C0));
            } else {
                textCountView.setTextColor(getResources().getColor(R.color.C8));
            }
            textCountView.setText(String.valueOf(length));
        }
    }

    private void focusEditor() {
        // The 500 ms delay gives the WebView time to lay out. measure(0, 0) passes UNSPECIFIED
        // specs, so the measured height is the full content height, and scrolling to it puts the
        // caret area at the bottom before focusing and opening the keyboard.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.measure(0, 0);
                int height = webView.getMeasuredHeight();
                webView.scrollTo(0, height);
                editorChromeClient.focus();
                KeyboardUtil.show(webView);
            }
        }, 500);
    }

    private void showPublishProgress() {
        // Disabling the button while the dialog is up keeps a second tap from starting a parallel
        // attempt.
        publishButton.setEnabled(false);
        progress.showNow("发布中...");
    }

    private void hidePublishProgress() {
        // Called on every failure or success end of the chain, so the button comes back enabled
        // whether or not the post went through.
        publishButton.setEnabled(true);
        progress.dismissNow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a page view on every resume, with an empty subjectId in place of null.
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(this, "page_publish_story", "gameId", String.valueOf(gameId), "subjectId", subjectId == null ? "" : subjectId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is null when onCreate returned early for a logged-out user.
        if (jsEventObserver != null) {
            WGServiceManager.findService(ReactNativeServiceProtocol.class).removeObserver(jsEventObserver);
        }
        EventBus.getDefault().unregister(this);
        WGRichEditorSetting.release(webView);
    }

    @Override
    public boolean enableTranslucentStatusBar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match those used in initViews: 1 camera, 2 album, 3 code picker, 4 video
        // picker.
        switch (requestCode) {
            case 1: {
                handlePhotoResult(resultCode, data);

                break;
            }

            case 2: {
                handleMultiPhotoResult(resultCode, data);

                break;
            }

            case 3: {
                handleCodeResult(resultCode, data);

                break;
            }

            case 4: {
                handleVideoResult(resultCode, data);

                break;
            }

            default:
                break;
        }
    }


    /**
     * Recording results for other pages are ignored by comparing pageKey with logTag. A result
     * without a video path inserts nothing.
     */
    @Subscribe
    public void onRecordSuccessEvent(RecordSuccessEvent event) {
        if (event != null && logTag.equals(event.pageKey)) {
            TLog.debug(logTag, "onRecordSuccessEvent: " + event);

            RecordVideo recordVideo = event.recordVideo;
            if (recordVideo != null && !TextUtils.isEmpty(recordVideo.getVideoPath())) {
                insertVideo(recordVideo.getVideoPath(), recordVideo.getCoverPath(), recordVideo.getSize());
            }
        }
    }

    private void handlePhotoResult(int resultCode, Intent data) {
        try {
            // Only a successful result carrying a non-null CHOOSED_IMAGE path is inserted.
            // Anything thrown while reading or inserting is logged and swallowed.
            if (resultCode == RESULT_OK && data != null && data.getStringExtra(ImageChooseActivity.CHOOSED_IMAGE) != null) {
                String imagePath = data.getStringExtra(ImageChooseActivity.CHOOSED_IMAGE);
                TLog.debug(logTag, "img path: " + imagePath);
                insertImage(imagePath);
            } else {
                TLog.debug(logTag, "illegal state onSelectedPhotoResult");
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    private void handleMultiPhotoResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            List<String> images = null;
            try {
                images = data.getStringArrayListExtra("photos");
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
            // Images are inserted one by one, and each insert re-checks the 20-image cap, so any
            // picks beyond the cap are dropped with a toast each.
            if (images != null && images.size() != 0) {
                for (int i = 0; i < images.size(); i++) {
                    String imagePath = images.get(i);
                    insertImage(imagePath);
                    TLog.debug(logTag, "img path: " + imagePath);
                }
            } else {
                TLog.debug(logTag, "select picture return null");
            }
        } else {
            TLog.debug(logTag, "illegal state onSelectedPictureResult");
        }
    }

    private void handleCodeResult(int resultCode, Intent data) {
        // Focus returns to the editor even when the picker was cancelled.
        focusEditor();
        if (resultCode == RESULT_OK && data != null) {
            try {
                codeInfo = (CodeInfo) data.getSerializableExtra("code_info");
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
            // The code view is updated only when the result holds a CodeInfo, with its name and an
            // icon chosen from its color id.
            if (codeInfo != null) {
                codeView.setText(codeInfo.getCode_name());
                codeView.setCompoundDrawablesWithIntrinsicBounds(CodeColorUtils.getIconRes(codeInfo.getColor_id()), 0, 0, 0);
            }
        }
    }

    private void handleVideoResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<VideoFileInfo> tmpVideos = null;
            try {
                tmpVideos = (ArrayList<VideoFileInfo>) data.getSerializableExtra("CHOOSED_VIDEOS");
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
            // Only the first chosen video is inserted, even if the picker returned several.
            if (tmpVideos != null && tmpVideos.size() != 0) {
                VideoFileInfo info = tmpVideos.get(0);
                if (info != null) {
                    insertVideo(info.getFilePath(), info.getThumbPath(), info.getSize());
                }
            }
        }
    }

    /**
     * The cap is measured by counting img tags in the live HTML, so images removed in the editor
     * free their slots. Returns false for an empty path or when the cap is reached.
     */
    private boolean insertImage(String compressPath) {
        boolean success = false;
        if (!TextUtils.isEmpty(compressPath)) {
            if (countInsertedImages() < 20) {
                editorChromeClient.insertMedia(compressPath, "img", "", "");
                editorChromeClient.onMediaInserted();
                success = true;
            } else {
                WGToast.showToast(this, "最多只能插入20张图片哦");
            }
        }
        return success;
    }

    private boolean insertVideo(String videoFilePath, String thumbPath, long size) {
        boolean success = false;
        if (!TextUtils.isEmpty(videoFilePath)) {

            // 300 * 1024 * 1024 = 314,572,800 bytes is the largest size allowed. The size check
            // runs before the 5-video check, so an oversized video always gets the size toast.
            if (size > 300 * 1024 * 1024) {
                WGToast.showToast(this, "仅支持300M以内的视频哦");
            } else if (isVideoLimitReached()) {
                WGToast.showToast(this, "最多只能插入5个视频哦");
            } else {
                // Video width and height come from the thumbnail image, not the video. For
                // example, a 1280x720 thumbnail passes "1280" and "720", while a missing thumbnail
                // or a non-positive size passes empty strings.
                int[] size1 = null;
                if (!TextUtils.isEmpty(thumbPath)) {
                    size1 = BitmapUtils.getImageSize(thumbPath);
                }
                int vWidth = size1 != null ? size1[0] : 0;
                int vHeight = size1 != null ? size1[1] : 0;
                editorChromeClient.insertMedia(videoFilePath, "video", vWidth > 0 ? String.valueOf(vWidth) : "", vHeight > 0 ? String.valueOf(vHeight) : "", thumbPath);
                editorChromeClient.onMediaInserted();
                success = true;
            }

        }
        return success;
    }

    private int countInsertedImages() {
        String content = editorChromeClient.getHtml();
        // The optional closing tag in the pattern lets <img ...></img> count as one match. A null
        // match list counts as zero.
        List<String> images = HtmlUtils.findAllMatches(content, "<img[^>]*>(</img>)?");
        return images == null ? 0 : images.size();
    }

    private boolean isVideoLimitReached() {
        String content = editorChromeClient.getHtml();
        // Returns true once five or more video tags exist, so a sixth insert is refused.
        List<String> videos = HtmlUtils.findAllMatches(content, "<video[^>]*>(</video>)?");
        return videos != null && videos.size() >= 5;
    }

    private void observeAddGameEvent() {
        // The observer is an adapter: invoke forwards the JS event name, its Bundle, the observer
        // name and the current activity to onAddGameEvent.
        jsEventObserver = WGServiceManager.findService(ReactNativeServiceProtocol.class).observeEventFromJsModule("add_game_emit", null, new Function4<String, Bundle, String, Activity, Object>() {
            private Unit onAddGameEvent(String s, Bundle bundle, String s2, Activity activity) {
                focusEditor();
                TLog.info(logTag, "s = " + s + " bundle = " + bundle + " s2 = " + s2);
                if (bundle != null) {
                    String gameIdStr = bundle.getString("game_id");
                    // game_id arrives as a string. A value that does not parse throws before
                    // anything is assigned, so gameId keeps its old value and only the error
                    // message is logged.
                    if (!TextUtils.isEmpty(gameIdStr)) {
                        try {
                            gameId = Integer.valueOf(gameIdStr);
                            // Only a positive id updates the views. The chosen code belonged to
                            // the previous game, so it is cleared, and the code view is re-enabled
                            // with the plugin icon on the right.
                            if (gameId > 0) {
                                gameName = bundle.getString("game_name");
                                gameView.setText(TextUtils.isEmpty(gameName) ? "来自 未知游戏" : "来自 " + gameName);
                                // 重置游梗数据
                                codeInfo = null;
                                codeView.setText("相关游梗");
                                codeView.setEnabled(true);
                                codeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_plugs_blue, 0); // 恢复一下图标
                            }
                        } catch (Exception e) {
                            TLog.e(logTag, e.getMessage());
                        }
                    }
                }
                // The null return stands in for the Unit result the Function4 signature asks for.
                return null;
            }

            @Override
            public Object invoke(String eventName, Bundle params, String eventObserver, Activity currentActivity) {
                return onAddGameEvent(eventName, params, eventObserver, currentActivity);
            }
        });
    }

    private void submitPublish() {
        // A new attempt clears any earlier cancellation and invalidates callbacks still pending
        // from earlier attempts.
        cancelled = false;
        publishAttempt++;
        // A story must belong to a subject or a game with an id of at least 1.
        if (TextUtils.isEmpty(subjectId) && gameId < 1) {
            WGToast.showToast(this, "请选择一个相关的游戏");
            return;
        }

        html = editorChromeClient.getHtml();
        TLog.info(logTag, "html: " + html);
        // The HTML is read fresh from the editor, so every check below sees the content as it is
        // at tap time.
        if (HtmlUtils.hasBlockTags(html)) {
            WGToast.showToast(this, "内容含有不支持的格式哦！");
            return;
        }

        // Both lists include remote URLs already present in the content. Only the local ones are
        // uploaded later.
        imagePaths = HtmlUtils.getImageSrcs(html);
        videoPaths = HtmlUtils.getVideoSrcs(html);
        int imageNum = imagePaths == null ? 0 : imagePaths.size();
        int videoNum = videoPaths == null ? 0 : videoPaths.size();
        TLog.info(logTag, "images num = " + imageNum);
        TLog.info(logTag, "videos num = " + videoNum);

        // Plain text shorter than 10 characters is allowed only when at least one image or video
        // is present. For example, 5 characters plus one image passes, while 5 characters alone
        // shows the minimum-length toast.
        if ((TextUtils.isEmpty(plainText) || plainText.length() < 10)
                && imageNum == 0
                && videoNum == 0) {
            WGToast.showToast(this, "纯文本至少输入\n" + 10 + "个字哦");
            return;
        }

        int textCount = TextUtils.isEmpty(plainText) ? 0 : plainText.length();
        TLog.info(logTag, "text count = " + textCount);
        // Matches the counter's color limit: 3000 characters pass and 3001 are refused.
        if (textCount > 3000) {
            WGToast.showToast(this, "最多只能输入\n" + 3000 + "个字哦！");
            return;
        }

        // Checked before any upload so oversized content fails fast. postStory checks again
        // because adding upload data makes the HTML longer.
        if (isContentTooLarge(html)) {
            WGToast.showToast(this, "抱歉，内容太多我们消化不了啦！");
            return;
        }

        // The HTML is normalized once per attempt. These results are what postStory later rewrites
        // with upload data.
        html = HtmlUtils.removeVideoPosters(html);
        html = HtmlUtils.collapseEmptyParagraphs(html);
        html = HtmlUtils.cleanVideoParagraphs(html);

        pendingImages = removeRemoteUrls(imagePaths);
        pendingVideos = removeRemoteUrls(videoPaths);

        pendingImages = removeDuplicates(pendingImages);
        pendingVideos = removeDuplicates(pendingVideos);

        showPublishProgress();
        compressImages();
    }

    /**
     * String.getBytes uses the platform default charset, which on Android is UTF-8. So 4000
     * Chinese characters at 3 bytes each make exactly 12000 bytes and pass, and 4001 fail. Empty
     * or null HTML is never too large.
     */
    private boolean isContentTooLarge(String html) {
        if (!TextUtils.isEmpty(html)) {
            int byteSize = html.getBytes().length;
            TLog.debug(logTag, "html byte size = " + byteSize);
            if (byteSize > 12000) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps order and drops empty entries and anything starting with "http". An empty or null
     * input is returned as is.
     */
    private List<String> removeRemoteUrls(List<String> urls) {
        if (urls == null || urls.size() == 0) {
            return urls;
        }
        List<String> tmpUrls = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (!url.startsWith("http")) {
                tmpUrls.add(url);
            }
        }
        return tmpUrls;
    }

    /**
     * Keeps the first occurrence of each non-empty item in order. The contains check makes this
     * quadratic, which is fine at the 20-image and 5-video caps.
     */
    private List<String> removeDuplicates(List<String> origin) {
        if (origin == null || origin.size() == 0) {
            return origin;
        }

        List<String> filterOrigin = new ArrayList<>();
        for (int i = 0; i < origin.size(); i++) {
            String item = origin.get(i);
            if (TextUtils.isEmpty(item) || filterOrigin.contains(item)) {
                continue;
            }
            filterOrigin.add(item);
        }
        return filterOrigin;
    }

    /**
     * First stage. With no local images it jumps straight to the video stage. Images already
     * compressed in an earlier attempt are left out of the new batch.
     */
    private void compressImages() {
        if (cancelled) {
            return;
        }

        if (pendingImages == null || pendingImages.size() <= 0) {
            uploadVideos();
            return;
        }

        List<String> needCompressed = new ArrayList<>(pendingImages);
        for (int i = 0; i < compressedImages.size(); i++) {
            StringPair pair = compressedImages.get(i);
            if (pair != null && pair.hasBefore() && needCompressed.contains(pair.getBefore())) {
                needCompressed.remove(pair.getBefore());
            }
        }

        final int attempt = publishAttempt;
        ImageCompressHelper helper = new ImageCompressHelper(needCompressed, new ImageCompressHelper.CompressCallback() {
            @Override
            public void onCompressed(List<StringPair> images) {
                int compressedNum = images == null ? 0 : images.size();
                TLog.info(logTag, "compressed img num = " + compressedNum);
                if (compressedNum > 0) {
                    // Results are stored even when the attempt is stale, so a later attempt can
                    // reuse these compressed files.
                    compressedImages.addAll(images);
                }

                if (attempt == publishAttempt) {
                    uploadImages();
                }
            }
        });
        helper.start();
    }

    /**
     * Second stage. It rebuilds the list to upload from pendingImages rather than trusting the
     * compressed batch, so images compressed in any attempt are covered.
     */
    private void uploadImages() {
        if (cancelled) {
            return;
        }

        int needUploadImageNum = pendingImages == null ? 0 : pendingImages.size();
        TLog.info(logTag, "need upload image num = " + needUploadImageNum);
        if (needUploadImageNum <= 0) {
            uploadVideos();
            return;
        }
        List<String> needUploadImages = new ArrayList<>(pendingImages);

        for (int i = 0; i < compressedImages.size(); i++) {
            StringPair stringPair = compressedImages.get(i);
            if (stringPair != null) {
                String original = stringPair.getBefore();
                String compressed = stringPair.getAfter();
                // 用压缩后的文件替换原图
                if (stringPair.isComplete() && needUploadImages.contains(original)) {
                    int index = needUploadImages.indexOf(original);
                    needUploadImages.remove(original);
                    needUploadImages.add(index, compressed);
                }
            }
        }

        // A stored upload pair's before may be the path that was sent or, after
        // resolveUploadedImages has run, the original path. The inner loop also removes the
        // compressed copy of an original that was already uploaded.
        for (int j = 0; j < uploadedImages.size(); j++) {
            StringPair uploadedPair = uploadedImages.get(j);
            if (uploadedPair != null && uploadedPair.isComplete()) {
                String imageUrl = uploadedPair.getBefore();
                if (needUploadImages.contains(imageUrl)) {
                    needUploadImages.remove(imageUrl);
                }
                for (int i = 0; i < compressedImages.size(); i++) {
                    StringPair compressedPair = compressedImages.get(i);
                    if (compressedPair != null && compressedPair.isComplete() && imageUrl.equals(compressedPair.getBefore())) {
                        needUploadImages.remove(compressedPair.getAfter());
                    }
                }
            }
        }

        needUploadImageNum = needUploadImages.size();
        TLog.info(logTag, "after filtered uploaded success images, need upload images num = " + needUploadImageNum);

        if (needUploadImageNum > 0) {
            final int attempt = publishAttempt;
            BatchUploadFileHelper batchUploadImageHelper = new BatchUploadFileHelper(this, needUploadImages, MediaType.IMAGE,
                    new UploadCallback() {
                        @Override
                        public void onUploadSuccess(List<StringPair> images) {
                            // Success stores the pairs and moves on to videos. Failure also stores
                            // any partial pairs, so a retry only sends the files that are still
                            // missing.
                            if (images != null && images.size() > 0) {
                                uploadedImages.addAll(images);
                            }
                            if (attempt == publishAttempt) {
                                uploadVideos();
                            }
                        }

                        @Override
                        public void onUploadFailure(List<StringPair> images, String msg) {
                            if (images != null && images.size() > 0) {
                                uploadedImages.addAll(images);
                            }
                            if (attempt != publishAttempt) {
                                return;
                            }
                            // The chain stops here. The user retries by tapping publish again, and
                            // the kept pairs skip finished work.
                            hidePublishProgress();
                            WGToast.showToast(PublishStoryActivity.this, "发布失败");
                            TLog.debug(logTag, "upload image failed, msg = " + msg);
                        }
                    });
            batchUploadImageHelper.start();
        } else {
            uploadVideos();
        }
    }

    /**
     * Maps upload keys back to the paths written in the HTML. For example, a pair (/c.jpg, url)
     * whose file was compressed from /a.jpg becomes (/a.jpg, url). The list is a new ArrayList,
     * but the pairs are the same objects, so setBefore also updates uploadedImages.
     */
    private List<StringPair> resolveUploadedImages() {
        List<StringPair> tmpImages = new ArrayList<>(uploadedImages);
        if (compressedImages.size() != 0) {
            for (int j = 0; j < tmpImages.size(); j++) {
                StringPair stringPair = tmpImages.get(j);
                if (stringPair == null || !stringPair.isComplete()) {
                    continue;
                }
                for (int i = 0; i < compressedImages.size(); i++) {
                    StringPair stringPair1 = compressedImages.get(i);
                    if (stringPair1 == null) {
                        continue;
                    }
                    if (stringPair.getBefore().equals(stringPair1.getAfter())) {
                        stringPair.setBefore(stringPair1.getBefore());
                    }
                }
            }
        }
        return tmpImages;
    }

    /**
     * Third stage. Videos are uploaded without compression, and only files with no complete upload
     * pair are sent.
     */
    private void uploadVideos() {
        if (cancelled) {
            return;
        }

        int needUploadVideoNum = pendingVideos == null ? 0 : pendingVideos.size();
        TLog.info(logTag, "need upload videos num " + needUploadVideoNum);
        if (needUploadVideoNum <= 0) {
            postStory();
            return;
        }
        List<String> needUploadVideos = new ArrayList<>(pendingVideos);

        for (int j = 0; j < uploadedVideos.size(); j++) {
            StringPair uploadedPair = uploadedVideos.get(j);
            if (uploadedPair == null || !uploadedPair.isComplete()) {
                continue;
            }
            String videoUrl = uploadedPair.getBefore();
            if (needUploadVideos.contains(videoUrl)) {
                needUploadVideos.remove(videoUrl);
            }
        }

        needUploadVideoNum = needUploadVideos.size();
        TLog.info(logTag, "after filtered uploaded success videos, need upload videos num = " + needUploadVideoNum);

        if (needUploadVideoNum > 0) {
            final int attempt = publishAttempt;
            BatchUploadFileHelper batchUploadVideoHelper = new BatchUploadFileHelper(this, needUploadVideos, MediaType.VIDEO,
                    new UploadCallback() {
                        @Override
                        public void onUploadSuccess(List<StringPair> videos) {
                            if (videos != null && videos.size() > 0) {
                                uploadedVideos.addAll(videos);
                            }
                            if (attempt == publishAttempt) {
                                postStory();
                            }
                        }

                        @Override
                        public void onUploadFailure(List<StringPair> videos, String msg) {
                            if (videos != null && videos.size() > 0) {
                                uploadedVideos.addAll(videos);
                            }
                            if (attempt != publishAttempt) {
                                return;
                            }
                            hidePublishProgress();
                            WGToast.showToast(PublishStoryActivity.this, "发布失败");
                            TLog.debug(logTag, "upload video failed, msg = " + msg);
                        }
                    });
            batchUploadVideoHelper.start();
        } else {
            postStory();
        }
    }

    /**
     * Final stage. It runs only after every local file has a chance to be uploaded, and a
     * cancellation at this point stops the post.
     */
    private void postStory() {
        if (cancelled) {
            return;
        }

        List<StringPair> tmpImages = resolveUploadedImages();

        if (tmpImages != null && tmpImages.size() > 0) {
            // Image pairs are first resolved to original paths so they can be matched against the
            // srcs in the HTML. Video pairs are passed as stored.
            html = HtmlUtils.appendParams(html, tmpImages);
            TLog.debug(logTag, "html after upload image: " + html);
        }

        if (uploadedVideos.size() > 0) {
            html = HtmlUtils.appendEncodedParams(html, uploadedVideos);
            TLog.debug(logTag, "html after upload video: " + html);
        }

        // Appending upload data can push content that passed in submitPublish over 12000 bytes.
        // The progress dialog is still showing at this point, so it is hidden here.
        if (isContentTooLarge(html)) {
            hidePublishProgress();
            WGToast.showToast(this, "抱歉，内容太多我们消化不了啦！");
            return;
        }
        // 过滤换行时 带有格式的空格
        String summary = HtmlUtils.removeWhitespace(editorChromeClient.getText());
        if (summary.length() > 200) {
            summary = summary.substring(0, 200);
        }

        // Builds the image URL list in editor order. Remote srcs are used as they are, and a local
        // src is swapped for the after value of its complete upload pair. A local src with no
        // complete pair adds nothing, and a src that appears twice adds its URL twice.
        List<String> dstImages = new ArrayList<>();
        if (imagePaths != null && imagePaths.size() > 0) {
            for (int i = 0; i < imagePaths.size(); i++) {
                String path = imagePaths.get(i);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                if (path.startsWith("http")) {
                    dstImages.add(path);
                } else {
                    tmpImages = resolveUploadedImages();
                    for (int j = 0; j < tmpImages.size(); j++) {
                        StringPair stringPair = tmpImages.get(j);
                        if (stringPair == null || !stringPair.isComplete()) {
                            continue;
                        }
                        if (path.equals(stringPair.getBefore())) {
                            dstImages.add(stringPair.getAfter());
                        }
                    }
                }
            }
        }

        // Follows the same rule for videos, matching against uploadedVideos directly because
        // videos are never compressed.
        List<String> dstVideos = new ArrayList<>();
        if (videoPaths != null && videoPaths.size() > 0) {
            for (int i = 0; i < videoPaths.size(); i++) {
                String path = videoPaths.get(i);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                if (path.startsWith("http")) {
                    dstVideos.add(path);
                } else {
                    for (int j = 0; j < uploadedVideos.size(); j++) {
                        StringPair stringPair = uploadedVideos.get(j);
                        if (stringPair == null || !stringPair.isComplete()) {
                            continue;
                        }
                        if (path.equals(stringPair.getBefore())) {
                            dstVideos.add(stringPair.getAfter());
                        }
                    }
                }
            }
        }

        final int allMediaNum = dstImages.size() + dstVideos.size();
        // At most 9 media entries are posted, with videos filling first. For example, 3 videos and
        // 8 images post 3 videos and the first 6 images, with a media count of 9.
        final int postMediaNum = allMediaNum > 9 ? 9 : allMediaNum;
        List<PublishStoryParams.MediaInfo> postMedias = new ArrayList<>();
        for (int i = 0; i < dstVideos.size(); i++) {
            if (postMedias.size() >= 9) {
                break;
            }
            String url = dstVideos.get(i);
            postMedias.add(new PublishStoryParams.MediaInfo(MediaType.VIDEO.getId(), "", url, ""));
        }
        for (int i = 0; i < dstImages.size(); i++) {
            if (postMedias.size() >= 9) {
                break;
            }
            String url = dstImages.get(i);
            postMedias.add(new PublishStoryParams.MediaInfo(MediaType.IMAGE.getId(), url, "", ""));
        }
        PublishStoryParams params = PublishStoryParams.Builder.newBuilder()
                .withUserId(sessionService.userId())
                .withAccountType(sessionService.userAccountType())
                .withGameId(gameId < 0 ? 0 : gameId)
                .withSubjectId(subjectId)
                .withCodeId(codeInfo != null ? codeInfo.getCode_id() : "")
                .withSummary(summary)
                .withContent(html)
                .withMediaNum(postMediaNum)
                .withMediaInfoList(postMedias)
                .build();
        new PublishStoryProtocol().postReq(false, params, new ProtocolCallback<PublishStoryProtocol.Result>() {
            @Override
            public void onSuccess(PublishStoryProtocol.Result result) {
                onResult(result);
            }

            // Success hides the dialog before leaving the screen through onPublishSuccess. A
            // failure shows the server message, or a generic failure toast when the message is
            // empty.
            private void onResult(PublishStoryProtocol.Result result) {
                hidePublishProgress();
                onPublishSuccess(result);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                hidePublishProgress();
                WGToast.showToast(PublishStoryActivity.this, TextUtils.isEmpty(msg) ? "发布失败" : msg);
            }
        });
    }

    /**
     * Opens the new story's detail page when a topic id is returned, then removes the compressed
     * temp files, tells the JS side which sequence_id finished, records the event, and returns
     * topic_id to the caller before finishing.
     */
    private void onPublishSuccess(PublishStoryProtocol.Result result) {
        WGToast.showToast(PublishStoryActivity.this, "发布成功");
        Intent resultData = new Intent();
        if (result != null) {
            resultData.putExtra("topic_id", result.getTopicId());
            openPieceDetail(result.getTopicId());
        }

        deleteTempFiles();

        Bundle bundle = new Bundle();
        bundle.putInt("sequence_id", sequenceId);
        WGServiceManager.findService(ReactNativeServiceProtocol.class).postEventToJsModule("message_publish_finish", bundle, null);
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(PublishStoryActivity.this, "publish_story_success", "gameId", String.valueOf(gameId), "subjectId", subjectId == null ? "" : subjectId);
        setResult(RESULT_OK, resultData);
        finish();
    }

    private void openPieceDetail(String topicId) {
        // An empty topic id opens nothing, but the screen still finishes normally.
        if (!TextUtils.isEmpty(topicId)) {
            Intent intentPage = new Intent(Intent.ACTION_VIEW);
            Uri.Builder builder = new Uri.Builder();
            String author = getResources().getString(R.string.app_page_scheme);
            builder.scheme(author).authority("newspieces_detail")
                    .appendQueryParameter("pieceId", topicId);
            intentPage.setData(builder.build());
            startActivity(intentPage);
        }
    }

    /**
     * Deletes only the compressed copies made by this screen and never the original photos. Every
     * stored pair is read without a null check.
     */
    private void deleteTempFiles() {
        if (compressedImages.size() != 0) {
            for (int i = 0; i < compressedImages.size(); i++) {
                StringPair stringPair = compressedImages.get(i);
                if (stringPair.hasAfter()) {
                    FileUtils.deleteFile(stringPair.getAfter());
                }
            }
        }
    }
}
