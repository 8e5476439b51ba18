/*
 * Runs the comment input screen. onCreate sets the layout, builds a MainCommentInputHelper that
 * supplies this screen's hint, toast, progress dialog and image picking, then attaches the emoji
 * panel to the text box. Images are picked through ImageChooseActivity with request code 457, and
 * onActivityResult hands the chosen path back to the helper. A successful send by a logged-in user
 * is followed by a delayed report to the integral service. A new intent with "cancel" set to true
 * hides the keyboard and closes the screen.
 */
package com.tencent.wegame.mangod.comment.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tencent.common.log.TLog;
import com.tencent.wegame.comment.input.CommentInputHelper;
import com.tencent.wegame.face.FacePackageManager;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.permission.PermissionUtils;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.framework.photopicker.ImageChooseActivity;
import com.tencent.wegamex.R;
import com.tencent.wegamex.components.keyboard.KeyboardObserverView;
import com.tencent.wegamex.components.smartprogress.ProgressDialog;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.IntegralServiceProtocol;
import com.tencent.wegamex.service.business.IntegralWorkID;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.dialog.DialogUtils;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.util.ArrayList;

public class WGCommentInputActivity extends WGActivity {

    @Override
    public void onCreate() {
        super.onCreate();

        setContentView(R.layout.comment_input_layout);
        commentInputHelper = new MainCommentInputHelper();
        // The helper's onCreate receives this activity, so it runs only after setContentView has
        // inflated the views it uses.
        commentInputHelper.onCreate(this);
        initFacePackageChooseView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commentInputHelper != null) {
            commentInputHelper.onDestroy();
        }
        if (facePackageManager != null) {
            facePackageManager.onHideAllInputBoard();
            // Pairs with registerEventBus in initFacePackageChooseView.
            facePackageManager.unRegisterEventBus();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an explicit true closes the screen; an intent without the extra leaves it open.
        if (intent.getBooleanExtra("cancel", false)) {
            cancel();
        }
    }

    private void cancel() {
        if (null != commentInputHelper) {
            commentInputHelper.hideKeyboard();
        }
        finish();
    }

    //表情输入框
    FacePackageManager facePackageManager;
    /**
     * The check box, the text box and the panel view are bound into one FacePackageManager, which
     * is stored in the field so that onDestroy can release it.
     */
    private void initFacePackageChooseView() {
        View facePackageChoose = findViewById(R.id.face_package_choose);
        CheckBox checkBox = (CheckBox)findViewById(R.id.input_mode_check_box);
        checkBox.setVisibility(View.VISIBLE);
        EditText editText = (EditText) findViewById(R.id.et_input_content);
        facePackageManager = new FacePackageManager(checkBox, this, this.getSupportFragmentManager(), facePackageChoose);
        facePackageManager.bindEditText(editText);
        facePackageManager.registerEventBus();
        checkBox.setVisibility(View.VISIBLE);
        // Keyboard height reaches the emoji panel only when the content layout is a
        // KeyboardObserverView; with any other view type the panel gets no show or hide events.
        if (findViewById(R.id.comment_content_layout) instanceof KeyboardObserverView) {
            ((KeyboardObserverView) findViewById(R.id.comment_content_layout)).
                setKeyboardObserver(new KeyboardObserverView.Observer() {
                    @Override
                    public void onKeyboardShow(int keyboardHeight) {
                        facePackageManager.onKeyboardShow(keyboardHeight);
                    }

                    @Override
                    public void onKeyboardHide() {
                        facePackageManager.onKeyboardHide();
                    }
                });
        }
    }


