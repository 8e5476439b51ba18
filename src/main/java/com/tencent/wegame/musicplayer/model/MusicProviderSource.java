package com.tencent.wegame.musicplayer.model;

import android.support.v4.media.MediaMetadataCompat;

import java.util.Iterator;

/**
 * The tracks that MusicService can browse and play. A track's metadata carries its media id and,
 * under CUSTOM_METADATA_TRACK_SOURCE, the URL to play.
 */
public interface MusicProviderSource {

    String CUSTOM_METADATA_TRACK_SOURCE = "__SOURCE__";

    Iterator<MediaMetadataCompat> iterator();
}
