/*
 * Checks the music player from the player service down to MusicService and its notification.
 * MediaPlayer is given a known track, and MusicService is created and made the target of the
 * module's media-browser binding. The track is handed to the player service, then play and pause
 * commands are sent to the service. After each step the main looper is drained, so posted
 * callbacks run before the notification is checked.
 */
package com.tencent.wegame.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;

import com.tencent.wegame.module_musicplayer.MusicPlayerModule;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.musicplayer.MusicInfo;
import com.tencent.wegamex.service.business.musicplayer.MusicPlayerServiceProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A track handed to the music player service is played by MusicService through MediaPlayer, shown
 * in its notification, and paused from the notification's action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicServiceTest {

    private static final String URL = "http://music.example/audio/song-1.mp3";

    /**
     * Asserts exactly one notification exists, so the updated notification after pause must
     * replace the playing one and not add a second.
     */
    private static Notification only(NotificationManager nm) {
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        return shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void trackPlaysShowsInTheNotificationAndPauses() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow player treats this URL as a 180000 ms track that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(180000, 0));
        // as MGApplication sets it up
        MusicConfigManager.getInstance().setNotificationActivity(Activity.class);
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        // the media browser of the player binds to this service
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        new MusicPlayerModule().onInit(app);
        WGServiceManager.findService(MusicPlayerServiceProtocol.class)
                .play(new MusicInfo("song-1", "Song one", "Album", URL, null, 180000, 2048));
        // Connection and play callbacks are posted to the main looper and run only when it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        // Start ids 1 and 2 keep the play and pause commands distinct for the service.
        service.withIntent(new Intent(app, MusicService.class).setAction(MusicService.ACTION_PLAY)).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification playing = only(nm);
        assertEquals("Song one", playing.extras.getString(Notification.EXTRA_TITLE));
        // While playing, the first action offers pause.
        assertEquals("暂停", playing.actions[0].title.toString());
        // The content intent opens the activity set on the config manager above.
        Intent open = shadowOf(playing.contentIntent).getSavedIntent();
        assertEquals(Activity.class.getName(), open.getComponent().getClassName());
        // the track that MainActivity opens from the notification
        assertEquals("song-1", open.<MediaDescriptionCompat>getParcelableExtra(
                "extra_current_media_description").getMediaId());
        // The same notification is the one that holds the service in the foreground.
        assertEquals(playing, shadowOf(service.get()).getLastForegroundNotification());

        service.withIntent(new Intent(app, MusicService.class).setAction(MusicService.ACTION_PAUSE)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // After pause the first action switches to the play label.
        assertEquals("播放", only(nm).actions[0].title.toString());
    }
}
