/*
 * Drives the recording flow end to end under Robolectric. The cloud-video service starts the
 * record screen from a plain host activity. A recording is then run on the shadowed main looper
 * until its confirm button enables, and confirming starts the preview screen. The preview's
 * publish button posts a RecordSuccessEvent on WGEventBus, which a subscriber registered only
 * around that click captures. Setup comes first: utilities, launch flag, permissions and the
 * cloud-player module are all prepared before any activity is built.
 */
package com.tencent.wegame.videorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.wegamex.R;

import com.blankj.utilcode.util.Utils;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.cloudplayer.config.CloudPlayerModuleConfig;
import com.tencent.wegame.cloudplayer.service.CloudPlayerModuleImpl;
import com.tencent.wegame.common.eventbus.WGEventBus;
import com.tencent.wegame.videopreview.TCVideoPreviewActivity;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol;
import com.tencent.wegamex.service.business.cloudvideo.RecordSuccessEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/**
 * A short video recorded from CloudVideoService's record screen is previewed and, once used, posted
 * to the page that asked for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoRecordTest {

    /**
     * Holds the RecordSuccessEvent the bus delivers; it stays null until a publish click posts
     * one, which the not-null check at the end relies on.
     */
    public static class Receiver {
        RecordSuccessEvent event;

        @Subscribe
        public void onRecordSuccess(RecordSuccessEvent event) {
            this.event = event;
        }
    }

    @Test
    public void recordingIsPreviewedAndPosted() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        WGActivityHelper.sEverLaunchedFlag = true;   // as LaunchActivity leaves it
        // Camera, microphone and storage are granted before the record screen is built, so its
        // setup runs with those permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new CloudPlayerModuleImpl(new CloudPlayerModuleConfig.Builder().build()).onInit(app);
        Activity publishPage = Robolectric.buildActivity(Activity.class).setup().get();

        // The page key passed here is what the posted event must carry back; the service only
        // starts an activity, so the intent is taken from the host's shadow and the record screen
        // is built from it by hand.
        WGServiceManager.findService(CloudVideoServiceProtocol.class).launchCloudRecordActivity(publishPage, "publish-1");
        Intent recordIntent = shadowOf(publishPage).getNextStartedActivity();
        TCVideoRecordActivity record = Robolectric.buildActivity(TCVideoRecordActivity.class, recordIntent).setup().get();

        record.findViewById(R.id.tcv_btn_record).performClick();
        // Confirm is disabled right after recording starts; idling the main looper for six seconds
        // of clock time runs the recording's timed steps until confirm enables.
        assertFalse(record.findViewById(R.id.tcv_btn_confirm).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(record.findViewById(R.id.tcv_btn_confirm).isEnabled());
        record.findViewById(R.id.tcv_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent previewIntent = shadowOf(record).getNextStartedActivity();
        assertEquals(TCVideoPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        TCVideoPreviewActivity preview = Robolectric.buildActivity(TCVideoPreviewActivity.class, previewIntent).setup().get();
        // The receiver is registered only around the publish click, and the assertions read it
        // with no idle in between, so the event must be delivered within that click.
        Receiver receiver = new Receiver();
        WGEventBus.getDefault().register(receiver);
        preview.findViewById(R.id.video_publish).performClick();
        WGEventBus.getDefault().unregister(receiver);

        assertNotNull(receiver.event);
        assertEquals("publish-1", receiver.event.pageKey);
        File video = new File(receiver.event.recordVideo.getVideoPath());
        assertTrue(video.isFile());
        // The size the event reports is checked against the byte length of the file it names.
        assertEquals(video.length(), receiver.event.recordVideo.getSize());
        assertTrue(new File(receiver.event.recordVideo.getCoverPath()).isFile());
    }
}
