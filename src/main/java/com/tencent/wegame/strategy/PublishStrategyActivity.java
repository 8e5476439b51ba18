/*
 * Provides the screen for writing a game strategy post: a title field, a rich web-view editor for
 * text, images and video, a category picker, and publish handling. When launched with a
 * "strategy_info" extra it edits that post; otherwise it reads game_id and game_name from the
 * launch URI, restores any local draft for that game, and saves a draft every 30 seconds. Editor
 * callbacks keep htmlContent, the text count and the publish button state current, and typing in
 * the title fires a search that lists matching posts. Publishing builds the media, game, category
 * and user records and sends one create request; when the HTML is longer than 2000 characters, the
 * text goes in follow-up page requests sent one at a time. When publishing finishes, the draft is
 * removed, the detail page is opened or a refresh event is posted, and the activity finishes
 * without the exit prompt.
 */
package com.tencent.wegame.strategy;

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
import android.widget.ImageView;
import android.widget.ListView;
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
import com.tencent.wegame.framework.photopicker.CPhotoAlbumActivity;
import com.tencent.wegame.framework.photopicker.ImageChooseActivity;
import com.tencent.wegame.framework.videopicker.service.VideoPickerService;
import com.tencent.wegame.gamecode.R;
import com.tencent.wegame.gamecode.detail.proto.MediaInfo;
import com.tencent.wegame.strategy.detail.StrategyDetailRefreshEvent;
import com.tencent.wegame.strategy.model.SimpleStrategyInfo;
import com.tencent.wegame.strategy.model.StrategyCategory;
import com.tencent.wegame.strategy.model.StrategySearchInfo;
import com.tencent.wegame.strategy.protocol.AddStrategyParams;
import com.tencent.wegame.strategy.protocol.AddStrategyProtocol;
import com.tencent.wegame.strategy.protocol.LongContentProtocol;
import com.tencent.wegame.strategy.protocol.SearchStrategyProtocol;
import com.tencent.wegame.strategy.view.ScrollWebView;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.CacheServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wgx.utils.KeyboardUtils;
import com.tencent.wgx.utils.dialog.DialogUtils;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The editor state lives in fields shared across callbacks: the base class supplies html,
 * editorClient, publishBtn and the upload lists, and this class adds the title, category, draft
 * timer and segment queue. Category ids below zero mean that no category is chosen yet.
 */
@NavigationBar
public class PublishStrategyActivity extends BasePublishActivity {
    /**
     * Delay in milliseconds between automatic draft saves: 30 × 1000 = 30000 ms.
     */
    private static final int SAVE_DRAFT_INTERVAL = 30 * 1000;
    /**
     * Maximum characters of HTML per page request; longer content is split into chunks of this
     * size.
     */
    private static final int EACH_SEGMENT_LENGTH = 2000;


    /**
     * Trimmed title captured by checkSomething and later sent by sendPublishRequest, so
     * checkSomething must run first.
     */
    private String title;
    private String htmlContent;
    /**
     * First non-empty HTML reported by the editor, used as the baseline that isEditContentChanged
     * compares htmlContent against.
     */
    private String editHtmlContent;

    private SimpleStrategyInfo editStrategyInfo;
    private SimpleStrategyInfo draftStrategyInfo;
    private int gameId;
    /**
     * -1 until a category is picked from the editor page, a loaded post or a draft; checkSomething
     * blocks publishing while it is negative.
     */
    private int categoryId = -1;
    private String categoryName;
    private String gameName;

    /**
     * Guards searchStrategy so that only one search request is in flight; edits made meanwhile
     * start no search of their own.
     */
    private boolean isSearching = false;
    /**
     * Set once publishing succeeds, so that finish() closes at once instead of prompting about
     * unsaved changes.
     */
    private boolean isPublishFinish = false;

    private Handler handler;
    private Runnable timerTask;

    private EditText titleEdit;
    private ScrollWebView mWebView;
    private ImageView closeBtn;
    private ListView listView;
    private StrategySearchAdapter searchAdapter;

    private TextView textCount;
    private TextView textMaxCount;
    private TextView addCategory;
    private TextView addGame;

    private View titleLayout;
    private View funcLayout;
    private View textCountLayout;
    private View searchLayout;

