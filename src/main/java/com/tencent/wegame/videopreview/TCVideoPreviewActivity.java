/*
 * Previews a just-recorded local video in a loop and lets the user either publish it or discard it
 * and record again. onCreate reads the TCPreviewConfig and the record config from the Intent,
 * wires the two buttons, builds the player and starts playback; the cover image stays visible
 * until the first video frame arrives. Publishing posts a RecordSuccessEvent with the page key on
 * the event bus and closes. Discarding, by button or back press, deletes the video file and
 * reopens TCVideoRecordActivity with the same record config. The playerStarted and isPaused flags
 * keep the lifecycle pause and resume calls in step with the player.
 */
package com.tencent.wegame.videopreview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.common.log.TLog;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.wegame.cloudplayer.R;
import com.tencent.wegame.common.eventbus.WGEventBus;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.utils.BitmapUtils;
import com.tencent.wegame.utils.FileUtils;
import com.tencent.wegame.videorecord.TCVideoPermissionUtil;
import com.tencent.wegame.videorecord.TCVideoRecordActivity;
import com.tencent.wegame.videorecord.config.TCVideoRecordConfig;
import com.tencent.wegamex.service.business.cloudvideo.RecordSuccessEvent;
import com.tencent.wegamex.service.business.cloudvideo.RecordVideo;

import java.io.File;

public class TCVideoPreviewActivity extends WGActivity implements ITXLivePlayListener {

    private static final String TAG = "devuser|" + TCVideoPreviewActivity.class.getSimpleName();

    private TXCloudVideoView videoView;
    private TXLivePlayer player = null;
    private boolean playerStarted = false;
    private boolean isPaused = false;
    private boolean keepPlayingOnPause = false;

    private ImageView coverView;
    private TCVideoRecordConfig recordConfig;
    private TCPreviewConfig previewConfig;

    /**
     * The record config is passed along so a discard can reopen the recorder with it; pageKey is
     * read back when the success event is built.
     */
    public static void launch(Context context, TCPreviewConfig config, TCVideoRecordConfig recordConfig, String pageKey) {
        Intent i = new Intent(context, TCVideoPreviewActivity.class);
        i.putExtra("config", config);
        i.putExtra("record_config", recordConfig);
        i.putExtra("pageKey", pageKey);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tcvideo_preview;
    }

