package com.tencent.wegame.mangod;

import static com.tencent.wegame.login.LoginApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadata;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.musicplayer.MusicConfigManager;
import com.tencent.wegame.musicplayer.MusicService;
import com.tencent.wegamex.R;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.musicplayer.MusicInfo;
import com.tencent.wegamex.service.business.musicplayer.MusicPlayerServiceProtocol;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The main screen's floating audio ball shows while a story's audio plays, opens that story's audio
 * page, and hides when the audio has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioBallTest {

    private static final String URL = "http://audio.app.example/story/12.mp3";

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void ballShowsWhileAStoryAudioPlaysAndHidesWhenItEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(180000, 0));
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        // the player's media browser binds to this service
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        WGActivityHelper.sEverLaunchedFlag = true; // as LaunchActivity leaves it
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View ball = main.get().findViewById(R.id.audio_ball_view);
        assertEquals(View.GONE, ball.getVisibility());

        LottieAnimationView wave = main.get().findViewById(R.id.audio_ball_wave_view);
        await(() -> wave.getComposition() != null);
        // frames come only as the clock moves on (Robolectric repeats an endless animation once)
        ShadowChoreographer.setPaused(true);

        // as the story's audio item plays it
        MusicPlayerServiceProtocol player = WGServiceManager.findService(MusicPlayerServiceProtocol.class);
        player.play(new MusicInfo("12", "Story twelve", "Album", URL, null, 180000, 2048));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's MediaController is not joined to the session: its transport controls don't
        // reach the service, and the session's metadata doesn't reach the controller. The play
        // comes as the notification's action, the track's metadata is handed on as the session would.
        MediaControllerCompat controller = (MediaControllerCompat) field(field(player, "mMusicPlayerHelper"), "mMediaController");
        shadowOf((android.media.session.MediaController) controller.getMediaController()).executeOnMetadataChanged(
                (MediaMetadata) MusicConfigManager.getInstance().getMusicProviderSource().iterator().next().getMediaMetadata());
        service.withIntent(new Intent(app, MusicService.class).setAction("com.tencent.wegame.musicplayer.PLAY")).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ball.getVisibility());
        // the wave moves while the audio plays and stands while it is paused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(wave.isAnimating());
        service.withIntent(new Intent(app, MusicService.class).setAction("com.tencent.wegame.musicplayer.PAUSE")).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wave.isAnimating());
        service.withIntent(new Intent(app, MusicService.class).setAction("com.tencent.wegame.musicplayer.PLAY")).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wave.isAnimating());
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
        }
        ball.performClick();
        assertEquals("wgxpage://story_audio?storyId=12", shadowOf(main.get()).getNextStartedActivity().getDataString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4)); // the audio plays to its end
        assertEquals(View.GONE, ball.getVisibility());
        main.pause().stop().destroy();
        service.destroy();
    }
}
