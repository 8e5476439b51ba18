/*
 * Runs a full-screen camera recording screen on top of the TXUGCRecord recorder. A config read
 * from the launching intent picks simple or custom preview settings, the record button steps a
 * three-state machine (INIT, RECORDING, PAUSE), and recorder callbacks drive the progress bar and
 * the finishing path. Device orientation from a sensor listener and display rotation both set
 * homeOrientation and renderRotation, which startCameraPreview reads each time it starts the
 * preview; cameraStarted keeps it from starting twice. On a successful result the video and its
 * cover are added to MediaStore, the preview screen is launched with the result, and this screen
 * finishes. Lifecycle callbacks pause recording, audio focus and background music, and onDestroy
 * releases the recorder and deletes its recorded parts.
 */
package com.tencent.wegame.videorecord;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.common.log.TLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;
import com.tencent.wegame.cloudplayer.R;
import com.tencent.wegame.common.thread.MainLooper;
import com.tencent.wegame.common.ui.WGToast;
import com.tencent.wegame.common.ui.dialog.WGDialogHelper;
import com.tencent.wegame.comomview.LoadingDialogHelper;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.utils.TCParamUtil;
import com.tencent.wegame.utils.TCVideoCacheUtil;
import com.tencent.wegame.videopreview.TCPreviewConfig;
import com.tencent.wegame.videopreview.TCVideoPreviewActivity;
import com.tencent.wegame.videorecord.config.BeautyParams;
import com.tencent.wegame.videorecord.config.TCVideoRecordConfig;
import com.tencent.wegame.videorecord.config.TCVideoRecordQuality;
import com.tencent.wegame.videorecord.view.BeautySettingPannelViewController;
import com.tencent.wegame.videorecord.view.VideoRecordControllerViewController;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频录制界面
 */
public class TCVideoRecordActivity extends WGActivity {
    private static final String LOG_TAG = "videodev|" + TCVideoRecordActivity.class.getSimpleName();

    // 录制的状态
    private enum RECORD_STATUS {
        RECORD_STATUS_INIT,        // 初始状态
        RECORD_STATUS_RECORDING,   // 录制视频状态
        RECORD_STATUS_PAUSE     // 暂停录制
    }

    /**
     * Holds the current beauty and effect settings; startCameraPreview applies all of them again
     * on every preview start, so changes made through the panel survive camera restarts.
     */
    private BeautyParams beautyParams = new BeautyParams();
    private BeautySettingPannelViewController beautyPanel;
    /**
     * Obtained from TXUGCRecord.getInstance in startCameraPreview or startRecording, and set back
     * to null only in onDestroy.
     */
    private TXUGCRecord recorder;
    private TXCloudVideoView previewView;
    private LoadingDialogHelper loadingDialog;
    private VideoRecordControllerViewController controller;
    private TCVideoRecordConfig config;

    /**
     * Time of the last accepted record-button press; toggleRecording drops presses that come
     * within 200 ms of it.
     */
    private long lastClickTime;
    /**
     * Starts false (back camera) unless readConfig takes it from a SELF-quality config;
     * switchCamera flips it.
     */
    private boolean frontCamera = false;
    private boolean torchOn = false;
    /**
     * Moves INIT to RECORDING in startRecording (only when startRecord returns 0), RECORDING to
     * PAUSE in pauseRecording, and back to INIT in resetRecording or after a failed completion;
     * toggleRecording and handleBackRequest branch on it.
     */
    private RECORD_STATUS recordStatus = RECORD_STATUS.RECORD_STATUS_INIT;
    /**
     * Set when startCameraPreview runs and cleared wherever the preview is stopped, so a second
     * startCameraPreview call while the preview is up returns at once.
     */
    private boolean cameraStarted = false;

    private View recordTipsView; // 未开始录制之前的提示
    /**
     * Last result from onRecordComplete; onRecordSucceeded and launchPreview read its paths and
     * return code.
     */
    private TXRecordCommon.TXRecordResult recordResult;
    /**
     * Total parts duration read just before the parts are deleted, in milliseconds as the seconds
     * conversion in onRecordComplete treats it; passed to MediaStore and to the preview config.
     */
    private long recordDuration;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * currentDegree captured when a recording starts; it decides whether success is posted through
     * the executor and sets the preview screen's orientation.
     */
    private int recordOrientation;
    /**
     * Device angle rounded by the orientation listener to 0, 90, 180 or 270.
     */
    private int currentDegree;
    /**
     * Whole seconds from the last progress callback; handleBackRequest asks before discarding only
     * when it is above zero.
     */
    private int recordedSeconds;
    private AlbumOrientationEventListener orientationListener;

