/*
 * Keeps one track's metadata that callers may replace at any time and yields it as a one-item
 * iterator, or an empty one while none is set.
 */
package com.tencent.wegame.musicplayer.model;

import android.support.v4.media.MediaMetadataCompat;

import java.util.Collections;
import java.util.Iterator;

/**
 * A source of one track that the caller replaces as the user moves to another item.
 */
public class MutableSource implements MusicProviderSource {

    private volatile MediaMetadataCompat mMetadata;

    public MutableSource(MediaMetadataCompat metadata) {
        mMetadata = metadata;
    }

    public void setMediaMetadataCompat(MediaMetadataCompat metadata) {
        mMetadata = metadata;
    }

    public void setMetadata(MediaMetadataCompat metadata) {
        setMediaMetadataCompat(metadata);
    }

    @Override
    public Iterator<MediaMetadataCompat> iterator() {
        // Reading the volatile field once keeps the null check and the returned list on the same
        // track.
        MediaMetadataCompat metadata = mMetadata;
        if (metadata == null) {
            return Collections.<MediaMetadataCompat>emptyList().iterator();
        }
        return Collections.singletonList(metadata).iterator();
    }
}