    /**
     * Created in onCreate; the null checks elsewhere cover calls that come before it exists.
     */
    private MainCommentInputHelper commentInputHelper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 457 is the request code that toChooseImage passes for both the camera and the album, so
        // both results end up here.
        if (requestCode == 457) {
            onSelectPhotoResult(requestCode, resultCode, data); //选择图片回调
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns without change when the picker was cancelled or sent no data or no path; any
     * exception is logged rather than thrown.
     */
    private void onSelectPhotoResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (data == null) {
                return;
            }
            if (data.getStringExtra(ImageChooseActivity.CHOOSED_IMAGE) == null) {
                return;
            }
            final String imgPath = data.getStringExtra(ImageChooseActivity.CHOOSED_IMAGE);

            if (commentInputHelper != null) {
                // The helper takes a list, so the single chosen path is wrapped in a one-item
                // list.
                commentInputHelper.setInputImage(new ArrayList<String>(){{this.add(imgPath);}});
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    /**
     * Overrides the hooks of the base input helper with this activity's toast, progress dialog,
     * hint and image chooser.
     */
    private class MainCommentInputHelper extends CommentInputHelper{

        /**
         * Null until createProgress runs; the show and dismiss hooks below rely on that call
         * coming first.
         */
        private ProgressDialog progressDialog;

        @Override
        public void onCreate(Activity activity) {
            super.onCreate(activity);
            initCommentInputImage();

            // A reply shows "回复" followed by the target user's nick, and a new comment shows a
            // fixed reminder about the community rules.
            setInputHint(replyComment ? String.format("回复%s:", targetUserNick)
                : "请友善评论，遵守营地社区规范，请勿灌水");
        }

        @Override
        public void processSendResult(com.tencent.wegame.comment.input.Result result) {
            super.processSendResult(result);
            // Runs only after the base class has handled the result, and only when the send
            // succeeded and a user is logged in.
            if (result.success && WGServiceManager.findService(SessionServiceProtocol.class).isUserLoggedIn()) {

                // The report is sent on the main thread 1000 ms later, with the PUBLISH_COMMENT
                // work ID and the current user's ID.
                AppExecutors.getInstance().mainThread().executeDelay(new Runnable() {
                    @Override
                    public void run() {
                        WGServiceManager.findService(IntegralServiceProtocol.class).doIntegralWork(
                            "：今日评论任务完成！",
                            WGServiceManager.findService(SessionServiceProtocol.class).userId(),
                            IntegralWorkID.INSTANCE.getPUBLISH_COMMENT(),
                            "",
                            new Bundle());
                    }
                }, 1000);
            }
        }

        @Override
        protected void showToast(String message) {
            ToastUtils.showToast(message);
        }

        @Override
        protected void createProgress() {
            progressDialog = ProgressDialog.generate(activity, "", true, null);
        }

        @Override
        protected void showProgressText(String text) {
            // Skips showing once the activity is destroyed or finishing, so a late progress update
            // cannot open a dialog on a closed screen.
            if (isDestroyed_()  || WGCommentInputActivity.this.isFinishing()) {
                // Activity已经结束了, 不需要显示进度对框
                return;
            }
            progressDialog.setMessage(text);
            progressDialog.show();
        }

        @Override
        protected void delayDismissProgress() {
            // Dismisses at once, while dismissProgress waits 800 ms.
            progressDialog.dismiss();
        }

        @Override
        protected void dismissProgress() {
            // Waits 800 ms on the main thread before the dialog is dismissed.
            AppExecutors.getInstance().mainThread().executeDelay(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 800);
        }

        @Override
        protected void releaseProgress() {
            // Dismisses and then cancels the dialog.
            progressDialog.dismiss();
            progressDialog.cancel();
        }

        private void initCommentInputImage() {
            commentInputImage.setVisibility(View.VISIBLE);
        }

        @Override
        protected void toChooseImage() {
            // Position 0 opens the camera and every other position opens the album, both with
            // request code 457.
            DialogUtils.showActionDialog(WGCommentInputActivity.this,
                    "发表图片",
                    new String[]{"拍照", "从相册选择"},
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // This static value is set just before either launch, which happens on
                            // each tap.
                            PermissionUtils.Request_Permission_Business = "用于发表评论";
                            if (position == 0) {
                                ImageChooseActivity.launchForTakePicture(WGCommentInputActivity.this, 457, false);
                            } else {
                                ImageChooseActivity.launchForChoosePicture(WGCommentInputActivity.this, 457, false);
                            }
                        }
                    });
        }
    }

}