    /**
     * Home orientation code passed to setHomeOrientation, set from display rotation by
     * updateHomeOrientation and from the sensor angle by restartCamera.
     */
    private int homeOrientation = 1;
    //  视频录制的角度有关的参数
    private int renderRotation = 0;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector; 
    private FrameLayout maskLayout; 
    /**
     * Scale factor seen at the previous scale event, so each onScale adds only the change since
     * then.
     */
    private float lastScaleFactor; 
    /**
     * Zoom as a fraction of the camera's maximum, kept within 0..1 by onScale.
     */
    private float zoomLevel;

    /**
     * Tracks the physical device angle and restarts the camera preview whenever it moves into a
     * different 90-degree quadrant.
     */
    private class AlbumOrientationEventListener extends OrientationEventListener {
        public AlbumOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN (-1) is sent when the device lies flat.
            // It is ignored so the current degree keeps its last real value.
            if ( orientation == ORIENTATION_UNKNOWN ) {
                return;
            }
            int oldDegree = currentDegree;

            // Rounds to the nearest multiple of 90: 130 gives 175 / 90 * 90 = 90, and 350 gives
            // 395 / 90 * 90 = 360, which the modulo turns into 0.
            int val = (orientation + 45) / 90 * 90;
            currentDegree = val % 360;
            TLog.v(LOG_TAG, "onOrientationChanged currentDegree:" + currentDegree);