    /**
     * Queue of HTML chunks for long content; sendPublishRequest fills it and setLongContent drains
     * it from the front.
     */
    private List<String> segContentList = new ArrayList<>();
    /**
     * Create-request result kept while the content pages upload, then passed to onPublishFinish
     * after the last page.
     */
    private AddStrategyProtocol.Result mResult;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_strategy;
    }

    /**
     * The order matters: parseParams sets gameId and gameName that initView labels with, and both
     * the editor and the views must exist before setContentIfNeed writes into them.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        parseParams();

        initRichEditor();
        initView();
        setContentIfNeed();
        createSaveDraftTimerTaskIfNeed();

        // Registration lets onStrategyClassSelected receive the category chosen on the picker
        // page; onDestroy unregisters.
        WGEventCenter.getDefault().register(this);
    }

    /**
     * Edit mode is chosen by the serializable extra; a cast or read failure is only logged and
     * leads to create mode.
     */
    private void parseParams() {
        try {
            editStrategyInfo = (SimpleStrategyInfo) getIntent().getSerializableExtra("strategy_info");
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage());
        }
        if (editStrategyInfo == null) {
            gameId = UriParamsUtils.safeQueryIntegerParameter(getIntent().getData(), "game_id");
            gameName = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "game_name");
            // Only one draft per game: the cache key depends on gameId alone, so a draft saved for
            // that game is restored here.
            draftStrategyInfo = cacheService.get(makeDraftCacheId(gameId), SimpleStrategyInfo.class);
        } else {
            // For an existing post, the video tags in the stored HTML are given their URLs,
            // posters and controls from the media list before the content is shown.
            String content = editStrategyInfo.getContent();
            if (!TextUtils.isEmpty(content)) {
                content = HtmlUtils.insertUrlToVideo(content, editStrategyInfo.getMediaInfoList());
                content = HtmlUtils.setVideoPoster(content, editStrategyInfo.getMediaInfoList(), false);
                content = HtmlUtils.insertControlsToVideo(content);
                editStrategyInfo.setContent(content);
            }

            gameId = editStrategyInfo.getGameId();
            gameName = editStrategyInfo.getGameName();
        }
        // A negative gameId closes the screen; a missing game_id parameter goes through the safe
        // query helper rather than throwing here.
        if (gameId < 0) {
            TLog.e(TAG, "illegal params, gameId = " + gameId);
            finish();
        }
    }

    /**
     * Sets up the web editor with the strategy settings, a chrome client that reports content
     * changes, and an injection web client.
     */
    private void initRichEditor() {
        mWebView = (ScrollWebView) findViewById(R.id.editor);
        WGRichEditorSetting.initForStrategy(mWebView);

        mWebView.setBackgroundColor(getResources().getColor(R.color.common_background));
        editorClient = new WGEditorWebChromeClient(mWebView);
        mWebView.setWebChromeClient(editorClient);
        mWebView.setWebViewClient(new WGInjectionWebClient());

        editorClient.setPlaceholder("请输入攻略详情...");
        // Each HTML change records the latest HTML, fixes the first non-empty value as the
        // baseline for change detection, and re-evaluates the publish button; text changes update
        // the counter and textContent.
        editorClient.setContentStateListener(new SimpleContentStateChangedListener() {
            @Override
            public void onHtmlChanged(String html) {
                if (TextUtils.isEmpty(editHtmlContent)) {
                    editHtmlContent = html;
                }
                htmlContent = html;
                setPublishBtnState();
            }

            @Override
            public void onTextContentChanged(String content) {
                setTextCount(content);
                textContent = content;
            }

            @Override
            public void onImgInserted(String path) {
                showKeyboard();
            }

            @Override
            public void onVideoInserted(String path) {
                showKeyboard();
            }
        });
        // Scrolls the title block by the same offsets as the editor, so the title moves together
        // with the content below it.
        mWebView.setOnScrollChangedListener(new ScrollWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int newX, int newY, int oldX, int oldY) {
                titleLayout.scrollTo(newX, newY);
            }
        });
    }

    /**
     * Wires the title field, the media buttons, the counter, the category and game labels, and the
     * search results panel.
     */
    private void initView() {
        titleLayout = findViewById(R.id.title_layout);
        titleEdit = findViewById(R.id.title_input);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setPublishBtnState();
                // Every title edit both refreshes the publish button and, if no search is running,
                // searches with the new text.
                searchStrategy(s.toString());
            }
        });
        // While the title has focus the formatting toolbar and text counter are hidden, and they
        // come back when it loses focus.
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    funcLayout.setVisibility(View.GONE);
                    textCountLayout.setVisibility(View.GONE);
                } else {
                    funcLayout.setVisibility(View.VISIBLE);
                    textCountLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        TextView addImg = findViewById(R.id.add_img);
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showActionDialog(PublishStrategyActivity.this,
                        "", new String[]{"拍照", "选择图片"}, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                // Both choices set the shared permission reason text before
                                // launching; request code 10001 is taking a photo and 10002 is
                                // picking from the album.
                                PermissionUtils.Request_Permission_Business = "用于发表攻略";
                                if (position == 0) {
                                    ImageChooseActivity.launchForTakePicture(PublishStrategyActivity.this, 10001);
                                } else if (position == 1) {
                                    // The album limit is the remaining allowance: for example a
                                    // maximum of 9 with 3 images already in the content lets 6
                                    // more be picked.
                                    CPhotoAlbumActivity.launchForResult(PublishStrategyActivity.this,
                                            getMaxImageNum()  - getImageNumFromContent(),
                                            10002, "确定");
                                }
                            }
                        });
            }
        });
        TextView addVideo = findViewById(R.id.add_video);
        addVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showActionDialog(PublishStrategyActivity.this,
                        "", new String[]{"选择视频"}, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                PermissionUtils.Request_Permission_Business = "用于发表攻略";
                                // Only one option, "选择视频", is offered, so the item at position 0
                                // opens the video picker with request code 10003.
                                if (position == 1) {
                                    //录制视频
                                    cloudVideoServiceProtocol.launchCloudRecordActivity(PublishStrategyActivity.this, TAG);
                                } else if (position == 0) {
                                    //选择视频
                                    VideoPickerService.launchVideoPickerActivity(PublishStrategyActivity.this,
                                            10003);
                                }
                            }
                        });
            }
        });

        textCount = findViewById(R.id.text_count);
        textMaxCount = findViewById(R.id.max_count);
        // Shows the limit beside the live count, for example "/" followed by the maximum content
        // length.
        String textMaxCountStr = "/" + getMaxContentLength();
        textMaxCount.setText(textMaxCountStr);

        addCategory = findViewById(R.id.add_category);
        addCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the category list page through the app's own URI scheme; the choice comes
                // back as a "strategy_edit_class_selected" topic event, not as an activity result.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = new Uri.Builder()
                        .scheme(getResources().getString(R.string.app_page_scheme))
                        .authority("react_launcher")
                        .appendQueryParameter("gameId", String.valueOf(gameId))
                        .appendQueryParameter("business_name", "wegame_strategy_class_select_list")
                        .build();
                intent.setData(uri);
                startActivity(intent);
            }
        });

        addGame = findViewById(R.id.add_game);
        // The game label is set only for a positive gameId; an empty name, or one containing
        // "undefined", shows an unknown-game label.
        if (gameId > 0) {
            if (TextUtils.isEmpty(gameName) || gameName.contains("undefined")) {
                addGame.setText("来自 未知游戏");
            } else {
                String theGameName = "来自 " + gameName;
                addGame.setText(theGameName);
            }
        }

        searchLayout = findViewById(R.id.search_layout);
        listView = findViewById(R.id.list_view);
        searchAdapter = new StrategySearchAdapter(this);
        // Tapping a search hit opens that post's detail page without the share flag; null entries
        // are ignored.
        searchAdapter.setOnItemClickedListener(new StrategySearchAdapter.OnItemClickedListener() {
            @Override
            public void onClick(StrategySearchInfo info) {
                if (info != null) {
                    gotoDetail(info.getTopic_id(),false);
                }
            }
        });
        listView.setAdapter(searchAdapter);
        closeBtn = findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLayout.setVisibility(View.GONE);
            }
        });

        funcLayout = findViewById(R.id.func_layout);
        textCountLayout = findViewById(R.id.text_count_layout);
    }

    /**
     * Edit data wins over a draft; with neither, the title field takes focus so typing can start
     * there.
     */
    private void setContentIfNeed() {
        if (editStrategyInfo != null) {
            fillContent(editStrategyInfo);
        } else if (draftStrategyInfo != null) {
            fillContent(draftStrategyInfo);
        } else {
            titleEdit.requestFocus();
        }
    }

    /**
     * Loads the title, HTML and the first category of a post or draft into the views.
     */
    private void fillContent(SimpleStrategyInfo strategyInfo) {
        if (strategyInfo != null) {
            titleEdit.setText(strategyInfo.getTitle());

            editorClient.setHtml(strategyInfo.getContent());
            // The video-to-iframe conversion runs 500 ms after setHtml is called, not right away.
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editorClient.convertVideoToIFrame();
                }
            }, 500);

            // Only the first category is used; when it has a name, the label shows it and its
            // compound drawables are cleared.
            List<StrategyCategory> categories = strategyInfo.getCategories();
            if (categories != null && categories.size() > 0) {
                StrategyCategory category = categories.get(0);
                if (category != null) {
                    categoryId = category.getClass_id();
                    categoryName = category.getClass_name();
                    if (!TextUtils.isEmpty(categoryName)) {
                        addCategory.setText(categoryName);
                        addCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Auto-save runs only when writing a new post, never when editing an existing one.
     */
    private void createSaveDraftTimerTaskIfNeed() {
        if (editStrategyInfo == null) {
            handler = new Handler();
            timerTask = new Runnable() {
                @Override
                public void run() {
                    saveDraft();
                    // The task reposts itself after each save, so it repeats every 30 s until
                    // removeCallbacks is called in finish, onDestroy or onPublishFinish.
                    handler.postDelayed(this, SAVE_DRAFT_INTERVAL);
                }
            };
            handler.postDelayed(timerTask, SAVE_DRAFT_INTERVAL);
        }
    }

    //本地草稿ID
    private String makeDraftCacheId(int gameId) {
        // For example gameId 123 gives "strategy_draft_123".
        return "strategy_draft_" + gameId;
    }

    /**
     * Returns null, so nothing is saved, when the editor is not set up or hasContent finds nothing
     * to keep.
     */
    private SimpleStrategyInfo makeStrategyCache() {
        if (editorClient == null) return null;

        //没有任何内容则不缓存
        if (!hasContent()) return null;

        SimpleStrategyInfo strategyInfo = new SimpleStrategyInfo();
        strategyInfo.setGameId(gameId);
        strategyInfo.setTitle(getTitleContent());
        strategyInfo.setContent(editorClient.getTransformedContent());

        // The current category is always stored as a single entry, even when categoryId is still
        // -1 and the name is null.
        StrategyCategory strategyCategory = new StrategyCategory(categoryId, categoryName);
        List<StrategyCategory> categories = new ArrayList<>();
        categories.add(strategyCategory);
        strategyInfo.setCategories(categories);

        return strategyInfo;
    }

    /**
     * Writes the draft with normal priority and the long VIP validity; an empty editor skips the
     * write, so an older draft stays.
     */
    private void saveDraft() {
        SimpleStrategyInfo strategyInfo = makeStrategyCache();
        if (strategyInfo != null) {
            cacheService.put(makeDraftCacheId(gameId), strategyInfo,
                    CacheServiceProtocol.CachePriority.Normal,
                    CacheServiceProtocol.CacheValidTime.VIP);
        }
    }

    /**
     * Removes the draft for the current game, whether or not one exists.
     */
    private void removeDraft() {
        cacheService.remove(makeDraftCacheId(gameId));
    }

    //设置发表按钮状态
    private void setPublishBtnState() {
        // The button is disabled only when the editor HTML is empty and the title has no
        // characters at all; either one alone enables it.
        if (TextUtils.isEmpty(editorClient.getHtml()) && titleEdit.getText().length() < 1) {
            publishBtn.setEnabled(false);
        } else {
            publishBtn.setEnabled(true);
        }
    }

    //输入内容统计
    private void setTextCount(String content) {
        if (TextUtils.isEmpty(content)) {
            textCount.setText("0");
            textCount.setTextColor(getResources().getColor(R.color.C8));
        } else {
            int count = content.length();
            int max = getMaxContentLength();
            // The count turns colour C0 once it passes the maximum and stays C8 at or below it;
            // for example 5001 of 5000 shows in C0.
            if (count > max) {
                textCount.setTextColor(getResources().getColor(R.color.C0));
            } else {
                textCount.setTextColor(getResources().getColor(R.color.C8));
            }
            textCount.setText(String.valueOf(count));
        }
    }

    //标题内容
    private String getTitleContent() {
        if (titleEdit == null) {
            return "";
        }
        // Trimmed, so a title of spaces counts as empty in hasContent and as length 0 in the
        // five-character check.
        return titleEdit.getText().toString().trim();
    }

    /**
     * Runs 500 ms later: measures the editor with unspecified size, scrolls to its measured
     * height, focuses the editor and opens the keyboard.
     */
    private void showKeyboard() {
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.measure(0, 0);
                int webViewHeight = mWebView.getMeasuredHeight();
                mWebView.scrollTo(0, webViewHeight);
                editorClient.focus();
                KeyboardUtils.showSoftInput(mWebView, 0);
            }
        }, 500);
    }

    private void searchStrategy(final String realKeyWork) {
        // Drops the call while a request is pending; the title typed meanwhile is checked against
        // the result when it arrives, but only a later edit searches again.
        if (isSearching) {
            return;
        }
        if (TextUtils.isEmpty(realKeyWork)) {
            return;
        }
        // The request uses the trimmed keyword, and onSuccess compares that same trimmed value
        // with the current title.
        final String keyWork = realKeyWork.trim();
        if (TextUtils.isEmpty(keyWork)) {
            return;
        }
        // Cleared in both onSuccess and onFail, so a finished request always allows the next
        // search.
        isSearching = true;
        SearchStrategyProtocol.Params params = new SearchStrategyProtocol.Params(sessionServiceProtocol.userId(), keyWork, gameId);
        new SearchStrategyProtocol().postReq(params, new ProtocolCallback<SearchStrategyProtocol.Result>() {
            @Override
            public void onSuccess(SearchStrategyProtocol.Result result) {
                isSearching = false;

                String theTitle = getTitleContent();
                // Results are shown only if the list is non-empty, the title still equals the
                // searched keyword, and the title still has focus; otherwise the panel is hidden.
                if (result == null || result.guide_topic_list == null || result.guide_topic_list.size() == 0) {
                    searchLayout.setVisibility(View.GONE);
                } else if (!keyWork.equals(theTitle) || !titleEdit.isFocused()) {
                    //标题变化 or 焦点变化
                    searchLayout.setVisibility(View.GONE);
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                    // The segmented keywords are passed to the adapter together with the topics,
                    // which replace the previous list.
                    searchAdapter.setKeyWorkList(result.seg_word_list);
                    searchAdapter.updateData(result.guide_topic_list, true);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                isSearching = false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a page view tagged with the game id each time the screen resumes.
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(
                this, "page_publish_strategy", "gameId", String.valueOf(gameId));
    }

    @Override
    public void finish() {
        // Closes directly after publishing, or when the editor or title view was never created.
        if (isPublishFinish || editorClient == null || titleEdit == null) {
            super.finish();
        } else {
            // Edit mode with changes asks for confirmation; only the positive button closes, and
            // the cancel button keeps the screen open.
            if (isEditContentChanged()) {
                DialogUtils.showAlertDialog(this, "", "编辑的内容在退出后无法保存，确定要退出吗？",
                        "取消", "确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                    PublishStrategyActivity.super.finish();
                                }
                            }
                        });
            } else if (editStrategyInfo == null && hasContent()) {
                // New posts with content ask whether to keep a draft: yes saves, no removes it,
                // and either answer stops the timer and closes.
                DialogUtils.showAlertDialog(this, "", "是否保存草稿？",
                        "否", "是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    saveDraft();
                                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    removeDraft();
                                }
                                if (handler != null && timerTask != null) {
                                    handler.removeCallbacks(timerTask);
                                }
                                PublishStrategyActivity.super.finish();
                            }
                        });
            } else {
                super.finish();
            }
        }
    }

    /**
     * Releases the web editor, stops event delivery and cancels the auto-save task so it cannot
     * run after the screen is gone.
     */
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

    private boolean hasContent() {
        // && binds tighter than ||, so content counts if the plain text is non-empty and not a
        // lone "\n", or the trimmed title is non-empty, or any image or video is listed.
        String plainContent = editorClient.getPlainContent();
        //没有任何内容则不提示
        return !TextUtils.isEmpty(plainContent) && !"\n".equals(plainContent)
                || !TextUtils.isEmpty(getTitleContent())
                || contentImageList != null && contentImageList.size() > 0
                || contentVideoList != null && contentVideoList.size() > 0;
    }

    /**
     * Reports changes only in edit mode, and only when the loaded post had at least one category;
     * otherwise it returns false.
     */
    private boolean isEditContentChanged() {
        if (editStrategyInfo == null) {
            return false;
        }

        List<StrategyCategory> categories = editStrategyInfo.getCategories();
        if (categories == null || categories.size() == 0) {
            return false;
        }
        StrategyCategory category = categories.get(0);
        // A different category id counts as a change, for example a post loaded with class 3 whose
        // user picked class 7.
        if (categoryId != category.getClass_id()) {
            return true;
        }
        String titleStr = getTitleContent();
        // Both directions are checked so that a non-empty value changed to empty, or empty changed
        // to non-empty, is also caught.
        if (!TextUtils.isEmpty(editStrategyInfo.getTitle())
                && !editStrategyInfo.getTitle().equals(titleStr)) {
            return true;
        }
        if (!TextUtils.isEmpty(titleStr) && !titleStr.equals(editStrategyInfo.getTitle())) {
            return true;
        }
        //是否是html内容变更
        if (!TextUtils.isEmpty(editHtmlContent) && !editHtmlContent.equals(htmlContent)) {
            return true;
        }
        // Covers the case where no baseline HTML was recorded but the editor now has content.
        if (!TextUtils.isEmpty(htmlContent) && !htmlContent.equals(editHtmlContent)) {
            return true;
        }
        return false;
    }

    /**
     * Called with the category picked on the page opened by addCategory; class_id arrives as a
     * string.
     */
    @TopicSubscribe(topic = "strategy_edit_class_selected")
    public void onStrategyClassSelected(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String cId = bundle.getString("class_id");
        if (TextUtils.isEmpty(cId)) {
            return;
        }
        try {
            // A non-numeric id throws here and is only logged, leaving categoryId unchanged; a
            // negative id is stored but leaves the label alone.
            categoryId = Integer.valueOf(cId);
            if (categoryId > -1) {
                String name = bundle.getString("class_name");
                if (TextUtils.isEmpty(name)) {
                    // Falls back to the unknown-category name so the label is never blank after a
                    // valid pick.
                    name = "未知分类";
                }
                categoryName = name;

                addCategory.setText(name);
                addCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 检查发表内容
     *
     * @return true 没问题
     */
    @Override
    protected boolean checkSomething() {
        // Rules apply in order: no emoji, then at least 5 characters after trimming, then a chosen
        // category; the first rule that fails shows a toast and stops publishing.
        title = getTitleContent();
        if (HtmlUtils.containsEmoji(title)) {
            ToastUtils.showToast("标题不能含有表情哦~");
            return false;
        }
        if (title.length() < 5) {
            ToastUtils.showToast("标题至少输入5个字哦~");
            return false;
        }
        if (categoryId < 0) {
            ToastUtils.showToast("你还未选择分类哦~");
            return false;
        }
        return true;
    }

    /**
     * 发表内容
     */
    @Override
    protected void sendPublishRequest() {
        // Stops when the publish has been cancelled; the upload paths are swapped into html only
        // after that check.
        if (isCanceled) return;

        //替换展示的本地图片路径为服务器图片路径
        List<StringPair> successUploadedImages = replaceCompressedImgPath();
        if (successUploadedImages != null && successUploadedImages.size() > 0) {
            html = HtmlUtils.replaceImagePathWithUrl(html, successUploadedImages);
            TLog.d(TAG, "html after upload image: " + html);
        }
        //替换展示的本地视频路径为服务器视频路径
        if (successUploadedVideos.size() > 0) {
            html = HtmlUtils.replaceVideoPathWithUrl(html, successUploadedVideos);
            TLog.d(TAG, "html after upload video: " + html);
        }

        // Oversized content is refused here with a toast, before any request is made.
        if (checkHtmlOutOfMaxLength(html)) {
            ToastUtils.showToast("抱歉，内容太多我们消化不了啦~");
            return;
        }

        // The summary is the editor's plain text with special content removed, cut to
        // getSummaryLength characters.
        String summary = HtmlUtils.deleteSpecialContent(editorClient.getPlainContent());
        if (summary.length() > getSummaryLength()) {
            summary = summary.substring(0, getSummaryLength());
        }
        List<String> images = getEffectImages();
        List<String> videos = getEffectVideos();
        List<AddStrategyParams.MediaInfo> mediaInfoList = new ArrayList<>();

        // Videos come before images, and the media list stops at 9 entries in total; for example 4
        // videos and 8 images send 4 videos and 5 images.
        for (int i = 0; i < videos.size(); i++) {
            if (mediaInfoList.size() >= 9) {
                break;
            }
            String videoPoster = videos.get(i);
            // A URL starting with "http" is a video already on the server: its vid is taken from
            // the loaded post's media entry with the same video_url, and an unmatched URL adds
            // nothing.
            if (videos.get(i).startsWith("http")) {
                List<MediaInfo> preMediaList = editStrategyInfo.getMediaInfoList();
                if (preMediaList != null && preMediaList.size() > 0) {
                    for (int j = 0; j < preMediaList.size(); j++) {
                        MediaInfo mediaInfo = preMediaList.get(j);
                        if (videos.get(i).equals(mediaInfo.video_url)) {
                            AddStrategyParams.MediaInfo mediaInfo1 = new AddStrategyParams.MediaInfo(mediaInfo.vid, MediaType.VIDEO.getId(), 0, videoPoster, 0, "");
                            mediaInfoList.add(mediaInfo1);
                            break;
                        }
                    }
                }
            } else {
                // A local video is sent with its path as the id and 1 as the third argument, where
                // server videos use 0.
                AddStrategyParams.MediaInfo mediaInfo = new AddStrategyParams.MediaInfo(videos.get(i), MediaType.VIDEO.getId(), 1, videoPoster, 0, "");
                mediaInfoList.add(mediaInfo);
            }
        }

        for (int i = 0; i < images.size(); i++) {
            if (mediaInfoList.size() >= 9) {
                break;
            }
            AddStrategyParams.MediaInfo mediaInfo = new AddStrategyParams.MediaInfo("", MediaType.IMAGE.getId(), 1,
                    "", 0, images.get(i));
            mediaInfoList.add(mediaInfo);
        }

        // With no media at all, one entry with -1 for both type fields is sent instead of an empty
        // list.
        if (mediaInfoList.size() == 0) {
            AddStrategyParams.MediaInfo mediaInfo = new AddStrategyParams.MediaInfo("", -1, -1, "", 0, "");
            mediaInfoList.add(mediaInfo);
        }

        // Game info is sent with -1 as its first field and the id and name from the launch.
        AddStrategyParams.GameInfo gameInfo = new AddStrategyParams.GameInfo(-1, gameId, gameName, "", "");

        List<StrategyCategory> categoryList = new ArrayList<>();
        StrategyCategory module = new StrategyCategory();
        // Negative ids become 0, and the name is sent empty because only the id is used.
        module.setClass_id(categoryId < 0 ? 0 : categoryId);
        module.setClass_name("");
        categoryList.add(module);

        AddStrategyParams.UserInfo userInfo = new AddStrategyParams.UserInfo(-1, sessionServiceProtocol.userId(), "", "", "");
        AddStrategyParams params = null;

        // Reset before each publish so a retry starts with an empty queue and no stale result.
        segContentList.clear();
        mResult = null;
        // Content of 2000 characters or fewer goes in a single request with page count 1 and
        // finishes on its success callback.
        if (html.length() <= EACH_SEGMENT_LENGTH) {
            TLog.i(TAG, "segment size:" + segContentList.size());
            params = AddStrategyParams.Builder.newBuilder()
                    .setTopic_id(editStrategyInfo == null ? "" : editStrategyInfo.getTopicId())
                    .setTitle(title)
                    .setSummary(summary)
                    .setContent(html)
                    .setMedia_list(mediaInfoList)
                    .setGame_info(gameInfo)
                    .setClass_list(categoryList)
                    .setUser_info(userInfo)
                    .setContent_page_num(1)
                    .build();

            new AddStrategyProtocol().postReq(false, params, new ProtocolCallback<AddStrategyProtocol.Result>() {
                @Override
                public void onSuccess(AddStrategyProtocol.Result result) {
                    dismissProgress();
                    onPublishFinish(result);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    dismissProgress();
                    ToastUtils.showToast(TextUtils.isEmpty(errMsg) ? "发布失败" : errMsg);
                }
            });
        } else {
            int i = 0;
            // Cuts full 2000-character chunks while more than 2000 remain, then the rest; for 4500
            // characters that gives 0–2000, 2000–4000 and 4000–4500, so 3 pages, and for exactly
            // 4000 it gives two full pages.
            for (; i < html.length() - EACH_SEGMENT_LENGTH; i += EACH_SEGMENT_LENGTH) {
                segContentList.add(html.substring(i, i + EACH_SEGMENT_LENGTH));
            }
            segContentList.add(html.substring(i));
            int contentPageNum = segContentList.size();
            TLog.i(TAG, "segment size:" + contentPageNum);
            // The create request carries empty content and the page count; the text itself goes
            // afterwards in page requests for the returned topic id.
            params = AddStrategyParams.Builder.newBuilder()
                    .setTopic_id(editStrategyInfo == null ? "" : editStrategyInfo.getTopicId())
                    .setTitle(title)
                    .setSummary(summary)
                    .setContent("")
                    .setMedia_list(mediaInfoList)
                    .setGame_info(gameInfo)
                    .setClass_list(categoryList)
                    .setUser_info(userInfo)
                    .setContent_page_num(contentPageNum)
                    .build();
            new AddStrategyProtocol().postReq(false, params, new ProtocolCallback<AddStrategyProtocol.Result>() {
                @Override
                public void onSuccess(AddStrategyProtocol.Result result) {
                    // Kept for onPublishFinish, which runs only after the last content page is
                    // accepted.
                    mResult = result;
                    if (result == null || result.topic_info == null) {
                        dismissProgress();
                        ToastUtils.showToast("发布失败");
                    } else {
                        // Starts the page chain with the total fixed at the starting queue size,
                        // passing the shared queue that setLongContent empties.
                        setLongContent(result.topic_info.topic_id, segContentList.size(), segContentList);
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    dismissProgress();
                    ToastUtils.showToast(TextUtils.isEmpty(errMsg) ? "发布失败" : errMsg);
                }
            });
        }
    }

    /**
     * Sends one page at a time and calls itself from the success callback, so pages go strictly in
     * order and a failure stops the rest.
     */
    private void setLongContent(final String topicId, final int total, final List<String> segContentList) {
        // An empty topic id or an empty queue ends the publish with a failure toast.
        if (TextUtils.isEmpty(topicId) || segContentList == null || segContentList.size() == 0) {
            dismissProgress();
            ToastUtils.showToast("发布失败");
            return;
        }
        // Zero-based page index, from the queue length before removal: with total 3 the calls send
        // pages 0, 1 and 2.
        int segmentPageNum = total - segContentList.size();
        String segContent = segContentList.remove(0);
        LongContentProtocol.Params params = new LongContentProtocol.Params(topicId, total, segmentPageNum, segContent);
        new LongContentProtocol().postReq(false, params, new ProtocolCallback<ProtocolResult>() {
            @Override
            public void onSuccess(ProtocolResult result) {
                // An empty queue after a success means the last page went through, so the stored
                // create result completes the publish.
                if (segContentList.size() == 0) {
                    dismissProgress();
                    onPublishFinish(mResult);
                } else {
                    setLongContent(topicId, total, segContentList);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                dismissProgress();
                ToastUtils.showToast("发布失败");
            }
        });
    }

    /**
     * Stops auto-save and deletes the draft before flagging success, so the finish() call below
     * closes without a prompt.
     */
    private void onPublishFinish(AddStrategyProtocol.Result result) {
        if (handler != null && timerTask != null) {
            handler.removeCallbacks(timerTask);
        }
        removeDraft();
        isPublishFinish = true;
        Intent data = new Intent();
        if (result != null && result.topic_info != null) {
            data.putExtra("topic_id", result.topic_info.topic_id);
            // A new post opens its detail page with share set to 1; an edited post posts a refresh
            // event for its topic instead.
            if (editStrategyInfo == null) {
                gotoDetail(result.topic_info.topic_id, true);
            } else {
                EventBus.getDefault().post(new StrategyDetailRefreshEvent(result.topic_info.topic_id));
            }
        }
        // Deletes the compressed image files and reports a success event with the game id before
        // returning the result.
        deleteCompressedImg();
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(
                this, "publish_strategy_success", "gameId", String.valueOf(gameId));
        // The topic_id extra is set only when the server returned topic info.
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Opens a post's detail page by topic id; an empty id does nothing, and isShare becomes the
     * share parameter "1" or "0".
     */
    private void gotoDetail(String topicId, boolean isShare) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = new Uri.Builder()
                .scheme(getResources().getString(R.string.app_page_scheme))
                .authority("game_strategy_detail")
                .appendQueryParameter("topic_id", topicId)
                .appendQueryParameter("share", isShare ? "1" : "0")
                .build();
        intent.setData(uri);
        startActivity(intent);
    }

}
