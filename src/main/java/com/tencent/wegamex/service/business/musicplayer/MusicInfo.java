/*
 * Immutable description of an audio item for the music player service. Its getters also supply
 * media-metadata fields this class has no data for: the album stands in for subtitle and artist,
 * genre is empty, and the track is 1 of 1. Identity rests on id and url only.
 */
package com.tencent.wegamex.service.business.musicplayer;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A piece of audio to play: id, title, album (shown as subtitle), source URL, cover, duration in
 * ms and size in bytes.
 */
public class MusicInfo implements Serializable {

    /**
     * Fallback texts for display. No method in this class applies them, so a null title stays
     * null.
     */
    public static final String DEFAULT_TITLE = "未知音频";

    public static final String DEFAULT_SUB_TITLE = "未知专辑";

    private final String id;
    private final String title;
    private final String album;
    private final String url;
    private final String iconUrl;
    private final long duration;
    private final long size;

    public MusicInfo(String id, String title, String album, String url, String iconUrl, long duration, long size) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.url = url;
        this.iconUrl = iconUrl;
        this.duration = duration;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    /**
     * getSubTitle and getArtist both return the album, so one value drives all three labels.
     */
    public String getSubTitle() {
        return album;
    }

    public String getArtist() {
        return album;
    }

    public String getGenre() {
        return "";
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    /**
     * Each item is treated as a single-track collection.
     */
    public long getTrackNumber() {
        return 1;
    }

    public long getTotalTrackCount() {
        return 1;
    }

    /** The same audio: same id and same source. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MusicInfo)) {
            return false;
        }
        MusicInfo other = (MusicInfo) o;
        // Title, album, cover, duration and size are ignored. TextUtils.equals counts two nulls as
        // equal, so infos with null id and url match each other.
        return TextUtils.equals(id, other.id) && TextUtils.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with null counting as 0. Example: id null and url
        // "a" give 0*31 + 97 = 97.
        return (id == null ? 0 : id.hashCode()) * 31 + (url == null ? 0 : url.hashCode());
    }

    @Override
    public String toString() {
        return "MusicInfo{id=" + id + ", title=" + title + ", url=" + url + "}";
    }
}