            // 纠正Camera的Rotation
            if (oldDegree != currentDegree) {
               // The camera restarts only when the rounded quadrant changes, not on every sensor
               // tick.
               restartCamera();
            }
        }

    }

    /**
     * 录制的监听事件
     */
    private TXRecordCommon.ITXVideoRecordListener recordListener = new TXRecordCommon.ITXVideoRecordListener() {
        // A pause event marks a clip boundary on the progress bar; events 3 and 4 only show a
        // toast asking the user to check camera or microphone permission.
        @Override
        public void onRecordEvent(int event, Bundle param) {
            TLog.d(LOG_TAG, "onRecordEvent event id = " + event);
            if (event == TXRecordCommon.EVT_ID_PAUSE) {
                controller.setProgressClipComplete();
            } else if (event == 3) {
                WGToast.showToast(getBaseContext(), "摄像头打开失败，请检查权限");
            } else if (event == 4) {
                WGToast.showToast(getBaseContext(), "麦克风打开失败，请检查权限");
            }
        }

        @Override
        public void onRecordProgress(long milliSecond) {
            // Progress arrives in milliseconds: 12,600 ms gives 12.6 s, rounded to 13 and shown as
            // "00:13". With a 5,000 ms minimum, the next step is enabled once second reaches 5.0.
            float second = (float)milliSecond / 1000;
            int roundSecond = Math.round(second);
            recordedSeconds = roundSecond;
            String text = String.format(Locale.CHINA, "00:%02d", roundSecond);
            boolean enableNext = second >= (float) config.getMinDuration() / 1000;
            controller.setRecordProgress((int) milliSecond, text, enableNext);
        }

        @Override
        public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
            recordResult = result;
            TLog.i(LOG_TAG, "onRecordComplete, result retCode = " + result.retCode + ", descMsg = " + result.descMsg
                    + ", videoPath + " + result.videoPath + ", coverPath = " + result.coverPath);
            // A negative retCode is a failure: controls return to the start state, status to INIT,
            // the time label shows the duration of parts still held, and the loading dialog opened
            // by the confirm button is dismissed.
            if (recordResult.retCode < 0 ){
                controller.setRecordStartStatus();
                recordStatus = RECORD_STATUS.RECORD_STATUS_INIT;
                int duration = recorder != null ? (int) (recorder.getPartsManager().getDuration() / 1000) : 0;
                controller.setProgressTime(String.format(Locale.CHINA, "00:%02d", duration));
                Toast.makeText(getApplicationContext(), "录制失败，原因：" + recordResult.descMsg, Toast.LENGTH_SHORT).show();
                loadingDialog.dismissDialog();
            } else {
                // Duration is read before deleteAllParts, since the parts manager is empty
                // afterwards.
                if (recorder != null) {
                    recordDuration = recorder.getPartsManager().getDuration();
                    // 合成完了，把缓存清除
                    recorder.getPartsManager().deleteAllParts();
                }

                // When the recording started at a non-zero angle, onRecordSucceeded is queued
                // through the disk IO executor and then posted back to the UI thread, so it runs
                // later on the main thread rather than inside this callback.
                if (recordOrientation != 0) {
                    AppExecutors.getInstance().diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            MainLooper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onRecordSucceeded();
                                }
                            });
                        }
                    });
                } else {
                    onRecordSucceeded();
                }
            }
        }
    };

    /**
     * 使用了系统的手势识别器，来识别单击屏幕时的事件
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {

        }

        // A tap on the preview closes the beauty panel and brings back the record controls;
        // returning false leaves the event unconsumed.
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (beautyPanel.isShown()) {
                beautyPanel.setVisible(false);
                controller.setRecordLayoutVisible(true);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {

        }

        @Override
        public boolean onFling(MotionEvent event, MotionEvent event1, float v, float v1) {
            return false;
        }

    };


    /** 
     * scale 手势检测 
     */ 
    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() { 
        @Override 
        public void onScaleEnd(ScaleGestureDetector detector) { 
        } 

        @Override 
        public boolean onScaleBegin(ScaleGestureDetector detector) { 
            // Each pinch starts from the detector's current factor, so the first onScale adds no
            // jump.
            lastScaleFactor = detector.getScaleFactor(); 
            return true; 
        } 

        @Override 
        public boolean onScale(ScaleGestureDetector detector) { 

            // A maximum zoom of 0 means the camera reports no zoom, so the gesture is only logged.
            int max = recorder.getMaxZoom(); 
            if (max == 0) { 
                TLog.i(LOG_TAG, "camera not support zoom"); 
            } else { 
                // Adds the change in scale factor to the stored fraction, clamps it to 0..1 and
                // scales it to the camera range: with max 10, zoomLevel 0.3, last factor 1.0 and
                // factor 1.2, zoomLevel becomes 0.5 and setZoom(5) is called.
                zoomLevel = detector.getScaleFactor() - lastScaleFactor + zoomLevel; 
                lastScaleFactor = detector.getScaleFactor(); 
                if (zoomLevel < 0) { 
                    zoomLevel = 0; 
                }
                if (zoomLevel > 1) { 
                    zoomLevel = 1; 
                } 
                int setRatio = Math.round(max * zoomLevel); 
                recorder.setZoom(setRatio); 
            } 
            return false; 
        } 
    }; 

    /**
     * Uses a default config and the caller's hashCode as the page key that launchPreview later
     * forwards.
     */
    public static void launch(Activity activity) {
        TCVideoRecordConfig config = new TCVideoRecordConfig.Build().build();
        launch(activity, Integer.toString(activity.hashCode()), config);
    }

    public static void launch(Activity activity, String pageKey) {
        launch(activity, pageKey, new TCVideoRecordConfig.Build().build());
    }

    /**
     * Passes an empty page key.
     */
    public static void launch(Activity activity, TCVideoRecordConfig config) {
        launch(activity, "", config);
    }

    /**
     * Both values travel as intent extras; readConfig reads "config" back and launchPreview
     * forwards "pageKey".
     */
    public static void launch(Activity activity, String pageKey, TCVideoRecordConfig config) {
        Intent intent = new Intent(activity, TCVideoRecordActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("pageKey", pageKey);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tcvideo_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before the content view is added, so the window is
        // set up ahead of super.onCreate.
        setupWindow();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // readConfig must come first because initViews reads the config durations and the
        // frontCamera value it sets.
        readConfig();

        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshes the home orientation from the display before the preview starts. Without
        // record permission nothing starts here; onRequestPermissionsResult starts the preview for
        // request code 100 once every permission is granted.
        updateHomeOrientation();

        if (TCVideoPermissionUtil.hasRecordPermission(this)) {
            startCameraPreview();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For request code 100, one denied permission finishes the screen, otherwise the preview
        // starts; an empty grantResults array counts as all granted.
        switch (requestCode) {
            case 100:
                boolean hasDeniedPermission = false;
                for (int res : grantResults) { // 遍历所有的权限
                    if (res != PackageManager.PERMISSION_GRANTED) {
                        // The break stops at the first denial, so finish is called once.
                        finish();
                        hasDeniedPermission = true;
                        break;
                    }
                }

                if (!hasDeniedPermission) {
                    startCameraPreview();
                }
                break;
            default:
                break;
        }
    }

    private void setupWindow() {
        // Keeps the screen on and turns it on while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void readConfig() {
        // A missing or wrongly typed extra falls back to the default config, so config is non-null
        // after this.
        Serializable serializable = getIntent().getSerializableExtra("config");
        if (serializable instanceof TCVideoRecordConfig) {
            this.config = (TCVideoRecordConfig) serializable;
        } else {
            this.config = new TCVideoRecordConfig.Build().build();
        }
        // Only a SELF-quality config chooses the camera; other qualities keep the back camera.
        if (this.config.getRecommendQuality() == TCVideoRecordQuality.SELF) {
            frontCamera = this.config.getIsFront();
        }
    }

    private void initViews() {
        findViewById(R.id.nav_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackRequest();
            }
        });

        previewView = findViewById(R.id.video_view);
        loadingDialog = new LoadingDialogHelper(this);
        // 根据手机的硬件情况初始化不同的编解码模式
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            previewView.enableHardwareDecode(true);
        } else {
            previewView.enableHardwareDecode(false);
        }

        initRecordTips();

        View contentView = findViewById(android.R.id.content);

        beautyPanel = new BeautySettingPannelViewController();
        beautyPanel.bindView(contentView);
        // Each slider change stores the level and, if a recorder exists, applies the full beauty
        // set again; without one, startCameraPreview applies the stored values later.
        beautyPanel.setBeautyChangeListener(new BeautySettingPannelViewController.IOnBeautyParamsChangeListener() {
            @Override
            public void onBeautyLevelChange(int progress) {
                beautyParams.beautyLevel = progress;
                if (recorder != null) {
                    recorder.setBeautyDepth(beautyParams.beautyStyle, beautyParams.beautyLevel, beautyParams.whitenLevel, beautyParams.ruddyLevel);
                }
            }

            @Override
            public void onWhiteLevelChange(int progress) {
                beautyParams.whitenLevel = progress;
                if (recorder != null) {
                    recorder.setBeautyDepth(beautyParams.beautyStyle, beautyParams.beautyLevel, beautyParams.whitenLevel, beautyParams.ruddyLevel);
                }
            }

        });

        controller = new VideoRecordControllerViewController();
        controller.bindView(contentView);
        // Sets torch button visibility for the initial camera before any preview starts.
        updateCameraControls();
        controller.setPorgressMaxDuration(config.getMaxDuration());
        controller.setProgressMinDuration(config.getMinDuration());

        controller.setBtnIvTorchClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleTorch();
            }
        });

        controller.setBtnSwitchCameraClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchCamera();
            }
        });

        controller.setBtnBeautyClickListner(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beautyPanel.setVisible(true);
                controller.setRecordLayoutVisible(false);
            }
        });

        controller.setBtnRecordClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press steps the state machine and clears the first-use tip.
                toggleRecording();
                hideRecordTips();
            }
        });

        controller.setBtnConfirmClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog shown here is closed in onRecordComplete on failure or in
                // onRecordSucceeded on success.
                loadingDialog.showDialog();
                resetRecording();
            }
        });

        gestureDetector = new GestureDetector(this, gestureListener);
        scaleDetector = new ScaleGestureDetector(this, scaleListener); 
        maskLayout = findViewById(R.id.mask); 
        // Touches with two or more pointers go to the pinch-zoom detector and single touches to
        // the tap detector; returning true makes the mask consume every touch.
        maskLayout.setOnTouchListener(new View.OnTouchListener() { 
            @Override 
            public boolean onTouch(View view, MotionEvent event) { 
                if (event.getPointerCount() >= 2) { 
                    scaleDetector.onTouchEvent(event); 
                } else if (event.getPointerCount() == 1) { 
                    gestureDetector.onTouchEvent(event); 
                } 
                return true; 
            } 
        }); 
        orientationListener = new AlbumOrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL);
        // Without an orientation sensor the listener stays off, currentDegree stays 0 and
        // restartCamera is never triggered by rotation.
        if (orientationListener.canDetectOrientation() == true) {
            orientationListener.enable();
        } else {
            TLog.d(LOG_TAG, "Can't Detect Orientation");
        }
    }

    /**
     * The tip shows until the first record press; the flag reads as true when it has never been
     * stored.
     */
    private void initRecordTips() {
        recordTipsView = findViewById(R.id.record_tips);
        boolean need = getSharedPreferences("SHARE_PREFERENCE_TIP_KEY", MODE_PRIVATE)
                .getBoolean("NEED_RECORD_TIP", true);
        if (need) {
            recordTipsView.setVisibility(View.VISIBLE);
        } else {
            recordTipsView.setVisibility(View.GONE);
        }
    }

    private void hideRecordTips() {
        boolean need = getSharedPreferences("SHARE_PREFERENCE_TIP_KEY", MODE_PRIVATE)
                .getBoolean("NEED_RECORD_TIP", true);
        if (need) {
            // commit writes synchronously, so the cleared flag is stored before the view hides and
            // the tip stays hidden on later launches.
            getSharedPreferences("SHARE_PREFERENCE_TIP_KEY", MODE_PRIVATE)
                    .edit()
                    .putBoolean("NEED_RECORD_TIP", false)
                    .commit();
            recordTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Tears down the preview, pauses a running recording and the background music, then clears
     * cameraStarted so startCameraPreview sets everything up again with the new home orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateHomeOrientation();

        if (recorder != null) {
            recorder.stopCameraPreview();
        }

        if (recordStatus == RECORD_STATUS.RECORD_STATUS_RECORDING) {
            pauseRecording();
        }
        if (recorder != null) {
            recorder.pauseBGM();
        }
        cameraStarted = false;
        startCameraPreview();
    }

    /**
     * Maps display rotation to a home orientation code: ROTATION_0 gives 1, 90 gives 0, 180 gives
     * 3 and 270 gives 2. renderRotation always ends at 0 here.
     */
    private void updateHomeOrientation() {
        int orientation = getWindowManager().getDefaultDisplay().getRotation();

        // The values are reset on every call.
        renderRotation = 0;
        homeOrientation = 1;
        switch (orientation) {
            case Surface.ROTATION_0:
                homeOrientation = 1;
                break;
            case Surface.ROTATION_90:
                homeOrientation = 0;
                break;
            case Surface.ROTATION_180:
                homeOrientation = 3;
                break;
            case Surface.ROTATION_270:
                homeOrientation = 2;
                break;
            default:
                break;
        }

    }

    /**
     * Called when the sensor quadrant changes: stops the preview, sets both orientation fields for
     * the new angle and starts the preview again. The last branch covers 270, the only other value
     * currentDegree takes.
     */
    private void restartCamera() { 
        // 停止 camera preview 
        if (recorder != null) { 
            recorder.stopCameraPreview(); 
        }
        // 启动 camera preview 
        cameraStarted = false; 

        // Each angle gets its own setting: the home orientation is 1 at 0, 2 at 90 (home on the
        // left), 3 at 180 (upside down) and 0 at 270 (home on the right), rendered at that angle.
        if (currentDegree == 0) {
            homeOrientation = 1;
            renderRotation = 0;
        } else if (currentDegree == 90) {
            homeOrientation = 2;
            renderRotation = 90;
        } else if (currentDegree == 180) {
            homeOrientation = 3;
            renderRotation = 180;
        } else {
            homeOrientation = 0;
            renderRotation = 270;
        }

        startCameraPreview();
    }

    /**
     * Reads homeOrientation and renderRotation only at this point, which is why restartCamera and
     * onConfigurationChanged stop the preview and clear cameraStarted before calling it.
     */
    private void startCameraPreview() {
        if (cameraStarted) {
            return;
        }

        cameraStarted = true;
        recorder = TXUGCRecord.getInstance(getApplicationContext());
        recorder.setVideoRecordListener(recordListener);
        recorder.setHomeOrientation(homeOrientation);
        recorder.setRenderRotation(renderRotation);
        TLog.d("AAAA","setHomeOrientation ="+homeOrientation +"  "
                + "setRenderRotation= "+renderRotation);

        // Non-SELF qualities use the recorder's preset quality with the config durations; SELF
        // sets resolution, bitrate, GOP and FPS from the config. Both set record speed before
        // starting the preview and aspect ratio after.
        if (config.getRecommendQuality() != TCVideoRecordQuality.SELF) {
            // 设置分辨率
            TXRecordCommon.TXUGCSimpleConfig simpleConfig = new TXRecordCommon.TXUGCSimpleConfig();
            simpleConfig.videoQuality = config.getRecommendQuality().getQuality();
            simpleConfig.minDuration = config.getMinDuration();
            simpleConfig.maxDuration = config.getMaxDuration();
            simpleConfig.isFront = frontCamera;
            simpleConfig.needEdit = false;
            // 设置录制速度
            recorder.setRecordSpeed(config.getRecordSpeed());
            recorder.startCameraSimplePreview(simpleConfig, previewView);
            recorder.setAspectRatio(config.getAspectRatio().getAspectRatio());
        } else {
            TXRecordCommon.TXUGCCustomConfig customConfig = new TXRecordCommon.TXUGCCustomConfig();
            customConfig.videoResolution = config.getRecordResolution().getResolution();
            customConfig.minDuration = config.getMinDuration();
            customConfig.maxDuration = config.getMaxDuration();
            customConfig.videoBitrate = config.getBiteRate();
            customConfig.videoGop = config.getGop();
            customConfig.videoFps = config.getFps();
            customConfig.isFront = frontCamera;
            customConfig.needEdit = false;
            // 设置录制速度
            recorder.setRecordSpeed(config.getRecordSpeed());
            recorder.startCameraCustomPreview(customConfig, previewView);
            recorder.setAspectRatio(config.getAspectRatio().getAspectRatio());
        }

        // Every stored beauty and effect value is applied after each preview start, so a restart
        // keeps the user's settings.
        recorder.setBeautyDepth(beautyParams.beautyStyle, beautyParams.beautyLevel, beautyParams.whitenLevel, beautyParams.ruddyLevel);
        recorder.setFaceScaleLevel(beautyParams.faceScaleLevel);
        recorder.setEyeScaleLevel(beautyParams.eyeScaleLevel);
        recorder.setFilter(beautyParams.filterBitmap);
        recorder.setGreenScreenFile(beautyParams.greenFile, true);
        recorder.setMotionTmpl(beautyParams.motionTmplPath);
        recorder.setFaceShortLevel(beautyParams.faceShortLevel);
        recorder.setFaceVLevel(beautyParams.faceVLevel);
        recorder.setChinLevel(beautyParams.chinLevel);
        recorder.setNoseSlimLevel(beautyParams.noseSlimLevel);
    }

    @Override
    public void onStop() {
        // Stops the preview and pauses any running recording and music when the screen leaves the
        // foreground; onStart starts the preview again.
        super.onStop();

        if (recorder != null) {
            recorder.stopCameraPreview();
            cameraStarted = false;
        }
        if (recordStatus == RECORD_STATUS.RECORD_STATUS_RECORDING) {
            pauseRecording();
        }
        if (recorder != null) {
            recorder.pauseBGM();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The listener is cleared before the parts are deleted and the recorder released; setting
        // recorder to null makes later null-checked calls skip it.
        controller.releaseRecordProgress();
        if (recorder != null) {
            recorder.stopBGM();
            recorder.stopCameraPreview();
            recorder.setVideoRecordListener(null);
            recorder.getPartsManager().deleteAllParts();
            recorder.release();
            recorder = null;
            cameraStarted = false;
        }
        abandonAudioFocus();

        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Presses within 200 ms of the last accepted one are ignored, and only accepted presses move
     * lastClickTime. From PAUSE, an empty parts list starts a new recording instead of resuming.
     */
    private void toggleRecording() {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 200) {
            return;
        }

        if (recordStatus == RECORD_STATUS.RECORD_STATUS_INIT) {
            startRecording();
        } else if (recordStatus == RECORD_STATUS.RECORD_STATUS_RECORDING) {
            pauseRecording();
        } else if (recordStatus == RECORD_STATUS.RECORD_STATUS_PAUSE) {
            if (recorder.getPartsManager().getPartsPathList().size() == 0) {
                startRecording();
            } else {
                resumeRecording();
            }
        }

        lastClickTime = clickTime;
    }


    /**
     * Exceptions from the audio manager are caught and printed, so they do not propagate out of
     * pause or reset.
     */
    private void abandonAudioFocus() {
    	try {
	        if (audioManager != null && audioFocusListener != null) {
	            audioManager.abandonAudioFocus(audioFocusListener);
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * The manager and listener are created once and reused, so abandonAudioFocus gives up the same
     * listener that was registered. Any focus change other than a full gain pauses the recording.
     */
    private void requestAudioFocus() {
    	if (audioManager == null) {
    		audioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    	}
    	if (audioFocusListener == null) {
    		audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
    			@Override
    			public void onAudioFocusChange(int focusChange) {
    				try {
    					TLog.i(LOG_TAG, "requestAudioFocus, onAudioFocusChange focusChange = " + focusChange);
    					if (focusChange != AudioManager.AUDIOFOCUS_GAIN){
    						pauseRecording();
    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
       		};    		
    	}
    	try {
    		audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Runs on the UI thread after a successful completion: registers the video with MediaStore,
     * closes the loading dialog and opens the preview.
     */
    private void onRecordSucceeded() {
        saveVideoToMediaStore(recordResult.videoPath, recordResult.coverPath, recordDuration);

        loadingDialog.dismissDialog();
        launchPreview();
    }

    private void launchPreview() {
        // Only return codes 0, 1 and 2 open the preview; any other code leaves this screen open
        // with the dialog already closed.
        if (recordResult != null && (recordResult.retCode == 0
                || recordResult.retCode == 2
                || recordResult.retCode == 1)) {

            // This local config shadows the field; the recorder config is reached through
            // this.config.
            TCPreviewConfig config = new TCPreviewConfig();
            config.setVideoRecordType(3);
            config.setVideoRecordResult(recordResult.retCode);
            config.setVideoRecordDescMsg(recordResult.descMsg);
            config.setVideoRecordVideoPath(recordResult.videoPath);
            config.setVideoRecordCoverPath(recordResult.coverPath);
            config.setVideoRecordDuration(recordDuration);
            config.setScreenOrientation(TCParamUtil.getScreenOrientationByDegree(recordOrientation));
            TLog.d(LOG_TAG, "startPreview(), setScreenOrientation()=" + TCParamUtil.getScreenOrientationByDegree(recordOrientation));
            // Quality codes 0, 1 and 2 pass through unchanged, and any other value maps to 1.
            int quality = this.config.getRecommendQuality().getQuality();
            if (quality == 0) {
                config.setVideoRecordResolution(0);
            } else if (quality == 1) {
                config.setVideoRecordResolution(1);
            } else if (quality == 2) {
                config.setVideoRecordResolution(2);
            } else {
                config.setVideoRecordResolution(1);
            }

            String pageKey = getIntent().getStringExtra("pageKey");
            TCVideoPreviewActivity.launch(this, config, this.config, pageKey);

            // The recorder screen finishes once the preview is launched.
            finish();
        }
    }

    private void startRecording() {
        // Marks the controls as recording before the call, stores the start angle, and writes the
        // cover beside the video with the .mp4 suffix swapped for .jpg.
        controller.setRecordStartStatus();

        // 记录开始录制时的角度
        recordOrientation = currentDegree;
        // 开始录制逻辑
        if (recorder == null) {
            recorder = TXUGCRecord.getInstance(getApplicationContext());
        }
        // 设置录制视频路径
        String customVideoPath = createOutputPath();
        String customVideoCoverPath =  customVideoPath.replace(".mp4", ".jpg");

        // 开始录制
        recorder.setVideoRecordListener(recordListener);
        int ret = recorder.startRecord(customVideoPath, customVideoCoverPath);
        // On failure the status stays INIT. The record listener is detached here and attached
        // again before the next start.
        if (ret != 0) {
            // Code -4 gets its own camera-initialisation message; other nonzero codes show the
            // code itself.
            if (ret == -4) {
                Toast.makeText(this, "相机初始化失败，请重试！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "录制失败，错误码：" + ret, Toast.LENGTH_SHORT).show();
            }
            recorder.setVideoRecordListener(null);
            recorder.stopRecord();
        } else {
            // 录制已开始
            recordStatus = RECORD_STATUS.RECORD_STATUS_RECORDING;
            // Audio focus is requested only after a successful start.
            requestAudioFocus();
        }
    }

    private String createOutputPath() {
        String videoPath = "";
        long current = System.currentTimeMillis();
        // Builds a unique name from a millisecond-resolution timestamp inside the cache output
        // directory. mkdir creates only the last path level; a failure is logged and the path is
        // still returned.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        String time = simpleDateFormat.format(new Date(current));
        String path = TCVideoCacheUtil.getRecordVideoOutputPath();
        File fileDir = new File(path);
        if (!fileDir.exists() && !fileDir.mkdir()) {
            TLog.e(LOG_TAG, "getCustomVideoOutputPath FALSE");
        }
        videoPath = path + File.separator + "TXUGC_" + time + ".mp4";
        return videoPath;
    }

    // 暂停录制
    private void pauseRecording() {
        // Works with a null recorder too: the controls and status still change to PAUSE and audio
        // focus is given up.
        controller.setRecordPauseStatus();
        // 暂停录制逻辑
        recordStatus = RECORD_STATUS.RECORD_STATUS_PAUSE;
        if (recorder != null) {
            recorder.pauseRecord();
        }
        abandonAudioFocus();
    }

    // 恢复录制
    private void resumeRecording() {
        // Mirrors pauseRecording: status goes back to RECORDING and audio focus is requested
        // again.
        controller.setRecordStartStatus();

        recordStatus = RECORD_STATUS.RECORD_STATUS_RECORDING;
        if (recorder != null) {
            recorder.resumeRecord();
        }
        requestAudioFocus();
    }

    private void switchCamera() {
        // Switching turns the torch state off, since updateCameraControls shows the torch button
        // only for the back camera and shows it as off.
        frontCamera = !frontCamera;
        torchOn = false;
        updateCameraControls();

        if (recorder != null) {
            TLog.i(LOG_TAG, "switchCamera = " + frontCamera);
            recorder.switchCamera(frontCamera);
        }
    }

    private void toggleTorch() {
        // Applies the new state to the recorder and the button, then flips torchOn.
        if (torchOn) {
            recorder.toggleTorch(false);
            controller.setBtnIvTorch(false);
        } else {
            recorder.toggleTorch(true);
            controller.setBtnIvTorch(true);
        }
        torchOn = !torchOn;
    }

    private void updateCameraControls() {
        if (frontCamera) {
            controller.setBtnIvTorchVisible(false);
        } else {
            controller.setBtnIvTorchVisible(true);
            controller.setBtnIvTorch(false);
        }
    }

    // 重新录制
    private void resetRecording() {
        // Stops background music and the recording if a recorder exists; status returns to INIT
        // and audio focus is released either way.
        if (recorder != null) {
            recorder.stopBGM();
            recorder.stopRecord();
        }

        controller.setRecordStopStatus();
        recordStatus = RECORD_STATUS.RECORD_STATUS_INIT;
        abandonAudioFocus();
    }

    private void handleBackRequest() {
        // A back press while recording only pauses. In INIT or PAUSE the user is asked to confirm
        // when at least one rounded second was recorded; under half a second rounds to 0 and the
        // screen closes at once.
        if (recordStatus == RECORD_STATUS.RECORD_STATUS_INIT) {
            if (recordedSeconds > 0) {
                confirmDiscard();
            } else {
                finish();
            }
        } else if (recordStatus == RECORD_STATUS.RECORD_STATUS_RECORDING) {
            pauseRecording();
        } else if (recordStatus == RECORD_STATUS.RECORD_STATUS_PAUSE) {
            if (recordedSeconds > 0) {
                confirmDiscard();
            } else {
                finish();
            }
        }
    }

    private void confirmDiscard() {
        WGDialogHelper.showSelectDialog(this, null, "是否放弃录制视频？", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button acts; parts are deleted only in PAUSE, then the screen
                // closes.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (recordStatus == RECORD_STATUS.RECORD_STATUS_PAUSE) {
                        if (recorder != null) {
                            // 放弃录制，把缓存清除
                            recorder.getPartsManager().deleteAllParts();
                        }
                    }

                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        handleBackRequest();
    }

    /**
     * Skipped when the file does not exist; any error while inserting is printed and swallowed, so
     * the preview still opens. Duration is in milliseconds, the unit MediaStore uses for this
     * column.
     */
    private void saveVideoToMediaStore(String videoPath, String coverPath, long duration) {
        File videoFile = new File(videoPath);
        if (videoFile.exists()) {
            try {
                ContentValues values = buildVideoValues(videoFile);
                values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.VideoColumns.DURATION, duration);
                ContentResolver contentResolver = getContentResolver();
                contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                insertVideoThumbnail(videoFile.getPath(), coverPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills name, title, path, size and both timestamps from the file; both timestamps take the
     * same current time.
     */
    private static ContentValues buildVideoValues(File videoFile) {
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Video.VideoColumns.TITLE, videoFile.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, current);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, current);
        values.put(MediaStore.Video.VideoColumns.DATA, videoFile.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, videoFile.length());
        return values;
    }

    /**
     * Finds the video's row by the file path that saveVideoToMediaStore has just inserted and
     * links the cover as a mini thumbnail; only the first match is used, and nothing is inserted
     * when none is found.
     */
    private void insertVideoThumbnail(String videoPath, String thumbPath) {
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                String.format("%s = ?", MediaStore.Video.Media.DATA),
                new String[]{videoPath},
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Thumbnails.DATA, thumbPath);
                values.put(MediaStore.Video.Thumbnails.VIDEO_ID, videoId);
                values.put(MediaStore.Video.Thumbnails.KIND, MediaStore.Video.Thumbnails.MINI_KIND);

                // 只读取封面图片的尺寸，不解码像素
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(thumbPath, options);
                // Width and height are stored only when the cover's bounds could be read; a
                // missing or unreadable file leaves them out.
                if (options.outWidth > 0 && options.outHeight > 0) {
                    values.put(MediaStore.Images.ImageColumns.WIDTH, options.outWidth);
                    values.put(MediaStore.Images.ImageColumns.HEIGHT, options.outHeight);
                }

                cr.insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
            }
            cursor.close();
        }
    }
}