    /**
     * The window feature has to be requested before any content is set, so setupWindow runs ahead
     * of super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupWindow();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first: the playback and cover code below dereference previewConfig.
        readConfigFromIntent();

        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        videoView.disableLog(true);
        coverView = (ImageView) findViewById(R.id.cover);

        // Publishing adds the file size and cover dimensions through buildRecordVideo, posts the
        // event, then closes without deleting the video.
        findViewById(R.id.video_publish).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                RecordVideo recordVideo = buildRecordVideo();
                String pageKey = getIntent().getStringExtra("pageKey");

                RecordSuccessEvent successEvent = new RecordSuccessEvent(pageKey, recordVideo);
                WGEventBus.getDefault().postObject(successEvent);
                finish();
            }
        });

        findViewById(R.id.record_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discardAndRerecord();

            }
        });

        initPlayer();
        startPlayback();
    }

    /**
     * Resumes only a player that onPause paused; a player that never started or was stopped is
     * left alone.
     */
    @Override
    public void onResume() {
        super.onResume();
        videoView.onResume();
        if (playerStarted) {
            if (isPaused) {
                player.resume();
                isPaused = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.onPause();
        if (playerStarted && !keepPlayingOnPause) {
            player.pause();
            isPaused = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stopping also detaches the play listener, so no PLAY_END event can restart playback after
     * destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.onDestroy();
        stopPlayback(true);
    }

    /**
     * Back never simply closes the preview; it discards the video like the delete button.
     */
    @Override
    public void onBackPressed() {
        discardAndRerecord();
    }

    private void setupWindow() {
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void readConfigFromIntent() {
        previewConfig = (TCPreviewConfig) getIntent().getSerializableExtra("config");
        recordConfig = (TCVideoRecordConfig) getIntent().getSerializableExtra("record_config");
    }

    private void initPlayer() {
        player = new TXLivePlayer(this);
        player.setPlayerView(videoView);
        player.setPlayListener(this);
        player.enableHardwareDecode(false);
        player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        TLog.log("AAAA", "Preview: TXLiveConstants.RENDER_ROTATION_PORTRAIT, TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION");
        TXLivePlayConfig playConfig = new TXLivePlayConfig();
        player.setConfig(playConfig);
    }

    /**
     * Shows the cover, then starts only with the SD card permission; without it the method returns
     * false and the cover stays up. A startPlay result other than 0 also returns false and leaves
     * playerStarted false, so the lifecycle calls won't touch the player.
     */
    private boolean startPlayback() {
        showCover();
        if (TCVideoPermissionUtil.hasSdCardPermission(this)) {
            int ret = player.startPlay(previewConfig.getVideoRecordVideoPath(), TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO);
            if (ret != 0) {
                return false;
            } else {
                playerStarted = true;
            }
            return true;
        }
        return false;
    }

    /**
     * For request 100, any grant result that is not granted closes the screen. Otherwise playback
     * is retried, including when the results array is empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                for (int ret : grantResults) {
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        return;
                    }
                }
                startPlayback();
                break;
            default:
                break;
        }
    }

    private void showCover() {
        WGImageLoader.displayImage("file://" + previewConfig.getVideoRecordCoverPath(), coverView);
        coverView.setVisibility(View.VISIBLE);
    }

    private void hideCover() {
        coverView.setVisibility(View.INVISIBLE);
    }

    /**
     * Playback stops before the file is deleted. A failed delete is only logged, and the recorder
     * is reopened regardless.
     */
    private void discardAndRerecord() {
        stopPlayback(true);
        File file = new File(previewConfig.getVideoRecordVideoPath());
        if (file.exists()) {
            boolean deleted = file.delete();
            if (!deleted) {
                TLog.e(TAG, "deleteVideo FALSE");
            }
        }

        TCVideoRecordActivity.launch(TCVideoPreviewActivity.this, recordConfig);
        finish();
    }

    protected void stopPlayback(boolean bClearLastFrame) {
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(bClearLastFrame);
            playerStarted = false;
        }
    }

    /**
     * Each event is passed to the video view's log. The first I-frame hides the cover. PLAY_END
     * clears playerStarted and calls startPlayback, which shows the cover again until the next
     * first frame, so the video loops.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (videoView != null) {
            videoView.setLogText(null, param, event);
        }

        if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            hideCover();
        }

        if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            playerStarted = false;
            startPlayback();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * Size comes from FileUtils, so a missing video gives -1. Cover width and height are set only
     * when both are positive: a cover that cannot be decoded leaves BitmapFactory's -1 bounds, and
     * a null size array is skipped too.
     */
    private RecordVideo buildRecordVideo() {
        RecordVideo recordVideo = new RecordVideo();
        recordVideo.setVideoPath(previewConfig.getVideoRecordVideoPath());
        recordVideo.setCoverPath(previewConfig.getVideoRecordCoverPath());
        recordVideo.setDuration(previewConfig.getVideoRecordDuration());
        recordVideo.setSize(FileUtils.getFileSize(previewConfig.getVideoRecordVideoPath()));
        recordVideo.setScreenOrientation(previewConfig.getScreenOrientation());

        int[] imageSize = BitmapUtils.getImageSize(previewConfig.getVideoRecordCoverPath());
        if (imageSize != null && imageSize[0] > 0 && imageSize[1] > 0) {
            recordVideo.setCoverWith(imageSize[0]);
            recordVideo.setCoverHeight(imageSize[1]);
        }

        return recordVideo;
    }
}
