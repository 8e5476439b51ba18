/*
 * Full-screen launch view that shows the downloaded splash video if there is one, else the
 * downloaded splash image, else a bundled default image; the choice is made once, in the
 * constructor, from SplashManager. Video and image modes add a skip button. Video moves on when
 * playback ends or after 8 s, and the image after a 4 s countdown that starts on the first
 * onResume. Every exit goes through onJump or onAdsClicked, which share hasCallJump, so the
 * listener hears at most one outcome. The host sets the listener and forwards onResume and
 * onDestroy.
 */
package com.tencent.launch.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.tencent.common.log.TLog;
import com.tencent.launch.R;

import java.io.File;

public class SplashView extends RelativeLayout {

    private static final String TAG = "SplashView";

    private static final int COUNT_DOWN_TIME = 4000; // 4s
    private static final int TIME_OUT = 8000; // 8S

    private ActionListener actionListener;

    private SplashInfo splashInfo;

    private ShortVideoView shortVideoView;
    private View skipLayout;    // 跳过布局
    private TextView countDownTv; // 倒计时
    private CountDownTimer countDownTimer;
    private Handler handler;    // 主线程handler
    private Runnable timeoutTask;
    private boolean startCountDown = false;
    private boolean hasCallJump = false;

    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void onPause() {

    }

    public void onResume() {
        // In default-image mode there is neither a player nor a timer, so the first resume jumps
        // at once. If no listener is set yet, this call does nothing and no timer will retry it.
        if (shortVideoView == null && countDownTimer == null) {
            onJump(false);
        }

        // startCountDown stops a later resume from restarting the timer; onPause leaves the timer
        // running.
        if (countDownTimer != null && !startCountDown) {
            countDownTimer.start();
            startCountDown = true;
        }
    }

    /**
     * Releases the player and cancels the countdown and the timeout, so no late callback calls
     * onJump after the host is gone.
     */
    public void onDestroy() {
        if (shortVideoView != null) {
            shortVideoView.releaseVideo();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Returns an empty string rather than null when no record or data is held.
     */
    public String getSplashId() {
        if (splashInfo != null && splashInfo.getData() != null) {
            return splashInfo.getData().getSplashId();
        }

        return "";
    }

    public String getJumpUrl() {
        if (splashInfo != null && splashInfo.getData() != null) {
            return splashInfo.getData().getJumpUrl();
        }

        return "";
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void init() {
        initSplash();
    }

    private void initSplash() {
        ImageView splashImg = new ImageView(getContext());
        splashImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Read once here; later cache changes do not affect this view.
        splashInfo = SplashManager.getInstance().getLatestEffectiveInfo();
        TLog.i(TAG, "SplashInfo: " + splashInfo);

        File video = SplashManager.getInstance().getSplashVideo();
        Bitmap img = SplashManager.getInstance().getSplashImg();

        if (video != null) {
            TLog.d(TAG, "use download video");
            shortVideoView = new ShortVideoView(getContext(), video.getAbsolutePath());
            shortVideoView.setCallback(new ShortVideoView.ShortVideoViewCallback() {
                @Override
                public void onVideoCompleted() {
                    onJump(false);
                }
            });

            shortVideoView.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onAdsClicked ignores an empty jump URL, so the splash then stays until a
                    // skip or timeout.
                    onAdsClicked(splashInfo.getData().getJumpUrl());
                }
            });

            addView(shortVideoView.getView(), params);
            addSkipBtn();
            // Video mode uses a fixed timeout instead of the countdown, so a long or stalled video
            // still moves on.
            createTimeoutTask();
        } else if (img != null) {
            TLog.d(TAG, "use download image");
            splashImg.setImageBitmap(img);
            splashImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdsClicked(splashInfo.getData().getJumpUrl());
                }
            });
            addView(splashImg, params);
            addSkipBtn();
            // The timer is only built here; onResume starts it.
            createCountDownTimer();
        } else {
            TLog.d(TAG, "use default image");
            splashImg.setImageResource(R.drawable.img_launch);
            addView(splashImg, params);
        }
    }

    // 跳过按钮
    private void addSkipBtn() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        params.topMargin = SizeUtils.dp2px(20f);
        params.rightMargin = SizeUtils.dp2px(16f);

        skipLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_skip_btn, this, false);
        countDownTv = skipLayout.findViewById(R.id.count_down);
        // A manual skip reports onSkip rather than onAutoJump.
        skipLayout.setOnClickListener(view -> onJump(true));

        addView(skipLayout, params);
    }

    // 图片跳转倒计时
    private void createCountDownTimer() {
        // Needs the skip button from addSkipBtn, since the countdown is shown in its label.
        if (skipLayout == null || countDownTv == null) {
            return;
        }

        countDownTv.setVisibility(View.VISIBLE);

        // Ticks every second for 4 s; for example, with 2500 ms left the label shows 2. A tick
        // with less than a second left hides the skip button instead of showing 0.
        countDownTimer = new CountDownTimer(COUNT_DOWN_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownTv != null) {
                    int second = (int) millisUntilFinished / 1000;
                    if (second == 0) {
                        skipLayout.setVisibility(GONE);
                    } else {
                        countDownTv.setText(String.valueOf(second));
                    }
                }
            }

            @Override
            public void onFinish() {
                skipLayout.setVisibility(GONE);
                onJump(false);
            }
        };
    }

    // 视频跳转倒计时
    private void createTimeoutTask() {
        handler = new Handler();
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                onJump(false);
            }
        };

        // A Handler built with no arguments binds to the looper of the thread that built the view,
        // so the timeout runs there.
        handler.postDelayed(timeoutTask, TIME_OUT);
    }

    // 跳转回调，是否手动跳转
    private void onJump(boolean isSkip) {
        // hasCallJump is set only when a listener exists, so calls made before setActionListener
        // are dropped but do not block later ones.
        if (actionListener != null && !hasCallJump) {
            hasCallJump = true;
            if (isSkip) {
                actionListener.onSkip();
            } else {
                actionListener.onAutoJump();
            }
        }
    }

    // 广告跳转回调
    private void onAdsClicked(String jumpUrl) {
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }

        if (actionListener != null && !hasCallJump) {
            hasCallJump = true;
            actionListener.onAdsClicked(jumpUrl);
        }
    }

    public interface ActionListener {
        void onSkip();

        void onAutoJump();

        void onAdsClicked(String jumpUrl);
    }
}
