/*
 * Runs a comment-input screen attached to an Activity. onCreate looks up the layout, edit text and
 * send button, and adds a text watcher that caps length, toggles the send button and mirrors the
 * text into the draft field. It also restores a stored draft on a background executor and reads
 * the reply target from the intent's data URI. A send click passes the checks in onSendBtnClicked
 * and then either uploads the picked image first (sendImageToServer) or goes straight to the
 * abstract processSend; subclasses report back through processSendResult. The draft is stored when
 * the keyboard hides or the screen is destroyed, and cleared after a successful send.
 */
package com.tencent.wegame.comment.input;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.dataprovide.ProtoManager;
import com.tencent.wegame.comment.utils.CommentViewUtil;
import com.tencent.wegame.common.config.ConfigManager;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.components.keyboard.KeyboardObserverView;
import com.tencent.wegamex.service.WGProgressServiceCallback;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.FileUploaderServiceProtocol;
import com.tencent.wegamex.service.common.RemoteConfigServiceProtocol;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCommentInputHelper {

    /**
     * One constant key, so every input screen reads and writes the same stored draft.
     */
    private static final String CacheDraftKey = "CacheDraftKey";
    /**
     * Enforced twice: by truncation in onTextChanged and by a check on the trimmed text in
     * onSendBtnClicked.
     */
    private static final int MAX_INPUT_LENGTH = 500; // 最大输入长度

    protected static final String TO_COMMENT_ID = "to_comment_id";
    protected static final String TO_COMMENT_NICK = "to_comment_nick";
    /**
     * Milliseconds the subclass waits after a successful send before hiding the keyboard and
     * finishing.
     */
    public static final int DELAY_DISMISS_DURING = 800;

    protected Activity activity;
    /**
     * Set by onDestroy and checked by the draft-loading task and processSendResult, so results
     * that arrive late do not touch a finished screen.
     */
    protected boolean isDestroy = false;

    /**
     * Mirrors the raw edit text after each change; the draft-loading task also writes it from the
     * logic executor.
     */
    private String draft = "";
    protected Handler mHandler = new Handler();

    protected boolean replyComment;//是否为回复评论
    protected String targetUserNick;//回复对象昵称

    private EditText editText;
    protected TextView sendBtn;

    /**
     * Time of the last accepted send click, used for the one-second throttle.
     */
    private long lastSendTime;

    /**
     * A second call is ignored because activity is already set; views are looked up only here, so
     * other methods need this to have run first.
     */
    public void onCreate(Activity activity) {
        if (this.activity != null) {
            return;
        }

        this.activity = activity;

        // Only when the layout is a KeyboardObserverView: hiding the soft keyboard stores the
        // draft and closes the screen, so dismissing the keyboard ends the input.
        if (activity.findViewById(R.id.comment_content_layout) instanceof KeyboardObserverView) {
            KeyboardObserverView layout = (KeyboardObserverView) activity.findViewById(R.id.comment_content_layout);
            layout.setKeyboardObserver(new KeyboardObserverView.Observer() {
                @Override
                public void onKeyboardShow(int softHeight) {
                }

                @Override
                public void onKeyboardHide() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onKeyboardHidden();
                            activity.finish();
                        }
                    });
                }
            });
        }

        // A touch on the layout is consumed by mTouchListener, which hides the keyboard and
        // finishes the activity.
        activity.findViewById(R.id.comment_content_layout).setOnTouchListener(mTouchListener);

        sendBtn = (TextView) activity.findViewById(R.id.btn_send);
        editText = (EditText) activity.findViewById(R.id.et_input_content);
        // The button stays disabled until there is text or an image; initCommentInputImage(false)
        // puts the image slot in picker mode.
        setSendBtnEnable(false);
        initCommentInputImage(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                TLog.d("BaseCommentInputHelper", "beforeTextChanged:" + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TLog.d("BaseCommentInputHelper", "onTextChanged:" + s);
                // Pasting 600 characters gives length 600 > 500, so a toast is shown and the first
                // 500 are kept with the cursor at the end; setText runs the watcher again with
                // 500, which passes.
                if (s.length() > MAX_INPUT_LENGTH) {
                    showToast("您输入的内容太长,请保持这" + MAX_INPUT_LENGTH + "字以内");
                    editText.setText(s.subSequence(0, MAX_INPUT_LENGTH));
                    editText.setSelection(MAX_INPUT_LENGTH);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, spaces included, enables the button; a spaces-only text is
                // trimmed to empty and rejected when sent.
                String content = BaseCommentInputHelper.this.editText.getText().toString();
                int sum = content.length();
                if (sum > 0) {
                    sendBtn.setEnabled(true);
                } else {
                    sendBtn.setEnabled(hasSendImage);
                }
                draft = content;
            }
        });
        sendBtn.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View view) {
                onSendBtnClicked(view);
            }
        });

        // The stored draft is read on the logic executor and applied on the UI thread only if the
        // screen is still alive and the draft is non-empty.
        AppExecutors.getInstance().logic().execute(new Runnable() {
            @Override
            public void run() {
                draft = getCacheKeyDraft();
                if (isDestroyed_()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(draft)) {
                            setInputContent(draft);
                        }
                    }
                });

            }
        });

        // Without a data URI the screen finishes before the hint and progress are set up.
        Uri uri = activity.getIntent().getData();
        if (uri == null) {
            activity.finish();
            return;
        }
        // Reply mode depends only on to_comment_id being present; a nick "abc" gives the hint
        // "回复abc:".
        replyComment = !TextUtils.isEmpty(getCommentId());
        targetUserNick = uri.getQueryParameter(TO_COMMENT_NICK);
        setInputHint(replyComment ? String.format("回复%s:", targetUserNick) : "我也来说两句");
        createProgress();
    }

    /**
     * Checks run in this order: empty text with no image, image-only posts (skipped when no config
     * service is found), minimum length, maximum length, then the throttle.
     */
    protected void onSendBtnClicked(View v) {
        String content = editText.getText().toString().trim();
        int size = content.length();
        if (size == 0 && hasSendImage == false) {
            showToast("请输入发表内容");
            return;
        }

        RemoteConfigServiceProtocol remoteConfigService =
                WGServiceManager.findService(RemoteConfigServiceProtocol.class);
        if (remoteConfigService != null) {
            Boolean enableValue = remoteConfigService.booleanValueByPath("enable_comment_commit_only_image");
            // A missing config value counts as false, so an image with blank text is rejected
            // unless the remote flag is true.
            boolean mEnable = enableValue == null ? false : enableValue.booleanValue();
            if (!mEnable && hasSendImage && size == 0) {
                showToast("不支持单独发表图片");
                return;
            }
        }

        if (!ProtoManager.getInstance().getCommentProto().checkMinInputChars(content)) {
            showToast("请再多发点儿内容吧");
            return;
        }
        if (size > MAX_INPUT_LENGTH) {
            showToast("你发表的内容太长啦!");
            return;
        }
        //做一个限制，小于1s不能点几次
        if (System.currentTimeMillis() - lastSendTime > 1000) {
            lastSendTime = System.currentTimeMillis();
            setSendBtnEnable(false);
            // An image is picked but has no upload result yet, so it is uploaded first. The upload
            // success path then sends the checked, trimmed text captured here.
            if (hasSendImage && ObjectUtils.isEmpty(inputImageList)) {//还未上传成功
                pendingSendContent = content;
                sendImageToServer();
            } else {
                processSend(content, inputImageList);
            }
        }
    }

    /**
     * Reads to_comment_id from the data URI; onCreate has already checked that the URI is
     * non-null.
     */
    protected String getCommentId() {
        Uri uri = activity.getIntent().getData();
        return uri.getQueryParameter(TO_COMMENT_ID);
    }

    /**
     * Receives the trimmed text and the uploaded image results; CommentInputHelper implements it
     * by committing through the comment service.
     */
    protected abstract void processSend(String content, List<String> paths);

    /**
     * Enabling also schedules progress dismissal, so each re-enable after success or failure hides
     * the progress.
     */
    protected void setSendBtnEnable(boolean enable) {
        sendBtn.setEnabled(enable);
        if (enable) {
            delayDismissProgress();
        }
    }

    protected abstract void delayDismissProgress();

    /**
     * Stored through ConfigManager under the shared CacheDraftKey.
     */
    protected void saveCacheKeyDraft(String draft) {
        ConfigManager.getInstance().putStringConfig(CacheDraftKey, draft);
    }

    protected String getCacheKeyDraft() {
        return ConfigManager.getInstance().getStringConfig(CacheDraftKey);
    }

    protected void setInputHint(String hint) {
        editText.setHint(hint);
    }

    protected String getInputContent() {
        return editText.getText().toString();
    }

    /**
     * Moves the cursor to the end; an exception from setSelection is printed and ignored.
     */
    protected void setInputContent(String content) {
        editText.setText(content);
        if (!TextUtils.isEmpty(content)) {
            try {
                editText.setSelection(content.length());
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }

    protected void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    /**
     * Clears both the field and the stored copy, so a later keyboard hide stores an empty draft.
     */
    protected void clearDraft() {
        draft = "";
        saveCacheKeyDraft(draft);
    }

    protected void onKeyboardHidden() {
        // A null draft, for example a null value from getCacheKeyDraft, is stored as an empty
        // string.
        saveCacheKeyDraft(draft == null ? "" : draft);
    }

    /**
     * Also stores the draft, so every path that hides the keyboard (touch outside, onDestroy,
     * success in the subclass) keeps it.
     */
    public void hideKeyboard() {
        CommentViewUtil.hideKeyboard(activity, editText.getWindowToken());
        onKeyboardHidden();
    }

    /**
     * 点击键盘发送，或点击发送按钮进行发送时，执行此操作。
     */
    protected void processSendStart() {
        showProgressText("发送中...");
    }

    /**
     * 发送结果返回时，执行此操作。
     */
    public void processSendResult(Result result) {
        if (result == null) {
            return;
        }
        if (isDestroyed_()) {
            return;
        }

        setSendBtnEnable(true);

        if (result.success) {
            clearDraft();
        }

        if (result.success) {
            showProgressText(replyComment ? "回复成功" : "发表成功");
        } else {
            showProgressText(!TextUtils.isEmpty(result.errorMsg) ? result.errorMsg :
                    "发表失败");
        }
        delayDismissProgress();
    }


    protected void setOnEditorActionListener(TextView.OnEditorActionListener actionListener) {
        if (editText != null && actionListener != null) {
            editText.setOnEditorActionListener(actionListener);
        }
    }

    protected void setImeOptions(int options) {
        if (editText != null) {
            editText.setImeOptions(options);
        }
    }

    protected abstract void showToast(String msg);

    protected abstract void createProgress();

    protected abstract void dismissProgress();

    protected abstract void showProgressText(String s);

    protected abstract void releaseProgress();

    /**
     * The flag is set first so that later async callbacks bail out; hiding the keyboard then
     * stores the draft before the progress is released.
     */
    public void onDestroy() {
        isDestroy = true;
        hideKeyboard();
        releaseProgress();
    }

    protected boolean isDestroyed_() {
        return isDestroy;
    }

    //View.OnTouchListener 目的是为了屏蔽蒙版点击,不让点击事件穿透到底层
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 取消关闭
            hideKeyboard();
            activity.finish();
            return true;
        }
    };

    //------------------im图片部分 START---------------------------

    protected ImageView commentInputImage;
    protected ImageView commentInputImageDel;
    /**
     * Holds upload results, not local paths; it is cleared whenever the image changes, so an empty
     * list means the current image has not been uploaded.
     */
    private List<String> inputImageList = new ArrayList<>();
    /**
     * Checked, trimmed text to send once the pending image upload succeeds; null when not set.
     */
    private String pendingSendContent = null;
    /**
     * The placeholder image, captured the first time an image is set and restored when it is
     * removed.
     */
    private Drawable emptyCommentImageDrawable = null;
    protected boolean hasSendImage = false;
    /**
     * First path passed to setInputImage; this is what gets uploaded.
     */
    protected String localImagePath = "";

    /**
     * Empty hook; tapping the image slot in picker mode calls it.
     */
    protected void toChooseImage() {

    }

    /**
     * Uploads localImagePath to the release or test URL chosen by GlobalConfig; both callbacks
     * switch to the main thread before touching views.
     */
    protected void sendImageToServer() {
        showProgressText("正在上传图片");
        WGServiceManager.findService(FileUploaderServiceProtocol.class)
                .uploadPic(activity, GlobalConfig.gIsReleaseVersion ?
                        FileUploaderServiceProtocol.Companion.getUploadUrl() :
                        FileUploaderServiceProtocol.Companion.getTestUploadUrl(), localImagePath, new WGProgressServiceCallback<String>() {
                    @Override
                    public void onSuccess(int i, final String imageResult) {
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The upload result is appended, then the send continues with the
                                // text checked at click time.
                                inputImageList.add(imageResult);
                                String sendContent = pendingSendContent != null ? pendingSendContent : getInputContent().trim();
                                // Reset so a later upload does not resend old text.
                                pendingSendContent = null;
                                processSend(sendContent, inputImageList);
                            }
                        });
                    }

                    @Override
                    public void onFail(final String s) {
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the button is re-enabled so the user can retry, which
                                // uploads the image again because inputImageList is still empty.
                                delayDismissProgress();
                                setSendBtnEnable(true);
                                ToastUtils.showToast(TextUtils.isEmpty(s) ? "上传图片失败，请重试" : s, false);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
    }

    /**
     * Returns early when the layout has no image view; with an image the slot ignores taps and the
     * delete button removes it, and without one a tap opens the picker.
     */
    protected void initCommentInputImage(boolean hasImage) {
        commentInputImage = (ImageView) activity.findViewById(R.id.comment_input_image);
        if (commentInputImage == null) {
            return;
        }
        commentInputImageDel = (ImageView) activity.findViewById(R.id.comment_input_image_del);
        if (hasImage) {
            commentInputImage.setOnClickListener(null);
            commentInputImageDel.setVisibility(View.VISIBLE);
            commentInputImageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //del image
                    setInputImage(null);
                }
            });
        } else {
            commentInputImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toChooseImage();
                }
            });
            commentInputImageDel.setVisibility(View.GONE);
            commentInputImageDel.setOnClickListener(null);
        }
    }

    /**
     * Only the first entry is shown and uploaded; with two paths the second is ignored. Null or
     * empty removes the image, and the button then follows whether the text is non-empty.
     */
    public void setInputImage(List<String> imageViewSources) {
        inputImageList.clear();
        localImagePath = "";
        if (imageViewSources != null && imageViewSources.size() > 0) {
            hasSendImage = true;
            if (emptyCommentImageDrawable == null) {
                emptyCommentImageDrawable = commentInputImage.getDrawable();
            }
            localImagePath = imageViewSources.get(0);
            WGImageLoader.displayImage(imageViewSources.get(0), commentInputImage);
            setSendBtnEnable(true);
        } else {
            hasSendImage = false;
            if (emptyCommentImageDrawable != null) {
                commentInputImage.setImageDrawable(emptyCommentImageDrawable);
            }
            setSendBtnEnable(!TextUtils.isEmpty(getInputContent()));
        }
        // Refreshes the click handlers to match whether an image is now set.
        initCommentInputImage(!TextUtils.isEmpty(localImagePath));
    }

    //------------------im图片部分 END---------------------------
}
